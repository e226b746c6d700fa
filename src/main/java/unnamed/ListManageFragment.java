/*
 * Runs the list-management screen: a header of switches for the default status groups, followed by
 * the account's own lists with drag reordering, create, edit, delete and a group editor on long
 * press. A ListPresenter over a CachedShareRepository loads the data, and every outcome comes back
 * through the ContractView callbacks. These update the adapter, AccountManager's copy and the
 * host's result code. Back is intercepted: switch changes are saved, then the presenter compares
 * the rows with the stored lists, and the screen either closes or asks to save. Dialogs are built
 * once, reused, and act on selectedItem.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ListManageFragment extends BaseListFragment implements GroupListContract.ContractView {
    DialogUtils.ThemedDialogBuilder addBuilder;
    Dialog addDialog;
    Dialog deleteConfirmDialog;
    /**
     * Set when any header switch row is tapped. interceptBack writes hiddenTags only when this is
     * true, then clears it.
     */
    private boolean dirty = false;
    private DeleteListAdapter listAdapter;
    private EditText descInput;
    private EditText descInputAdd;
    private Dialog groupDialog;
    /**
     * Kind keys of default groups whose switch is off. Loaded from prefStore in setupToggles and
     * written back on back press.
     */
    private HashSet<String> hiddenTags;
    private Dialog loadingDialog;
    private EditText nameInput;
    private EditText nameInputAdd;
    DialogUtils.ThemedDialogBuilder renameBuilder;
    Dialog renameDialog;
    private GroupListContract.Presenter presenter;
    private UserCache prefStore;
    /**
     * The row that the latest click, long press or confirmed dialog acts on. The shared dialogs
     * read it when shown or confirmed, so it must be set before they open.
     */
    private BillingItem selectedItem;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before loadData is called. showLoading hides the list until
        // onDataLoaded calls showContent.
        this.presenter = new ListPresenter(this, new CachedShareRepository());
        setupList();
        showLoading();
        this.presenter.loadData();
    }

    private void setupList() {
        setHasOptionsMenu(true);
        DividerDecoration dividerDecoration = new DividerDecoration(getContext());
        dividerDecoration.setShowLastDivider(true);
        getRecyclerView().addItemDecoration(dividerDecoration);
        // The adapter starts empty and is filled by replaceItems in onDataLoaded.
        setAdapter2(this.listAdapter = new DeleteListAdapter(getContext(), new ArrayList<BillingItem>()));
        // The adapter serves as the drag callback, so its canDrag and moveItem decide which rows
        // move; rows of type -1 stay where they are.
        DragTouchAttacher.attach(getRecyclerView(), this.listAdapter);
        this.listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ListManageFragment.this.selectedItem = (BillingItem) ListManageFragment.this.listAdapter.getItem(position);
                if (ListManageFragment.this.selectedItem == null) {
                    return;
                }
                // The clicked view decides the action. The delete and edit buttons open their
                // dialogs, and any other part of the row opens GroupListFragment2 for that list's
                // id.
                if (itemView.getId() == R.id.delete) {
                    DialogUtils.showDialogSafely(ListManageFragment.this.createRemoveDialog());
                } else if (itemView.getId() == R.id.edit) {
                    DialogUtils.showDialogSafely(ListManageFragment.this.createAddDialog());
                } else {
                    GroupListFragment2.launch(ListManageFragment.this.getContext(), ListManageFragment.this.selectedItem.getIdStr());
                }
            }
        });
        this.listAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View itemView, int position) {
                // A long press on one of the account's own lists opens the group editor (name,
                // summary and avatar).
                BillingItem item = ListManageFragment.this.listAdapter.getItem(position);
                // Rows of type -1 return false, so the long press is not consumed.
                if (item == null || item.getType() == -1) {
                    return false;
                }
                GroupInfo info = new GroupInfo();
                info.setGroupId(item.getIdStr());
                info.setGroupName(item.getName());
                info.setSummary(item.getDescription());
                ListManageFragment.this.selectedItem = item;
                // Request code 1 is matched in onActivityResult, which copies the edited name and
                // summary back into selectedItem.
                startActivityForResult(GroupEditFragment.newIntent(getContext(), info), 1);
                return true;
            }
        });
        setupToggles();
    }

    @Override
    protected int getMenuRes() {
        return R.menu.group_list_item;
    }

    /**
     * Builds the unsaved-changes dialog once, and creates loadingDialog at the same time.
     * onDeleteResult dismisses loadingDialog, and only this dialog's positive button leads there,
     * so the loading dialog exists by then. The negative button leaves without saving.
     */
    public Dialog getExtras() {
        if (this.groupDialog == null) {
            this.loadingDialog = new LoadingDialog(getContext());
            this.groupDialog = new DialogUtils.ThemedDialogBuilder(getContext()).setContent(R.string.unsaved_data_alert).setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ListManageFragment.this.goBack();
                }
            }).setPositiveButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ListManageFragment.this.loadingDialog.show();
                    // A copy of the adapter's rows is passed, so what gets saved is the order on
                    // screen at the moment of confirming.
                    ListManageFragment.this.presenter.deleteItems(new ArrayList<BillingItem>(ListManageFragment.this.listAdapter.getItems()));
                }
            }).build();
        }
        return this.groupDialog;
    }

    @Override
    public boolean interceptBack() {
        // Switch changes are written before the order check, and the result code is set so the
        // host sees a change.
        if (!(this.prefStore == null || !this.dirty)) {
            this.prefStore.setGroups(this.hiddenTags);
            resetSelection();
            this.dirty = false;
        }
        this.presenter.hasChanges(this.listAdapter.getItems());
        // Always consumes the back press. The screen closes later, from onChangesChecked or from a
        // button in the unsaved-changes dialog.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item opens the new-list dialog, which is built once by createRenameDialog.
        if (item.getItemId() == R.id.add) {
            DialogUtils.showDialogSafely(createRenameDialog());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChangesChecked(boolean changed) {
        // changed is true when the rows differ from the stored lists in content or order. A failed
        // check arrives as false, so the screen simply closes.
        if (changed) {
            DialogUtils.showDialogSafely(getExtras());
        } else {
            goBack();
        }
    }

    private void resetSelection() {
        // -1 is Activity.RESULT_OK. Every successful change calls this so the host can tell the
        // lists were modified.
        setResultCode(-1);
    }

    public void goBack() {
        finishHost();
    }

    @Override
    public void onRefresh() {
        this.presenter.reloadData();
    }

    @Override
    public void onDataLoaded(boolean fresh, List<BillingItem> items) {
        // The result code is set only for non-empty lists delivered by reloadData (fresh false),
        // not by the first load.
        if (!EmptyUtils.isEmpty((Collection) items) && !fresh) {
            resetSelection();
        }
        this.listAdapter.replaceItems(items);
        setTaskComplete(true);
        showContent();
    }

    @Override
    public void onDeleteResult(Throwable errorInfo) {
        this.loadingDialog.dismiss();
        if (ErrorUtil.isErrorNull(errorInfo)) {
            ToastUtils.showSuccess(R.string.update_groups_success);
            resetSelection();
            goBack();
            return;
        }
        ErrorUtil.showError(errorInfo);
    }

    /**
     * Receives the outcome of presenter.createList. On success the new list is appended to the
     * adapter and inserted into AccountManager's copy.
     */
    @Override
    public void onItemRemoved(Throwable errorInfo, BillingItem item) {
        if (ErrorUtil.isErrorNull(errorInfo)) {
            this.listAdapter.addItem(item);
            AccountManager.insertGroup(item);
            ToastUtils.showSuccess(R.string.list_create_success);
            return;
        }
        ErrorUtil.showError(errorInfo);
    }

    /**
     * Receives the outcome of the edit dialog's request. The returned item replaces its row and
     * its stored group.
     */
    @Override
    public void onItemUpdated(Throwable errorInfo, BillingItem item) {
        if (ErrorUtil.isErrorNull(errorInfo)) {
            this.listAdapter.replaceItem(item);
            AccountManager.updateGroup(item);
            ToastUtils.showSuccess(R.string.update_groups_success);
            resetSelection();
            return;
        }
        ErrorUtil.showError(errorInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The group editor hands back the saved name and summary of the long-pressed list.
        if (requestCode == 1 && resultCode == -1 && data != null && this.selectedItem != null) {
            // The editor's extras overwrite the name and description of the long-pressed row in
            // place; updateItem then refreshes that row.
            this.selectedItem.setName(data.getStringExtra("groupName"));
            this.selectedItem.setDescription(data.getStringExtra("groupSummary"));
            this.listAdapter.updateItem(this.selectedItem);
            AccountManager.updateGroup(this.selectedItem);
            resetSelection();
        }
    }

    /**
     * Receives the outcome of the delete confirmation, sent through presenter.saveList. On success
     * the returned item is removed from the adapter and from AccountManager's copy.
     */
    @Override
    public void onItemAdded(Throwable errorInfo, BillingItem item) {
        if (ErrorUtil.isErrorNull(errorInfo)) {
            this.listAdapter.removeItem(item);
            AccountManager.deleteGroup(item);
            ToastUtils.showSuccess(R.string.list_delete_success);
            return;
        }
        ErrorUtil.showError(errorInfo);
    }

    /**
     * Builds the new-list dialog once. Its content views are looked up in the first onShow, where
     * the create handler is also set on the builder. Later shows return early because nameInput is
     * already set, so earlier input is not cleared.
     */
    public Dialog createRenameDialog() {
        if (this.renameDialog == null) {
            this.renameBuilder = DialogUtils.createThemedBuilder(getContext()).setTitle(R.string.new_list_caption).setNegativeButton((DialogInterface.OnClickListener) null).setPositiveButton((DialogInterface.OnClickListener) null).setContentLayout(R.layout.dialog_edit_view);
            this.renameDialog = this.renameBuilder.build();
            this.renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (ListManageFragment.this.nameInput != null) {
                        return;
                    }
                    ListManageFragment.this.nameInput = (EditText) ListManageFragment.this.renameDialog.findViewById(R.id.title_edit);
                    ListManageFragment.this.descInput = (EditText) ListManageFragment.this.renameDialog.findViewById(R.id.comment);
                    ListManageFragment.this.renameBuilder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String title = ListManageFragment.this.nameInput.getText().toString();
                            String comment = ListManageFragment.this.descInput.getText().toString();
                            // An empty title is refused with a toast and no request is sent. An
                            // empty description is allowed, and createList leaves it out.
                            if (TextUtils.isEmpty(title)) {
                                ToastUtils.showError(R.string.error_title_null);
                                return;
                            }
                            ListManageFragment.this.presenter.createList(title, comment);
                            ListManageFragment.this.renameDialog.dismiss();
                        }
                    });
                    DisplayUtils.showKeyboardDelayed(ListManageFragment.this.nameInput);
                }
            });
        }
        return this.renameDialog;
    }

    /**
     * Builds the edit dialog once. Unlike the create dialog, every show refills the inputs from
     * selectedItem, because one dialog serves every row.
     */
    public Dialog createAddDialog() {
        if (this.addDialog == null) {
            this.addBuilder = DialogUtils.createThemedBuilder(getContext()).setTitle(R.string.update_list_caption).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.edit, null).setContentLayout(R.layout.dialog_edit_view);
            this.addDialog = this.addBuilder.build();
            this.addDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (ListManageFragment.this.nameInputAdd == null) {
                        ListManageFragment.this.nameInputAdd = (EditText) ListManageFragment.this.addDialog.findViewById(R.id.title_edit);
                        ListManageFragment.this.descInputAdd = (EditText) ListManageFragment.this.addDialog.findViewById(R.id.comment);
                        ListManageFragment.this.addBuilder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String title = ListManageFragment.this.nameInputAdd.getText().toString();
                                String comment = ListManageFragment.this.descInputAdd.getText().toString();
                                if (TextUtils.isEmpty(title)) {
                                    ToastUtils.showError(R.string.error_title_null);
                                    return;
                                }
                                // With no selected row the update is skipped, but the dialog still
                                // closes.
                                if (ListManageFragment.this.selectedItem != null) {
                                    ListManageFragment.this.presenter.newList(ListManageFragment.this.selectedItem.getIdStr(), title, comment);
                                }
                                ListManageFragment.this.addDialog.dismiss();
                            }
                        });
                    }
                    if (ListManageFragment.this.selectedItem != null) {
                        ListManageFragment.this.nameInputAdd.setText(ListManageFragment.this.selectedItem.getName());
                        // Puts the cursor after the prefilled name.
                        ListManageFragment.this.nameInputAdd.setSelection(ListManageFragment.this.nameInputAdd.getText().length());
                        ListManageFragment.this.descInputAdd.setText(ListManageFragment.this.selectedItem.getDescription());
                    }
                    DisplayUtils.showKeyboardDelayed(ListManageFragment.this.nameInputAdd);
                }
            });
        }
        return this.addDialog;
    }

    /**
     * Confirming sends the selected list's id to presenter.saveList, whose result arrives in
     * onItemAdded. The negative button has no handler.
     */
    private Dialog createRemoveDialog() {
        if (this.deleteConfirmDialog == null) {
            this.deleteConfirmDialog = DialogUtils.createThemedBuilder(getContext()).setTitle(R.string.delete).setContent(R.string.remove_item_confirm).setNegativeButton((DialogInterface.OnClickListener) null).setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ListManageFragment.this.selectedItem != null) {
                        ListManageFragment.this.presenter.saveList(ListManageFragment.this.selectedItem.getIdStr());
                    }
                }
            }).build();
        }
        return this.deleteConfirmDialog;
    }

    /**
     * Adds one switch row per default status group to a vertical LinearLayout, which becomes the
     * adapter's header. A switch is on when its kind key is not in hiddenTags.
     */
    private void setupToggles() {
        this.prefStore = new UserCache();
        this.hiddenTags = this.prefStore.getGroups();
        List<StatusGroup> groups = StatusGroup.defaultGroups();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout searchLayout = new LinearLayout(getContext());
        // 1 is LinearLayout.VERTICAL.
        searchLayout.setOrientation(1);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch itself is not clickable, so taps on the whole row toggle it, and only
                // these taps mark dirty.
                ListManageFragment.this.dirty = true;
                ((SwitchCompat) v.findViewById(R.id.switch_view)).toggle();
            }
        };
        CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag holds the group's kind key. Switching off adds the key to hiddenTags,
                // and switching on removes it.
                String tag = (String) buttonView.getTag();
                if (!isChecked) {
                    ListManageFragment.this.hiddenTags.add(tag);
                } else {
                    ListManageFragment.this.hiddenTags.remove(tag);
                }
            }
        };
        int accentColor = ThemeManager.getInstance().getAccentColor();
        for (int i = 0; i < groups.size(); i++) {
            StatusGroup statusGroup = groups.get(i);
            String key = StatusGroup.getKindKey(statusGroup);
            // With attachToRoot false, searchLayout only supplies layout params; addView then adds
            // the row.
            View view = layoutInflater.inflate(R.layout.list_group_item, searchLayout, false);
            searchLayout.addView(view);
            ((TextView) view.findViewById(R.id.title)).setText(statusGroup.getTitle());
            SwitchCompat viewSwitcher = (SwitchCompat) view.findViewById(R.id.switch_view);
            ThemeUtils.tintSwitchCompat(viewSwitcher, accentColor);
            viewSwitcher.setClickable(false);
            viewSwitcher.setTag(key);
            viewSwitcher.setChecked(!this.hiddenTags.contains(key));
            view.setOnClickListener(clickListener);
            // This listener is attached after setChecked, so setting the initial state does not
            // write back into hiddenTags.
            viewSwitcher.setOnCheckedChangeListener(changeListener);
        }
        this.listAdapter.addHeader(searchLayout);
    }
}
