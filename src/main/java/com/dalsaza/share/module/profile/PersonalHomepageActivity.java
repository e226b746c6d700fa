package com.dalsaza.share.module.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.common.CommonToolBar;
import com.dalsaza.share.ui.widget.image.AvatarImageView;
import com.dalsaza.share.ui.widget.image.ShareImageView;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.dalsaza.share.ui.widget.toolbar.PersonalHomePageToolbarLayout;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import unnamed.AccountManager;
import unnamed.ApiClient;
import unnamed.ApiClients;
import unnamed.BaseActivity;
import unnamed.ChatUser;
import unnamed.DialogUtils;
import unnamed.EmptyUtils;
import unnamed.ErrorSnackbarPresenter;
import unnamed.ErrorUtil;
import unnamed.FansFragment;
import unnamed.FollowPresenter;
import unnamed.FollowersFragment;
import unnamed.GroupLoadFragment;
import unnamed.ImageRequestManagerBuilder;
import unnamed.NumberUtils;
import unnamed.PersonalHomepageFragment;
import unnamed.PullRefreshListeners;
import unnamed.QrCardData;
import unnamed.QrCardFragment;
import unnamed.RemarkContract;
import unnamed.RemarkPresenter;
import unnamed.ResourceUtils;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;
import unnamed.Status;
import unnamed.StatusContract;
import unnamed.StatusDialogs;
import unnamed.TabsInfoWrapper;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UrlBuilder;
import unnamed.User;
import unnamed.WeiboUrls;

/**
 * A user's home page: the collapsing header with avatar, name, place, last status and counts, the
 * follow button, and PersonalHomepageFragment with the info, statuses and photos tabs under one
 * pull-to-refresh layout. The profile is loaded from the uid (or nick) in the intent.
 */
