/*
 * Shows one topic's home page: a collapsing header with background, cover, tags and a follow/sign
 * button, a tab strip, a floating publish button, and a HomeTabFragment with the topic's cards.
 * The topic comes from the launch intent, either as a name or as a container id taken from a
 * sinaweibo or web link. onCreate finishes at once if neither is found. Data flows through
 * CardListPresenterImpl: loadData runs from the refresh listener, and onCardsLoaded binds the
 * returned PageInfo into the header and adds the card fragment once. Follow, unfollow and sign go
 * through the presenter, and their callbacks update topicInfo's follow and signed flags and the
 * button text.
 */
package com.dalsaza.share.module.topic;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;
import com.dalsaza.share.ui.widget.fab.AnimatedFloatingActionButton;
import com.dalsaza.share.ui.widget.image.ShareImageView;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.dalsaza.share.ui.widget.toolbar.TopicHomePageToolbarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.ActionResult;
import unnamed.BackgroundHelper;
import unnamed.BaseActivity;
import jp.wasabeef.glide.transformations.BlurTransformation;
import unnamed.CardList;
import unnamed.CardListContract2;
import unnamed.CardListPresenterImpl;
import unnamed.EmptyUtils;
import unnamed.DeviceShortcutHelper;
import unnamed.DisplayUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DrawableTints;
import unnamed.StatusDraft;
import unnamed.PublishDraftFactory;
import unnamed.NumberUtils;
import unnamed.ErrorUtil;
import android.support.v4.app.Fragment;
import unnamed.HomeTabFragment;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ImageLoader;
import unnamed.ImageRequestManagerBuilder;
import unnamed.PageInfo;
import unnamed.WeiboUrls;
import unnamed.PullRefreshListeners;
import unnamed.RssItem;
import unnamed.ShapeDrawables;
import unnamed.ShareHistory;
import unnamed.TextCounter;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.ResourceUtils;

public class TopicHomePageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, CardListContract2.CardListView {

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private TopicHomePageToolbarLayout toolbarLayout;
    private PullToRefreshLayout refreshLayout;
    private ShareImageView backgroundImage;
    private ShareImageView coverImage;

    private TextView subtitleView;
    private TextView firstTagView;
    private TextView secondTagView;
    private TextView followButton;
    private View contentView2;

    private AnimatedFloatingActionButton fab;
    private CommonTabLayout tabLayout;

    private ImageRequestManagerBuilder imageBuilder;

    private CardListPresenterImpl presenter;
    private String topicName;
    private String containerId;
    /**
     * True when the intent gave a real container id. False when initViews built containerId from
     * topicName, which also lets onCardsLoaded assemble a missing PageInfo.
     */
    private boolean hasContainerId;
    /**
     * Null until the first successful load binds it. The follow, sign, publish and menu actions
     * all read it.
     */
    private PageInfo topicInfo;
    /**
     * The page's first toolbar menu. The action in its params is the URL loaded to sign a followed
     * super topic.
     */
    private PageInfo.ToolbarMenu topicDetail;

    MenuItem searchItem;
    MenuItem followItem;
    MenuItem shareItem;
    /**
     * True while the app bar was last seen fully expanded. It makes onAppBarExpanded fire once per
     * expansion rather than on every offset callback.
     */
    boolean expanded;

    HomeTabFragment topicPage;

    public static Intent createIntent(Context context, String topic) {
        return createIntent(context, topic, true);
    }

    /**
     * With trimming on and more than two characters, the first and last characters are dropped,
     * whatever they are. For example, "#news#" (6 chars) becomes "news", while "##" is kept whole.
     */
    public static Intent createIntent(Context context, String topic, boolean trimFirstAndLast) {
        if (trimFirstAndLast && topic.length() > 2) {
            topic = topic.substring(1, topic.length() - 1);
        }
        Intent intent = new Intent(context, TopicHomePageActivity.class);
        intent.putExtra("topic", topic);
        return intent;
    }

    public static Uri createContainerUri(String containerId) {
        // onHandleIntent reads the containerid parameter back from this kind of URI, which is how
        // home-screen shortcuts reopen the page.
        return Uri.parse("sinaweibo://pageinfo?containerid=" + Uri.encode(containerId));
    }

