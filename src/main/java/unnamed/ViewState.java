/*
 * Serializable flags for a list screen, whether items apply and whether load-more is on, with a
 * dirty mark that a setter sets when it changes a value. BaseListFragment2 fills it after each
 * result.
 */
package unnamed;

import java.io.Serializable;

public class ViewState implements Serializable {
    private boolean enabled = true;
    /** 可以上拉加载更多 */
    private boolean loadEnabled = false;
    private boolean refreshEnabled = false;
    /** 是否value被改变了 */
    private boolean dirty = false;

    public ViewState() {

    }

    public void markDirty() {
        dirty = true;
    }

    public void setEnabled(boolean value) {
        // Assigning the same value leaves dirty untouched.
        if (enabled != value) {
            enabled = value;
            markDirty();
        }
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public void setLoadEnabled(boolean value) {
        if (loadEnabled != value) {
            markDirty();
            loadEnabled = value;
        }
    }
}
