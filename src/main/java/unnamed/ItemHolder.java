/*
 * Wraps a nested Provider interface whose getItem supplies a Comment.
 */
package unnamed;

public class ItemHolder {
    public interface Provider {
        Comment getItem();
    }
}
