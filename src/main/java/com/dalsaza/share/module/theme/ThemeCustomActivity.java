package com.dalsaza.share.module.theme;

import unnamed.ChoiceDialog;
import unnamed.EventBus;
import unnamed.Fragment2;
import unnamed.SingleFragmentActivity;
import unnamed.ThemeCustomFragment;

public class ThemeCustomActivity extends SingleFragmentActivity implements ChoiceDialog.Callback {

    @Override
    protected Fragment2 createFragment() {
        return new ThemeCustomFragment();
    }

    @Override
    public void onItemSelected(ChoiceDialog dialog, int position) {
        EventBus.getDefault().c(new ThemeListActivity.ThemeSelectEvent(position));
    }

    @Override
    public void onDialogDismissed(ChoiceDialog dialog) {
    }
}
