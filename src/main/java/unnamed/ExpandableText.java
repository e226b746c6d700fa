/*
 * One help entry: its text from the XML resource and whether its row is expanded, which the
 * adapter's bind reads and a click flips.
 */
package unnamed;

public class ExpandableText {
    private String text;
    private boolean isExpanded;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
