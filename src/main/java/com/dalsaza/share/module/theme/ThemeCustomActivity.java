/*
 * Hosts a ThemeCustomFragment as the single fragment and turns each color chooser selection into a
 * ThemeSelectEvent carrying the chosen position, posted on the default EventBus; dismissing the
 * chooser does nothing.
 */
package com.dalsaza.share.module.theme;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.app.Fragment;
import unnamed.SingleFragmentActivity;
import unnamed.ThemeCustomFragment;

public class ThemeCustomActivity extends SingleFragmentActivity implements ColorChooserDialog.ColorCallback {

    @Override
    protected Fragment createFragment() {
        return new ThemeCustomFragment();
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int position) {
        EventBus.getDefault().post(new ThemeListActivity.ThemeSelectEvent(position));
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }
}