    @Override
    protected void onHandleIntent(Intent savedInstanceState) {
        topicName = savedInstanceState.getStringExtra("topic");

        if (topicName == null && savedInstanceState.getData() != null) {
            Uri uri = savedInstanceState.getData();
            if ("sinaweibo".equals(uri.getScheme())) {
                String query = uri.getQueryParameter("q");
                if (EmptyUtils.isEmpty(query)) {
                    containerId = uri.getQueryParameter("containerid");
                    if (EmptyUtils.isEmpty(containerId)) {
                        containerId = uri.getQueryParameter("pageid");
                    }
                } else {
                    // A q that starts with '#' and is longer than two characters loses its first
                    // and last characters, so "#tv#" becomes "tv". Any other q is used whole.
                    topicName = query.startsWith("#") && query.length() > 2 ? query.substring(1, query.length() - 1) : query;
                }
            } else if (uri.toString() != null) {
                if (isTopicPath(uri.getPath())) {
                    containerId = uri.getLastPathSegment();
                } else {
                    String original = uri.toString();
                    int index1 = original.indexOf("#");
                    int index2 = original.lastIndexOf("#");
                    // Two distinct '#' are needed. For example, ".../x#abc#" gives "abc", while a
                    // single '#' leaves topicName null.
                    if (index1 != -1 && index2 > index1) {
                        topicName = original.substring(index1 + 1, index2);
                    }
                }
            }
        }
    }

    public static boolean isTopicPath(String path) {
        // Paths with either prefix are treated as topic pages, and their last segment is used as
        // the container id.
        return path != null && (path.startsWith("/p/100808") || path.startsWith("/p/100101"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With neither a name nor an id there is nothing to load. Returning early skips initViews,
        // so no views or presenter are set up.
        if (EmptyUtils.isAllEmpty(topicName, containerId)) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offset listener is attached only while resumed and removed in onPause, so scroll
        // offsets are not handled while the activity is in the background.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    private void initViews() {
        // A single builder bound to this activity is shared by the cover image and the background
        // request.
        imageBuilder = new ImageRequestManagerBuilder().fromActivity(this);

        initToolbar();
        setToolbarTitle("");
        if (getToolBar() != null) {
            getToolBar().setBackground(null);
        }
        contentView2 = findViewById(R.id.tv_topic_subtitle_2);

        // Toolbar touches are forwarded to the second subtitle view, and that view's result is
        // returned. The toolbar area therefore responds as that view would.
        getToolBar().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return contentView2.dispatchTouchEvent(event);
            }
        });

        tabLayout = (CommonTabLayout) findViewById(R.id.collapsing_status_indicator);
        // It stays INVISIBLE (still taking layout space) until bindTopicInfo shows it after a
        // successful load. The fab likewise starts out GONE.
        tabLayout.setVisibility(View.INVISIBLE);

        toolbarLayout = (TopicHomePageToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitle("");
        backgroundImage = (ShareImageView) findViewById(R.id.iv_topic_bg);
        // The background loads as a bitmap with DATA disk caching. bindTopicInfo later either adds
        // a blur or switches this same request to dontTransform.
        backgroundImage.setGlideRequest(imageBuilder.getManager().asBitmap().diskCacheStrategy(DiskCacheStrategy.DATA).apply(new RequestOptions()));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        subtitleView = (TextView) findViewById(R.id.tv_topic_subtitle);
        coverImage = (ShareImageView) findViewById(R.id.iv_topic_cover);
        coverImage.setImageBuilder(imageBuilder);
        coverImage.setDefaultImageColor(ThemeManager.getInstance().getInkColor());
        firstTagView = (TextView) findViewById(R.id.tv_topic_tag_1);
        secondTagView = (TextView) findViewById(R.id.tv_topic_tag_2);
        followButton = (TextView) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);

