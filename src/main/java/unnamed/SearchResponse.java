package unnamed;

import java.util.List;

public class SearchResponse {
    @ajk(a = "results")
    private List<Result> results;

    public String getFirstValue() {
        if (results != null && !results.isEmpty()) {
            return results.get(0).getValue();
        } else {
            return null;
        }
    }

    static class Result {
        @ajk(a = "value")
        private String value;

        private Result() {
        }

        public String getValue() {
            return value;
        }
    }
}
