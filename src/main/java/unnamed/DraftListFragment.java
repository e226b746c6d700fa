/*
 * Shows the quick-repost drafts of one account, read from and written back to a UserCache keyed by
 * that account's keyword. The arguments set the account (a null uid means the current one), an
 * optional status and single-choice mode. A click toggles selection, reposts the status with the
 * draft's text, returns the draft to the caller, or opens the publish page. An edited draft comes
 * back through onActivityResult with request code 1, and the whole list is then saved again. A
 * long press enters a multi-select mode whose checkboxes are redrawn through an item payload.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.service.StatusPublishService;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.Fragment;

/**
 * Saved quick-repost drafts for one account, stored under that account's keyword in a
 * UserCache. A draft can be opened for editing, or in single-choice mode used to repost a
 * status or handed back to the caller.
 */
public class DraftListFragment extends BaseListFragment<StatusDraft> {

    /**
     * Captured in onCreateOptionsMenu; setSelectionMode uses all three, so it must not run before
     * the menu exists.
     */
    MenuItem menuEdit;
    MenuItem menuAdd;
    MenuItem menuDelete;
    /**
     * Null means the list belongs to the signed-in account; see getExtras.
     */
    private String uid;
    /**
     * Set only by setUser; it stays null when the uid names no known account, and onViewCreated
     * then closes the host.
     */
    private ShareItem user;
    /**
     * When non-null, a single-choice click reposts this status instead of returning the draft.
     */
    private Status status;

    private DraftAdapter adapter;
    boolean selectionMode = false;
    private boolean singleChoiceMode;
    /**
     * Entries are matched by equals through indexOf, contains and removeAll, and the list is
     * cleared on every call to setSelectionMode.
     */
    List<StatusDraft> selectedItems = new ArrayList<>();
    /**
     * Replaced in setUser, so saves made after an account switch go to the newly picked account.
     */
    private UserCache dataHelper;

