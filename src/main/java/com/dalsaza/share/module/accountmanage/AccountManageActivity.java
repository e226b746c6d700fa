/*
 * Lists stored accounts, lets the user mark one as current, reauthorize or remove accounts, and
 * applies a changed choice on close. The presenter calls back onAccountsLoaded, which fills the
 * adapter and sets selectedPosition; the adapter reads that position and reports the marked row
 * view through SelectionState. Taps, long-press dialogs and the logout button all read or update
 * selectedPosition, and finish compares the account there with the one first loaded.
 */
package com.dalsaza.share.module.accountmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.dalsaza.share.R;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.BaseActivity;
import unnamed.DividerDecoration;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;
import unnamed.ShareItem;
import unnamed.StatusDialogs;
import unnamed.DialogUtils;
import unnamed.AccountManageAdapter;
import unnamed.AccountManageContract;
import unnamed.AccountManagePresenter;
import android.support.v7.widget.DefaultItemAnimator;

public class AccountManageActivity extends BaseActivity implements DialogInterface.OnClickListener, AccountManageContract.AccountView{

    private boolean initialLoad = true;
    /**
     * Limits capturing selectedAccount to the first load, so later reloads keep the original
     * baseline.
     */
    private boolean accountsLoaded;
    private RecyclerView recyclerView;
    private AccountManagePresenter presenter;
    private AccountManageAdapter adapter;
    /**
     * Index of the current account in the adapter, or -1 once the last account is removed.
     */
    private int selectedPosition;
    /**
     * Account selected at first load; finish compares against it to decide whether the current
     * user changed.
     */
    private ShareItem selectedAccount;
    private int longPressPosition;
    private View logoutView;
    private View selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountManagePresenter(this);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by onAccountsLoaded; SelectionState lets it mark
        // the selected row.
        adapter = new AccountManageAdapter(this,new ArrayList<ShareItem>(),new SelectionState());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the already-selected row does nothing, so its mark is not hidden and
                // re-shown.
                if (position == selectedPosition)
                    return;

                if (selectedView != null) {
                    selectedView.setVisibility(View.GONE);
                }
                if (view != null) {
                    selectedView = view.findViewById(R.id.iv_current);
                    if (selectedView != null) {
                        selectedView.setVisibility(View.VISIBLE);
                    }
                }

