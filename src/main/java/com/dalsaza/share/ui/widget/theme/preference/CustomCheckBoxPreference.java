/*
 * A checkbox preference that tints its checkbox with the theme's accent colour after the framework
 * binds the row view. The tint is applied only when the theme manager reports a transparent or
 * custom theme. The four constructors pass their arguments to the framework unchanged, so the
 * class can be inflated from XML or built in code.
 */
package com.dalsaza.share.ui.widget.theme.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import unnamed.ThemeManager;
import unnamed.ThemeUtils;

public class CustomCheckBoxPreference extends CheckBoxPreference {
    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Returning early for ordinary themes leaves the default checkbox tint as the framework
        // set it.
        if(!ThemeManager.getInstance().isTransparentOrCustom()){
            return;
        }

        View checkBox = view.findViewById(android.R.id.checkbox);
        // The lookup uses the platform checkbox id. A row without that id, or with a view there
        // that is not a CheckBox, is left untouched.
        if(null != checkBox && checkBox instanceof CheckBox) {
            ThemeUtils.tintCheckBox((CheckBox) checkBox, ThemeManager.getInstance().getAccentColor());
        }
    }
}
