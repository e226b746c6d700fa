/*
 * Shows one status on a detail screen. The screen has a header view for the status, a tab strip,
 * and a RecyclerView whose adapter comes from StatusDetailTabController, plus a bottom bar for
 * reply, more actions and the like toggle. The static launch helpers build the Intent. parseIntent
 * then reads either a Parcelable status or a URI whose id becomes a bare Status and sets fromUri.
 * loadData decides which requests go to the DetailPresenter held in commentPresenter, and its
 * callbacks replace or patch the shared status field and redraw the header. Menu, header and
 * bottom-bar actions go to the StatusActionPresenter, whose error callbacks are forwarded to an
 * ErrorSnackbarPresenter2.
 */
package com.dalsaza.share.module.statusdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionListener;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.Comment;
import unnamed.CommentSettings;
import unnamed.MediaViewOptions;
import unnamed.DetailPresenter;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.DrawableTints;
import unnamed.EmptyPageFragment;
import unnamed.ErrorSnackbarPresenter2;
import unnamed.ErrorUtil;
import unnamed.IntentUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PublishDraftFactory;
import unnamed.PullRefreshListeners;
import unnamed.ResultCallback;
import unnamed.ServerException;
import unnamed.ShareHistory;
import unnamed.Status;
import unnamed.StatusActionContract;
import unnamed.StatusActionPresenter;
import unnamed.StatusCommentFragment;
import unnamed.StatusDetailContract;
import unnamed.StatusDetailTabController;
import unnamed.StatusDialogs;
import unnamed.ContentTip;
import unnamed.StatusViewHolders;
import unnamed.StyleHelper;
import unnamed.ThemeManager;
import unnamed.ThemeResources;
import unnamed.ToastUtils;
import unnamed.ViewLayoutHelper;
import unnamed.WeiboUrls;

/**
 * Implements both StatusCommentFragment listener interfaces and the View2 contracts of the detail
 * and action presenters, so this activity receives every loading, permission and action result for
 * the page.
 */
