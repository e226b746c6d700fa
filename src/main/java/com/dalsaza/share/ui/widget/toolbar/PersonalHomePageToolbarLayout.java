/*
 * A collapsing header for a personal home page that sits directly inside an AppBarLayout and
 * blends its appearance as the bar scrolls. Theme colours and pixel sizes are read once at
 * construction. On attach, the layout finds its child views, installs its own colour drawables and
 * registers an offset listener. The host must call setTabLayout before attach if it wants the tab
 * background set, and setToolbarLayoutHeight then init once the views have heights. Each offset
 * then becomes a collapse factor that applyFactor uses to blend colours, fade the text and
 * navigation icon, shrink and move the avatar header, and raise the elevation.
 */
package com.dalsaza.share.ui.widget.toolbar;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.common.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.AbsSavedState;
import unnamed.AppSettings;
import unnamed.BackgroundHelper;
import unnamed.DisplayUtils;
import android.support.design.widget.TabLayout;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.design.widget.CollapsingToolbarLayout;
import unnamed.ScrimInsetsLayout;
import unnamed.ShapeDrawables;
import unnamed.ThemeManager;
import unnamed.Logger;

public class PersonalHomePageToolbarLayout extends ScrimInsetsLayout{

    /**
     * Elevation in pixels that the app bar reaches at factor 1, scaled linearly down to zero at
     * factor 0.
     */
    private float maxElevation;
    /**
     * Avatar header size in pixels when expanded; the header is scaled from this size down toward
     * collapsedSize.
     */
    private float expandedSize;
    private float collapsedSize;
    /**
     * Base horizontal translation of the header at factor 0.
     */
    private float avatarX;
    private float avatarOffsetY;

    private int expandedColor;
    private int expandedTitleColor;
    private int collapsedTitleColor;
    private int tabTextStartColor;
    private int tabTextEndColor;
    private int statusBarColor;
    private int tabIndicatorStartColor;
    private int tabIndicatorEndColor;

    View titleView;
    /**
     * Parallax multiplier shared by the info layout and the header, computed in init.
     */
    float layoutFactor;

    List<TextView> titleViews = new ArrayList<>();
    AppBarLayout appBarLayout;
    LinearLayout infoLayout;
    CommonToolBar toolBar;
    TabLayout tabLayout;
    Drawable navigationIcon;
    View headerView;
    GradientDrawable headerBackground;
    ColorDrawable toolbarBackground;
    ColorDrawable appBarBackground;

    int verticalOffset;
    int maxVerticalOffset;
    boolean translucentStatusBar;

    /**
     * Full height of the collapsing area in pixels; it must be set before init, because
     * maxVerticalOffset is derived from it.
     */
    int toolbarLayoutHeight;

    ArgbEvaluator argbEvaluator;

    public PersonalHomePageToolbarLayout(Context context) {
        this(context, null);
    }

    public PersonalHomePageToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalHomePageToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize(){
        if(isInEditMode()){
            return;
        }
        ThemeManager theme = ThemeManager.getInstance();

        // In transparent mode the status bar overlaps the layout, so init leaves its height out of
        // the scroll range.
        translucentStatusBar = theme.isTransparentMode();
        argbEvaluator = new ArgbEvaluator();
        expandedColor = theme.getSurfaceColor();
        statusBarColor = theme.getPrimaryColor();

        tabIndicatorStartColor = theme.getDividerColor();
        tabIndicatorEndColor = theme.getCardColor();

        expandedTitleColor = theme.getTextPrimaryColor();
        tabTextStartColor = theme.getTextSecondaryColor();

        collapsedTitleColor = theme.getCardColor();
        tabTextEndColor = theme.getCardPressedColor();

        maxElevation = DisplayUtils.resDpToPxFloat(R.dimen.toolbar_elevation);
        expandedSize = DisplayUtils.resDpToPxFloat(R.dimen.user_avatar_size);
        collapsedSize = DisplayUtils.resDpToPxFloat(R.dimen.middle_avatar_size);
        avatarX = DisplayUtils.resDpToPxFloat(R.dimen.avatar_offset_x);
        avatarOffsetY = DisplayUtils.resDpToPxFloat(R.dimen.avatar_gap_offset_y);
    }