    /**
     * These keys must match the ones read in onInitData.
     */
    public static Bundle createArguments(String uid, Status status, boolean singleChoiceMode){
        Bundle bundle = new Bundle();
        bundle.putString("uid",uid);
        bundle.putParcelable("status",status);
        bundle.putBoolean("singleChoice",singleChoiceMode);
        return bundle;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.draft_title);
    }

    @Override
    protected boolean hasFixedSize() {
        return true;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_draft_list;
    }

    @Override
    protected void onInitData(Bundle data) {
        this.uid = data.getString("uid");
        this.status = data.getParcelable("status") ;
        this.singleChoiceMode = data.getBoolean("singleChoice");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));
        setRefreshEnabled(false);
        // The adapter must exist before setUser, which loads drafts into it.
        adapter = new DraftAdapter(this);
        setAdapterAndListen(adapter, true);

        if(getExtras()){
            getToolBar().setupTitles();
            setUser(AccountManager.getCurrentUser());
            showContent();
        }else{
            // This local shadows the field; the null check below reads the field, which only
            // setUser assigns.
            ShareItem user = AccountManager.getUserOrCurrent(uid);
            if(user != null){
                setUser(user);
            }
            showContent();
        }

        // Reached when getUserOrCurrent gave null for the uid, so there is no account to load
        // drafts for.
        if(user == null){
            finishHost();
        }
    }

    @Override
    public boolean interceptBack() {
        // Back first leaves multi-select mode and keeps the screen open.
        if (selectionMode) {
            setSelectionMode(false);
            return true;
        }
        return super.interceptBack();
    }

    @Override
    public void onItemClick(View view, int position) {
        StatusDraft item = adapter.getItem(position);
        if (selectionMode) {
            // The payload sent below is the new state: an unselected item gives index -1, is
            // added, and the payload true checks its box through the payload bind.
            int index = selectedItems.indexOf(item);
            boolean selected = (index != -1);
            if (selected) {
                selectedItems.remove(index);
            } else {
                selectedItems.add(item);
            }
            adapter.notifyItemChanged(position, !selected);
        } else {
            if(singleChoiceMode){
                // When WAUtils.isAd() is false, only the upgrade dialog is shown and the click
                // does nothing else.
                if(!WAUtils.isAd()){
                    StatusDialogs.showUpgradeDialog(getActivity(),"微博快转");
                    return;
                }
                if(hasDraftStatus()) {
                    // Builds a repost of the status with the draft's text, files it under the
                    // current account's keyword, saves it, hands it to the publish service and
                    // then closes.
                    StatusDraft draft = PublishDraftFactory.fromStatusForward(status, item.getContent());
                    draft.setUid(user.getKeyword());
                    PublishDraftFactory.setStatusAndSave(draft, 0);
                    StatusPublishService.start(getContext(), draft);
                    finishHost();
                }else {
                    // Without a status, the picked draft goes back to the caller as the
                    // statusDraft extra with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("statusDraft", item);
                    setResultWithIntent(Activity.RESULT_OK, intent);
                    finishHost();
                }
            }else{
                openPublishPage(item);
            }

        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returns false while already in selection mode, so the long press is not consumed.
        if (!selectionMode) {
            setSelectionMode(true);
            return true;
        }
        return false;
    }


    // No uid given means the list belongs to the current account
    private boolean getExtras(){
        // True when no uid was passed in the arguments.
        return uid == null;
    }

    private boolean hasDraftStatus(){
        return status != null;
    }

    /**
     * Edit stays hidden outside the current-account list. Clearing the selection and rebinding
     * every row makes the checkboxes appear or hide to match the new mode.
     */
    private void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        if (selectionMode) {
            menuEdit.setVisible(false);
            menuAdd.setVisible(false);
            menuDelete.setVisible(true);
        } else {
            menuEdit.setVisible(getExtras());
            menuAdd.setVisible(true);
            menuDelete.setVisible(false);
        }
        selectedItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menuEdit = menu.findItem(R.id.action_edit);
        menuAdd = menu.findItem(R.id.action_add);
        menuDelete = menu.findItem(R.id.action_delete);
        // Edit switches accounts, so it is offered only when the list started on the current
        // account.
        if(!getExtras()){
            menuEdit.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.action_add){
            if(!WAUtils.isAd()){
                StatusDialogs.showUpgradeDialog(getActivity(),"自定义微博快转");
                return true;
            }
            // New drafts are capped at 10 per account, counted from the adapter's items.
            if(adapter.getItemCount() >= 10){
                ToastUtils.show("最多只能添加10个快转");
                return true;
            }
            openPublishPage(null);
        }else if(id == R.id.action_delete){
            deleteSelected();
        }else if(id == R.id.action_edit) {
            showUserPicker();
        }

        // Handled items still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openPublishPage uses.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            StatusDraft draft = data.getParcelableExtra("data");
            // A draft that comes back with empty content is dropped, and the list is not saved.
            if (EmptyUtils.isEmpty(draft.getContent())) {
                return;
            }
            // replaceItem returns false when the draft is not in the list yet, so it is appended
            // at the end; the full list is then persisted.
            if (!adapter.replaceItem(draft)) {
                adapter.addItem(draft);
            }
            dataHelper.setDrafts(adapter.getItems());
        }
    }

    private void openPublishPage(StatusDraft draft) {
        if(draft == null){
            // A null draft means add: a fresh draft is created, owned by the current user's
            // keyword.
            draft = PublishDraftFactory.createDraftForUser(user.getKeyword());
        }
        Intent intent = StatusPublishActivity.getStartIntent(getContext(), draft);
        startActivityForResult(intent, 1);
    }

    private void deleteSelected() {
        if (EmptyUtils.isEmpty(selectedItems)) {
            ToastUtils.show("请先选择要删除的内容");
            return;
        }
        // Removal goes by equals, so every entry equal to a selected one is dropped; the remaining
        // list replaces the stored one.
        adapter.getItems().removeAll(selectedItems);
        adapter.notifyDataSetChanged();
        dataHelper.setDrafts(adapter.getItems());
    }


    private void setUser(ShareItem account){
        // Only the current-account list shows the account in the toolbar.
        if(getExtras()) {
            ToolBarHelper.setupToolBar(getContext(), getToolBar(), account);
        }
        user = account;
        // A new UserCache is made for each account, and the list is replaced by that account's
        // stored drafts.
        dataHelper = new UserCache(account.getKeyword());
        adapter.replaceItems(dataHelper.getDrafts());
    }

    private void showUserPicker() {
        // The picked account becomes the list's owner through setUser.
        StatusDialogs.showAccountPicker(getContext(), user, new StatusDialogs.AccountSelectListener() {
            @Override
            public void onAccountSelected(ShareItem item) {
                setUser(item);
            }
        });
    }

    @Override
    protected boolean shouldRegisterLifecycle() {
        return true;
    }

    public class DraftAdapter extends BaseListAdapter<StatusDraft> {

        public DraftAdapter(Fragment fragment) {
            super(fragment.getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public ClickViewHolder<StatusDraft> createItemViewHolder(ViewGroup parent, int viewType) {
            return new DraftViewHolder(inflate(R.layout.adapter_item_draft_list, parent));
        }

        public class DraftViewHolder extends ClickViewHolder<StatusDraft>{

            /**
             * Field initializers run after super(view) returns, so findView can use the item view
             * and the constructor body already sees checkBox.
             */
            TextView contentText = (TextView) findView(R.id.adapter_item_draft_list_content_text);
            CheckBox checkBox = (CheckBox) findView(R.id.adapter_item_draft_list_check_box);
            View draftIcon = findView(R.id.adapter_item_draft_list_draft_icon);

            public DraftViewHolder(View view) {
                super(view);
                // Clicks on the checkbox go through the same click handling as the row.
                bindClick(checkBox);
                if(DraftListFragment.this.hasDraftStatus()) {
                    draftIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void bind(Context context, StatusDraft item, int position, List payloads) {
                super.bind(context, item, position, payloads);

                // This is the payload bind used by notifyItemChanged in onItemClick. The first
                // payload is the Boolean new selection state, and only the checkbox is updated,
                // not the text.
                boolean selected = (boolean) payloads.get(0);
                if (selectionMode) {
                    if (checkBox.getVisibility() != View.VISIBLE) {
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    checkBox.setChecked(selected);
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void bind(Context context, StatusDraft item, int position) {
                // Full bind: it sets the formatted text, then sets up the checkbox and the draft
                // icon by mode.
                contentText.setText(item.getContentFormatter().format(contentText,true));

                if (selectionMode) {
                    if (checkBox.getVisibility() != View.VISIBLE) {
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    draftIcon.setVisibility(View.GONE);
                    checkBox.setChecked(selectedItems.contains(item));
                }else{
                    // With a status to repost, rows show the draft icon in place of the checkbox;
                    // otherwise the checkbox is INVISIBLE and still keeps its space.
                    if(DraftListFragment.this.hasDraftStatus()){
                        draftIcon.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.GONE);
                    }else {
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
