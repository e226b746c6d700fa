/*
 * A list preference whose choice dialog gets the app's theme styling. The framework first builds
 * and shows the dialog, and the dialog helper then restyles it. The constructors pass their
 * arguments to the framework unchanged.
 */
package com.dalsaza.share.ui.widget.theme.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

import unnamed.DialogUtils;

public class CustomListPreference extends ListPreference {
    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPreference(Context context) {
        super(context);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The dialog only exists once the superclass has shown it, so the theming call must come
        // after this one.
        super.showDialog(state);
        DialogUtils.applyThemeToDialog(getDialog());
    }
}
