/*
 * Carries a title, a link and a description under Gson field names.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class RssItem {
    @SerializedName(value = "title")
    String title;
    @SerializedName(value = "link")
    String link;
    @SerializedName(value = "description")
    String description;

    /**
     * Copies the page title, page URL and detail description of a PageInfo. entry must be
     * non-null, because its getters are called without a check.
     */
    public static RssItem fromEntry(PageInfo entry) {
        RssItem item = new RssItem();
        item.setTitle(entry.getPageTitle());
        item.setLink(entry.getPageUrl());
        item.setDescription(entry.getDetailDesc());
        return item;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
