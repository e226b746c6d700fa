/*
 * Gson wrapper that reads the data array as a list of PageCard entries.
 */
package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CardListResponse {

    @SerializedName(value = "data")
    private List<PageCard> cards;

    public List<PageCard> getCards() {
        return cards;
    }

}
