/*
 * Sets the app bar's elevation from the theme: zero in transparent mode, otherwise a dimension
 * resource. The constructor applies it once, and updateElevation can be called again after the
 * theme changes.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

import unnamed.ResourceUtils;
import unnamed.ThemeManager;

public class CommonAppBarLayout extends AppBarLayout {

    public CommonAppBarLayout(Context context) {
        this(context, null);
    }

    public CommonAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateElevation();
    }

    public void updateElevation(){
        if(ThemeManager.getInstance().isTransparentMode()){
            setTargetElevation(0);
            setElevation(0);
        }else{
            setElevation(ResourceUtils.getDimensionPixelSize(2131165534));
        }
    }
}
