package com.dalsaza.share.ui.widget.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import unnamed.ThemeManager;

/**
 * A check box in the current theme's accent colour.
 */
public class CustomThemeCheckBox extends AppCompatCheckBox {

    public CustomThemeCheckBox(Context context) {
        this(context, null);
    }

    public CustomThemeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance();
        int[][] states = {{android.R.attr.state_checked}, {}};
        int[] colors = {theme.getAccentColor(), theme.getDividerColor()};
        CompoundButtonCompat.setButtonTintList(this, new ColorStateList(states, colors));
    }
}
