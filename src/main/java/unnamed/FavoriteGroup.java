/*
 * One favorited status with its tags, as listed by FavoritesResponse; both getters return the
 * parsed values, which may be null.
 */
package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class FavoriteGroup {
    @SerializedName(value = "status")
    private Mblog status;
    @SerializedName(value = "tags")
    private List<FavoritesResponse.FavoriteTag> tags;

    public Mblog getStatus() {
        return this.status;
    }

    public List<FavoritesResponse.FavoriteTag> getTags() {
        return this.tags;
    }
}
