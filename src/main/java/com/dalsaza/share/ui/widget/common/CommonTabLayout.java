/*
 * Tab strip whose colors come from ThemeManager. The constructor reads two booleans from the
 * CommonTabLayout styleable and caches the elevation dimension. Unless theme init is skipped, it
 * then paints either the primary-color palette or the neutral one. In the layout editor all of
 * this is skipped.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import unnamed.R;
import unnamed.ResourceUtils;
import unnamed.ThemeManager;
import android.support.design.widget.TabLayout;

public class CommonTabLayout extends TabLayout {

    private int elevation;
    private boolean autoTintThemeColor = false;
    private boolean skipThemeInit = false;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            return;
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout, 0, 0);
        // Index 1 is read as skipThemeInit and index 0 as autoTintThemeColor. Both default to
        // false when the attribute is absent.
        skipThemeInit = a.getBoolean(1, false);
        setAutoTintThemeColor(a.getBoolean(0, false));
        a.recycle();

        initDefaults();
    }

    void initDefaults() {
        elevation = ResourceUtils.getDimensionPixelSize(2131165534);

        if(!skipThemeInit){
            applyThemeColors(getAutoTintThemeColor());
        }
    }

    public void setElevation(boolean isTop) {
        // Uses the cached dimension, so the value is zero if the constructor returned early in
        // edit mode.
        setElevation(isTop ? elevation : 0);
    }

    public void applyThemeColors(boolean autoTintThemeColor){
        ThemeManager themeManager = ThemeManager.getInstance();
        if(autoTintThemeColor){
            setBackgroundColor(themeManager.getPrimaryColor());
            setTabTextColors(themeManager.getCardPressedColor(), themeManager.getCardColor());
            setSelectedTabIndicatorColor(themeManager.getCardColor());
        }else{
            setBackgroundColor(themeManager.getDisabledColor());
            setTabTextColors(themeManager.getTextSecondaryColor(), themeManager.getTextPrimaryColor());
            setSelectedTabIndicatorColor(themeManager.getDividerColor());
        }
    }

    public boolean getAutoTintThemeColor() {
        return autoTintThemeColor;
    }

    public void setAutoTintThemeColor(boolean autoTintThemeColor) {
        // Only stores the flag. The colors change once applyThemeColors is called with it.
        this.autoTintThemeColor = autoTintThemeColor;
    }
}
