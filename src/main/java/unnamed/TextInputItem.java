/*
 * Text field model that also acts as a PageStrategy: the first page is the placeholder, the next
 * page is the text, and the page size is maxLength, 20 by default. While no text is set, getText()
 * returns counter + 1, so "2" after construction or after advancePage(true) resets counter to 1.
 */
package unnamed;

public class TextInputItem extends PageStrategy {

    boolean enabled = true;

    String title;
    String text;
    String hint;
    int maxLength = 20;
    int counter = 1;

    @Override
    public Object getNextPage() {
        return getText();
    }

    @Override
    public Object getFirstPage() {
        return getPlaceholder();
    }

    public String getPlaceholder() {
        return "";
    }

    public String getText() {
        if (text == null) {
            return String.valueOf(counter+1);
        }
        return text;
    }

    @Override
    public void advancePage(boolean refresh) {
        if (refresh) {
            this.counter = 1;
        } else {
            this.counter++;
        }
    }

    @Override
    public int getPageSize() {
        return maxLength;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setText(String text) {
        // null and "0" both count as no text. enabled turns false only when existing text is
        // cleared, e.g. "abc" then "0", and any later call, even another clear, sets it back to
        // true.
        if (null == text ||
                "0".equals(text)) {
            text = null;
        }

        if (null != this.text && null == text) {
            enabled = false;
        } else {
            enabled = true;
        }
        this.text = text;
    }

    public String getRawText() {
        return text;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
