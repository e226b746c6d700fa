package unnamed;

import android.view.ViewGroup;

/**
 * Contracts between a scrolling header layout and the pages under it.
 */
public class RecyclerHost {

    /**
     * A page whose list the header layout scrolls together with.
     */
    public interface RecyclerHostView {
        ViewGroup getRecyclerContainer();
    }

    /**
     * A pager whose touch handling can be switched off while the header layout scrolls.
     */
    public interface TouchEventToggle {
        void setTouchEventEnable(boolean enabled);
    }
}
