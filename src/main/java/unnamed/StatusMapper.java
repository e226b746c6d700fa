/*
 * Turns a favorites response into a list of Status objects. Each favorite group first becomes a
 * TaggedStatus, which holds the status and its converted tags with its parent set to the shared
 * Defaults instance. Only the status is then kept. TagItem converts the response's tag records one
 * by one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class StatusMapper {
    /**
     * Returns null when the response is null or EmptyUtils reports its favorites empty. Otherwise
     * it keeps the input order and adds one entry per favorite.
     */
    public static ArrayList<Status> toStatusList(FavoritesResponse response) {
        if (response == null || EmptyUtils.isEmpty(response.getFavorites())) {
            return null;
        }
        ArrayList<Status> statuses = new ArrayList<>();
        // The tags built for each favorite are dropped here. A null favorite adds a null entry,
        // since its TaggedStatus has no status.
        for (FavoriteGroup fav : response.getFavorites()) {
            TaggedStatus ts = toStatusItem(fav);
            statuses.add(ts.getStatus());
        }
        return statuses;
    }

    /**
     * The parent is set before the null check, so even a null favorite yields a TaggedStatus with
     * a parent but no status or tags.
     */
    private static TaggedStatus toStatusItem(FavoriteGroup fav) {
        TaggedStatus ts = new TaggedStatus();
        ts.setParent(Defaults.getInstance());
        if (fav == null) {
            return ts;
        }
        ts.setStatus(Status.fromBean(fav.getStatus()));
        ts.setTags(TagItem.toTagList(fav.getTags()));
        return ts;
    }

    public static class TaggedStatus extends BaseModel {
        @SerializedName("status")
        private Status status;
        @SerializedName("tags")
        private List<TagItem> tags;

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public void setTags(List<TagItem> tags) {
            this.tags = tags;
        }
    }

    public static class TagItem {
        @SerializedName("id")
        private long tagId;
        @SerializedName("tag")
        private String tagName;
        @SerializedName("count")
        private long tagCount;

        /**
         * Returns null for an empty tag list. A null element inside the list still yields a
         * default TagItem.
         */
        public static ArrayList<TagItem> toTagList(List<FavoritesResponse.FavoriteTag> tags) {
            if (EmptyUtils.isEmpty(tags)) {
                return null;
            }
            ArrayList<TagItem> items = new ArrayList<>();
            for (FavoritesResponse.FavoriteTag tag : tags) {
                items.add(toTag(tag));
            }
            return items;
        }

        /**
         * A null record gives a TagItem with id 0, count 0 and a null name.
         */
        public static TagItem toTag(FavoritesResponse.FavoriteTag fav) {
            TagItem tag = new TagItem();
            if (fav == null) {
                return tag;
            }
            tag.setTagCount(fav.getCount());
            tag.setTagId(fav.getId());
            tag.setTagName(fav.getTag());
            return tag;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagCount(long tagCount) {
            this.tagCount = tagCount;
        }
    }
}
