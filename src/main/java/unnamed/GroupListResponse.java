/*
 * Holds the lists array of GroupItem records; the nested Result type carries a single result
 * string.
 */
package unnamed;

import java.util.List;

public class GroupListResponse {

    @JsonField(value = "lists")
    private List<GroupItem> lists;

    public List<GroupItem> getLists() {
        return lists;
    }

    public static class Result {

        @JsonField(value = "result")
        private String result;

        public String getResult() {
            return result;
        }

    }


}
