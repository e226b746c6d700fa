/*
 * A preference category whose header text takes the theme's accent colour. The colour is set once,
 * when the header view is created, rather than on every bind. It is applied whatever the theme
 * mode, with no transparent-or-custom check.
 */
package com.dalsaza.share.ui.widget.theme.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ThemeManager;

public class CustomPreferenceCategory extends PreferenceCategory {
    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // Only a header whose root view is a TextView is recoloured. Any other root is returned
        // exactly as the superclass built it.
        if(view instanceof TextView){
            TextView textView = (TextView) view;
            textView.setTextColor(ThemeManager.getInstance().getAccentColor());
        }
        return view;
    }
}
