package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import com.dalsaza.share.module.accountmanage.AccountManageActivity;
import com.dalsaza.share.module.hotstatus.HotStatusActivity;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.qrcode.QRCodeScanActivity;
import com.dalsaza.share.module.search.SearchActivity;
import com.dalsaza.share.module.setting.SettingActivity;
import com.dalsaza.share.module.status.StatusActivity;
import com.dalsaza.share.module.status.StatusFavoriteActivity;
import com.dalsaza.share.module.status.StatusHomeFragment;
import com.dalsaza.share.module.theme.ThemeListActivity;
import com.dalsaza.share.module.topic.MyTopicActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import localserver.LocalServers;
import unnamed.AppPrefs;
import unnamed.FeedFragment;
import unnamed.GroupListFragment;
import unnamed.LinkListFragment;
import unnamed.MessageListFragment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    @Test
    public void eachDrawerAndMenuEntryOpensItsScreen() throws Exception {
        LocalServers.start();
        StatusActivity main = (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        Map<Integer, Class<?>> opens = new HashMap<>();
        opens.put(R.id.status_page_home, StatusHomeFragment.class);
        opens.put(R.id.status_page_hot, FeedFragment.class);
        opens.put(R.id.status_page_messages, MessageListFragment.class);
        opens.put(R.id.status_open_search, SearchActivity.class);
        opens.put(R.id.status_open_hot_status, HotStatusActivity.class);
        opens.put(R.id.status_open_topics, MyTopicActivity.class);
        opens.put(R.id.status_open_favorites, StatusFavoriteActivity.class);
        opens.put(R.id.status_open_links, LinkListFragment.class);
        opens.put(R.id.status_open_scan, QRCodeScanActivity.class);
        opens.put(R.id.status_open_themes, ThemeListActivity.class);
        opens.put(R.id.status_open_accounts, AccountManageActivity.class);
        opens.put(R.id.status_open_settings, SettingActivity.class);
        Menu drawer = ((NavigationView) main.findViewById(R.id.status_drawer)).getMenu();
        // Backwards: the pages come last, so the home page is shown again for the toolbar menu below.
        for (int i = drawer.size() - 1; i >= 0; i--) {
            MenuItem item = drawer.getItem(i);
            main.onNavigationItemSelected(item);
            ShadowLooper.idleMainLooper();
            assertEquals(item.getTitle().toString(), opens.get(item.getItemId()), shownClass(main));
        }
        Activity topics = Start.run(new Intent(main, MyTopicActivity.class), "");
        assertEquals(main.getString(R.string.attention_topic), Start.title(topics));
        Menu menu = main.getToolBar().getMenu();
        main.onOptionsItemSelected(menu.findItem(R.id.status_menu_groups));
        Start.settle();
        assertTrue(main.findViewById(R.id.status_group_panel).isShown());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.status_groups) instanceof GroupListFragment);
        main.onOptionsItemSelected(menu.findItem(R.id.status_menu_search));
        assertEquals(SearchActivity.class, shownClass(main));
        ((NavigationView) main.findViewById(R.id.status_drawer)).getHeaderView(0).performClick();
        assertEquals(PersonalHomepageActivity.class, shownClass(main));
    }

    @Test
    public void theGroupSwitcherShowsTheChosenGroupsTimeline() throws Exception {
        LocalServers.start();
        StatusActivity main = (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        main.onOptionsItemSelected(main.getToolBar().getMenu().findItem(R.id.status_menu_groups));
        Start.settle();
        assertEquals(0xFF, Color.alpha(((ColorDrawable) main.findViewById(R.id.status_groups).getBackground()).getColor()));
        RecyclerView groups = ((GroupListFragment) main.getSupportFragmentManager().findFragmentById(R.id.status_groups)).getRecyclerView();
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (Start.visibleTexts(groups.getChildAt(i), new ArrayList<String>()).contains("Friends")) {
                groups.getChildAt(i).performClick();
            }
        }
        Start.settle();
        assertEquals("Friends", main.getToolBar().getTitle().toString());
        assertFalse(main.findViewById(R.id.status_group_panel).isShown());
        List<String> texts = Start.visibleTexts(main.findViewById(R.id.status_pages), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("My first clip from the hills #Travel#"));
        assertFalse(texts.toString(), texts.contains("Coffee first, then code."));
    }

    @Test
    public void theStartupTaskChecksForPlayAndForAnUpdateOnTheLocalHosts() throws Exception {
        LocalServers.start();
        HttpURLConnection newer = (HttpURLConnection) new URL(System.getProperty("share.api.bmob") + "classes/Android_Version").openConnection();
        newer.setDoOutput(true);
        newer.setRequestProperty("Content-Type", "application/json");
        newer.getOutputStream().write(("{\"versionCode\":468,\"version\":\"2.9.9\",\"versionName\":\"2.9.9\",\"url\":\""
                + System.getProperty("share.api.mobile") + "download\"}").getBytes("UTF-8"));
        assertEquals(200, newer.getResponseCode());
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        assertEquals(0L, AppPrefs.getLong("check_update", 0L));
        for (int i = 0; i < 4; i++) {
            Start.settle(); // 5 s before the task, 5 s more before the update check
        }
        assertTrue(AppPrefs.getBoolean("billing_service_check_1", false));
        assertFalse(AppPrefs.getBoolean("billing_service_enable", true));
        assertTrue(System.currentTimeMillis() - AppPrefs.getLong("check_update", 0L) < 60000);
        List<String> dialog = Start.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(dialog.toString(), dialog.contains("New version 2.9.9"));
        assertTrue(AppPrefs.getBoolean("showUserGuide1.0", true)); // the update is offered instead of the first start's guide
    }

    /**
     * The screen that the main screen started (or, for a page, the page it shows), once it is up; a started
     * FragmentActivity counts as the fragment it holds.
     */
    private static Class<?> shownClass(StatusActivity main) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        if (next == null) {
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page.getId() == R.id.status_pages && page.isVisible()) {
                    return page.getClass();
                }
            }
            return null;
        }
        Activity screen = Start.run(next.intent, "");
        assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        Class<?> shown = screen instanceof FragmentActivity
                ? ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container_frame).getClass() : screen.getClass();
        // Back to the main screen: it is resumed again, which lets it start the next screen.
        screen.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        return shown;
    }
}
