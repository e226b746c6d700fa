/*
 * A collapsing cover for a topic home page that sits inside an AppBarLayout. It sets white titles
 * and a content scrim whose colour depends on the theme. As the scrim shows or hides, it switches
 * the window's status bar between solid and translucent. It also raises the app bar's elevation in
 * proportion to how far the bar has collapsed. The scroll range is computed at construction from
 * dimension resources, so only attaching to an AppBarLayout is needed before offsets start driving
 * the elevation.
 */
package com.dalsaza.share.ui.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.WindowManager;

import com.dalsaza.share.R;

import unnamed.DisplayUtils;
import unnamed.ResourceUtils;
import unnamed.ScrimInsetsLayout;
import unnamed.ThemeManager;

public class TopicHomePageToolbarLayout extends ScrimInsetsLayout {

    private int primaryColor;
    private int statusBarColor;
    private int expandedTitleColor;
    private int collapsedTitleColor;
    /**
     * Elevation in pixels reached at factor 1, with the bar collapsed by the full
     * maxVerticalOffset.
     */
    private float expandedElevation;

    private AppBarLayout appBarLayout;
    private float lastFactor = -1;
    int verticalOffset;
    int maxVerticalOffset;

    public TopicHomePageToolbarLayout(Context context) {
        this(context, null);
    }

    public TopicHomePageToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHomePageToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        if(isInEditMode()){
            return;
        }

        ThemeManager theme = ThemeManager.getInstance();

        primaryColor = theme.getSurfaceColor();

        // The branches are checked in order, so a theme that is both AMOLED and transparent takes
        // the app bar colour.
        if(theme.isAmoledTheme()){
            statusBarColor = theme.getAppBarColor();
        }else if(theme.isTransparentMode()){
            statusBarColor = theme.getToolbarIconColor();
        }else{
            statusBarColor = theme.getPrimaryColor();
        }

        expandedTitleColor = Color.WHITE;
        collapsedTitleColor = Color.WHITE;

        // The same colour feeds the scrim here and the status bar in onScrimsChanged, so the two
        // match once the scrim shows.
        setExpandedTitleColor(expandedTitleColor);
        setCollapsedTitleTextColor(collapsedTitleColor);
        setContentScrimColor(statusBarColor);

        // Example: a 300px cover minus a 24px status bar and a 56px action bar gives a 220px
        // range.
        maxVerticalOffset = ResourceUtils.getDimensionPixelSize(R.dimen.thp_cover_height) - (DisplayUtils.getStatusBarHeight() + DisplayUtils.getActionBarHeight());
        expandedElevation = DisplayUtils.resDpToPxFloat(R.dimen.toolbar_elevation);
    }

    @Override
    public void onScrimsChanged(boolean visible) {

        // Unlike the personal header, this one lets the superclass react first, then adjusts the
        // window flags.
        super.onScrimsChanged(visible);

        if(getContext() instanceof Activity){
            Activity activity = (Activity) getContext();
            if(visible){
                // 非透明模式下, 需要清楚透明标记
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(statusBarColor);
            }else{
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();

        // The listener, and with it every applyFactor call, exists only under an AppBarLayout,
        // which is also the only place appBarLayout is assigned.
        if(null == parent || !(parent instanceof AppBarLayout)){
            return;
        }

        AppBarLayout appBarLayout = (AppBarLayout) parent;
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        this.appBarLayout = appBarLayout;
    }
    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        if(parent instanceof AppBarLayout){
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }

        super.onDetachedFromWindow();
    }

    private void applyFactor(float factor){

        // lastFactor starts at −1, so the first non-negative factor is always applied; later
        // repeats are skipped.
        if(lastFactor == factor){
            return;
        }

        lastFactor = factor;

        // Example: with a 220px range, an offset of −110 gives factor 0.5 and half of the toolbar
        // elevation.
        appBarLayout.setElevation(expandedElevation * factor);
    }

    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            TopicHomePageToolbarLayout.this.verticalOffset = verticalOffset;

            // A zero range falls back to factor 0 instead of dividing by zero.
            float factor = maxVerticalOffset == 0 ? 0 : (((float) -verticalOffset) / (float) maxVerticalOffset);
            applyFactor(factor);
        }
    };
}
