/*
 * Gson model of a response with a "results" array; getFirstValue returns the first entry's
 * "value", or null when the list is missing or empty.
 */
package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class SearchResponse {
    @SerializedName(value = "results")
    private List<Result> results;

    public String getFirstValue() {
        if (results != null && !results.isEmpty()) {
            return results.get(0).getValue();
        } else {
            return null;
        }
    }

    static class Result {
        @SerializedName(value = "value")
        private String value;

        private Result() {
        }

        public String getValue() {
            return value;
        }
    }
}
