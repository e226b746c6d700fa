package com.dalsaza.share;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.pay.SharePurchaseActivity;
import com.dalsaza.share.module.setting.SettingActivity;
import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;
import com.dalsaza.share.module.status.StatusActivity;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import com.dalsaza.share.ui.widget.common.CommonToolBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.dalsaza.share.module.privacy.StatusHistoryActivity;
import com.dalsaza.share.module.privacy.StatusHistorySearchActivity;
import com.dalsaza.share.module.setting.SettingAboutActivity;
import com.dalsaza.share.module.theme.ThemeCustomActivity;
import com.dalsaza.share.module.theme.ThemeListActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.ui.widget.SearchView;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.CommentListFragment;
import unnamed.FansListFragment;
import unnamed.InterfaceSettingFragment;
import unnamed.KeywordFilterFragment;
import unnamed.ListSettingFragment;
import unnamed.ContentSettingFragment;
import unnamed.NightModeSettingFragment;
import unnamed.NotifySettingFragment;
import unnamed.PrivacySettingFragment;
import unnamed.RangeTimePickerDialog;
import unnamed.RingtoneSettingFragment;
import unnamed.StatusDisplayFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import localserver.LocalServers;
import unnamed.R;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    @Test
    public void aSettingIsStoredAndTheKeywordFilterAsksForTheUpgradeThatRefusesACode() throws Exception {
        LocalServers.start();
        StatusActivity main = (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.status_open_settings));
        SettingActivity root = (SettingActivity) Start.run(last(main), "");
        PreferenceFragment general = page(root, "setting_general");
        boolean was = ((TwoStatePreference) general.findPreference("internal_browser")).isChecked();
        general.findPreference("internal_browser").performClick(general.getPreferenceScreen());
        assertEquals(!was, PreferenceManager.getDefaultSharedPreferences(root).getBoolean("internal_browser", was));
        PreferenceFragment privacy = page(root, "setting_privacy");
        privacy.findPreference("black_content").performClick(privacy.getPreferenceScreen());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((SharePurchaseActivity) Start.run(shadowOf(privacy.getActivity()).getNextStartedActivity(), "")).findViewById(R.id.pay_bottom_input_code).performClick();
        MaterialDialog code = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.edittext_edittext)).setText("ABCDEFGHIJKLMNOPQRSTUVWX");
        code.getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
        assertFalse(WAUtils.isAd());
    }

    @Test
    public void eachPageOpensFromTheRootAndAChangedSettingDoesWhatItSays() throws Exception {
        SettingActivity root = root("alice:alice123");
        Class<?>[] pages = {InterfaceSettingFragment.class, ContentSettingFragment.class, ListSettingFragment.class,
                RingtoneSettingFragment.class, PrivacySettingFragment.class};
        String[] keys = {"setting_interface", "setting_content", "setting_list", "setting_ringtone", "setting_privacy"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(pages[i], page(root, keys[i]).getClass());
        }
        PreferenceFragment general = page(root, "setting_general");
        click(general, "ic_launcher");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        PackageManager pm = root.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(root, "com.dalsaza.share.Launcher3")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(root, "com.dalsaza.share.Launcher")));

        PreferenceFragment display = page(root, "setting_status_display");
        assertTrue(display instanceof StatusDisplayFragment);
        ListView list = (ListView) display.getView().findViewById(android.R.id.list);
        View sample = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, sample.findViewById(R.id.headerLayout).getVisibility());
        click(display, "show_status_options");
        assertEquals(View.GONE, sample.findViewById(R.id.headerLayout).getVisibility());
        assertFalse(display.findPreference("show_status_collect_btn").isEnabled());
        click(display, "publish_source");
        Activity sources = Start.run(last(display.getActivity()), "");
        View custom = row(sources, "自定义");
        custom.performClick();
        Intent edit = shadowOf(sources).getNextStartedActivityForResult().intent;
        Activity name = Start.run(edit, "");
        ((EditText) name.findViewById(R.id.edit_name)).setText("Hills");
        assertTrue(name.findViewById(R.id.button_clear).isShown() && ((android.widget.ImageView) name.findViewById(R.id.button_clear)).getDrawable() != null);
        shadowOf(name).clickMenuItem(R.id.menu_done);
        Start.settle();
        shadowOf(sources).receiveResult(edit, shadowOf(name).getResultCode(), null);
        Start.settle();
        ArrayList<String> tails = new ArrayList<>();
        for (String text : Start.visibleTexts(row(sources, "自定义").getRootView(), new ArrayList<String>())) {
            if (text.startsWith("自定义")) {
                tails.add(text);
            }
        }
        assertEquals(1, tails.size());
        assertTrue(tails.get(0), tails.get(0).contains("Hills"));

        PreferenceFragment notify = page(root, "setting_notify");
        assertTrue(notify instanceof NotifySettingFragment);
        click(notify, "remind_by_ringtone");
        Intent picker = shadowOf(notify.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(notify.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(root).getString("remind_by_ringtone", null));
        assertEquals(root.getString(R.string.system_default_ringtone), notify.findPreference("remind_by_ringtone").getSummary());
    }

    @Test
    public void nightModeOverATimeRangeTurnsTheNightThemeOnWhenTheMainScreenComesBack() throws Exception {
        StatusActivity main = main("alice:alice123");
        SettingActivity root = root(main);
        PreferenceFragment night = page(root, "setting_night_mode");
        assertTrue(night instanceof NightModeSettingFragment);
        click(night, "auto_night_mode_duration");
        RangeTimePickerDialog range = (RangeTimePickerDialog) ShadowDialog.getLatestDialog();
        long now = System.currentTimeMillis();
        range.setRange(now - 3600000, now + 3600000);
        range.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        java.text.SimpleDateFormat hm = new java.text.SimpleDateFormat("HH:mm");
        assertEquals(root.getString(R.string.dialog_night_mode_time, hm.format(now - 3600000), hm.format(now + 3600000)),
                night.findPreference("auto_night_mode_duration").getSummary());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Start.settle();
        assertEquals(AppSettings.getNightTheme(), AppSettings.getThemeName());
    }

    @Test
    public void aBuiltInThemeAppliesToTheOpenWindowsAndTheGatedThemesAskForTheUpgrade() throws Exception {
        StatusActivity main = main("alice:alice123");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.status_open_themes));
        ThemeListActivity themes = (ThemeListActivity) Start.run(last(main), "");
        RecyclerView grid = (RecyclerView) themes.findViewById(R.id.recycler_view);
        Object styles = themes.getSupportFragmentManager().findFragmentById(R.id.container);
        item(grid, 0).performClick();
        assertUpgradeOpensPurchase(themes);
        item(grid, 1).performClick();
        ThemeCustomActivity custom = (ThemeCustomActivity) Start.run(last(themes), "");
        GalleryTest.layout(custom);
        for (int id : new int[]{R.id.theme_custom_layout_image, R.id.theme_custom_seekbar_blur, R.id.theme_custom_seekbar_alpha, R.id.theme_custom_color_list}) {
            View control = custom.findViewById(id); // the preview, both sliders and the colours all on the 480x800 screen
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            assertTrue(control + " " + at[1] + "+" + control.getHeight(), control.getHeight() > 0 && at[1] + control.getHeight() <= 800);
        }
        custom.findViewById(R.id.menu_theme_custom_submit).performClick();
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("「透明主题」"));
        assertFalse(WAUtils.isAd());
        assertUpgradeOpensPurchase(custom);
        item(grid, 4).performClick();
        Start.settle();
        assertEquals("night", AppSettings.getThemeName());
        assertTrue(unnamed.ThemeManager.getInstance().isDarkTheme());
        assertTrue(main.isDestroyed());
        if (!themes.isDestroyed()) {
            themes.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(themes);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(themes);
        }
        assertFalse(EventBus.getDefault().isRegistered(styles));
        // each built-in theme's main-screen title reads on its toolbar
        StatusActivity again = (StatusActivity) Start.run(new Intent(themes, StatusActivity.class), "");
        for (String name : new String[]{"green", "black", "blue", "brown", "dark_red", "deep_blue", "grey", "light_blue", "orange", "pink",
                "purple", "red", "teal", "custom", "white", "white_blue", "night", "night_blue", "night_green_black", "amoled"}) {
            unnamed.ThemeManager.getInstance().setThemeName(again, name);
            CommonToolBar bar = again.getToolBar();
            bar.applyTheme();
            android.widget.TextView title = (android.widget.TextView) find(bar, bar.getTitle().toString());
            double contrast = ColorUtils.calculateContrast(title.getCurrentTextColor(), ((ColorDrawable) bar.getBackground()).getColor());
            assertTrue(name + " " + contrast, contrast >= 2);
        }
    }

    @Test
    public void aboutShowsTheVersionAndItsLinks() throws Exception {
        SettingActivity root = root("alice:alice123");
        click((PreferenceFragment) root.getFragmentManager().findFragmentById(R.id.fragment), "setting_about");
        SettingAboutActivity about = (SettingAboutActivity) Start.run(last(root), "");
        PreferenceFragment f = (PreferenceFragment) about.getFragmentManager().findFragmentById(R.id.fragment);
        assertEquals("Android 2.9.8.5", f.findPreference("version_code").getSummary());
        byTitle(f, R.string.title_check_for_update);
        assertTrue(last(about).getDataString().contains("coolapk"));
        byTitle(f, R.string.title_personal_homepage);
        assertTrue(last(about).getComponent().getClassName().endsWith("HttpDispatchActivity"));
        byTitle(f, R.string.title_expand);
        Activity notices = Start.run(last(about), "");
        String texts = Start.visibleTexts(notices.getWindow().getDecorView(), new ArrayList<String>()).toString();
        assertTrue(texts, texts.contains("Double-tap the toolbar to go back to the top of the list."));
    }

    @Test
    public void privacyEntriesOpenTheirListsAndTheGatedOnesAskForTheUpgrade() throws Exception {
        SettingActivity root = root("alice:alice123");
        PreferenceFragment privacy = page(root, "setting_privacy");
        click(privacy, "blacklist");
        Intent blacklist = last(privacy.getActivity());
        assertEquals(FansListFragment.class, blacklist.getSerializableExtra("fragment_class"));
        Activity blocked = Start.run(blacklist, "");
        assertEquals(blocked.getString(R.string.profile_tab_fans), Start.title(blocked));
        row(blocked, "dave").performClick();
        assertTrue(SearchTest.texts(Start.run(last(blocked), "")).contains("Here for the comments."));
        HttpURLConnection hide = (HttpURLConnection) new URL(System.getProperty("share.api.cn") + "statuses/filter_center/update").openConnection();
        hide.setDoOutput(true);
        try (OutputStream out = hide.getOutputStream()) {
            out.write("gsid=tok-alice&status=1&status_id=4900000000000002".getBytes("UTF-8"));
        }
        assertEquals(200, hide.getResponseCode());
        click(privacy, "block_status");
        Intent hidden = last(privacy.getActivity());
        assertEquals(CommentListFragment.class, hidden.getSerializableExtra("fragment_class"));
        Activity hiddenList = Start.run(hidden, "");
        assertEquals(hiddenList.getString(R.string.comment), Start.title(hiddenList));
        row(hiddenList, SearchTest.CLIP_TEXT).performClick();
        SearchTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View status");
        assertTrue(SearchTest.texts(Start.run(last(hiddenList), "")).contains("Nice clip @bob"));
        row(hiddenList, SearchTest.CLIP_TEXT).performClick();
        SearchTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hiddenList.getString(R.string.menu_unhide_status));
        Start.settle();
        assertFalse(SearchTest.texts(hiddenList).contains(SearchTest.CLIP_TEXT));
        click(privacy, "repost_direct");
        assertUpgradeOpensPurchase(privacy.getActivity());
        click(privacy, "status_history");
        assertUpgradeOpensPurchase(privacy.getActivity());
        Activity keywords = Start.run(FragmentActivity.createIntent(root, KeywordFilterFragment.class), "");
        Activity drafts = Start.run(FragmentActivity.createIntent(root, unnamed.DraftListFragment.class), "");
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        shadowOf(drafts).clickMenuItem(R.id.action_add);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertUpgradeOpensPurchase(drafts);
        assertEquals(3, ((unnamed.StatefulFragment) ((FragmentActivity) keywords).getSupportFragmentManager().findFragmentById(R.id.container_frame)).getState());
        // carol's account may not use the browsing history: its entry is gone from her privacy page
        Start.run(ThirdPartyLoginActivity.createShareIntent(root, false), "carol:carol123");
        assertNull(page(root, "setting_privacy").findPreference("status_history"));
        AccountManager.removeUser(AccountManager.getCurrentUser());
    }

    @Test
    public void theBrowsingHistoryKeepsStatusesSeenAgainAndNewOnesAndFindsThem() throws Exception {
        StatusActivity main = main("alice:alice123");
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("share.api.cn") + "statuses/update").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("gsid=tok-bob&content=a+status+seen+later".getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());
        refresh(main.getSupportFragmentManager());
        Start.settle();
        Activity history = Start.run(new Intent(main, StatusHistoryActivity.class), "");
        String texts = Start.visibleTexts(history.getWindow().getDecorView(), new ArrayList<String>()).toString();
        assertTrue(texts, texts.contains("a status seen later"));
        history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_search));
        StatusHistorySearchActivity search = (StatusHistorySearchActivity) Start.run(last(history), "");
        ((SearchView) search.findViewById(R.id.search_view)).getSearchEditText().setText("Coffee");
        ((SearchView) search.findViewById(R.id.search_view)).getSearchEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Start.settle();
        texts = Start.visibleTexts(search.findViewById(R.id.fragment_container), new ArrayList<String>()).toString();
        assertTrue(texts, texts.contains("Coffee first, then code.") && !texts.contains("a status seen later"));
    }

    private static StatusActivity main(String account) throws Exception {
        LocalServers.start();
        return (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), account);
    }

    private static SettingActivity root(String account) throws Exception {
        return root(main(account));
    }

    private static SettingActivity root(StatusActivity main) throws Exception {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.status_open_settings));
        return (SettingActivity) Start.run(last(main), "");
    }

    private static void click(PreferenceFragment f, String key) {
        f.findPreference(key).performClick(f.getPreferenceScreen());
    }

    private static void byTitle(PreferenceFragment f, int title) {
        PreferenceScreen screen = f.getPreferenceScreen();
        android.preference.PreferenceGroup group = (android.preference.PreferenceGroup) screen.getPreference(0);
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (f.getString(title).equals(String.valueOf(p.getTitle()))) {
                p.performClick(screen);
            }
        }
    }

    /** The clickable row of the list screen that shows a text starting with prefix. */
    private static View row(Activity activity, String prefix) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        View view = find(root, prefix);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String prefix) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View item(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The intent started last (the host hands them newest first; older ones are dropped). The user then comes
     * back to the activity, which lets it launch again.
     */
    private static Intent last(Activity a) {
        Intent last = shadowOf(a).getNextStartedActivity();
        while (shadowOf(a).getNextStartedActivity() != null || shadowOf(a).getNextStartedActivityForResult() != null) {
            continue;
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        return last;
    }

    private static void refresh(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof unnamed.PullRefreshListFragment && f.isVisible()) {
                ((unnamed.PullRefreshListFragment) f).onRefresh();
            }
            refresh(f.getChildFragmentManager());
        }
    }

    private static void assertUpgradeOpensPurchase(Activity from) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(SharePurchaseActivity.class.getName(), last(from).getComponent().getClassName());
    }

    private static PreferenceFragment page(SettingActivity root, String key) throws Exception {
        PreferenceFragment f = (PreferenceFragment) root.getFragmentManager().findFragmentById(R.id.fragment);
        f.findPreference(key).performClick(f.getPreferenceScreen());
        return (PreferenceFragment) Start.run(last(root), "").getFragmentManager().findFragmentById(R.id.container_frame);
    }
}
