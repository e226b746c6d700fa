/*
 * Shows one status in full: a header card on top, a tabbed comment fragment below it inside a
 * scrollable layout that sits under pull-to-refresh, a bottom bar for publishing, liking and
 * sharing, and an overflow menu of status actions. The status comes from intent extras or from a
 * link whose id is turned into a placeholder status; onCreate hands off to StatusDetailActivity
 * when the tab-scroll setting is off. initViews builds the presenters and header, then picks a
 * load mode: a complete status binds at once, while link, retweeted or defective statuses are also
 * fetched. Fetch results come back through onStatusLoaded and onLongTextLoaded, which merge them
 * into the held status and rebind. Status action results come back through the onXxxError
 * callbacks, which pass them to commentController.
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
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.setting.SettingChildActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.util.SystemFragmentActivity;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.dalsaza.share.ui.widget.scrollview.ScrollableLayout;

import java.util.List;

import unnamed.ApiException;
import unnamed.AppConfig;
import unnamed.AccountManager;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.Comment;
import unnamed.CommentSettings;
import unnamed.IntentUtils;
import unnamed.ContentSettingFragment;
import unnamed.ContentTip;
import unnamed.DetailPresenter;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.PublishDraftFactory;
import unnamed.DrawableTints;
import unnamed.NumberUtils;
import unnamed.EmptyPageFragment;
import unnamed.ErrorUtil;
import unnamed.ErrorSnackbarPresenter2;
import unnamed.ThemeResources;
import unnamed.ViewLayoutHelper;
import unnamed.Logger;
import unnamed.StatusDialogs;
import unnamed.WeiboUrls;
import unnamed.LoadingDialog;
import unnamed.RecyclerListFragment;
import unnamed.PullRefreshListeners;
import unnamed.ResourceUtils;
import unnamed.ResultCallback;
import unnamed.ShareHistory;
import unnamed.ActionListener;
import unnamed.Status;
import unnamed.StatusActionContract;
import unnamed.StatusActionPresenter;
import unnamed.StatusCommentFragment;
import unnamed.StatusDetailContract;
import unnamed.StatusDetailFragment3;
import unnamed.StatusViewHolders;
import unnamed.StyleHelper;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.MediaViewOptions;
import android.support.v4.view.ViewPager;

/**
 * 微博正文
 */
