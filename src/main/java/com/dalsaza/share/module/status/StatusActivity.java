package com.dalsaza.share.module.status;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.accountmanage.AccountManageActivity;
import com.dalsaza.share.module.hotstatus.HotStatusActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.qrcode.QRCodeScanActivity;
import com.dalsaza.share.module.search.SearchActivity;
import com.dalsaza.share.module.setting.SettingActivity;
import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;
import com.dalsaza.share.module.theme.ThemeListActivity;
import com.dalsaza.share.module.topic.MyTopicActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.BaseListFragment;
import unnamed.FeedFragment;
import unnamed.GroupListFragment;
import unnamed.LinkListFragment;
import unnamed.MessageListFragment;
import unnamed.PublishDraftFactory;
import unnamed.StartupTask;
import unnamed.StatusGroup;
import unnamed.ThemeManager;
import unnamed.WeiboUrls;

/**
 * The main screen. Its pages are the home timeline of the chosen group, the hot feed and the
 * messages; its drawer opens the screens that no other screen starts. The interface settings shape
 * it: navigation position (1 top, 2 bottom, 3 hidden: pages are then picked in the drawer) and colour,
 * hiding the navigation on scroll, a fixed toolbar, the drawer side, the floating button and the hot
 * tab.
 */
public class StatusActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String PAGE_HOME = "home";
    private static final String PAGE_HOT = "hot";
    private static final String PAGE_MESSAGES = "messages";
    private static final String[] ALL_PAGES = {PAGE_HOME, PAGE_HOT, PAGE_MESSAGES};
    private static final String TAG_GROUPS = "groups";
    /**
     * The daily ranking, the first channel of HotStatusActivity.
     */
    private static final String HOT_CONTAINER_ID = "102803_ctg1_8999_-_ctg1_8999_home";
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_ACCOUNTS = 2;

    private static int aliveCount;

    private DrawerLayout drawerLayout;
    private NavigationView drawer;
    private View groupPanel;
    private TabLayout tabs;
    private FloatingActionButton fab;
    private final List<String> pages = new ArrayList<>();
    private int currentPage = -1;
    private StatusGroup shownGroup;

    public static boolean isAlive() {
        return aliveCount > 0;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_status;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_status;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aliveCount++;
        EventBus.getDefault().register(this);
        initToolbar();
        initViews();

        if (AccountManager.hasNoAccount()) {
            startActivityForResult(ThirdPartyLoginActivity.createShareIntent(this, false), REQUEST_LOGIN);
            return;
        }

        initPages();
        bindDrawerHeader();
        if (savedInstanceState == null) {
            new StartupTask().execute();
            openUri(getIntent().getData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openUri(intent.getData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.getInstance().toggleNightModeIfNeeded(this, getContentView());
    }

    @Override
    protected void onDestroy() {
        aliveCount--;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.status_drawer_layout);
        drawer = (NavigationView) findViewById(R.id.status_drawer);
        groupPanel = findViewById(R.id.status_group_panel);
        fab = (FloatingActionButton) findViewById(R.id.status_fab);

        DrawerArrowDrawable navigationIcon = new DrawerArrowDrawable(this);
        navigationIcon.setColor(ThemeManager.getInstance().getCardColor());
        getToolBar().setNavigationIcon(navigationIcon);

        DrawerLayout.LayoutParams drawerParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
        drawerParams.gravity = AppSettings.isShowDrawerFromLeft() ? GravityCompat.START : GravityCompat.END;
        drawer.setLayoutParams(drawerParams);
        drawer.setNavigationItemSelectedListener(this);

        groupPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGroupsVisible(false);
            }
        });

        initNavigation(AppSettings.getNavigationPosition());
        initFab();
    }

    /**
     * Position 1 puts the tabs under the toolbar, where they hide with it; position 2 puts them at
     * the bottom; any other position shows no tabs.
     */
    private void initNavigation(int position) {
        boolean hideOnScroll = AppSettings.isNavigationHideOnScroll();
        boolean toolbarScrolls = position == 1 ? hideOnScroll : !AppSettings.isToolbarFixOnScroll();
        int scrollFlags = toolbarScrolls ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0;
        ((AppBarLayout.LayoutParams) getToolBar().getLayoutParams()).setScrollFlags(scrollFlags);

        if (position == 1) {
            tabs = (TabLayout) findViewById(R.id.status_top_tabs);
            ((AppBarLayout.LayoutParams) tabs.getLayoutParams()).setScrollFlags(scrollFlags);
        } else if (position == 2) {
            tabs = (TabLayout) findViewById(R.id.status_bottom_tabs);
            ((CoordinatorLayout.LayoutParams) tabs.getLayoutParams()).setBehavior(hideOnScroll ? new HideOnScrollBehavior() : null);
            final View content = findViewById(R.id.status_content);
            final boolean padContent = !hideOnScroll;
            tabs.post(new Runnable() {
                @Override
                public void run() {
                    if (padContent) {
                        content.setPadding(0, 0, 0, tabs.getHeight());
                    }
                    ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).bottomMargin += tabs.getHeight();
                    fab.requestLayout();
                }
            });
        } else {
            return;
        }

        ThemeManager theme = ThemeManager.getInstance();
        boolean themed = AppSettings.isNavigationThemeColor();
        int textColor = themed ? theme.getCardColor() : theme.getTextSecondaryColor();
        int selectedColor = themed ? theme.getCardColor() : theme.getAccentColor();
        tabs.setVisibility(View.VISIBLE);
        tabs.setBackgroundColor(themed ? theme.getPrimaryColor() : theme.getBackgroundColor());
        tabs.setTabTextColors(ColorUtils.setAlphaComponent(textColor, 0xAA), selectedColor);
        tabs.setSelectedTabIndicatorColor(selectedColor);
    }

    /**
     * fab_options: 1 no button, 2 back to the top of the page, 3 refresh the page, 4 (default)
     * compose a status.
     */
    private void initFab() {
        final int option = AppSettings.getFabOptions();
        if (option == 1) {
            fab.setVisibility(View.GONE);
            return;
        }
        if (option == 2) {
            fab.setImageResource(android.R.drawable.arrow_up_float);
        } else if (option == 3) {
            fab.setImageResource(android.R.drawable.ic_popup_sync);
        }
        CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        fabParams.gravity = Gravity.BOTTOM | (AppSettings.isShowFabFromLeft() ? GravityCompat.START : GravityCompat.END);
        fab.setLayoutParams(fabParams);
        fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor()));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseListFragment<?> list = getCurrentList();
                if (option == 2) {
                    if (list != null) {
                        list.scrollToTop(true);
                    }
                } else if (option == 3) {
                    if (list != null) {
                        list.refreshData();
                    }
                } else {
                    startActivity(StatusPublishActivity.createIntent(StatusActivity.this, PublishDraftFactory.createDraft("")));
                }
            }
        });
    }

    private void initPages() {
        pages.add(PAGE_HOME);
        if (!AppSettings.isHideHotTab()) {
            pages.add(PAGE_HOT);
        }
        pages.add(PAGE_MESSAGES);
        drawer.getMenu().findItem(R.id.status_page_hot).setVisible(pages.contains(PAGE_HOT));

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(PAGE_HOME) == null) {
            Fragment home = new StatusHomeFragment();
            GroupListFragment groups = new GroupListFragment();
            groups.setTargetFragment(home, 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment oldGroups = fragmentManager.findFragmentByTag(TAG_GROUPS);
            if (oldGroups != null) {
                transaction.remove(oldGroups);
            }
            transaction.add(R.id.status_pages, home, PAGE_HOME)
                    .add(R.id.status_groups, groups, TAG_GROUPS)
                    .commitNow();
        }

        // After a restart the page that was left showing is shown again.
        int selected = 0;
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = fragmentManager.findFragmentByTag(pages.get(i));
            if (page != null && !page.isHidden() && !PAGE_HOME.equals(pages.get(i))) {
                selected = i;
            }
        }

        if (tabs != null) {
            for (String page : pages) {
                tabs.addTab(tabs.newTab().setText(getPageTitle(page)), false);
            }
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showPage(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    BaseListFragment<?> list = getCurrentList();
                    if (list != null) {
                        list.scrollToTop(true);
                    }
                }
            });
        }
        showPage(selected);
    }

    private int getPageTitle(String page) {
        if (PAGE_HOT.equals(page)) {
            return R.string.status_main_hot;
        } else if (PAGE_MESSAGES.equals(page)) {
            return R.string.status_main_messages;
        }
        return R.string.status_main_home;
    }

    private Fragment createPage(String page) {
        if (PAGE_HOT.equals(page)) {
            return FeedFragment.newInstance(HOT_CONTAINER_ID);
        } else if (PAGE_MESSAGES.equals(page)) {
            return new MessageListFragment();
        }
        return new StatusHomeFragment();
    }

    /**
     * Pages are added the first time they are shown and hidden, not removed, when left.
     */
    private void showPage(int index) {
        if (index == currentPage || index < 0 || index >= pages.size()) {
            return;
        }
        currentPage = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String page : ALL_PAGES) {
            Fragment fragment = fragmentManager.findFragmentByTag(page);
            if (!page.equals(pages.get(index))) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                transaction.add(R.id.status_pages, createPage(page), page);
            } else {
                transaction.show(fragment);
            }
        }
        transaction.commitAllowingStateLoss();

        if (tabs != null && tabs.getTabAt(index) != null && !tabs.getTabAt(index).isSelected()) {
            tabs.getTabAt(index).select();
        }
        drawer.getMenu().findItem(getPageMenuId(pages.get(index))).setChecked(true);
        setGroupsVisible(false);
        updateTitle();
        invalidateOptionsMenu();
    }

    private int getPageMenuId(String page) {
        if (PAGE_HOT.equals(page)) {
            return R.id.status_page_hot;
        } else if (PAGE_MESSAGES.equals(page)) {
            return R.id.status_page_messages;
        }
        return R.id.status_page_home;
    }

    private boolean isHomeShown() {
        return currentPage >= 0 && PAGE_HOME.equals(pages.get(currentPage));
    }

    private void updateTitle() {
        if (isHomeShown() && shownGroup != null) {
            setToolbarTitle(shownGroup.getTitle());
        } else if (currentPage >= 0) {
            setToolbarTitleRes(getPageTitle(pages.get(currentPage)));
        }
    }

    /**
     * The list that the floating button, a reselected tab and a double tap on the toolbar act on.
     */
    private BaseListFragment<?> getCurrentList() {
        if (currentPage < 0) {
            return null;
        }
        Fragment page = getSupportFragmentManager().findFragmentByTag(pages.get(currentPage));
        if (page instanceof StatusHomeFragment) {
            return ((StatusHomeFragment) page).getTimeline();
        }
        return page instanceof BaseListFragment ? (BaseListFragment<?>) page : null;
    }

    /**
     * Called by the home page when it shows a group.
     */
    public void onGroupShown(StatusGroup group) {
        shownGroup = group;
        setGroupsVisible(false);
        updateTitle();
    }

    private void setGroupsVisible(boolean visible) {
        groupPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            Fragment groups = getSupportFragmentManager().findFragmentByTag(TAG_GROUPS);
            if (groups instanceof GroupListFragment && groups.getView() != null) {
                ((GroupListFragment) groups).scrollToSelected();
            }
        }
    }

    private void bindDrawerHeader() {
        View header = drawer.getHeaderView(0);
        ImageView cover = (ImageView) header.findViewById(R.id.status_drawer_cover);
        final ImageView avatar = (ImageView) header.findViewById(R.id.status_drawer_avatar);
        TextView name = (TextView) header.findViewById(R.id.status_drawer_name);

        name.setText(AccountManager.getCurrentScreenName());
        Bitmap avatarBitmap = AccountManager.getCurrentAvatar();
        if (avatarBitmap != null) {
            avatar.setImageBitmap(avatarBitmap);
        }

        // Cover types 2 (picture) and 3 (avatar) are both saved as the custom cover file.
        File coverFile = AppSettings.getCustomDrawerCoverFile();
        Bitmap coverBitmap = AppSettings.getDrawerCoverType() != 1 && coverFile.exists() ? BitmapFactory.decodeFile(coverFile.getPath()) : null;
        if (coverBitmap != null) {
            cover.setImageBitmap(coverBitmap);
            name.setTextColor(AppSettings.getDrawerCoverFontColor());
        } else {
            cover.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
            name.setTextColor(ThemeManager.getInstance().getCardColor());
        }

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawer);
                PersonalHomepageActivity.startWithTransition(StatusActivity.this, avatar, AccountManager.getCurrentUserWrapper());
            }
        });
    }

    /**
     * A link handed on by the launcher: an app screen when one takes it, else the link dispatcher.
     */
    private void openUri(Uri uri) {
        if (uri != null && !WeiboUrls.openUri(this, uri, false)) {
            HttpDispatchActivity.open(this, uri.toString());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem groups = menu.findItem(R.id.status_menu_groups);
        if (groups != null) {
            groups.setVisible(isHomeShown());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.status_menu_groups) {
            setGroupsVisible(groupPanel.getVisibility() != View.VISIBLE);
            return true;
        } else if (item.getItemId() == R.id.status_menu_search) {
            startActivity(SearchActivity.createIntent(this, null));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(drawer);
        switch (item.getItemId()) {
            case R.id.status_page_home:
            case R.id.status_page_hot:
            case R.id.status_page_messages:
                for (int i = 0; i < pages.size(); i++) {
                    if (getPageMenuId(pages.get(i)) == item.getItemId()) {
                        showPage(i);
                    }
                }
                return true;
            case R.id.status_open_search:
                startActivity(SearchActivity.createIntent(this, null));
                break;
            case R.id.status_open_hot_status:
                openActivity(HotStatusActivity.class);
                break;
            case R.id.status_open_topics:
                openActivity(MyTopicActivity.class);
                break;
            case R.id.status_open_favorites:
                openActivity(StatusFavoriteActivity.class);
                break;
            case R.id.status_open_links:
                startActivity(FragmentActivity.createIntent(this, LinkListFragment.class));
                break;
            case R.id.status_open_scan:
                openActivity(QRCodeScanActivity.class);
                break;
            case R.id.status_open_themes:
                openActivity(ThemeListActivity.class);
                break;
            case R.id.status_open_accounts:
                openActivityForResult(AccountManageActivity.class, REQUEST_ACCOUNTS);
                break;
            case R.id.status_open_settings:
                openActivity(SettingActivity.class);
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onNavigationClick(View v) {
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawer(drawer);
        } else {
            drawerLayout.openDrawer(drawer);
        }
    }

    @Override
    public void onToolbarReady(Toolbar toolbar) {
        BaseListFragment<?> list = getCurrentList();
        if (list != null) {
            list.onToolbarCreated(toolbar);
        }
    }

    @Override
    public void backPressSafely() {
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawer(drawer);
        } else if (groupPanel.getVisibility() == View.VISIBLE) {
            setGroupsVisible(false);
        } else {
            super.backPressSafely();
        }
    }

    /**
     * A sign-in or a switch of account starts the screen again for the new account; leaving the
     * first sign-in without an account leaves the app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (AccountManager.hasNoAccount()) {
                finish();
            } else {
                restart(getIntent().getData());
            }
        } else if (requestCode == REQUEST_ACCOUNTS && resultCode == Activity.RESULT_OK) {
            restart(null);
        }
    }

    private void restart(Uri data) {
        finishWithoutAnimation();
        startActivity(new Intent(this, StatusActivity.class).setData(data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeManager themeManager) {
        recreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingBack(SettingActivity.SettingBackEvent event) {
        recreate();
    }

    /**
     * Slides the bottom navigation out while the page scrolls down and back while it scrolls up.
     */
    static class HideOnScrollBehavior extends CoordinatorLayout.Behavior<View> {

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View directTargetChild,
                                           @NonNull View target, int axes, int type) {
            return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target,
                                      int dx, int dy, @NonNull int[] consumed, int type) {
            child.setTranslationY(Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy)));
        }
    }
}
