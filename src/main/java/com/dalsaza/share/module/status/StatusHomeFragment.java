package com.dalsaza.share.module.status;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalsaza.share.R;

import unnamed.BaseFragment;
import unnamed.ItemCallback;
import unnamed.StatusGroup;
import unnamed.StatusGroupFragment;
import unnamed.TimelineType;

/**
 * The home page: the timeline of the group chosen in the main screen's group switcher
 * (GroupListFragment, whose target this is).
 */
public class StatusHomeFragment extends BaseFragment implements ItemCallback {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_status_home;
    }

    public StatusGroupFragment getTimeline() {
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.status_home_timeline);
        return fragment instanceof StatusGroupFragment ? (StatusGroupFragment) fragment : null;
    }

    @Override
    public void onItemClick(StatusGroup group) {
        showGroup(group);
    }

    @Override
    public void onItemSelected(int position, StatusGroup group) {
        showGroup(group);
    }

    /**
     * The NONE entry that closes the switcher's list opens no timeline.
     */
    private void showGroup(StatusGroup group) {
        if (group == null || group.getKind() == TimelineType.NONE || !isAdded()) {
            return;
        }
        StatusGroupFragment timeline = getTimeline();
        if (timeline == null || !group.equals(timeline.getStatusGroup())) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.status_home_timeline, StatusGroupFragment.newInstance(group, true))
                    .commitAllowingStateLoss();
        }
        if (getActivity() instanceof StatusActivity) {
            ((StatusActivity) getActivity()).onGroupShown(group);
        }
    }
}
