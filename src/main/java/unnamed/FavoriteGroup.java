package unnamed;

import java.util.List;

/**
 * One favorited status with the tags it is filed under.
 */
public class FavoriteGroup {
    @JsonField(name = "status")
    private Mblog status;
    @JsonField(name = "tags")
    private List<FavoritesResponse.FavoriteTag> tags;

    public Mblog getStatus() {
        return this.status;
    }

    public List<FavoritesResponse.FavoriteTag> getTags() {
        return this.tags;
    }
}
