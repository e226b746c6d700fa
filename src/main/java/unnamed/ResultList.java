package unnamed;

import java.util.ArrayList;

/**
 * Wraps a JSON "results" array. The list is null if the key is absent.
 */
public class ResultList<T> {
    @ajk(a = "results")
    private ArrayList<T> results;

    public ArrayList<T> getResults() {
        return results;
    }
}
