/*
 * Lets a search screen hand a keyword, and whether to reload, to its fragment.
 */
package unnamed;

public interface KeywordReceiver {
    public void submitKeyword(String keyword, boolean refresh);
}
