/*
 * Lists users found for a keyword, page by page, and in select mode returns a tapped user to the
 * calling activity. The arguments may carry users found earlier. A full page of them is shown at
 * once and paging continues, otherwise a first load starts. submitKeyword remembers the last
 * keyword and skips repeats. onRefresh asks the presenter for the initial page and markVisible for
 * the next page. A failed first load clears the remembered keyword so the same keyword can be sent
 * again.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;

import java.util.ArrayList;

public class UserSearchFragment2 extends BaseUserListFragment implements KeywordReceiver, UserSearchContract2.UserSearchView {
    /**
     * The last keyword submitted. A new keyword equal to it is ignored, and so is an empty one
     * when both are empty.
     */
    private String lastKeyword;
    private String keywords;
    private ArrayList<ChatUser> users;
    private boolean selectMode;
    /**
     * Shared by the fragment and the list updater, so both work from the same page position.
     */
    private DefaultCountParams pageInfo;
    private UserListAdapter2 adapter21;
    private UserSearchContract2.UserSearchPresenter presenter2;

    /**
     * Same as the three-argument form with select mode off.
     */
    public static Bundle createArguments(String keywords, ArrayList<ChatUser> userInfos) {
        return createArguments(keywords, userInfos, false);
    }

    public static Bundle createArguments(String keywords, ArrayList<ChatUser> userInfos, boolean selectMode) {
        final Bundle bundle = new Bundle();
        bundle.putString("keywords", keywords);
        bundle.putParcelableArrayList("userInfos", userInfos);
        bundle.putBoolean("selectMode", selectMode);
        return bundle;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.title_search_user);
    }

    @Override
    protected void onInitData(Bundle bundle) {
        super.onInitData(bundle);
        keywords = bundle.getString("keywords");
        users = bundle.getParcelableArrayList("userInfos");
        selectMode = bundle.getBoolean("selectMode", false);
    }

    @Override
    public BaseListAdapter<ChatUser> getAdapter() {
        return adapter21;
    }

    // Sets up the adapter, paging and presenter, then shows the given users or starts loading
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with the users from the arguments.
        setAdapterAndListen(adapter21 = new UserListAdapter2(this, users, selectMode), true);
        setPageStrategy(pageInfo = new DefaultCountParams(1, WeiboUrls.getMaxCount()));
        setUpdater(new ListDataUpdater(getAdapter(), pageInfo));

        presenter2 = new UserSearchModel(this);
        // Cleared so that a keyword remembered from an earlier view is not taken as a repeat.
        lastKeyword = null;

        // The preloaded users may already fill a page, for example 20 users with a page size of
        // 20. In that case the page strategy advances past them and further loading is enabled.
        // Fewer users, or none, start a fresh load instead.
        if (!EmptyUtils.isEmpty(users) && getAdapter().getItemCount() >= pageInfo.getPageSize()) {
            pageInfo.advancePage(true);
            setLoadEnabled(true);
        } else {
            showLoading();
            markVisibleAndLoad();
        }
    }

    @Override
    protected void loadInitialData() {
        submitKeyword(keywords, true);
    }

    protected boolean isLoadEnabled() {
        return true;
    }

    @Override
    public void onLoadError(boolean isInitialRequest, Throwable e) {
        super.onLoadError(isInitialRequest, e);
        if (isInitialRequest) {
            // If ErrorUtil.isErrorNull holds for the error, further loading is turned off. Any
            // other error clears lastKeyword, so the same keyword can be submitted again as a
            // retry.
            if (ErrorUtil.isErrorNull(e)) {
                setLoadEnabled(false);
            } else {
                lastKeyword = null;
            }
        }
    }

    @Override
    public void submitKeyword(String keywords, boolean doLoad) {
        // A repeat returns here, so it also triggers no load.
        if (EmptyUtils.isEqualOrBothEmpty(keywords, lastKeyword)) {
            return;
        }
        lastKeyword = keywords;
        this.keywords = keywords;
        // With doLoad false the keyword is only stored for the next load.
        if (doLoad) {
            // Without a state layout only the refresh indicator is turned on. With one, the
            // loading state is shown and onRefresh starts the request directly.
            if (!useStateLayout()) {
                setRefreshing2(true);
            } else {
                showLoading();
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Requests the initial page and marks the request as the first one.
        presenter2.loadUsers(keywords, true, pageInfo.getInitialPage(), pageInfo.getPageSize());
    }

    @Override
    public void markVisible() {
        super.markVisible();
        // Requests the page after the current one as a non-initial request.
        presenter2.loadUsers(keywords, false, pageInfo.peekNextPage(), pageInfo.getPageSize());
    }

    @Override
    public void onItemClick(View view, int position) {
        final int viewId = view.getId();
        // In select mode an avatar tap opens the homepage, and a tap on the row container gets the
        // default handling. A tap on any other view returns the user in the "user" extra with
        // RESULT_OK and finishes the host.
        if (selectMode) {
            if (viewId == R.id.user_imageView) {
                PersonalHomepageActivity.startWithTransition(getContext(), view, adapter21.getItem(position));
            } else {
                if (viewId == R.id.userContainer_relativeLayout) {
                    super.onItemClick(view, position);
                } else {
                    ChatUser user = adapter21.getItem(position);
                    final Intent intent = new Intent();
                    intent.putExtra("user", user);
                    setResultWithIntent(Activity.RESULT_OK, intent);
                    finishHost();
                }
            }
        } else {
            // Outside select mode every tap gets the default handling.
            super.onItemClick(view, position);
        }
    }



}
