package unnamed;

/**
 * One row of an article or status detail page. The type says what the row shows: a block of the
 * article's HTML (named after its tag), a picture, the cover, the author, a comment or one of the
 * fixed rows.
 */
public class ArticleItem implements ItemHolder.Provider {

    public enum ItemType {
        cover, author, follow_to_read, pay_btn, comment_header, comment,
        img, ul, li, p, blockquote, hr, h1, h2, h3, h4, h5, h6
    }

    private final ItemType type;
    private String text;
    private String url;
    private int imageIndex = -1;
    private Comment comment;

    public ArticleItem(ItemType type) {
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    /**
     * The HTML of a text block, or the alt text of a picture.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The picture url of an img row.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The position of the picture among the article's pictures, -1 for other rows.
     */
    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    /**
     * The comment of a comment row, null for other rows.
     */
    @Override
    public Comment getItem() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