    @Override
    public void onScrimsChanged(boolean shown) {
        if(getContext() instanceof Activity){
            Activity activity = (Activity) getContext();
            // When the scrim appears, the window switches from a see-through status bar to a solid
            // one in the collapsed colour. When it disappears, the translucent flag comes back.
            if(shown){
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

        if(isInEditMode()){
            return;
        }

        ViewParent parent = getParent();

        // Without an AppBarLayout parent, no views are looked up and no listener is registered, so
        // applyFactor never runs against unset drawables.
        if(null == parent || !(parent instanceof AppBarLayout)){
            return;
        }

        AppBarLayout appBarLayout = (AppBarLayout) parent;
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        infoLayout = (LinearLayout) findViewById(R.id.pubg_infoLayout);
        toolBar = (CommonToolBar) findViewById(R.id.pubg_toolBar);
        toolBar.setBackground(null);
        // Mutating gives the icon its own drawable state, so the alpha changes in applyFactor do
        // not fade other users of the same icon resource.
        toolBar.setNavigationIcon(toolBar.getNavigationIcon().mutate());
        navigationIcon = toolBar.getNavigationIcon();

        this.appBarLayout = appBarLayout;

        headerView = findViewById(R.id.pubg_headerView);
        titleView = findViewById(R.id.pubg_titleView);

        // Attach can happen more than once, and clearing first keeps the list from collecting
        // duplicate views.
        titleViews.clear();
        titleViews.add((TextView) findViewById(R.id.phpi_title));
        titleViews.add((TextView) findViewById(R.id.phpi_siteCity));
        titleViews.add((TextView) findViewById(R.id.phpi_contactTime));
        titleViews.add((TextView) findViewById(R.id.phpi_description));

        setExpandedTitleColor(expandedTitleColor);
        setCollapsedTitleTextColor(collapsedTitleColor);

        // Each view gets its own ColorDrawable instance: toolbarBackground goes on the app bar and
        // appBarBackground on the tab layout. applyFactor recolours both to the same value.
        toolbarBackground = new ColorDrawable(expandedColor);
        appBarBackground = new ColorDrawable(expandedColor);
        appBarLayout.setBackground(toolbarBackground);
        if(null != tabLayout){
            tabLayout.setBackground(appBarBackground);
        }

        // Corner radius is the avatar style's ratio times the expanded size; for example, a ratio
        // of 0.5 with an 80px header gives a 40px radius.
        headerBackground = ShapeDrawables.getInstance().createRoundedDrawable(expandedColor, AppSettings.getAvatarStyle().getCornerRatio() * expandedSize);
        headerView.setBackground(headerBackground);

        for(TextView view : titleViews){
            if(null != view){
                view.setTextColor(expandedTitleColor);
            }
            BackgroundHelper.getInstance().setDefaultBackground(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed from the same parent it was added to, while getParent still
        // returns it, before the superclass detaches.
        ViewParent parent = getParent();
        if(parent instanceof AppBarLayout){
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the last app bar offset is persisted, on top of the superclass state.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.setOffset(verticalOffset);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring only refills the field; the visuals change on the next offset callback, not
        // here.
        this.verticalOffset = ss.offset;
    }

    public void setToolbarLayoutHeight(int height){
        this.toolbarLayoutHeight = height;
    }

    private int getToolbarHeight(){
        return null == toolBar ? 0 : toolBar.getHeight();
    }

    /**
     * Call after attach and layout, because it reads the toolbar and title heights and the info
     * and header layout params. Those params must be CollapsingToolbarLayout ones for the casts to
     * work.
     */
    public void init(){
        int statusHeight = translucentStatusBar ? 0 : DisplayUtils.getStatusBarHeight();
        
        // Example: with a 600px layout, a 56px toolbar and a 24px opaque status bar, the scroll
        // range is 520px; with a translucent status bar it is 544px.
        maxVerticalOffset = toolbarLayoutHeight - (getToolbarHeight() + statusHeight);

        CollapsingToolbarLayout.LayoutParams titleLayoutParams = (CollapsingToolbarLayout.LayoutParams) infoLayout.getLayoutParams();
        // The expression reduces to (titleHeight − toolbarHeight) / maxVerticalOffset. For
        // example, (200 − 56) / 520 ≈ 0.277.
        layoutFactor = (maxVerticalOffset + statusHeight - (toolbarLayoutHeight - titleView.getHeight())) * 1.0f / maxVerticalOffset;
        if(titleLayoutParams.getParallaxMultiplier() != layoutFactor){
            titleLayoutParams.setParallaxMultiplier(layoutFactor);
        }

        CollapsingToolbarLayout.LayoutParams headerLayoutParams = (CollapsingToolbarLayout.LayoutParams) headerView.getLayoutParams();
        if(headerLayoutParams.getParallaxMultiplier() != layoutFactor){
            headerLayoutParams.setParallaxMultiplier(layoutFactor);
        }

        // The gap that centres a collapsedSize avatar vertically in the toolbar; for example, (56
        // − 40) / 2 = 8px.
        avatarTravel = (getToolbarHeight() - collapsedSize) * 1.0f / 2;

    }

    private float avatarTravel;
    /**
     * Starting at −1, which a real non-negative factor never equals, lets the first factor through
     * the equality check below.
     */
    private float lastFactor = -1;

    /**
     * Maps factor 0 (expanded) to 1 (collapsed) onto every animated property. Repeated identical
     * factors are skipped, because the listener can report the same offset more than once.
     */
    private void applyFactor(float factor){

        if(lastFactor == factor){
            return;
        }

        lastFactor = factor;
        int color, titleColor;

        float alphaFactor = 1.0f - factor;

        // Backgrounds, including the avatar header's, blend from the surface colour to the primary
        // colour, so all three match at every step.
        color = (Integer) argbEvaluator.evaluate(factor, expandedColor, statusBarColor);
        titleColor = (Integer) argbEvaluator.evaluate(factor, expandedTitleColor, collapsedTitleColor);

        toolbarBackground.setColor(color);
        appBarBackground.setColor(color);
        headerBackground.setColor(color);

        for(TextView view : titleViews){
            view.setTextColor(titleColor);
            view.setAlpha(alphaFactor);
        }

        if(null != tabLayout){
            int tabIndicatorColor = (Integer) argbEvaluator.evaluate(factor, tabIndicatorStartColor, tabIndicatorEndColor);
            int tabTextColor = (Integer) argbEvaluator.evaluate(factor, tabTextStartColor, tabTextEndColor);

            tabLayout.setSelectedTabIndicatorColor(tabIndicatorColor);
            // Unselected tab text uses its own blend, while the selected tab text follows the
            // title colour.
            tabLayout.setTabTextColors(tabTextColor, titleColor);
        }

        // Factor 0 gives round(256) − 1 = 255 (opaque), factor 0.5 gives 127, and factor 1 gives
        // −1, which the next line clamps to 0.
        int navigationIconAlpha = (int) Math.round(alphaFactor * 256) - 1;
        navigationIcon.setAlpha(navigationIconAlpha < 0 ? 0 : navigationIconAlpha);

        // Example: an 80px avatar collapsing to 40px at factor 0.5 shrinks by 20px, giving scale
        // 60 / 80 = 0.75.
        float avatarTravel2 = (expandedSize - collapsedSize) * factor;
        float scale = (expandedSize - avatarTravel2) * 1.0f / expandedSize;

        headerView.setScaleX(scale);
        headerView.setScaleY(scale);

        // Shifting left by half the shrink cancels the drift of the left edge under the default
        // centre pivot. In the example, that is avatarX − 10.
        float headerXTranslation = avatarX - avatarTravel2 / 2f;
        // Adding half the shrink keeps the bottom edge in place under a centre scale. The lerp
        // term then moves the header down by up to avatarTravel, and avatarOffsetY is a constant
        // lift. Example: 4 + 10 − avatarOffsetY at factor 0.5.
        float headerYTranslation = lerp(0, avatarTravel, factor) + avatarTravel2 / 2f - avatarOffsetY;

        headerView.setTranslationX(headerXTranslation);
        headerView.setTranslationY(headerYTranslation);

        appBarLayout.setElevation(maxElevation * factor);

        Logger.logInfo("factor : %s", factor);
        Logger.logInfo("translationX : %s, translationY : %s", headerXTranslation, headerYTranslation);
    }

    public int getMaxVerticalOffset(){
        return maxVerticalOffset;
    }

    public void setTabLayout(TabLayout tabLayout){
        this.tabLayout = tabLayout;
    }

    /**
     * Linear interpolation, for example lerp(0, 8, 0.5) = 4.
     */
    static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    /**
     * Carries the app bar offset across configuration changes as a single int written after the
     * superclass state.
     */
    public static class SavedState extends AbsSavedState {
        int offset;

        public static final Parcelable.Creator<PersonalHomePageToolbarLayout.SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks() {
            @Override
            public PersonalHomePageToolbarLayout.SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new PersonalHomePageToolbarLayout.SavedState(in, loader);
            }

            @Override
            public PersonalHomePageToolbarLayout.SavedState[] newArray(int size) {
                return new PersonalHomePageToolbarLayout.SavedState[size];
            }
        });

        void setOffset(int offset) {
            this.offset = offset;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // Reading must follow writeToParcel's order: superclass state first, then the offset.
            offset = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(offset);
        }

    }

    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // AppBarLayout reports 0 when fully expanded and more negative offsets as it
            // collapses, so the negated offset divided by the range gives the factor. For example,
            // −130 with a range of 520 gives 0.25. A range of zero, as before init, yields factor
            // 0 instead of a division by zero.
            PersonalHomePageToolbarLayout.this.verticalOffset = verticalOffset;

            float factor = maxVerticalOffset == 0 ? 0 : (((float) -verticalOffset) / (float) maxVerticalOffset);
            applyFactor(factor);
        }
    };
}
