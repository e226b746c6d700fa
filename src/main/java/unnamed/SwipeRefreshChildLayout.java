/*
 * SwipeRefreshLayout that lets callers decide whether a pull-to-refresh may start by overriding
 * canChildScrollUp.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 使用了ChildScrollUp的滑动刷新<br>
 */
public class SwipeRefreshChildLayout extends SwipeRefreshLayout {

    private View scrollUpChild;
    private boolean childScrollUpEnable = false;

    public SwipeRefreshChildLayout(Context context) {
        super(context);
    }

    public SwipeRefreshChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Checks run in order: the forced flag wins, then an explicit child, then the default
        // check of super. While the flag is true the content counts as scrollable up, so a refresh
        // gesture never starts.
        if (childScrollUpEnable) {
            return true;
        }
        if (scrollUpChild != null) {
            // Direction -1 asks about scrolling toward the top. false means the child is at its
            // top, so a pull may start refreshing.
            return ViewCompat.canScrollVertically(scrollUpChild, -1);
        }
        return super.canChildScrollUp();
    }

    /**
     * 设置判断是否可以下拉刷新的对象
     */
    public void setScrollUpChild(View scrollUpChild) {
        this.scrollUpChild = scrollUpChild;
    }

    public void setChildScrollUpEnable(boolean childScrollUpEnable) {
        this.childScrollUpEnable = childScrollUpEnable;
    }

}
