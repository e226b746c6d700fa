/*
 * A multi-select list preference whose dialog is themed right after the framework shows it. The
 * constructors pass their arguments to the framework unchanged, so XML inflation and code
 * construction both work.
 */
package com.dalsaza.share.ui.widget.theme.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import unnamed.DialogUtils;

public class CustomMultiSelectListPreference extends MultiSelectListPreference {
    public CustomMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMultiSelectListPreference(Context context) {
        super(context);
    }

    @Override
    protected void showDialog(Bundle state) {
        // getDialog returns the dialog only after this call has created it, so the order of these
        // two lines matters.
        super.showDialog(state);
        DialogUtils.applyThemeToDialog(getDialog());
    }
}
