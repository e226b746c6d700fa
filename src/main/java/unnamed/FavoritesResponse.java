/*
 * Gson model of a favorites page: a list of FavoriteGroup entries, each carrying FavoriteTag
 * values whose id, tag text and count are read-only.
 */
package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class FavoritesResponse {
    @SerializedName(value = "favorites")
    private List<FavoriteGroup> favorites;

    public List<FavoriteGroup> getFavorites() {
        return this.favorites;
    }

    public static class FavoriteTag {
        @SerializedName(value = "id")
        private long id;
        @SerializedName(value = "tag")
        private String tag;
        @SerializedName(value = "count")
        private long count;

        public long getId() {
            return this.id;
        }

        public String getTag() {
            return this.tag;
        }

        public long getCount() {
            return this.count;
        }
    }
}