                selectedPosition = position;
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Stored because the dialog callback receives only the chosen option, not the row.
                longPressPosition = position;
                showRemoveDialog();
                return true;
            }
        });

        logoutView = findViewById(R.id.tv_logout);
        updateLogoutVisibility();
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one account and WAUtils.isAd() false, a confirmation dialog comes
                // first; otherwise the selected account is removed at once.
                if (!WAUtils.isAd() && adapter.size() > 1) {
                    DialogUtils.createThemedBuilder(AccountManageActivity.this)
                            .setTitle(R.string.i_know)
                            .setContentText("您当前没有订阅高级版，退出账号后将无法登陆多个账户，如果是授权失效可以长按当前账号进行重新授权无需退出，是否继续退出账号？")
                            .setCancelable(false)
                            .setNegativeButton((DialogInterface.OnClickListener) null)
                            .setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeAccount(adapter.getItem(selectedPosition));
                                }
                            })
                            .show();
                } else {
                    removeAccount(adapter.getItem(selectedPosition));
                }
            }
        });

        presenter.loadAccounts();
    }

    private void showRemoveDialog() {
        // Accounts with no URL get the reauthorize message; others get the concurrent-client
        // warning.
        String info = getString(adapter.getItem(longPressPosition).getUrl() == null ? R.string.reauthorize : R.string.simple_concurrent_client_warning);
        Dialog dialog = DialogUtils.showThemedDialog(this, AccountManageActivity.this, getString(R.string.remove_account_title), info, getString(R.string.remove_account));
        dialog.show();
    }

    private void updateLogoutVisibility() {
        logoutView.setVisibility(AccountManager.hasNoAccount() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            StatusDialogs.showLoginHelp(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        ShareItem shareItem = adapter.getItem(longPressPosition);
        if (shareItem == null)
            return;

        // Option 1 reauthorizes through the share login, 2 removes the account, and any other
        // value uses the Weico login; both logins use request code 2, which onActivityResult
        // checks.
        switch (position) {
            case 1:
                startActivityForResult(ThirdPartyLoginActivity.createShareIntentForUid(this, shareItem.getKeyword()), 2);
                break;
            case 2:
                removeAccount(shareItem);
                break;
            default:
                startActivityForResult(ThirdPartyLoginActivity.createWeicoIntentForUid(this, shareItem.getKeyword()), 2);
                break;
        }
    }

    /**
     * Captures the selected item before removal because removing a row may shift or drop the
     * selected index.
     */
    private void removeAccount(ShareItem account) {
        if (account == null)
            return;

        ShareItem currentItem = adapter.getItem(selectedPosition);
        AccountManager.removeUser(account);
        adapter.removeItem(account);
        // If the selected account itself was removed, row 0 becomes selected and is rebound to
        // show its mark, or -1 when the list is empty.
        if (account.equals(currentItem)) {
            if (adapter.isEmpty()) {
                selectedPosition = -1;
            } else {
                selectedPosition = 0;
                adapter.updateItem(0);
            }
        } else {
            // Example: with row 2 selected, removing row 0 moves the selected account to index 1,
            // which indexOf returns.
            selectedPosition = adapter.indexOf(currentItem);
        }
    }

    /**
     * Only the first call records selectedAccount, and an out-of-range index such as -1 leaves it
     * null.
     */
    @Override
    public void onAccountsLoaded(List<ShareItem> first, int firstSelectedPosition) {
        if (!accountsLoaded) {
            accountsLoaded = true;
            if (firstSelectedPosition >= 0 && firstSelectedPosition < first.size()) {
                selectedAccount = first.get(firstSelectedPosition);
            }
        }
        // Every load, including reloads after a login, resets the selection to the given index and
        // replaces the list.
        selectedPosition = firstSelectedPosition;
        adapter.replaceItems(first);

        if (initialLoad) {
            initialLoad = false;
        }

    }

    /**
     * Ends loading without a list, so selectedAccount stays null and finish treats any selected
     * account as a change.
     */
    @Override
    public void markLoaded() {
        if (!accountsLoaded) {
            accountsLoaded = true;
        }
        initialLoad = false;
    }

    /**
     * Lets the adapter read the selected position and report the view showing the selection mark.
     */
    public class SelectionState {
        public int getPosition() {
            return selectedPosition;
        }

        public void setView(View view) {
            selectedView = view;
        }
    }

    @Override
    protected int getMenuRes() {
        return R.menu.me;
    }

    /**
     * Reports a change when exactly one side is null or the two differ by equals; two nulls count
     * as unchanged.
     */
    private boolean isAccountChanged(ShareItem account1, ShareItem account2) {

        if (account1 == null && account2 == null) {
            return false;
        }

        if (account1 == null || account2 == null || !account1.equals(account2)) {
            return true;
        }

        return false;
    }

    @Override
    public void finish() {
        // If the final selection differs from the first-loaded account, the caller gets RESULT_OK
        // and that account becomes the current user.
        ShareItem shareItem = adapter.getItem(selectedPosition);
        if (isAccountChanged(selectedAccount, shareItem)) {
            setResult(Activity.RESULT_OK);
            AccountManager.setCurrentUser(shareItem);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login with request code 2 reloads the list; logout visibility is
        // refreshed either way.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            presenter.loadAccounts();
        }
        updateLogoutVisibility();
    }

    /**
     * Builds the dialog without showing it; its positive button opens this screen.
     */
    public static Dialog createRestartDialog(final Context context) {
        return DialogUtils.createThemedBuilder(context)
                .setTitle(R.string.i_know)
                .setContent(R.string.restart_required_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.restart_now, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, AccountManageActivity.class));
                    }
                }).build();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_account_manage;
    }
}
