/*
 * Maps a data array into Item records, each with a title and a number, both kept as strings
 * exactly as read.
 */
package unnamed;

import java.util.List;

public class ItemListResponse {

    @JsonField(value = "data")
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        @JsonField(value = "title")
        private String title;
        @JsonField(value = "number")
        private String number;

        public String getTitle() {
            return title;
        }

        public String getNumber() {
            return number;
        }
    }

}
