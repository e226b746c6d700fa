/*
 * JsonField-annotated page card that toModel copies into a PageCardModel, passing most fields
 * through unchanged.
 */
package unnamed;

public class PageCard {

    @JsonField(value = "image")
    private String image;
    @JsonField(value = "title")
    private String title;
    @JsonField(value = "description")
    private String description;

    @JsonField(value = "category_name")
    private String categoryName;
    @JsonField(value = "icon")
    private String icon;
    @JsonField(value = "mini_icon")
    private String miniIcon;
    @JsonField(value = "object_id")
    private String objectId;
    @JsonField(value = "containerid")
    private String containerId;
    @JsonField(value = "content")
    private String content;
    @JsonField(value = "type")
    private String type;
    @JsonField(value = "page_id")
    private String pageId;

    public PageCardModel toModel() {
        PageCardModel pageCardModel = new PageCardModel();
        pageCardModel.setImage(image);
        pageCardModel.setTitle(title);
        pageCardModel.setDescription(description);

        pageCardModel.setCategoryName(categoryName);
        // The icon is passed through WeiboUrls.toDefaultImageName, while miniIcon is copied as
        // read.
        pageCardModel.setIcon(WeiboUrls.toDefaultImageName(icon));
        pageCardModel.setMiniIcon(miniIcon);

        pageCardModel.setObjectId(objectId);
        pageCardModel.setContainerId(containerId);
        pageCardModel.setContent(content);
        pageCardModel.setType(type);
        pageCardModel.setPageId(pageId);
        // The page tag is derived from the title with KeywordUtils.extract.
        pageCardModel.setPageTag(KeywordUtils.extract(title));

        return pageCardModel;
    }


}
