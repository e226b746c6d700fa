package com.dalsaza.share.module.groupmanage;

import com.dalsaza.share.R;
import com.dalsaza.share.module.util.FragmentActivity;

import unnamed.BaseFragment;
import unnamed.ListManageFragment;

/**
 * Manages the account's friend groups: the list manager by default, or the fragment named in the
 * intent (the group editor) when one is given.
 */
public class GroupManageActivity extends FragmentActivity {

    @Override
    protected Class<? extends BaseFragment> getFragmentClass() {
        Class<? extends BaseFragment> clazz = super.getFragmentClass();
        return clazz != null ? clazz : ListManageFragment.class;
    }

    @Override
    protected boolean useWrapperLayout() {
        return fragment instanceof ListManageFragment || super.useWrapperLayout();
    }

    @Override
    protected CharSequence getTitleText() {
        if (fragment instanceof ListManageFragment) {
            return getString(R.string.group_manage);
        }
        return super.getTitleText();
    }
}
