/*
 * Toolbar that takes its colors from ThemeManager and reports double taps. Outside the layout
 * editor, construction sets a default navigation icon, content inset and elevation. applyTheme
 * then tints the icon, title, subtitle, action items and image children with the card color over a
 * primary or transparent background. Touch handling checks each ACTION_DOWN against the system
 * double-tap timeout and calls every registered listener on a second quick tap.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.dalsaza.share.R;

import unnamed.DrawableTints;
import unnamed.FieldUtils;
import unnamed.OnViewClickListener;
import unnamed.ResourceUtils;
import unnamed.ThemeManager;

public class CommonToolBar extends Toolbar {

    private final static int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    int elevation;
    long lastTapTime;

    TextView titleView;

    ArrayList<OnViewClickListener> doubleTapListeners = new ArrayList<>();

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            return;
        }

        initToolbar();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    public void setNavigationIcon(int resId) {
        // Icons set by resource id are tinted with the current card color before being set. The
        // default icon in initToolbar goes through super and is tinted later by applyTheme
        // instead.
        super.setNavigationIcon(DrawableTints.getColorTintedDrawable(resId, ThemeManager.getInstance().getCardColor()));
    }

    public void initToolbar() {
        super.setNavigationIcon(2131231036);
        setContentInsetStartWithNavigation(getResources().getDimensionPixelSize(2131165297));
        elevation = ResourceUtils.getDimensionPixelSize(2131165534);
        // The cached value also serves setElevation(boolean), which switches between it and zero.
        setElevation(elevation);

        applyTheme();
    }

    public void setElevation(boolean isTop) {
        setElevation(isTop ? elevation : 0);
    }

    public void setupTitles(){
        setTitleTextAppearance(getContext(), 2131820920);
        setSubtitleTextAppearance(getContext(), 2131820918);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A lastTapTime of zero means there was no earlier tap. Every down resets the
            // reference time, so downs at t, t+200 and t+400 ms with a 300 ms timeout fire two
            // double taps. super.onTouchEvent runs first and its result is returned unchanged.
            if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime <= doubleTapTimeout) {
                notifyDoubleTap();
            }

            lastTapTime = System.currentTimeMillis();
        }
        return b;
    }

    public void notifyDoubleTap() {
        // The list is being iterated here, so a listener must not add or remove double-tap
        // listeners from inside onClick.
        for (OnViewClickListener listener : doubleTapListeners) {
            listener.onClick(this);
        }
    }

    public void addDoubleTapListener(OnViewClickListener onViewClickListener) {
        doubleTapListeners.add(onViewClickListener);
    }

    public void removeDoubleTapListener(OnViewClickListener onViewClickListener) {
        doubleTapListeners.remove(onViewClickListener);
    }

    public void applyTheme(){
        ThemeManager themeManager = ThemeManager.getInstance();
        int color = themeManager.getCardColor();

        if(getNavigationIcon() != null){
            DrawableTints.tintDrawable(getNavigationIcon(), color);
        }

        setBackgroundColor(themeManager.isTransparentMode() ? Color.TRANSPARENT : themeManager.getPrimaryColor());
        setTitleTextColor(color);
        setSubtitleTextColor(color);
        tintChildren(color);
    }

    public void tintChildren(int color) {
        // One SRC_IN filter is shared by all targets. It is compared with equals so that items
        // already carrying the same color are not filtered again.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);

        int childSize = getChildCount();
        for (int i = 0; i < childSize; i ++) {
            View child = getChildAt(i);
            if (child instanceof ActionMenuView) {
                ActionMenuView actionMenuView = (ActionMenuView)child;

                for (int j = 0; j < actionMenuView.getChildCount(); j ++) {
                    View grandChild = actionMenuView.getChildAt(j);
                    if (grandChild instanceof TextView) {
                        TextView actionMenuItemView = (TextView)grandChild;
                        Drawable[] drawables = actionMenuItemView.getCompoundDrawables();
                        // Only the first (left) compound drawable is checked, and a text-only item
                        // gets the color as its text color. The drawable is mutated before
                        // filtering so that other users of the same drawable are not recolored.
                        Drawable d = drawables[0];
                        if (d == null) {
                            actionMenuItemView.setTextColor(color);
                        } else {
                            if (!colorFilter.equals(d.getColorFilter())) {
                                d = d.mutate();
                                d.setColorFilter(colorFilter);
                                actionMenuItemView.setCompoundDrawables(d, null, null, null);
                            }
                        }
                    } else if (grandChild instanceof ImageView) {
                        ImageView actionMenuItemIcon = (ImageView)grandChild;
                        if (!colorFilter.equals(actionMenuItemIcon.getColorFilter()))
                            actionMenuItemIcon.setColorFilter(colorFilter);
                    }
                }
            } else if (child instanceof ImageView) {
                ImageView imageView = (ImageView)child;
                // Direct image children, such as the navigation button, are tinted through
                // DrawableTints and not through a color filter.
                if (imageView.getDrawable() != null) {
                    imageView.setImageDrawable(DrawableTints.tintDrawable(imageView.getDrawable(), color));
                }
            }
        }
    }

    public TextView getTitleView() {
        // Reads the Toolbar's private title field by reflection and caches it. A failure or a null
        // field is not cached, so the next call tries again, and the result may be null.
        if (titleView != null) return titleView;
        try {
            titleView = (TextView) FieldUtils.getField(this, "mTitleTextView");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleView;
    }
}