public class StatusDetail2Activity extends BaseActivity
        implements View.OnClickListener, StatusActionContract.View2, StatusCommentFragment.CommentListener, StatusCommentFragment.StatusListener, StatusDetailContract.View2, ScrollableLayout.OnScrollListener {

    //onCreate 传递的参数
    Status status;
    /**
     * Passed unchanged to StatusDetailFragment3.newInstance when the comment fragment is first
     * created.
     */
    Comment anchorComment;
    boolean isRetweet;
    /**
     * Position handed to the comment fragment; -1 means none was given, and initViews records that
     * in hasIndex and then replaces it with 1.
     */
    int index;



    /**
     * True while the status is only a placeholder built from a link id. onOptionsItemSelected
     * ignores every item while it is set, and applyStatusResult clears it when the first result
     * arrives and creates the comment fragment then.
     */
    boolean isFromUri;
    /**
     * Set only in link mode and never cleared, so every onStatusLoaded ends the pull-to-refresh
     * animation there.
     */
    private boolean isLinkMode;
    boolean hasIndex;
    /**
     * False only on the cached path; onLongTextLoaded then shows read counts without waiting for a
     * fetched status.
     */
    boolean isLoadFromNetwork = true; //加载网络微博
    /**
     * Set by the first applied result; after that, onStatusUpdated is ignored.
     */
    boolean isStatusLoaded = false;
    /**
     * Set on the cached path; onStatusLoaded then drops its error toasts.
     */
    boolean isLoadingCached = false; //加载缓存微博
    /**
     * Starts true; onScroll acts only when the computed value differs from this one.
     */
    boolean isAtTop = true;

    /**
     * Assigned in onCreateOptionsMenu and read by the overflow branch of onOptionsItemSelected, so
     * the menu has to be created before that branch runs.
     */
    MenuItem menuItemRepost;
    MenuItem menuItemCommentPermission;
    MenuItem menuItemFavorite;
    MenuItem menuItemDelete;
    MenuItem menuItemRemind;
    MenuItem menuItemOpenLink;

    PullToRefreshLayout refreshLayout;
    ScrollableLayout scrollLayout;
    CommonTabLayout tabLayout;
    View headerView;
    View anchorView;
    ImageView favoriteIcon;
    ImageView shareIcon;

    /**
     * Null until initCommentFragment runs; in link mode that waits for the first applied result.
     */
    StatusDetailFragment3 commentFragment;
    /**
     * Receives every status action result forwarded from the onXxxError callbacks below.
     */
    ErrorSnackbarPresenter2 commentController;
    StatusActionContract.Presenter actionPresenter;
    StatusDetailContract.Presenter detailPresenter;

    StatusViewHolders.TimelineStatusHolder statusHolder;
    /**
     * Elevation state from the last onScroll that changed it; an unchanged value makes onScroll
     * return early.
     */
    boolean elevated;

    /**
     * Pixel sizes read once in initViews from the comment and card elevation dimensions.
     */
    int tabElevationPinned;
    int tabElevationFlat;

    /**
     * Guards markVisibleAndLoad so it runs once per change into the elevated state.
     */
    boolean hasNotifiedComments;

    /**
     * Position in the comment permission dialog, 0 to 3, mapped to and from the status permission
     * type by the two methods below.
     */
    int commentPermissionIndex;
    /**
     * Created lazily by setLoadingVisible and reused afterwards.
     */
    LoadingDialog loadingDialog;
    /**
     * Last successful result of onLongTextLoaded. Null until then, and the publish methods treat
     * null as allowing comments and pictures.
     */
    CommentSettings commentCountInfo;
    private StyleHelper popupMenuHelper;

    /**
     * Shortcut that builds the intent with createIntent and starts it from the given context.
     */
    public static void start(Context context, Comment anchorComment, Status status, boolean isRetweet) {
        final Intent intent = createIntent(context, anchorComment, status, isRetweet);
        context.startActivity(intent);
    }

    /**
     * Passes -1 as the index, which readIntentExtras reads back and initViews treats as no
     * position.
     */
    public static Intent createIntent(Context context, Comment anchorComment, Status status, boolean isRetweet) {
        return createIntentWithIndex(context, anchorComment, status, isRetweet, -1);
    }

    /**
     * The extra keys written here are the ones readIntentExtras reads, so both must change
     * together.
     */
    public static Intent createIntentWithIndex(Context context, Comment anchorComment, Status status, boolean isRetweet, int index) {
        final Intent i = new Intent(context, StatusDetail2Activity.class);
        i.putExtra("status", status);
        i.putExtra("anchorComment", anchorComment);
        i.putExtra("isRetweet", isRetweet);
        i.putExtra("index", index);
        return i;
    }

    /**
     * Reads the status from extras; when there is none, derives a status id from the intent data
     * and wraps it in a new Status that holds only that id.
     */
    protected void readIntentExtras(Intent intent) {
        status = intent.getParcelableExtra("status");
        anchorComment = intent.getParcelableExtra("anchorComment");
        isRetweet = intent.getBooleanExtra("isRetweet", false);
        index = intent.getIntExtra("index", -1);

        if (status == null) {
            Uri uri = intent.getData();
            String result = null;
            if (uri != null) {
                // Links on the sinaweibo scheme carry the id in the mblogid query parameter; other
                // links carry it as the last path segment.
                if ("sinaweibo".equals(uri.getScheme())) {
                    result = uri.getQueryParameter("mblogid");
                } else {
                    result = uri.getLastPathSegment();
                    // A segment shorter than 12 characters is converted with
                    // AppConfig.convertMidToId; a segment of 12 or more characters, for example
                    // one of 16 digits, is used as it is.
                    if (result != null && result.length() < 12) { //如果是mid, 换算成lid
                        Logger.logInfo("resolve mid : %s", result);
                        result = AppConfig.convertMidToId(result);
                        Logger.logInfo("convert mid to lid: %s", result);
                    }
                }
                Logger.logInfo("resolve StatusId : %s", result);
            }
            // A null id leaves status null, so the check below finishes the activity.
            if (result != null) {
                isFromUri = true;
                status = new Status();
                status.setStatusId(result);
            }
        } else if (status.getContentOrigin() != null) {
            status.setContent(status.getContentOrigin());
        }

        // finish() does not stop the caller, which is why onCreate checks status again and
        // returns.
        if (status == null) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (!AppSettings.isStatusDetailTabScroll()) {
            // Hands the same extras and data to StatusDetailActivity and closes this one, so the
            // link or status opens there instead.
            Intent button = new Intent(this, StatusDetailActivity.class);
            button.putExtras(intent);
            button.setData(intent.getData());
            startActivity(button);
            finish();
            return;
        }

        readIntentExtras(intent);

        // readIntentExtras may already have called finish(); returning here keeps initViews from
        // touching a null status.
        if (status == null) {
            finish();
            return;
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menuItemOpenLink = menu.findItem(R.id.menu_status_detail_open_link);
        menuItemRepost = menu.findItem(R.id.menu_status_detail_repost);
        menuItemCommentPermission = menu.findItem(R.id.menu_status_detail_comment_permission);
        menuItemFavorite = menu.findItem(R.id.menu_status_detail_favorite);
        menuItemDelete = menu.findItem(R.id.menu_status_detail_delete);
        menuItemRemind = menu.findItem(R.id.menu_status_detail_remind);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isFromUri) {
            return false;
        }
        final int id = item.getItemId();
        if (id == R.id.menu_status_detail_overflow) {
            // Refreshes item visibility and the favorite title from the current status each time
            // the overflow item is selected.
            menuItemOpenLink.setVisible(status.isEditable());
            menuItemRepost.setVisible(status.canEditComment());
            menuItemCommentPermission.setVisible(status.getCommentManage() != null && status.getCommentManage().isCanManage());
            menuItemFavorite.setTitle(ThemeResources.getUnselectedText(status.isFavorited()));
            // Delete shows only when the author's uid belongs to the current account.
            menuItemDelete.setVisible(status.getUserInfo() != null && AccountManager.isCurrentUser(status.getUserInfo().getUid()));
        } else if (id == R.id.menu_status_detail_copy_link) {
            HttpDispatchActivity.open(this, WeiboUrls.buildStatusUrl(status.getLabel()), false);
        } else if (id == R.id.menu_status_detail_open_link) {
            if (status.getPicUrls() != null) {
                EmptyPageFragment.launchWithContainer(this, status.getPicUrls().getUrl());
            }
        } else if (id == R.id.menu_status_detail_repost) {
            startActivity(StatusPublishActivity.createIntent(this, PublishDraftFactory.forwardStatus(status)));
        } else if (id == R.id.menu_status_detail_comment_permission) {
            showCommentPermissionDialog();
        } else if (id == R.id.menu_status_detail_favorite) {
            actionPresenter.onRepost(status);
        } else if (id == R.id.menu_status_detail_delete) {
            // Delete asks for confirmation first; the confirmed action goes to
            // actionPresenter.onLike, and a null error in onLikeError then finishes the activity.
            StatusDialogs.showRetryDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    actionPresenter.onLike(status);
                }
            });
        } else if (id == R.id.menu_status_detail_share) {
            ShareHistory.share(this, status, ShareHistory.buildShareContent(status, statusHolder, false));
        } else if (id == R.id.menu_status_detail_report_authorbox) {
            StatusDialogs.showUserActions(this, status.getDescription(), status.getUserInfo());
        } else if (id == R.id.menu_status_detail_remind) {
            // The remind item opens the status actions dialog, whose action calls
            // actionPresenter.onComment.
            StatusDialogs.showStatusActions(this, status, new ActionListener() {
                @Override
                public void onAction() {
                    actionPresenter.onComment(status);
                }
            });
        } else if (id == R.id.menu_status_detail_report) {
            HttpDispatchActivity.open(this, WeiboUrls.buildReportUrlType1(status.getLabel()), false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the header card holder on the given view and routes taps and long presses on its
     * parts to profile, retweet and translation handling.
     */
    private void initStatusHeader(View headerView) {
        View header = headerView.findViewById(R.id.status_detail_header);
        statusHolder = new StatusViewHolders.TimelineStatusHolder(header, MediaViewOptions.create(this));
        statusHolder.bodyHolder.contentHolder.containerView.setLongClickable(true); //长图也开启长按
        statusHolder.bodyHolder.contentHolder.containerView.setClickable(true); //长图开启点击
        statusHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int viewId = v.getId();
                if ((viewId == R.id.txt_status_profileCard_2_descriptionLayout)
                        || viewId == R.id.img_status_headUserAvatar
                        || viewId == R.id.txt_status_headUserName) {
                    PersonalHomepageActivity.start(StatusDetail2Activity.this,
                            statusHolder.footerHolder.avatarView, status.getUserInfo());
                } else if (viewId == R.id.ll_status_content
                        || viewId == R.id.txt_status_content
                        || viewId == R.id.vc_quotedStatus
                        || viewId == R.id.txt_expand_btn) {
                    // The tapped view's tag must hold a Boolean; only true opens the retweeted
                    // status in a new instance of this activity, marked as a retweet.
                    final boolean isRetweet = (boolean) v.getTag();
                    if (!isRetweet) {
                        return;
                    }

                    StatusDetail2Activity.start(StatusDetail2Activity.this, null, status.getRetweetedStatus(), true);

                } else if (viewId == R.id.translationIv) {
                    // A plain tap on the translation icon translates into "en"; a long press lets
                    // the user pick the language.
                    translateStatus(v, status, "en");
                }
            }
        });

        statusHolder.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                final int id = v.getId();
                if (id == R.id.translationIv)  {
                    // The long press is refused when a target language is already set, so the
                    // picker only appears before the first choice.
                    if (status.getTranslationOrCreate().getTargetLanguage() != null) {
                        return false;
                    }

                    StatusDialogs.showLanguagePicker(v.getContext(), new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            translateStatus(v, status, result);
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        // One shared listener, stored as the tag of the primary and secondary text views, that
        // starts the refresh indicator when invoked.
        final View.OnClickListener refreshClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.setRefreshing(true);
            }
        };
        statusHolder.bodyHolder.primaryText.getView().setTag(refreshClick);
        statusHolder.bodyHolder.secondaryText.getView().setTag(refreshClick);
    }

    /**
     * Toggles translation. When translated, clears the flag and the layout cache and rebinds the
     * original text; otherwise sets the language, shows the display text on the tapped view and
     * sends the request through actionPresenter.onFavorite.
     */
    private void translateStatus(View view, Status status, String language) {
        if (status.getTranslationOrCreate().isTranslated()) {
            status.getTranslationOrCreate().setTranslated(false);
            status.clearLayoutCache();
            statusHolder.bodyHolder.bindText(status);
        } else {
            status.getTranslationOrCreate().setTargetLanguage(language);
            ((TextView)view).setText(status.getTranslationOrCreate().getDisplayText());
            actionPresenter.onFavorite(status);
        }
        Logger.logInfo("onClick Status Translation");
    }

    /**
     * Clears the inline comments and fold info on the status and its retweet before binding, so
     * the detail card shows neither.
     */
    private void bindStatus() {
        status.setDisplayTime(true);
        status.setStatusComments((List) null);
        status.setFoldInfo((ContentTip) null);
        if (status.getRetweetedStatus() != null) {
            status.getRetweetedStatus().setFoldInfo((ContentTip) null);
        }
        statusHolder.applyBackground();
        statusHolder.bind(this, status, 0);
        if (statusHolder.headerHolder != null) {
            statusHolder.headerHolder.rootView.setVisibility(View.GONE);
        }


        // Without a retweet the quoted area keeps a fixed height from
        // viewstub_status_origin_height; with a retweet it is hidden unless the alternate layout
        // is active.
        if (status.getRetweetedStatus() == null) {
            View quotedView = statusHolder.findView(R.id.viewStub_status_quoted_status_content);
            quotedView.getLayoutParams().height = DisplayUtils.resDpToPx(R.dimen.viewstub_status_origin_height);
            quotedView.requestLayout();
        } else if (!ViewLayoutHelper.getInstance().isAltLayout()) {
            statusHolder.findView(R.id.viewStub_status_quoted_status_content).setVisibility(View.GONE);
        }
        statusHolder.findView(R.id.vc_status_standAlone2_picInfo).setVisibility(View.GONE);

        // Asks for a translation again when a language is set but the text is not translated, for
        // example after applyStatusResult reset the flag because fetched content changed.
        if (!status.getTranslationOrCreate().isTranslated() && status.getTranslationOrCreate().getTargetLanguage() != null) {
            actionPresenter.onFavorite(status);
        }
    }

    /**
     * Reads dimensions, finds the views, sets scroll behaviour from hasIndex, creates the
     * presenters and then builds the header, load mode and bottom bar in that order.
     */
    private void initViews() {
        ViewLayoutHelper.getInstance().refreshDensity();
        tabElevationPinned = ResourceUtils.getDimensionPixelSize(R.dimen.comment_elevation);
        tabElevationFlat = ResourceUtils.getDimensionPixelSize(R.dimen.card_elevation);

        tabLayout = (CommonTabLayout) findViewById(R.id.tabLayout);
        tabLayout.setElevation(tabElevationPinned);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        scrollLayout = (ScrollableLayout) findViewById(R.id.refreshableView);
        headerView = findViewById(R.id.headerView);
        anchorView = findViewById(R.id.status_detail_header);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        int color = ThemeManager.getInstance().getControlColor();

        // Example: createIntent passes -1, so hasIndex is false and the fragment gets index 1;
        // createIntentWithIndex with 2 keeps index 2 and sets hasIndex.
        hasIndex = (index != -1);
        if (index == -1) {
            index = 1;
        }

        // With an index, the page opens already scrolled past the header so the comments are shown
        // first, with a flat toolbar and tab.
        if (hasIndex) {
            refreshLayout.setChildScrollUpEnable(true);
            getToolBar().setElevation(false);
            tabLayout.setElevation(tabElevationFlat);

            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Scrolls down by the measured header height once, then removes itself so
                    // later layouts do not jump again.
                    int offsetY = headerView.getMeasuredHeight();
                    scrollLayout.scrollTo(0, offsetY);
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // The scroll listener is attached 2000 ms later; scroll events before then reach no
            // listener.
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollLayout.setOnScrollListener(StatusDetail2Activity.this);
                }
            }, 2000);
        } else {
            scrollLayout.setOnScrollListener(this);
        }


        // The presenters must exist before initStatusHeader and initLoadMode, which start requests
        // through them.
        actionPresenter = new StatusActionPresenter(this);
        commentController = new ErrorSnackbarPresenter2(this, actionPresenter);
        detailPresenter = new DetailPresenter(this);

        initStatusHeader(anchorView);
        initLoadMode();

        initBottomBar();
        showUpdateTip();
    }

    /**
     * Shows the notice once: the stored value 2 is written before the dialog appears, so any later
     * call returns at the check.
     */
    public void showUpdateTip() {
        if (AppPrefs.getInt("showStatusDetailUpdateVersion", 0) == 2) {
            return;
        }
        AppPrefs.putInt("showStatusDetailUpdateVersion", 2);
        DialogUtils.createThemedBuilder(this).setCancelable(false)
                .setTitle(R.string.dialog_title_new)
                .setContentText(NumberUtils.parseEmoticons("如果你手机的长截图功能在微博正文页里会失效，" + "请到Share实验室里关闭滑动切换"))
                .setPositiveButton(R.string.label_i_know, null)
                .setNeutralButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button opens the content settings screen and closes this
                        // page.
                        startActivity(SystemFragmentActivity.createIntent(StatusDetail2Activity.this, ContentSettingFragment.class, null, SettingChildActivity.class));
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * updateFavoriteIcon runs last because it needs favoriteIcon, which is found just above.
     */
    private void initBottomBar() {
        final ThemeManager m = ThemeManager.getInstance();
        final View bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setBackgroundColor(ThemeManager.getInstance().getDisabledColor());
        bottomBar.setVisibility(View.VISIBLE);

        favoriteIcon = (ImageView) findViewById(R.id.favoriteIcon);
        shareIcon = (ImageView) findViewById(R.id.shareIcon);
        favoriteIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        TextView publishView = (TextView)findViewById(R.id.publishView);
        publishView.setOnClickListener(this);
        Drawable publishViewIcon = DrawableTints.getColorTintedDrawable(R.drawable.ic_photo_camera_white_24dp,
                m.getTextTertiaryColor());
        publishView.setCompoundDrawablesRelative(publishViewIcon, null, null, null);

        shareIcon.setImageTintList(ColorStateList.valueOf(m.getControlColor()));
        updateFavoriteIcon();
    }

    /**
     * Creates the popup helper on first use and reuses it afterwards.
     */
    private StyleHelper getPopupMenuHelper() {
        if (popupMenuHelper == null) {
            popupMenuHelper = StyleHelper.create(this);
        }
        return popupMenuHelper;
    }

    @Override
    public void onScroll(int firstVisibleItem, int firstItemTop, int scrollOffsetY) {
        final boolean top = (firstItemTop == 0);

        if (isAtTop != top) {
            isAtTop = top;

            // Away from the top, pull-to-refresh yields to the child and the comment list may
            // scroll nested; at the top both are reversed.
            refreshLayout.setChildScrollUpEnable(!isAtTop);
            scrollLayout.setAtTop(isAtTop);

            if (commentFragment != null) {
                RecyclerListFragment f = commentFragment.getDetailPresenter();
                if (f != null && f.getRecyclerView() != null) {
                    f.getRecyclerView().setNestedScrollingEnabled(!isAtTop);
                }
            }
        }

        final boolean newElevated = firstItemTop < anchorView.getHeight();

        if (newElevated == elevated) {
            return;
        }
        elevated = newElevated;

        if (elevated) {
            getToolBar().setElevation(true);
            tabLayout.setElevation(tabElevationPinned);
        } else {
            getToolBar().setElevation(false);
            tabLayout.setElevation(tabElevationFlat);
        }



        // Each change into the elevated state asks the fragment to load once if it exists; any
        // other change resets the flag for the next time.
        if ((!hasNotifiedComments) && elevated) {
            if (commentFragment != null) {
                hasNotifiedComments = true;
                commentFragment.markVisibleAndLoad();
            }
        } else {
            hasNotifiedComments = false;
        }
    }

    @Override
    public void onStatusUpdated(Status status) {
        if (!isStatusLoaded) {
            if (status != null) {
                applyStatusResult(status);
            } else {
                loadStatus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.publishView) {
            onPublishClicked();
        } else if (id == R.id.shareIcon) {
            StatusDialogs.repostStatus(this, status);
        } else if (id == R.id.favoriteIcon) {
            // The icon is flipped before the request finishes. onStatusError then sets it again
            // from status.isLiked().
            final ImageView likeIcon = favoriteIcon;
            if (!status.isLiked()) {
                likeIcon.setImageDrawable(ThemeResources.getSelectedIcon(true));
                // The popup plays only when switching to liked.
                getPopupMenuHelper().setStyle(1);
                getPopupMenuHelper().show(likeIcon, null);
            } else {
                likeIcon.setImageDrawable(ThemeResources.getSelectedIcon(false));
            }
            actionPresenter.onStatusSelected(status);
        }

    }

    /**
     * When the count info forbids comments, the follow dialog is shown first and its button
     * continues to startPublish.
     */
    private void onPublishClicked() {
        if (commentCountInfo != null && !commentCountInfo.isAllowComment()) {
            StatusDialogs.showFollowDialog(this, commentCountInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startPublish();
                }
            });
        } else {
            startPublish();
        }
    }

    private void startPublish() {
        Intent intent = StatusPublishActivity.createIntent(this, PublishDraftFactory.fromStatusRepost(status));
        // Pictures are forbidden only when count info exists and isPicCmtIn is false; null info
        // leaves them allowed.
        if (!(commentCountInfo == null || commentCountInfo.isPicCmtIn()) ) {
            intent.putExtra("forbiddenPic", true);
        }
        IntentUtils.startActivitySafely(this, intent);
    }

    /**
     * Reuses a fragment already attached to commentContent, for example after recreation, and
     * otherwise adds a new one; the layouts and the page listener are set on it each call.
     */
    private void initCommentFragment() {
        commentFragment = (StatusDetailFragment3) getSupportFragmentManager().findFragmentById(R.id.commentContent);
        if (null == commentFragment) {
            commentFragment = StatusDetailFragment3.newInstance(anchorComment, status, index);
            getSupportFragmentManager().beginTransaction().replace(R.id.commentContent, commentFragment).commitAllowingStateLoss();
        }
        commentFragment.setRefreshLayout(refreshLayout);
        commentFragment.setScrollLayout(scrollLayout);
        commentFragment.setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 lets the child scroll up at any time; other pages follow isAtTop, as
                // onScroll does.
                final boolean child = position == 1;
                if (child) {
                    refreshLayout.setChildScrollUpEnable(true);
                } else {
                    refreshLayout.setChildScrollUpEnable(!isAtTop);
                }
            }
        });
    }


    /**
     * Chooses one of three load paths: a link fetches everything, a retweeted or defective status
     * binds and also fetches, and a complete status binds and fetches only the comment info.
     */
    private void initLoadMode() {
        if (isFromUri) {
            isLinkMode = true;
            isLoadFromNetwork = true;

            // The comment fragment is not created here; applyStatusResult creates it when the
            // first result arrives.
            loadStatus();
            loadComments();

            // In link mode pull-to-refresh fetches the status again; onStatusLoaded then ends the
            // refresh.
            refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
                @Override
                public void onRefresh() {
                    loadStatus();
                }
            });
        } else {
            if (status.isRetweeted() || status.isDefective() ||
                    (status.getRetweetedStatus() != null && status.getRetweetedStatus().isDefective())) {
                isLoadFromNetwork = true;
                bindStatus();
                initCommentFragment();
                loadStatus();
                loadComments();
            } else {
                // The cached path binds at once and sets isLoadingCached, so errors from later
                // status results stay silent.
                isLoadFromNetwork = false;
                isLoadingCached = true;

                bindStatus();
                initCommentFragment();


                loadComments();
            }
        }
    }

    /**
     * Fetches by label; the result arrives in onStatusLoaded.
     */
    public void loadStatus() {
        detailPresenter.loadStatusById(status.getLabel());
    }

    /**
     * Fetches by label through loadLongTextById; the result arrives in onLongTextLoaded as
     * CommentSettings.
     */
    public void loadComments() {
        detailPresenter.loadLongTextById(status.getLabel());
    }

    /**
     * Maps the permission type to a dialog position: 1 to 1, 3 to 2, 4 to 3, anything else to 0.
     * Example: type 3 preselects item 2. Choosing the current item only dismisses the dialog.
     */
    public void showCommentPermissionDialog() {
        int picCmtIn = status.getCommentManage().getPermissionType();
        switch (picCmtIn) {
            case 1:
                commentPermissionIndex = 1;
                break;
            case 3:
                commentPermissionIndex = 2;
                break;
            case 4:
                commentPermissionIndex = 3;
                break;
            default:
                commentPermissionIndex = 0;
                break;
        }

        String[] commentPermissionItems = getResources().getStringArray(R.array.comment_permission_array);
        DialogUtils.createThemedBuilder(this).setTitle(R.string.dialog_title_status_comment)
                .setSingleChoiceItems(commentPermissionItems, commentPermissionIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (commentPermissionIndex != which) {
                    commentPermissionIndex = which;
                    applyCommentPermission();
                }
            }
        }).show();
    }

    /**
     * Reverse of the mapping above, with position 0 sending 0. Example: item 2 sends 3.
     */
    public void applyCommentPermission() {
        int picCmtIn = 0;
        switch (commentPermissionIndex) {
            case 1:
                picCmtIn = 1;
                break;
            case 2:
                picCmtIn = 3;
                break;
            case 3:
                picCmtIn = 4;
                break;
        }
        // The dialog stays up until onCommentPermissionUpdated hides it.
        setLoadingVisible(true);
        detailPresenter.updateCommentPermission(status, picCmtIn);
    }

    private void setLoadingVisible(boolean visible) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setShowing(visible);
    }

    @Override
    public void onStatusLoaded(Status longtext, int errorScene, Throwable error) {
        if (isLinkMode) {
            refreshLayout.setTaskComplete(true);
        }

        if (ErrorUtil.isErrorNull(error)) {
            if (longtext != null) {
                applyStatusResult(longtext);
            }
            return;
        }

        if (isLoadingCached) {
            return;
        }

        // Error scene 20101 shows the deleted toast; other errors get an API error, a link-page
        // toast or a long-text hint, in that order of checks.
        if (errorScene == 20101) {
            ToastUtils.show(R.string.error_deleted_topic);
        } else if (error instanceof ApiException){
            ErrorUtil.showError(error);
        } else if (isFromUri) {
            ToastUtils.show(R.string.toast_page_load_done);
        } else if (status.isLongText()
                || (status.getRetweetedStatus() != null && status.getRetweetedStatus().isLongText())) {
            ToastUtils.show(R.string.toast_watch_full_article);
        }
    }

    @Override
    public void onLongTextLoaded(CommentSettings countTip, int errorScene, Throwable error) {
        if (ErrorUtil.isErrorNull(error)) {
            commentCountInfo = countTip;
            if (status != null) {
                commentCountInfo.applyTo(status);

                if (isStatusLoaded || (!isLoadFromNetwork)) {
                    if (commentCountInfo.readsCount != null) {
                        showCommentCounts(commentCountInfo.readsCount);
                    }
                }
            }
        }
    }

    /**
     * Switches the footer to mode 1 before setting the count.
     */
    private void showCommentCounts(int msgCount) {
        statusHolder.footerHolder.setMode(1);
        statusHolder.footerHolder.updateExtraCount(msgCount);
    }

    /**
     * Merges a fetched status into the held one, rebinds the header and keeps the scroll position
     * steady when the page opened at an index.
     */
    private void applyStatusResult(final Status status) {
        isStatusLoaded = true;

        resetState();

        // A result with the current label replaces the held status, carrying over its title info,
        // translation state and read count.
        if (status.getLabel() != null && (status.getLabel().equals(this.status.getLabel()))) {
            if (this.status.getTitleInfo() != null) {
                status.setTitleInfo(this.status.getTitleInfo());
            }

            //如果翻译的正文内容不同
            if (this.status.getTranslationOrCreate().isTranslated() && (this.status.getDisplayContent() != null && status.getDisplayContent() != null)
                    && (this.status.getDisplayContent().length() != status.getDisplayContent().length())) {
                String content = this.status.getTranslationOrCreate().getTargetLanguage();
                this.status.getTranslationOrCreate().setTranslated(false);
                this.status.getTranslationOrCreate().setTargetLanguage(content);
            }
            status.setTranslation(this.status.getTranslationOrCreate());
            // Count info wins; otherwise a previous read count above zero is kept.
            if (commentCountInfo != null) {
                commentCountInfo.applyTo(status);
            } else if (this.status.getReadsCount() > 0){
                status.setReadsCount(this.status.getReadsCount());
            }
            this.status = status;

            // A retweet that is defective, or long text without its long-text flag, gets its own
            // fetch. That result comes back through onStatusLoaded and lands in the branch
            // below.
            if (this.status.getRetweetedStatus() != null && (this.status.getRetweetedStatus().isDefective() ||
                    (this.status.getRetweetedStatus().isLongText() && !this.status.getRetweetedStatus().hasLongTextFlag()) ) ) {
                detailPresenter.loadStatusById(this.status.getRetweetedStatus().getLabel());
            }
        } else if (status.getLabel() != null &&
                (this.status.getRetweetedStatus() != null &&
                        status.getLabel().equals(this.status.getRetweetedStatus().getLabel()))) {
            this.status.setRetweetedStatus(status);
        }

        if (isFromUri) { //如果是链接打开, 则需要初始化Fragment
            isFromUri = false;
            initCommentFragment();
        }

        // commentFragment must exist here; in link mode it was just created above.
        commentFragment.updateTabCounts(this.status);
        bindStatus();
        updateFavoriteIcon();

        if (commentCountInfo != null && commentCountInfo.readsCount != null) {
            showCommentCounts(commentCountInfo.readsCount);
        }

        // Keeps the comments in place while the header grows. Example: height 400 before and 650
        // after the next layout scrolls down by 250.
        if (hasIndex && !elevated) {
            final int oldHeight = headerView.getMeasuredHeight();
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int newHeight = headerView.getMeasuredHeight();
                    scrollLayout.scrollBy(0, newHeight - oldHeight);
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onCommentPermissionUpdated(Status status, int errorScene, Throwable error) {
        setLoadingVisible(false);

        if (ErrorUtil.isErrorNull(error)) {
            ToastUtils.showSuccess("成功更新评论权限");
        } else if (errorScene == 20101) {
            ToastUtils.showWarning("微博需要公开的才能设置评论权限");
        } else {
            ErrorUtil.showError(error);
        }
    }

    @Override
    public void onCommentError(Comment comment, Throwable error) {

    }

    @Override
    public void onStatusError(Status status, Throwable error) {
        if (!ErrorUtil.isErrorNull(error)) {
            commentController.onStatusError(status, error);
        }
        updateFavoriteIcon();
    }

    @Override
    public void onRepostError(Status status, Throwable error) {
        commentController.onRepostError(status, error);
    }

    @Override
    public void onLikeError(Status status, Throwable error) {
        // A null error here means the delete confirmed in the overflow menu went through, so the
        // page closes.
        commentController.onLikeError(status, error);
        if (ErrorUtil.isErrorNull(error)) { //删除成功
            finish();
        }
    }

    @Override
    public void onCommentActionError(Status status, Throwable error) {
        commentController.onCommentActionError(status, error);
    }

    @Override
    public void onFavoriteError(Status status, Throwable error) {
        commentController.onFavoriteError(status, error);
    }

    @Override
    public void onItemActionError(int errorScene, Status status, Throwable Error) {
        commentController.onItemActionError(errorScene, status, Error);
    }

    @Override
    public void onDeleteError(Status status, Throwable error) {
        commentController.onDeleteError(status, error);
        if (!ErrorUtil.isErrorNull(error)) {
            ErrorUtil.showError(error);
            status.getTranslationOrCreate().setTargetLanguage(null);
        }
        this.statusHolder.bodyHolder.bindText(status);
    }

    /**
     * Needs favoriteIcon, which initBottomBar assigns; sets both the icon and its content
     * description from status.isLiked().
     */
    private void updateFavoriteIcon() {
        favoriteIcon.setImageDrawable(ThemeResources.getSelectedIcon(status.isLiked()));
        favoriteIcon.setContentDescription(ThemeResources.getSelectedText(status.isLiked()));
    }


    private void resetState() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_status_detail_2;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_status_detail_2;
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return true;
    }

    @Override
    public void onRootCommentLoaded(Comment root, long total) {

    }

    @Override
    public void onToolbarReady(Toolbar toolbar) {

    }

    @Override
    public boolean isPositionExpanded(int id) {
        return false;
    }

    @Override
    public void backPressSafely() {
        finish();
    }
}