public class StatusDetailActivity extends BaseActivity implements StatusCommentFragment.StatusListener,
        StatusCommentFragment.CommentListener,
        View.OnClickListener,
        StatusDetailContract.View2,
        StatusActionContract.View2 {

    /**
     * Same as launchWithComment with a null anchor comment.
     */
    public static void launch(final Context context, final Status status, boolean isRetweet) {
        launchWithComment(context, null, status, isRetweet);
    }

    /**
     * Goes through createIntent, so index stays -1 and the page opens with no initial index; the
     * activity class comes from getActivityClass.
     */
    public static void launchWithComment(final Context context, final Comment comment, final Status status,
                                         boolean isRetweet) {
        context.startActivity(createIntent(context, comment, status, isRetweet));
    }

    /**
     * Only the id travels, with no status extra, so parseIntent takes the URI branch and reads the
     * mblogid query parameter. For example, id "123" becomes a data URI whose mblogid parameter is
     * "123".
     */
    public static void launchByStatusId(final Context context, final String statusId) {
        final Intent intent = new Intent(context, getActivityClass());
        final Uri uri = Uri.parse("sinaweibo://detail?mblogid=" + statusId);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static Intent createIntent(final Context context, final Comment comment, final Status status,
                                      boolean isRetweet) {
        // -1 equals RecyclerView.NO_POSITION, which initViews reads as no initial index.
        return createIntentAt(context, comment, status, isRetweet, -1);
    }

    public static Intent createIntentAt(final Context context, final Comment comment, final Status status,
                                        boolean isRetweet, int index) {
        // The extra keys must match the ones read in parseIntent; a missing key there falls back
        // to null, false or -1.
        final Intent intent = new Intent(context, getActivityClass());
        intent.putExtra("status", status);
        intent.putExtra("anchorComment", comment);
        intent.putExtra("isRetweet", isRetweet);
        intent.putExtra("index", index);

        return intent;
    }

    // 根据设置选择详情页的实现
    public static Class getActivityClass() {
        // Both createIntentAt and launchByStatusId call this, so every launch opens the scroll-tab
        // variant whenever that setting is on.
        if (AppSettings.isStatusDetailTabScroll()) {
            return StatusDetail2Activity.class;
        } else {
            return StatusDetailActivity.class;
        }
    }

    /**
     * Fills status, anchorComment, isRetweet and index from the extras. When no status extra
     * exists, it takes a status id from the data URI instead, and it finishes the activity if
     * neither gives a status.
     */
    protected void parseIntent(Intent intent) {
        status = intent.getParcelableExtra("status");
        anchorComment = intent.getParcelableExtra("anchorComment");
        isRetweet = intent.getBooleanExtra("isRetweet", false);
        index = intent.getIntExtra("index", -1);

        if (status == null) {
            final Uri data = intent.getData();
            String statusId = null;
            if (data != null) {
                // Under the private scheme the id sits in the mblogid query parameter; any other
                // URI carries it as the last path segment.
                if ("sinaweibo".equals(data.getScheme())) {// 私有协议
                    statusId = data.getQueryParameter("mblogid");
                } else {
                    statusId = data.getLastPathSegment();
                    // 非数字的mid需要转换为id
                    if (statusId != null && statusId.length() < 12 && !NumberUtils.isNumeric(statusId)) {
                        Logger.logInfo("resolve mid : %s", statusId);
                        statusId = AppConfig.convertMidToId(statusId);
                        Logger.logInfo("convert mid to lid: %s", statusId);
                    }
                }

                Logger.logInfo("resolve StatusId : %s", statusId);
                if (statusId != null) {
                    // The new Status holds only the id. fromUri marks that every other field still
                    // has to be fetched, and it blocks the options menu until then.
                    fromUri = true;
                    status = new Status();
                    status.setStatusId(statusId);
                }
            }
        } else {
            // A status passed in the Intent shows contentOrigin in place of content whenever
            // contentOrigin is set.
            final Status status = this.status;
            if (status.getContentOrigin() != null) {
                status.setContent(status.getContentOrigin());
            }
        }

        if (status == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // detailAdapter is null when onCreate returned before initViews, so every lifecycle
        // forward checks it first.
        super.onDestroy();
        if (detailAdapter != null) {
            detailAdapter.onRefreshAll();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        parseIntent(intent);
        // parseIntent may already have called finish(), but that does not end this method, so
        // status is checked again to keep initViews from running on a null status.
        if (status == null) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        // Forwards resume to the tab controller so its pages can resume together with the
        // activity.
        super.onResume();
        if (detailAdapter != null) {
            detailAdapter.onResumeAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailAdapter != null) {
            detailAdapter.onPauseAll();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The items are cached so the menuMore branch can set their visibility just before the
        // overflow opens. They stay null until the menu has been created.
        menuShare = menu.findItem(R.id.menuShare);
        menuRepost = menu.findItem(R.id.menuRepost);
        menuPermission = menu.findItem(R.id.menuPermission);
        menuAction = menu.findItem(R.id.menuAction);
        menuDelete = menu.findItem(R.id.menuDelete);
        menuReport = menu.findItem(R.id.menuReport);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the status came from a URI and its detail has not arrived, it holds only an id, so
        // every menu action is refused.
        if (fromUri) {
            return false;
        }

        final int i = item.getItemId();

        // Visibility is recomputed from the current status on each open. Delete shows only for the
        // signed-in account's own status, report shows whenever a user is attached, and the action
        // title follows the favorited flag.
        if (i == R.id.menuMore) {
            menuShare.setVisible(status.isEditable());
            menuRepost.setVisible(status.canEditComment());
            menuPermission.setVisible(status.getCommentManage() != null && status.getCommentManage().isCanManage());
            menuAction.setTitle(ThemeResources.getUnselectedText(status.isFavorited()));

            menuDelete.setVisible(status.getUserInfo() != null
                    && AccountManager.isCurrentUser(status.getUserInfo().getUid()));
            menuReport.setVisible(status.getUserInfo() != null);
        } else if (i == R.id.menuSource) {
            HttpDispatchActivity.open(this, WeiboUrls.buildStatusUrl(status.getLabel()), false);
        } else if (i == R.id.menuShare) {
            // Runs only when the status has pic URLs; their page id is handed to
            // EmptyPageFragment.
            if (status.getPicUrls() != null) {
                EmptyPageFragment.launchWithContainer(this, status.getPicUrls().getPageId());
            }
        } else if (i == R.id.menuRepost) {
            startActivity(StatusPublishActivity.getStartIntent(this, PublishDraftFactory.forwardStatus(status)));

        } else if (i == R.id.menuPermission) {
            showSortDialog();

        } else if (i == R.id.menuAction) {
            presenter.onRepost(status);

        } else if (i == R.id.menuDelete) {
            // The presenter call waits for the dialog's click callback; a successful result comes
            // back through onLikeError with a null error, which finishes the activity.
            StatusDialogs.showRetryDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.onLike(status);
                }
            });
        } else if (i == R.id.menuShareImage) {
            // Share content is built from detailHolder, so the header must already be bound by
            // refreshViews.
            ShareHistory.share(this, status, ShareHistory.buildShareContent(status, detailHolder, false));
        } else if (i == R.id.menuAttention) {
            StatusDialogs.showUserActions(this, status.getDescription(), status.getUserInfo());
        } else if (i == R.id.menuReport) {
            StatusDialogs.showStatusActions(this, status, new ActionListener() {
                @Override
                public void onAction() {
                    presenter.onComment(status);
                }
            });
        } else if (i == R.id.menuWebLink) {
            HttpDispatchActivity.open(this, WeiboUrls.buildReportUrlType1(status.getLabel()), false);
        }

        // Every branch falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the header panel in a TimelineStatusHolder and installs its click and long-click
     * routing. It must run before refreshViews, which binds the status into this holder.
     */
    private void setupHolder(View view) {
        final View headView = view.findViewById(R.id.headViewPanel);
        MediaViewOptions detailOptions = MediaViewOptions.create(this);
        // A positive reads count already on the status limits the media options to one line.
        if (status != null && status.getReadsCount() > 0) {
            detailOptions.setMaxLines(1);
        }
        detailHolder = new StatusViewHolders.TimelineStatusHolder(headView, detailOptions);
        detailHolder.bodyHolder.primaryText.getView().setLongClickable(true);
        detailHolder.bodyHolder.secondaryText.getView().setLongClickable(true);
        detailHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int i = view.getId();
                if (i == R.id.contentPanel || i == R.id.ivPortrait || i == R.id.vipPortrait) {
                    PersonalHomepageActivity.startWithTransition(StatusDetailActivity.this,
                            detailHolder.footerHolder.avatarView, status.getUserInfo());

                } else if (i == R.id.ivSharePicture || i == R.id.retweetMedia || i == R.id.llRetweet
                        || i == R.id.retweetTitle) {
                    // Views in this group carry a Boolean tag, and false stops the tap from
                    // opening the retweeted status.
                    if (!(Boolean) view.getTag()) {
                        return;
                    }
                    // The retweeted status opens in a new detail page with isRetweet set to true.
                    StatusDetailActivity.launchWithComment(StatusDetailActivity.this, null, status.getRetweetedStatus(), true);
                } else if (i == R.id.translationIv) {
                    // A plain tap toggles translation; when the status is not yet translated, "en"
                    // is the target passed in.
                    applyTranslation(view, status, "en");
                }
            }
        });
        detailHolder.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (view.getId() == R.id.translationIv) {
                    // Long-press opens the language picker only while no target language is set;
                    // after that it returns false so the press is not consumed.
                    if (status.getTranslationOrCreate().getTargetLanguage() != null) {
                        return false;
                    }

                    StatusDialogs.showLanguagePicker(view.getContext(), new ResultCallback<String>() {
                        @Override
                        public void onResult(String languageCode) {
                            applyTranslation(view, status, languageCode);
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        // One listener is shared by both text views and kept as their view tag; invoking it turns
        // on the pull-to-refresh indicator.
        View.OnClickListener refreshOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
            }
        };
        detailHolder.bodyHolder.primaryText.getView().setTag(refreshOnClick);
        detailHolder.bodyHolder.secondaryText.getView().setTag(refreshOnClick);
    }

    private void applyTranslation(View view, Status status, String languageCode) {
        // A translated status is switched back: the flag is cleared and the layout cache dropped
        // before bindText, so the text is bound again without its cached layout.
        if (status.getTranslationOrCreate().isTranslated()) {
            status.getTranslationOrCreate().setTranslated(false);
            status.clearLayoutCache();

            detailHolder.bodyHolder.bindText(status);
        } else {
            // When not translated, the chosen language is stored, the tapped view shows
            // getDisplayText at once, and the status is handed to presenter.onFavorite.
            status.getTranslationOrCreate().setTargetLanguage(languageCode);
            ((TextView) view).setText(status.getTranslationOrCreate().getDisplayText());
            presenter.onFavorite(status);
        }
        Logger.logInfo("onClick Status Translation");
    }

    private void refreshViews() {
        // Inline comments and fold info are nulled on the status and on its retweet before bind,
        // so the header binds with neither.
        status.setDisplayTime(true);
        status.setStatusComments((List) null);
        status.setFoldInfo((ContentTip) null);
        if (status.getRetweetedStatus() != null) {
            status.getRetweetedStatus().setFoldInfo((ContentTip) null);
        }

        detailHolder.applyBackground();
        detailHolder.bind(this, status, 0);
        // The list header row of the holder is hidden on this page.
        if (detailHolder.headerHolder != null) {
            detailHolder.headerHolder.rootView.setVisibility(View.GONE);
        }

        // Without a retweet the divider gets the e_divider_height size. With a retweet it is
        // hidden unless ViewLayoutHelper reports the alternate layout, where it is left as it is.
        if (status.getRetweetedStatus() == null) {
            View divider = detailHolder.findView(R.id.divider);
            divider.getLayoutParams().height = DisplayUtils.resDpToPx(R.dimen.e_divider_height);
            divider.requestLayout();
        } else if (!ViewLayoutHelper.getInstance().isAltLayout()) {
            detailHolder.findView(R.id.divider).setVisibility(View.GONE);
        }
        // The repost row of the holder is always hidden here.
        detailHolder.findView(R.id.rlRepost).setVisibility(View.GONE);

        // A target language with no finished translation, such as one kept by onStatusLoaded after
        // the content length changed, is sent to presenter.onFavorite again.
        if (!status.getTranslationOrCreate().isTranslated()
                && status.getTranslationOrCreate().getTargetLanguage() != null) {
            presenter.onFavorite(status);
        }
    }

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    private void initViews() {
        ViewLayoutHelper.getInstance().refreshDensity();

        final LayoutInflater inflater = LayoutInflater.from(this);
        // recyclerView is not assigned yet at this point, so the inflate gets no parent to derive
        // layout params from; explicit RecyclerView.LayoutParams are set right after.
        headerTabLayout = (CommonTabLayout) inflater.inflate(R.layout.w_common_tab_layout, recyclerView, false);
        headerTabLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tabLayout = (CommonTabLayout) findViewById(R.id.commonTabLayout);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter set on the list is the controller's currentAdapter, and the headers are
        // added through its adapterHolder below.
        detailAdapter = new StatusDetailTabController(this);
        recyclerView.setAdapter(detailAdapter.currentAdapter);

        headerView = inflater.inflate(R.layout.w_status_list_header_view, recyclerView, false);
        setupHolder(headerView);

        // Header order matters: the status header comes first and the tab strip second.
        detailAdapter.adapterHolder.addHeader(headerView);
        detailAdapter.adapterHolder.addHeader(headerTabLayout);
        // Example: index -1 gives hasInitialIndex false and index becomes 1; index 3 gives true
        // and is kept.
        detailAdapter.setHasInitialIndex(index != RecyclerView.NO_POSITION);
        if (index == RecyclerView.NO_POSITION) {
            index = 1;
        }

        // Both presenters must exist before loadData, which calls commentPresenter. initBottomBar
        // comes last because updateFavoriteIcon needs the status and the button it finds.
        presenter = new StatusActionPresenter(this);
        statusCallback = new ErrorSnackbarPresenter2(this, presenter);
        commentPresenter = new DetailPresenter(this);
        loadData();
        initBottomBar();
    }

    /**
     * Themes the bottom bar, routes its three controls to onClick, and sets the favorite icon from
     * the current status.
     */
    private void initBottomBar() {
        final ThemeManager theme = ThemeManager.getInstance();
        final View bottomBarLayout = findViewById(R.id.bottomBarLayout);
        bottomBarLayout.setBackgroundColor(ThemeManager.getInstance().getWindowBackgroundColor());
        bottomBarLayout.setVisibility(View.VISIBLE);
        favoriteButton = (ImageView) findViewById(R.id.favoriteButton);
        moreButton = (ImageView) findViewById(R.id.moreButton);
        favoriteButton.setOnClickListener(this);

        moreButton.setOnClickListener(this);
        final TextView bottomBarTv = (TextView) findViewById(R.id.bottomBarTextView);
        bottomBarTv.setOnClickListener(this);
        // The edit icon is tinted with the tertiary text color and placed at the start of the
        // reply text.
        final Drawable tipDrawable = DrawableTints.getColorTintedDrawable(R.drawable.ic_edit_24dp, theme.getTextTertiaryColor());
        bottomBarTv.setCompoundDrawablesRelative(tipDrawable, null, null, null);
        moreButton.setImageTintList(ColorStateList.valueOf(theme.getControlColor()));
        updateFavoriteIcon();
    }

    /**
     * The popup is created on first use and then reused for every later favorite tap.
     */
    private StyleHelper getTipPopup() {
        if (tipPopup == null) {
            tipPopup = StyleHelper.create(this);
        }
        return tipPopup;
    }

    @Override
    public boolean isPositionExpanded(final int position) {
        // The answer is whatever the controller's scrollToPosition returns for that position.
        return detailAdapter.scrollToPosition(position);
    }

    @Override
    public void onStatusUpdated(Status status) {
        // Once the detail has loaded, updates from the fragment are ignored. A null status asks
        // for the detail again, and a non-null one is handled as a loaded detail.
        if (!statusLoaded) {
            if (status == null) {
                requestDetail();
            } else {
                onStatusLoaded(status);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        final int i = view.getId();
        // The reply bar goes through requestPublish, the more button opens repost actions, and the
        // favorite button toggles.
        if (i == R.id.bottomBarTextView) {
            requestPublish();
        } else if (i == R.id.moreButton) {
            StatusDialogs.repostStatus(StatusDetailActivity.this, status);
        } else if (i == R.id.favoriteButton) {
            // The icon is flipped at once, before the presenter answers. onStatusError later calls
            // updateFavoriteIcon, which resets it from status.isLiked.
            final ImageView imageView = favoriteButton;
            if (!status.isLiked()) {
                imageView.setImageDrawable(ThemeResources.getSelectedIcon(true));
                // Only the not-liked-to-liked direction shows the style 1 tip popup, anchored to
                // the button.
                getTipPopup().setStyle(1);
                getTipPopup().show(imageView, null);
            } else {
                imageView.setImageDrawable(ThemeResources.getSelectedIcon(false));
            }
            presenter.onStatusSelected(status);
        }
    }

    private void requestPublish() {
        // Settings that forbid comments show a dialog first, and its click callback still calls
        // openPublish. Null settings, meaning none have loaded yet, go straight through.
        if (picPermission != null && !picPermission.isAllowComment()) {
            StatusDialogs.showFollowDialog(this, picPermission, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openPublish();
                }
            });
        } else {
            openPublish();
        }
    }

    private void openPublish() {
        Intent intent = StatusPublishActivity.getStartIntent(this, PublishDraftFactory.fromStatusRepost(status));
        // Settings that do not allow pictures in comments add the forbiddenPic extra to the
        // publish Intent.
        if (picPermission != null && !picPermission.isPicCmtIn()) {
            intent.putExtra("forbiddenPic", true);
        }
        IntentUtils.startActivitySafely(this, intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.w_statusdetail_layout;
    }

    private void refreshAdapter() {
        // Rebuilds the tabs from the controller; after a URI launch this waits until the first
        // detail arrives.
        detailAdapter.bindTabs();
    }

    private void loadData() {
        // A URI launch has only an id, so nothing is bound yet: detail and comments are both
        // requested, and pull-to-refresh asks for the detail again.
        if (fromUri) {
            statusComplete = true;
            requestDetail();
            requestComments();
            refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
                @Override
                public void onRefresh() {
                    requestDetail();
                }
            });
            return;
        }

        // && binds tighter than ||, so the last clause reads as "a retweet exists and is
        // defective"; any of the three shows what is known and then fetches the full detail.
        if (status.needsDetail() || status.isDefective()
                || status.getRetweetedStatus() != null && status.getRetweetedStatus().isDefective()) {
            statusComplete = true;
            refreshViews();
            refreshAdapter();
            requestDetail();
            requestComments();

            return;
        }

        // A complete status skips the detail request. silentError then suppresses the error toasts
        // in onStatusLoaded for any later detail load, such as one asked for by onStatusUpdated.
        statusComplete = false;
        silentError = true;

        refreshViews();
        refreshAdapter();

        requestComments();
    }

    public void requestDetail() {
        // Statuses are looked up by their label, which is also the key onStatusLoaded uses to
        // match a result to the status or its retweet.
        commentPresenter.loadStatusById(status.getLabel());
    }

    public void requestComments() {
        commentPresenter.loadLongTextById(status.getLabel());
    }

    @Override
    public void onRootCommentLoaded(Comment entity2, long result) {

    }

    @Override
    public void onCommentError(Comment entity2, Throwable throwable) {

    }

    @Override
    public void onToolbarReady(Toolbar toolbar) {

    }

    @Override
    public void onCommentPermissionUpdated(final Status status, final int commentType, final Throwable throwable) {
        // Closes the loading dialog that applySortChoice opened, whatever the outcome.
        showLoading2(false);
        if (ErrorUtil.isErrorNull(throwable)) {
            ToastUtils.showSuccess("成功更新评论权限");

        } else if (commentType == 20101) {
            ToastUtils.showWarning("微博需要公开的才能设置评论权限");
        }
        else {
            ErrorUtil.showError(throwable);
        }
    }

    @Override
    public void onLongTextLoaded(final CommentSettings settings, final int errorCode, final Throwable throwable) {
        // Failures are ignored. On success the settings are kept and applied to the current
        // status.
        if (ErrorUtil.isErrorNull(throwable)) {
            picPermission = settings;
            if (status != null) {
                picPermission.applyTo(status);
                // The reads count is shown at once only if the detail has loaded or the passed
                // status was complete. Otherwise onStatusLoaded shows it after applying the
                // settings to the fresh status.
                if (statusLoaded || !statusComplete) {
                    if (picPermission.readsCount != null) {
                        showPictures(picPermission.readsCount);
                    }
                }
            }
        }
    }

    private void showPictures(int count) {
        // Switches the footer to mode 1 and shows the given count in it.
        detailHolder.footerHolder.setMode(1);
        detailHolder.footerHolder.updateExtraCount(count);
    }

    @Override
    public void onStatusLoaded(Status newStatus, int errorCode, Throwable throwable) {
        if (fromUri) {
            // After a URI launch the pull-to-refresh task is ended whether the load succeeded or
            // failed.
            refreshLayout.setTaskComplete(true);
        }

        if (ErrorUtil.isErrorNull(throwable)) {
            if (newStatus != null) {
                onStatusLoaded(newStatus);
            }
        } else {
            // Set by loadData for a complete status, so a failed detail refresh shows no message.
            if (silentError) {
                return;
            }

            if (errorCode == 20101) { // 不存在
                ToastUtils.show(R.string.g_status_not_exists);
            } else if (throwable instanceof ServerException) {
                ErrorUtil.showError(throwable);
            } else {
                if (fromUri) {
                    ToastUtils.show(R.string.message_failure_status);
                } else if (status.isLongText() || !(status.getRetweetedStatus() == null || !status.getRetweetedStatus()
                        .isLongText())) {
                    ToastUtils.show(R.string.message_failure_long_text);
                }
            }
        }
    }

    private void onStatusLoaded(Status newStatus) {
        // statusLoaded is set first, so onStatusUpdated ignores later updates and onLongTextLoaded
        // may show the reads count right away.
        statusLoaded = true;
        onDetailReset();

        // A result with the current label replaces the whole status; one with the retweet's label
        // replaces only the retweet.
        if (newStatus.getLabel() != null
                && newStatus.getLabel().equals(status.getLabel())) {
            if (status.getTitleInfo() != null) {
                newStatus.setTitleInfo(status.getTitleInfo());
            }

            // 如果当前status已经翻译完毕并且原始文本有修改则需要重新翻译
            // 判断长度判断
            final Status currentStatus = this.status;
            // Example: a translated status whose display content goes from 140 to 180 characters
            // is marked untranslated with its language kept, so refreshViews requests a new
            // translation.
            if (currentStatus.getTranslationOrCreate().isTranslated() && currentStatus.getDisplayContent() != null
                    && newStatus.getDisplayContent() != null &&
                    (currentStatus.getDisplayContent().length() != newStatus.getDisplayContent().length())) {
                final String currentResult = currentStatus.getTranslationOrCreate().getTargetLanguage();
                currentStatus.getTranslationOrCreate().setTranslated(false);
                currentStatus.getTranslationOrCreate().setTargetLanguage(currentResult);
            }
            newStatus.setTranslation(currentStatus.getTranslationOrCreate());

            // Loaded settings are applied to the new status; without them, a positive reads count
            // is carried over from the old one.
            if (picPermission != null) {
                picPermission.applyTo(newStatus);
            } else {
                if (currentStatus.getReadsCount() > 0) {
                    newStatus.setReadsCount(currentStatus.getReadsCount());
                }
            }

            status = newStatus;
            if (status.getRetweetedStatus() != null) {
                final Status retweetedStatus = status.getRetweetedStatus();
                // A defective retweet, or long text without its flag, is fetched by its own label,
                // and that result comes back through the retweet branch below.
                if (retweetedStatus.isDefective() || retweetedStatus.isLongText() && !retweetedStatus.hasLongTextFlag()) {
                    commentPresenter.loadStatusById(status.getRetweetedStatus().getLabel());
                }
            }

        } else if (newStatus.getLabel() != null
                && status.getRetweetedStatus() != null
                && newStatus.getLabel().equals(status.getRetweetedStatus().getLabel())) {
            status.setRetweetedStatus(newStatus);
        }

        // The first detail after a URI launch clears fromUri, which enables the menu, and binds
        // the tabs that loadData skipped.
        if (fromUri) {
            fromUri = false;
            refreshAdapter();
        }

        if (detailAdapter != null) {
            // Tab counts are refreshed from the status now in place, which may be the new one or
            // the old one with a new retweet.
            detailAdapter.updateTabCounts(status);
        }

        refreshViews();
        updateFavoriteIcon();

        if (picPermission != null && picPermission.readsCount != null) {
            showPictures(picPermission.readsCount);
        }
    }

    /**
     * Maps the stored permission type to a dialog row: 1 to 1, 3 to 2, 4 to 3, and any other value
     * to 0. It needs getCommentManage to be non-null, which the menu checks before showing this
     * entry.
     */
    public void showSortDialog() {
        int oldSort = 0;
        final int sort = this.status.getCommentManage().getPermissionType();
        if (sort == 1) {
            oldSort = 1;

        } else if (sort == 3) {
            oldSort = 2;

        } else if (sort == 4) {
            oldSort = 3;
        }
        this.sortIndex = oldSort;

        final String[] sortTypes = getResources().getStringArray(R.array.sort_types);
        DialogUtils.createThemedBuilder(this)
                .setTitle(R.string.m_comment_sort_title)
                .setSingleChoiceItems(sortTypes, oldSort, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        // Picking the row already selected only closes the dialog, so no request
                        // is sent.
                        if (sortIndex != which) {
                            StatusDetailActivity.this.sortIndex = which;
                            applySortChoice();
                        }
                    }
                })
                .show();
    }

    /**
     * Reverses the dialog mapping: row 2 sends permission type 3, row 3 sends 4, and row 0 sends
     * 0.
     */
    public void applySortChoice() {
        int newSort = 0;
        switch (this.sortIndex) {
            case 1:
                newSort = 1;
                break;

            case 2:
                newSort = 3;
                break;

            case 3:
                newSort = 4;
                break;
        }
        // Shows the loading dialog, which onCommentPermissionUpdated hides when the update result
        // comes back.
        showLoading2(true);
        commentPresenter.updateCommentPermission(this.status, newSort);
    }

    LoadingDialog loadingDialog;

    private void showLoading2(boolean show) {
        // One LoadingDialog is created lazily and reused by both show and hide calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setShowing(show);
    }

    private void updateFavoriteIcon() {
        // Needs favoriteButton from initBottomBar; the icon and its content description both
        // follow status.isLiked.
        this.favoriteButton.setImageDrawable(ThemeResources.getSelectedIcon(this.status.isLiked()));
        this.favoriteButton.setContentDescription(ThemeResources.getSelectedText(this.status.isLiked()));
    }

    @Override
    public void backPressSafely() {
        finish();
    }

    @Override
    public void onFavoriteError(final Status status, final Throwable throwable) {
        this.statusCallback.onFavoriteError(status, throwable);
    }

    @Override
    public void onStatusError(final Status status, final Throwable throwable) {
        // Only a real error is forwarded, but the icon is always reset, which undoes the early
        // flip in onClick whenever the like state did not change.
        if (!ErrorUtil.isErrorNull(throwable)) {
            this.statusCallback.onStatusError(status, throwable);
        }
        updateFavoriteIcon();
    }

    @Override
    public void onRepostError(final Status status, final Throwable throwable) {
        this.statusCallback.onRepostError(status, throwable);
    }

    @Override
    public void onLikeError(final Status status, final Throwable throwable) {
        // A null error here means success, and the activity then finishes.
        this.statusCallback.onLikeError(status, throwable);

        if (ErrorUtil.isErrorNull(throwable)) {
            finish();
        }
    }

    @Override
    public void onCommentActionError(final Status status, final Throwable throwable) {
        this.statusCallback.onCommentActionError(status, throwable);
    }

    @Override
    public void onDeleteError(final Status status, final Throwable throwable) {
        this.statusCallback.onDeleteError(status, throwable);
        // On failure the error is also shown and the target language cleared; the text is rebound
        // in every case.
        if (!ErrorUtil.isErrorNull(throwable)) {
            ErrorUtil.showError(throwable);
            status.getTranslationOrCreate().setTargetLanguage(null);
        }
        detailHolder.bodyHolder.bindText(status);
    }

    @Override
    public void onItemActionError(final int action, final Status status, final Throwable throwable) {
        this.statusCallback.onItemActionError(action, status, throwable);
    }


    private void onDetailReset() {
    }

    @Override
    protected int getMenuRes() {
        return R.menu.status_detail;
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return true;
    }

    public CommonTabLayout headerTabLayout;
    public CommonTabLayout tabLayout;
    View headerView;
    StatusViewHolders.TimelineStatusHolder detailHolder;
    StatusDetailTabController detailAdapter;
    public PullToRefreshLayout refreshLayout;
    ImageView favoriteButton;

    ImageView moreButton;
    ErrorSnackbarPresenter2 statusCallback;
    /**
     * onStatusLoaded replaces this field outright, and the listeners read the field rather than a
     * captured copy, so they always act on the newest status.
     */
    public Status status;
    /**
     * True when the detail still had to be fetched at start (a URI launch or an incomplete
     * status), false when the passed status was complete.
     */
    boolean statusComplete = true;
    /**
     * Becomes true with the first detail result and never goes back to false.
     */
    boolean statusLoaded = false;
    /**
     * Turned on only for an already complete status; it stops onStatusLoaded from showing any
     * error message.
     */
    boolean silentError = false;

    StatusDetailContract.Presenter commentPresenter;
    StatusActionContract.Presenter presenter;
    /**
     * Holds -1 until initViews replaces it with 1 when no initial index was given.
     */
    public int index;
    boolean isRetweet;

    MenuItem menuShare;

    MenuItem menuRepost;
    MenuItem menuPermission;
    MenuItem menuAction;
    MenuItem menuDelete;
    MenuItem menuReport;

    public Comment anchorComment;

    /**
     * Null until onLongTextLoaded succeeds; requestPublish, openPublish and onStatusLoaded treat
     * null as no restrictions and no reads count.
     */
    CommentSettings picPermission;

    /**
     * The selected dialog row (0 to 3), not the permission type sent to the server.
     */
    int sortIndex;

    private StyleHelper tipPopup;
    /**
     * True from a URI launch until the first matching detail arrives; while true,
     * onOptionsItemSelected refuses every item.
     */
    boolean fromUri;
}
