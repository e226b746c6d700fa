/*
 * Shows a multi-choice dialog for placing one target user into groups and hands the result to
 * GroupUpdateFragment on confirm. newInstance packs the uid, the group list and the user's current
 * group ids into arguments and shows the dialog at once. onCreateDialog reads them back and
 * pre-checks the rows. Groups with an id are tracked by id in selectedGids, and groups without one
 * by label in selectedKeys; the checkbox listener updates both sets and submitSelection reads
 * them.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.view.View;

import com.dalsaza.share.module.groupmanage.GroupManageActivity;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

public class GroupNavigator extends BaseDialogFragment {

    /**
     * The fragment is already passed to DialogUtils.showFragmentSafely under the tag selectGroup
     * before it is returned, so the caller gets it back already shown.
     */
    public static GroupNavigator newInstance(FragmentManager manager, String targetUid, ArrayList<BillingItem> groupLists, ArrayList<String> existGids) {
        GroupNavigator fragment = new GroupNavigator();
        Bundle bundle = new Bundle();
        bundle.putString("targetUid", targetUid);
        bundle.putParcelableArrayList("groupLists", groupLists);
        bundle.putSerializable("existGids", existGids);
        fragment.setArguments(bundle);
        DialogUtils.showFragmentSafely(fragment, manager, "selectGroup");
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private String targetUid;
    private ArrayList<String> existGids;
    private ArraySet<String> selectedGids = new ArraySet<>();
    //其他分组的key值
    private ArraySet<String> selectedKeys = new ArraySet<>();
    private List<BillingItem> groups;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the base dialog is returned and none of the fields below are filled.
        if (getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        targetUid = getArguments().getString("targetUid");
        existGids = (ArrayList<String>) getArguments().getSerializable("existGids");
        groups = getArguments().getParcelableArrayList("groupLists");
        if (existGids == null) {
            existGids = new ArrayList<>();
        } else {
            // The selection starts as a copy of the user's current groups; a null list becomes
            // empty so the later contains and isEmpty calls work.
            selectedGids.clear();
            for (String gid : existGids) {
                selectedGids.add(gid);
            }
        }
        if (groups == null) {
            groups = new ArrayList<>();
        }
        String[] groupNames = new String[groups.size()];
        boolean[] selectGroups = new boolean[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            BillingItem item = groups.get(i);
            groupNames[i] = item.getName();
            String gid = item.getIdStr();
            // Rows without an id start checked, with their labels added to selectedKeys, whatever
            // existGids holds; rows with an id start checked only if the user is already in that
            // group.
            if (gid == null) {
                selectGroups[i] = true;
                selectedKeys.add(item.getLabel());
            } else {
                selectGroups[i] = existGids.contains(gid);
            }
        }

        AlertDialog alertDialog = DialogUtils.createAlertBuilder(getContext())
                .setTitle(R.string.current_checked_group)
                .setMultiChoiceItems(groupNames, selectGroups, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the row index, and rows were built in the order of groups, so
                        // it picks the item shown in that row.
                        BillingItem item = groups.get(which);
                        String gid = item.getIdStr();
                        if (gid == null) {
                            if (isChecked) {
                                selectedKeys.add(item.getLabel());
                            } else {
                                selectedKeys.remove(item.getLabel());
                            }
                        } else {
                            if (isChecked) {
                                selectedGids.add(gid);
                            } else {
                                selectedGids.remove(gid);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitSelection();
                    }
                })
                .setNeutralButton(R.string.group_manage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens group management without submitting the current checks.
                        startActivity(new Intent(getContext(), GroupManageActivity.class));
                    }
                })
                .show();
        DialogUtils.applyColorOnShow(alertDialog);
        return alertDialog;
    }

    private void submitSelection() {
        ArrayList<String> tempGids = new ArrayList<>();
        ArrayList<String> tempKeys = new ArrayList<>();
        for (String item : selectedGids) {
            tempGids.add(item);
        }
        for (String item : selectedKeys) {
            tempKeys.add(item);
        }
        Logger.logInfo("current select group Id : %s", tempGids);
        // Nothing is sent only when the user had no groups and both selections are empty; a user
        // with existing groups who unchecks everything still goes on, so the removal reaches
        // GroupUpdateFragment.
        if (existGids.isEmpty() && tempGids.isEmpty() && tempKeys.isEmpty()) {
            return;
        }
        // The original existGids is passed alongside the new ids and keys, so the receiver gets
        // both the earlier and the chosen state.
        GroupUpdateFragment.newInstance(getFragmentManager(), targetUid, tempGids, tempKeys, existGids);
    }
}
