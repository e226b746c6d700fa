/*
 * A switch preference that tints its switch with the theme's accent colour after each bind, but
 * only for transparent or custom themes. It does not look the switch up by id. A recursive search
 * walks the bound row and returns the first Switch widget it meets, and that widget is the one
 * tinted.
 */
package com.dalsaza.share.ui.widget.theme.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import unnamed.ThemeManager;
import unnamed.ThemeUtils;

public class CustomSwitchPreference extends SwitchPreference {
    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        if (!ThemeManager.getInstance().isTransparentOrCustom()) {
            return;
        }

        Switch switchView = findSwitch(view);
        // If the search finds no switch, the row keeps the framework's look.
        if (null != switchView) {
            ThemeUtils.tintSwitch(switchView, ThemeManager.getInstance().getAccentColor());
        }

    }

    /**
     * Depth-first in child order: returns the view itself if it is a Switch, otherwise the first
     * Switch found in any descendant, or null for a null view or a subtree with none. Because the
     * search stops at the first match, only one switch per row is ever tinted.
     */
    private static Switch findSwitch(View view) {
        if (null == view) {
            return null;
        }

        if (view instanceof Switch) {
            return (Switch) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            Switch child;
            for (int i = 0; i < childCount; i++) {
                child = findSwitch(viewGroup.getChildAt(i));
                if (null != child) {
                    return child;
                }
            }
        }
        return null;
    }
}