        fab = (AnimatedFloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(this);

        fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getFabColor()));
        fab.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.ic_mode_edit_24dp, ThemeManager.getInstance().getCardColor()));

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        if (ThemeManager.getInstance().isTransparentMode()) {
            refreshLayout.setFitsSystemWindows(true);
        }
        refreshLayout.setOnTouchListener(new PersonalHomepageActivity.HeaderResizeListener(toolbarLayout, ResourceUtils.getDimensionPixelSize(R.dimen.collapsed_toolbar_height)));
        refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // init theme.
        firstTagView.setTextColor(Color.WHITE);
        secondTagView.setTextColor(Color.WHITE);
        followButton.setTextColor(Color.WHITE);
        getToolBar().setNavigationIcon(ResourceUtils.getDrawable(R.drawable.ic_arrow_back_24dp));
        // The two drawables share a 1dp white stroke and 3dp corners. They differ only in fill:
        // transparent for the first, a set color for the second.
        BackgroundHelper.getInstance().setStateBackground(followButton,
                ShapeDrawables.getInstance().createStrokedRoundedDrawable(Color.TRANSPARENT, DisplayUtils.dpToPx(1), Color.WHITE, DisplayUtils.dpToPx(3)),
                ShapeDrawables.getInstance().createStrokedRoundedDrawable(Color.parseColor("#55ffffff"), DisplayUtils.dpToPx(1), Color.WHITE, DisplayUtils.dpToPx(3))
        );
        ThemeManager themeManager = ThemeManager.getInstance();
        // Outside transparent mode the header shows a flat color until an image arrives. That
        // color is the app bar color under the AMOLED theme and the primary color otherwise.
        if (!themeManager.isTransparentMode()) {
            ColorDrawable colorDrawable = new ColorDrawable(themeManager.isAmoledTheme() ? themeManager.getAppBarColor() : themeManager.getPrimaryColor());
            backgroundImage.setDefaultImageDrawable(colorDrawable);
            backgroundImage.setImageDrawable(colorDrawable);
        }

        presenter = new CardListPresenterImpl(this);

        // With only a topic name, containerId becomes a query string with the name placed between
        // '#'. Separately, the presenter gets a container id of "100808" plus WeiboUrls.md5 of the
        // name.
        if (containerId == null) {
            containerId = String.format("231522type=1&q=#%s#&t=3", topicName);
            presenter.setContainerId("100808" + WeiboUrls.md5(topicName));
            hasContainerId = false;
        } else {
            hasContainerId = true;
        }

        // Switching the refresh indicator on starts the first load through the refresh listener.
        // onCardsLoaded clears it whether the load succeeds or fails.
        refreshLayout.setRefreshing(true);
    }

    /**
     * Used for the first load, for pull-to-refresh and after a follow change. Every call passes
     * the same arguments, with hasContainerId telling the presenter whether containerId is a real
     * id.
     */
    private void loadData() {
        presenter.loadCards(hasContainerId, containerId, "", 0);
    }

    /**
     * Stores the page and its first toolbar menu, then reveals the tab strip and the fab. After
     * this, topicInfo is non-null for every later action.
     */
    private void bindTopicInfo(PageInfo pageInfo) {
        topicInfo = pageInfo;
        topicDetail = pageInfo.getFirstToolbarMenu();

        tabLayout.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        String title = pageInfo.getPageTitle();
        // A title whose TextCounter count exceeds 11 is cut to its first 11 characters followed by
        // "...".
        title = TextCounter.count(title) > 11 ? title.substring(0, 11) + "..." : title;
        toolbarLayout.setTitle(title);

        // The first descMore entry gets emoticon spans sized to the tag's text size. A second
        // entry, if present, is set as plain text. With only one entry, secondTagView keeps
        // whatever it showed before.
        if (!EmptyUtils.isEmpty(pageInfo.getDescMore())) {
            SpannableString spannable = new SpannableString(NumberUtils.parseEmoticons(pageInfo.getDescMore().get(0)));
            NumberUtils.parseEmoticons((int) firstTagView.getTextSize(), (int) firstTagView.getTextSize(), spannable);
            firstTagView.setText(spannable);

            if (pageInfo.getDescMore().size() >= 2) {
                secondTagView.setText(pageInfo.getDescMore().get(1));
            }
        }

        coverImage.setUrl(pageInfo.getPortrait());
        if (!EmptyUtils.isEmpty(pageInfo.getPortraitSubText())) {
            subtitleView.setText(pageInfo.getPortraitSubText());
            subtitleView.setVisibility(View.VISIBLE);
        }

        // Transparent mode skips background images entirely. Without a client background, the
        // portrait is reused, blurred with BlurTransformation(25, 3); with one, that image is
        // shown untransformed.
        if (!ThemeManager.getInstance().isTransparentMode()) {
            if (EmptyUtils.isEmpty(pageInfo.getBackgroundClient())) {
                backgroundImage.setBitmapTransformation(new BlurTransformation(25, 3));
                backgroundImage.setUrl(pageInfo.getPortrait());
            } else {
                backgroundImage.setGlideRequest(backgroundImage.getGlideRequest().dontTransform());
                backgroundImage.setUrl(pageInfo.getBackgroundClient());
            }
        }

        updateFollowButton();

        // The first channel list feeds the fragment. If there are no cards, a single custom-search
        // channel is built from the page attribute, so the fragment still gets one tab.
        if (!EmptyUtils.isEmpty(pageInfo.getCards())) {
            showTopicPage(pageInfo.getCards().get(0));
        } else {
            PageInfo.ChannelList channelList = new PageInfo.ChannelList();
            PageInfo.ChannelInfo channelInfo = new PageInfo.ChannelInfo();
            channelList.setChannelList(new ArrayList<>());
            channelList.getChannelList().add(channelInfo);
            channelInfo.setId("customSearch");
            channelInfo.setName("主页");
            channelInfo.setCustomSearch(true);
            channelInfo.setContainerid(pageInfo.getPageAttr());
            showTopicPage(channelList);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_topic;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.share_topic;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items are cached so that onOptionsItemSelected can toggle their visibility later.
        // The overflow icon is tinted white.
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.menu_more).setIcon(DrawableTints.getColorTintedDrawable(R.drawable.ic_more_vert_24dp, Color.WHITE));
        followItem = menu.findItem(R.id.menu_favorite);
        searchItem = menu.findItem(R.id.menu_search);
        shareItem = menu.findItem(R.id.menu_add_shortcut);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_more) {
            // Opening the overflow decides what it shows. Unfollow and search appear only on a
            // super page the user follows (follow relation 1). The shortcut item appears whenever
            // topic info is loaded.
            if (topicInfo != null && topicInfo.isSuperPage() && topicInfo.getFollowRelation() == 1) {
                followItem.setVisible(true);
                searchItem.setVisible(true);
            } else {
                followItem.setVisible(false);
                searchItem.setVisible(false);
            }
            shareItem.setVisible(topicInfo != null);
        } else if (id == R.id.menu_search) {
            disableTransition();
            TopicStatusSearchActivity.start(this, topicInfo.getOid());
        } else if (id == R.id.action_capture) {
            if (topicInfo != null) {
                ShareHistory.share(this, RssItem.fromEntry(topicInfo), ShareHistory.captureBitmap(coverImage));
            }
        } else if (id == R.id.menu_favorite) {
            // Unfollows the topic. The follow button stays disabled until onFavoriteChanged
            // re-enables it.
            followButton.setEnabled(false);
            presenter.setFavorite(false, topicInfo.getOid());
        } else if (id == R.id.menu_add_shortcut) {
            // The shortcut relaunches this activity through the sinaweibo container URI, with a
            // random UUID as its id and the portrait bitmap and page title as its icon and label.
            DeviceShortcutHelper.createShortcut(this, TopicHomePageActivity.class, createContainerUri(containerId), String.valueOf(UUID.randomUUID()), ImageLoader.getInstance().loadBitmap(topicInfo.getPortrait()), topicInfo.getPageTitle());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_follow) {
            onFollowClick();
        } else if (id == R.id.fab) {
            onPublishClick();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset >= 0) {
            // refresh scrollUp
            refreshLayout.setChildScrollUpEnable(false);
            if (!expanded && topicPage != null) {
                expanded = true;
                topicPage.onAppBarExpanded();
            }
        } else {
            expanded = false;
            refreshLayout.setChildScrollUpEnable(true);
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Only the first successful call
     * acts: it reuses a fragment already in the container or adds a new HomeTabFragment.
     * commitAllowingStateLoss lets this run after state has been saved, and later reloads leave
     * the page alone.
     */
    private void showTopicPage(PageInfo.ChannelList cardList) {
        if (isDestroyed() || isFinishing()) return;
        if (topicPage == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                topicPage = (HomeTabFragment) fragment;
            } else {
                topicPage = HomeTabFragment.newInstance(cardList);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, topicPage).commitAllowingStateLoss();
            }

            topicPage.setRefreshLayout(refreshLayout);
        }
    }

    @Override
    public void onCardsLoaded(CardList cardList, Throwable throwable) {
        refreshLayout.setRefreshing(false);
        if (ErrorUtil.isErrorNull(throwable)) {
            // When loading by name, the response may lack a PageInfo, so one is assembled from the
            // card list info: type as oid, toolbar menus, head cards and title. If the first
            // card's first group card is type 8 and has a desc1, that text becomes the only tag.
            if (!hasContainerId && cardList != null && cardList.getCardlistInfo() != null && cardList.getPageInfo() == null) {
                CardList.CardListInfo cardListInfo = cardList.getCardlistInfo();
                PageInfo pageInfo = new PageInfo();
                pageInfo.setOid(cardListInfo.getType());
                pageInfo.setToolbarMenus(cardListInfo.getToolbarMenus());
                pageInfo.setCardlistHeadCards(cardListInfo.getHeadCards());
                pageInfo.setPortrait(cardListInfo.isSelected());
                pageInfo.setPageTitle(cardListInfo.getCardlistTitle());
                if (!EmptyUtils.isEmpty(cardList.getCards())) {
                    CardList.Card card = cardList.getCards().get(0);
                    if (!EmptyUtils.isEmpty(card.getCardGroup())) {
                        card = card.getCardGroup().get(0);
                        if (card.getCardType() == 8 && !EmptyUtils.isEmpty(card.getDesc1())) {
                            List<String> tags = new ArrayList<>();
                            tags.add(card.getDesc1());
                            pageInfo.setDescMore(tags);
                        }
                    }
                }
                cardList.setPageInfo(pageInfo);
            }
            // A success with no PageInfo leaves the header and fragment untouched.
            if (cardList != null && cardList.getPageInfo() != null) {
                bindTopicInfo(cardList.getPageInfo());
            }
        } else {
            ErrorUtil.showError(throwable);
        }
    }

    @Override
    public void onFavoriteChanged(boolean isFavorite, Throwable throwable) {
        followButton.setEnabled(true);
        if (ErrorUtil.isErrorNull(throwable)) {
            topicInfo.setFollowRelation(isFavorite ? 1 : 0);
            updateFollowButton();
            refreshLayout.setRefreshing(true);
            loadData();
        } else {
            ErrorUtil.showError(throwable);
        }
    }

    @Override
    public void onUrlLoaded(ActionResult actionResult, Throwable throwable) {
        followButton.setEnabled(true);
        if (ErrorUtil.isErrorNull(throwable)) {
            if (actionResult.isSuccess()) {
                topicInfo.setSigned(true);
                updateFollowButton();
                ToastUtils.showSuccess(actionResult.getMsg());
            } else {
                ToastUtils.showError(actionResult.getMsg());
            }
        } else {
            ErrorUtil.showError(throwable);
        }
    }

    /**
     * The button has three text states: follow when the relation is 0, unfollow for a followed
     * ordinary topic, and sign or sign-complete for a followed super topic depending on isSigned.
     */
    private void updateFollowButton() {
        followButton.setVisibility(View.VISIBLE);
        if (topicInfo.getFollowRelation() == 0) {
            followButton.setText(R.string.action_follow);
        } else {
            if (!topicInfo.isSuperPage()) {
                followButton.setText(R.string.action_unfollow);
            } else {
                followButton.setText(topicInfo.isSigned() ? R.string.action_sign_complete : R.string.action_sign);
            }
        }
    }

    private void onFollowClick() {
        // Follows the same cases as updateFollowButton. The button is disabled first, and the
        // presenter callbacks re-enable it.
        followButton.setEnabled(false);
        if (topicInfo.getFollowRelation() == 0) {
            presenter.setFavorite(true, topicInfo.getOid());
        } else {
            if (!topicInfo.isSuperPage()) {
                presenter.setFavorite(false, topicInfo.getOid());
            } else {
                if (topicInfo.isSigned()) {
                    return;
                }
                if (topicDetail == null || topicDetail.getParams() == null) {
                    followButton.setEnabled(true);
                    return;
                }
                // With no sign action available, no request is made. The page is reloaded, the
                // button re-enabled and an error toast shown instead.
                if (EmptyUtils.isEmpty(topicDetail.getParams().getAction())) {
                    refreshLayout.setRefreshing(true);
                    loadData();
                    followButton.setEnabled(true);
                    ToastUtils.showError("请求失败，请重新尝试");
                } else {
                    presenter.loadUrl(topicDetail.getParams().getAction());
                }
            }
        }
    }

    /**
     * A super topic starts the draft with empty text and sets the topic id with timeline sync on
     * the share params. An ordinary topic starts with its title wrapped in '#', so "news" becomes
     * "#news#", unless the title already starts with '#'.
     */
    private void onPublishClick() {
        if (topicInfo == null) return;
        String s;
        if (topicInfo.isSuperPage()) {
            s = "";
        } else {
            s = topicInfo.getPageTitle();
            if (s != null && !s.startsWith("#")) {
                s = "#" + s + "#";
            }
        }
        StatusDraft draft = PublishDraftFactory.createDraft(s);
        if (topicInfo.isSuperPage()) {
            draft.getShareParams().setTopicId(topicInfo.getOid());
            draft.getShareParams().setSyncTopicToTimeline(true);
        }
        startActivity(StatusPublishActivity.createIntent(this, draft));
    }
}