public class PersonalHomepageActivity extends BaseActivity implements StatusContract.StatusPresenter,
        RemarkContract.View2, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    public static final int REQUEST_EDIT_PROFILE = 11;

    private static final String EXTRA_USER = "user";
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_NICK = "nick";

    ChatUser user;
    User userInfo;
    String uid;
    String nick;

    AppBarLayout appBarLayout;
    PersonalHomePageToolbarLayout toolbarLayout;
    PullToRefreshLayout refreshLayout;
    CommonToolBar toolBar;
    ShareImageView coverView;
    AvatarImageView avatarView;
    TextView nameView;
    TextView siteCityView;
    TextView contactTimeView;
    TextView descriptionView;
    TextView followingView;
    TextView fansView;
    TextView followButton;

    PersonalHomepageFragment homepageFragment;
    FollowPresenter followPresenter;
    ErrorSnackbarPresenter errorPresenter;
    RemarkPresenter remarkPresenter;
    Disposable loadTask;
    int appBarOffset;

    public static Intent createIntent(Context context, ChatUser user) {
        Intent intent = new Intent(context, PersonalHomepageActivity.class);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_UID, user.getUid());
        return intent;
    }

    public static Intent createIntent(Context context, String uid, String nick) {
        Intent intent = new Intent(context, PersonalHomepageActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_NICK, nick);
        return intent;
    }

    /**
     * Opens the page with the avatar view shared into the header when both an activity and the
     * view are at hand.
     */
    public static void startWithTransition(Context context, View view, ChatUser user) {
        if (context == null || user == null) {
            return;
        }
        Intent intent = createIntent(context, user);
        if (context instanceof Activity && view != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            ActivityCompat.startActivity(context, intent, options.toBundle());
        } else {
            start(context, intent);
        }
    }

    public static void start(Context context, View view, ChatUser user) {
        if (context == null || user == null) {
            return;
        }
        start(context, createIntent(context, user));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static QrCardData createQrCardData(User user) {
        QrCardData data = new QrCardData();
        data.setTitle(ResourceUtils.getString(R.string.homepage_qr_card));
        data.setNickname(user.getScreenName());
        data.setAvatarUrl(user.getAvatarUrl());
        data.setSubtitle(ResourceUtils.getString(R.string.homepage_qr_subtitle));
        data.setQrContent(WeiboUrls.buildUserUrl(user.getUid()));
        return data;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        user = intent.getParcelableExtra(EXTRA_USER);
        uid = intent.getStringExtra(EXTRA_UID);
        nick = intent.getStringExtra(EXTRA_NICK);
        if (EmptyUtils.isEmpty(uid) && user != null) {
            uid = user.getUid();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_personal_homepage;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_personal_homepage;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EmptyUtils.isEmpty(uid) && EmptyUtils.isEmpty(nick)) {
            finish();
            return;
        }
        followPresenter = new FollowPresenter(this);
        errorPresenter = new ErrorSnackbarPresenter(this, followPresenter);
        remarkPresenter = new RemarkPresenter(this);
        initViews();

        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container_frame);
        if (restored instanceof PersonalHomepageFragment) {
            homepageFragment = (PersonalHomepageFragment) restored;
            homepageFragment.setRefreshLayout(refreshLayout);
        }
        if (user != null) {
            bindHeader(user);
        }
        loadUserData();
    }

    private void initViews() {
        ImageRequestManagerBuilder imageBuilder = new ImageRequestManagerBuilder().fromActivity(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbarLayout = (PersonalHomePageToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitleEnabled(false);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        toolBar = (CommonToolBar) findViewById(R.id.pubg_toolBar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });

        coverView = (ShareImageView) findViewById(R.id.iv_cover);
        coverView.setImageBuilder(imageBuilder);
        avatarView = (AvatarImageView) findViewById(R.id.img_avatar);
        avatarView.setImageBuilder(imageBuilder);
        nameView = (TextView) findViewById(R.id.phpi_title);
        siteCityView = (TextView) findViewById(R.id.phpi_siteCity);
        contactTimeView = (TextView) findViewById(R.id.phpi_contactTime);
        descriptionView = (TextView) findViewById(R.id.phpi_description);
        followingView = (TextView) findViewById(R.id.tv_following_count);
        fansView = (TextView) findViewById(R.id.tv_fans_count);
        followButton = (TextView) findViewById(R.id.btn_follow);
        followingView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        refreshLayout.setOnTouchListener(new HeaderResizeListener(toolbarLayout, ResourceUtils.getDimensionPixelSize(R.dimen.collapsed_toolbar_height)));
        refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
            @Override
            public void onRefresh() {
                loadUserData();
            }
        });
        toolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                toolbarLayout.setToolbarLayoutHeight(toolbarLayout.getHeight());
                toolbarLayout.init();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarOffset = verticalOffset;
        // Pulling down refreshes only while the header is fully expanded.
        refreshLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * Puts the app bar back at the offset it had before a tab switch moved it.
     */
    public void restoreAppBarOffset() {
        if (appBarLayout == null) {
            return;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(appBarOffset);
        }
    }

    /**
     * Loads the profile with its tabs; the first answer adds the tabs, later ones refresh them.
     */
    public void loadUserData() {
        if (loadTask != null) {
            loadTask.dispose();
        }
        ApiClient.getInstance().flatMap(new Function<String, Observable<TabsInfoWrapper>>() {
            @Override
            public Observable<TabsInfoWrapper> apply(String token) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putBaseParams(builder.getParams());
                if (!EmptyUtils.isEmpty(uid)) {
                    builder.put("uid", uid);
                } else {
                    builder.put("nick", nick);
                }
                Map<String, String> params = builder.getParams();
                return ApiClients.getIpService().fetchUser(params);
            }
        }).map(new Function<TabsInfoWrapper, User>() {
            @Override
            public User apply(TabsInfoWrapper wrapper) throws Exception {
                User result = wrapper.getUserInfo();
                if (result == null) {
                    throw new IllegalStateException("no user");
                }
                result.setTabsInfo(wrapper);
                if (AccountManager.isCurrentUser(result.getUid())) {
                    AccountManager.updateUserInfo(result);
                }
                return result;
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadTask = d;
                    }

                    @Override
                    public void onResult(User value) {
                        refreshLayout.setRefreshing(false);
                        onUserLoaded(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        ErrorUtil.showError(e);
                    }
                });
    }

    void onUserLoaded(User loaded) {
        userInfo = loaded;
        uid = loaded.getUid();
        ChatUser converted = ChatUser.convert(loaded);
        if (user != null) {
            converted.setFollowFlag(user.getFollowFlag());
        }
        user = converted;
        bindHeader(user);
        coverView.setUrl(loaded.getCoverUrl());
        followingView.setText(ResourceUtils.formatString(R.string.homepage_following_count, new Object[]{NumberUtils.formatCount(loaded.getFriendsCount())}));
        fansView.setText(ResourceUtils.formatString(R.string.homepage_fans_count, new Object[]{NumberUtils.formatCount(loaded.getFollowersCount())}));
        siteCityView.setText(loaded.getLocation());
        siteCityView.setVisibility(EmptyUtils.isEmpty(loaded.getLocation()) ? View.GONE : View.VISIBLE);

        if (homepageFragment == null) {
            homepageFragment = PersonalHomepageFragment.newInstance(loaded);
            homepageFragment.setRefreshLayout(refreshLayout);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, homepageFragment).commitAllowingStateLoss();
        } else {
            homepageFragment.updateUserInfo(loaded);
        }
        invalidateOptionsMenu();
    }

    private void bindHeader(ChatUser chatUser) {
        toolBar.setTitle(chatUser.getScreenName());
        nameView.setText(EmptyUtils.isEmpty(chatUser.getRemarkName()) ? chatUser.getScreenName()
                : chatUser.getRemarkName() + " (" + chatUser.getScreenName() + ")");
        descriptionView.setText(chatUser.getDescription());
        descriptionView.setVisibility(EmptyUtils.isEmpty(chatUser.getDescription()) ? View.GONE : View.VISIBLE);
        avatarView.setUrl(EmptyUtils.isEmpty(chatUser.getLargeAvatar()) ? chatUser.getAvatarUrl() : chatUser.getLargeAvatar());
        bindFollowButton();
    }

    private void bindFollowButton() {
        if (user == null || isOwnPage()) {
            followButton.setVisibility(View.GONE);
            return;
        }
        followButton.setVisibility(View.VISIBLE);
        if (user.isFollowing()) {
            followButton.setText(user.isFollowMe() ? R.string.homepage_follow_mutual : R.string.action_unfollow);
        } else {
            followButton.setText(R.string.action_follow);
        }
    }

    private boolean isOwnPage() {
        return AccountManager.isCurrentUser(uid);
    }

    /**
     * Shows when the user last posted, from the first page of the statuses tab.
     */
    public void bindFirstStatus(List<Status> items) {
        if (EmptyUtils.isEmpty(items) || contactTimeView == null) {
            return;
        }
        long latest = 0;
        for (Status status : items) {
            latest = Math.max(latest, status.getTimestamp());
        }
        if (latest <= 0) {
            return;
        }
        contactTimeView.setText(ResourceUtils.formatString(R.string.homepage_last_status,
                new Object[]{TimeUtils.describeRelative(Long.valueOf(latest), true).getText()}));
        contactTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (uid == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_following_count) {
            FollowersFragment.launch(this, uid);
        } else if (id == R.id.tv_fans_count) {
            FansFragment.launch(this, uid);
        } else if (id == R.id.btn_follow) {
            toggleFollow();
        } else if (id == R.id.img_avatar && isOwnPage() && user != null) {
            startActivityForResult(EditProfileActivity.createIntent(this, user), REQUEST_EDIT_PROFILE);
        }
    }

    private void toggleFollow() {
        if (user == null) {
            return;
        }
        if (user.isFollowing()) {
            StatusDialogs.showCancelDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    followPresenter.onStatusLoaded(user);
                }
            });
        } else {
            followPresenter.onStatusLoaded(user);
        }
    }

    @Override
    public void onStatusFailed(ChatUser changed, Throwable error) {
        errorPresenter.onStatusFailed(changed, error);
        if (ErrorUtil.isErrorNull(error) && userInfo != null) {
            userInfo.setFollowing(changed.isFollowing());
        }
        bindFollowButton();
        invalidateOptionsMenu();
    }

    @Override
    public void onStatusFailed(boolean follow, ChatUser changed, Throwable error) {
        errorPresenter.onStatusFailed(follow, changed, error);
        invalidateOptionsMenu();
    }

    @Override
    public void showRemarkError(String remark, Throwable e) {
        if (ErrorUtil.isErrorNull(e) && user != null) {
            user.setRemark(remark);
            bindHeader(user);
            ToastUtils.showSuccess(R.string.homepage_remark_saved);
        } else {
            ErrorUtil.showError(e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean own = isOwnPage();
        boolean loaded = userInfo != null;
        boolean following = user != null && user.isFollowing();
        setMenuVisible(menu, R.id.menu_search, loaded);
        setMenuVisible(menu, R.id.menu_homepage_qr, own && loaded);
        setMenuVisible(menu, R.id.menu_edit, own && loaded);
        setMenuVisible(menu, R.id.menu_homepage_group, !own && following);
        setMenuVisible(menu, R.id.menu_homepage_remark, !own && following);
        MenuItem special = menu.findItem(R.id.menu_homepage_special);
        if (special != null) {
            special.setVisible(!own && following);
            special.setTitle(user != null && user.getFollowFlag() == 4 ? R.string.homepage_special_unfollow : R.string.homepage_special_follow);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private static void setMenuVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            PersonalStatusSearchActivity.start(this, uid);
        } else if (id == R.id.menu_homepage_group) {
            GroupLoadFragment.newInstance(getSupportFragmentManager(), uid);
        } else if (id == R.id.menu_homepage_remark) {
            showRemarkDialog();
        } else if (id == R.id.menu_homepage_special) {
            followPresenter.onStatusLoaded(user.getFollowFlag() != 4, user);
        } else if (id == R.id.menu_homepage_qr) {
            startActivity(QrCardFragment.newIntent(this, createQrCardData(userInfo)));
        } else if (id == R.id.menu_edit) {
            startActivityForResult(EditProfileActivity.createIntent(this, user), REQUEST_EDIT_PROFILE);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showRemarkDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.homepage_remark_hint);
        input.setSingleLine(true);
        if (user != null && !EmptyUtils.isEmpty(user.getRemarkName())) {
            input.setText(user.getRemarkName());
            input.setSelection(input.getText().length());
        }
        DialogUtils.createThemedBuilder(this)
                .setTitle(R.string.homepage_remark)
                .setCustomView(input)
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remarkPresenter.updateRemark(uid, input.getText().toString().trim());
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_OK) {
            loadUserData();
        }
    }

    /**
     * Stretches the header, by at most the collapsed toolbar height, while the page is pulled down
     * with the header fully expanded, and puts it back on release. Touches are never consumed, so
     * the refresh layout still gets them.
     */
    public static class HeaderResizeListener implements View.OnTouchListener {
        private static final float DRAG_RATE = 0.4f;

        private final View header;
        private final int maxStretch;
        private int baseHeight = -1;
        private int paramHeight;
        private float startY = -1;

        public HeaderResizeListener(View header, int collapsedHeight) {
            this.header = header;
            this.maxStretch = collapsedHeight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0) {
                        startY = event.getRawY();
                    }
                    float dy = event.getRawY() - startY;
                    if (dy > 0 && isExpanded()) {
                        if (baseHeight < 0) {
                            baseHeight = header.getHeight();
                            paramHeight = header.getLayoutParams().height;
                        }
                        resize(baseHeight + Math.min((int) (dy * DRAG_RATE), maxStretch));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (baseHeight >= 0) {
                        resize(paramHeight);
                        baseHeight = -1;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        private boolean isExpanded() {
            View parent = (View) header.getParent();
            return parent == null || parent.getTop() >= 0;
        }

        private void resize(int height) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
                header.setLayoutParams(params);
            }
        }
    }
}
