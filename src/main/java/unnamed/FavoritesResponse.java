package unnamed;

import java.util.List;

/**
 * Favorites page holding one group per status.
 */
public class FavoritesResponse {
    @JsonField(name = "favorites")
    private List<FavoriteGroup> favorites;

    public List<FavoriteGroup> getFavorites() {
        return this.favorites;
    }

    /**
     * A favorites tag with its id, name and item count.
     */
    public static class FavoriteTag {
        @JsonField(name = "id")
        private long id;
        @JsonField(name = "tag")
        private String tag;
        @JsonField(name = "count")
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
