/*
 * A LinearLayoutManager whose vertical scrolling also depends on the scrollEnabled flag, which
 * starts true.
 */
package com.dalsaza.share.module.util.encapsulation.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls vertically only when both the flag and the parent's orientation check allow it.
        return scrollEnabled && super.canScrollVertically();
    }

}
