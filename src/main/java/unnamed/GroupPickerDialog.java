/*
 * Shows a single-choice list of status groups and reports a newly chosen one to the target
 * fragment through ItemCallback. The isAll argument picks between all available groups and the
 * group-list groups. The checked row comes from selectedIndex, which setSelectedIndex must set
 * before the dialog is created.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.module.groupmanage.GroupManageActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupPickerDialog extends BaseDialogFragment {

    public static GroupPickerDialog newInstance(boolean isAll) {
        GroupPickerDialog fragment = new GroupPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAll", isAll);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean showAll = true;//是否显示全部分组

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            showAll = getArguments().getBoolean("isAll");
        }
        // Kept in a field because notifyGroupSelected reads the item at the clicked index from it.
        groups = showAll ? StatusGroup.listAvailableGroups() : StatusGroup.groupListGroups();
        if (groups == null) {
            groups = new ArrayList<>();
        }
        String[] groupNames = new String[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            StatusGroup item = groups.get(i);
            groupNames[i] = item.getTitle();
        }
        return DialogUtils.createThemedBuilder(getContext())
                .setTitle(R.string.current_checked_group)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.group_manage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), GroupManageActivity.class);
                        // The management screen's result goes to the target fragment under request
                        // code 11, not to this dialog.
                        getTargetFragment().startActivityForResult(intent, 11);
                    }
                })
                .setSingleChoiceItems(groupNames, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on every pick, but the target is told only when the
                        // row differs from the one checked before, so picking the current group
                        // again does nothing more.
                        dialog.dismiss();
                        if (selectedIndex != which) {
                            selectedIndex = which;
                            notifyGroupSelected(selectedIndex);
                        }
                    }
                }).build();
    }

    /**
     * Defaults to 0, so the first row is checked when setSelectedIndex was not called.
     */
    private int selectedIndex;
    private List<StatusGroup> groups;

    /**
     * 选择了另一个分组后通知目标Fragment
     */
    protected void notifyGroupSelected(int index) {
        if (getTargetFragment() instanceof ItemCallback) {
            ((ItemCallback) getTargetFragment()).onItemSelected(index, groups.get(index));
        }
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }
}
