/*
 * Generic Gson wrapper exposing the "results" array as an ArrayList, null when the key is absent.
 */
package unnamed;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ResultList<T> {
    @SerializedName(value = "results")
    private ArrayList<T> results;

    public ArrayList<T> getResults() {
        return results;
    }
}
