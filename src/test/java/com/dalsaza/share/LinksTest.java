package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import com.dalsaza.share.module.article.ArticleActivity;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusDetail2Activity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.topic.TopicHomePageActivity;
import com.dalsaza.share.module.util.ComposerDispatchActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.util.web.X5WebViewActivity;
import unnamed.AppSettings;
import com.dalsaza.share.module.status.StatusTopicActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import localserver.LocalServers;
import unnamed.LinkSpan;
import unnamed.R;
import unnamed.TextLayoutView;
import unnamed.WeiboUrls;
import static com.dalsaza.share.SearchTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LinksTest {
    private static final String LINK = "4900000000000001";

    @Test
    public void aStatusLinkAndTheStatusAndReportPagesOpenInTheInAppBrowserFromTheLocalServer() throws Exception {
        Activity main = signIn();
        StatusDetailActivity.launchByStatusId(main, LINK);
        Activity detail = next(main);
        View[] where = new View[1];
        LinkSpan link = span(detail.getWindow().getDecorView(), "http", where);
        link.onSpanClick(where[0]);
        Activity web = next(detail);
        assertTrue(web instanceof X5WebViewActivity);
        assertEquals(System.getProperty("share.api.cn").replace("/2/", "/pages/reading-list"), pageUrl(web));
        assertTrue(fetch(pageUrl(web)).contains("A weekend reading list"));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_status_detail_copy_link));
        Activity page = next(detail);
        assertEquals(System.getProperty("share.api.mobile") + "status/" + LINK, pageUrl(page));
        assertTrue(fetch(pageUrl(page)).contains("Reading list for the weekend"));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_status_detail_report));
        assertEquals(System.getProperty("share.api.report") + "reportspam?rid=" + LINK + "&type=1", pageUrl(next(detail)));
    }

    @Test
    public void linksOfTheSocialNetworksOwnFormOpenTheMatchingScreens() throws Exception {
        LocalServers.start();
        // a link handed to the launcher before the first sign-in opens once signed in
        Activity main = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.weibo.cn/status/" + PHOTOS),
                RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        assertTrue(main instanceof StatusDetail2Activity);
        Activity status = Start.run(HttpDispatchActivity.createIntent(main, "https://m.weibo.cn/status/" + PHOTOS), "");
        assertTrue(status instanceof StatusDetail2Activity);
        assertTrue(texts(status).contains(PHOTOS_TEXT));
        Activity user = Start.run(HttpDispatchActivity.createIntent(main, "https://weibo.com/u/1000000002"), "");
        assertTrue(user instanceof PersonalHomepageActivity);
        assertTrue(texts(user).contains("Short videos from the hills."));
        Activity topic = Start.run(HttpDispatchActivity.createIntent(main, "https://m.weibo.cn/p/100808" + WeiboUrls.md5("Travel")), "");
        assertTrue(topic instanceof TopicHomePageActivity);
        assertTrue(texts(topic).containsAll(list("2 posts", CLIP_TEXT)));
        Activity article = Start.run(HttpDispatchActivity.createIntent(main, "sinaweibo://article?object_id=" + LINK), "");
        assertTrue(article instanceof ArticleActivity);
        // the page shows the article 300 ms after it arrives on the app's clock, which the paused looper does not move by itself
        for (int i = 0; i < 5 && !texts(article).contains("A weekend reading list"); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Start.settle();
        }
        assertTrue(texts(article).toString(), texts(article).contains("A weekend reading list"));
        Activity photos = Start.run(HttpDispatchActivity.createIntent(main, "sinaweibo://article?object_id=" + PHOTOS), "");
        for (int i = 0; i < 5 && !texts(photos).contains("Where is this?"); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Start.settle();
        }
        assertTrue(texts(photos).toString(), texts(photos).containsAll(list("Beautiful view!", "Where is this?")));
        Activity unknown = Start.run(HttpDispatchActivity.createIntent(main, "sinaweibo://article?object_id=1"), "");
        assertFalse(texts(unknown).toString(), texts(unknown).contains("A weekend reading list"));
    }

    @Test
    public void mentionAndTopicSpansOpenTheirScreensAndLongPressMenus() throws Exception {
        Activity main = signIn();
        StatusDetailActivity.launchByStatusId(main, PHOTOS);
        Activity detail = next(main);
        View[] where = new View[1];
        span(detail.getWindow().getDecorView(), LinkSpan.MENTION_SCHEME + "bob", where).onSpanClick(where[0]);
        Activity bob = next(detail);
        assertTrue(bob instanceof PersonalHomepageActivity);
        assertTrue(texts(bob).contains("Short videos from the hills."));
        LinkSpan topic = span(detail.getWindow().getDecorView(), LinkSpan.TOPIC_SCHEME + "#Travel#", where);
        topic.onSpanClick(where[0]);
        Activity travel = next(detail);
        assertTrue(travel instanceof TopicHomePageActivity);
        assertTrue(texts(travel).contains(CLIP_TEXT));
        topic.onSpanLongClick(where[0]);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Search topic");
        Activity search = next(detail);
        assertTrue(search instanceof StatusTopicActivity);
        assertEquals("#Travel#", Start.title(search));
        assertTrue(texts(search).containsAll(list(PHOTOS_TEXT, CLIP_TEXT)));
        span(detail.getWindow().getDecorView(), LinkSpan.MENTION_SCHEME + "bob", where).onSpanLongClick(where[0]);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bob");
        assertTrue(next(detail) instanceof PersonalHomepageActivity);
    }

    @Test
    public void withTheInAppBrowserSwitchedOffALinkGoesToAnotherApp() throws Exception {
        Activity main = signIn();
        AppSettings.setBoolean("internal_browser", false);
        String url = System.getProperty("share.api.mobile") + "status/" + LINK;
        Activity dispatch = Robolectric.buildActivity(HttpDispatchActivity.class, HttpDispatchActivity.createIntent(main, url)).setup().get();
        AppSettings.setBoolean("internal_browser", true);
        Intent out = shadowOf(dispatch).getNextStartedActivityForResult().intent;
        assertTrue(dispatch.isFinishing());
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(url, out.getDataString());
        assertNull(out.getComponent());
    }

    @Test
    public void theShareSheetListsTheAppsTakingTheTypeAndTheInAppTargetsAndTheShortcutIsRequested() throws Exception {
        Activity main = signIn();
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.ShareActivity";
        notes.nonLocalizedLabel = "Notes";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        Activity topic = Start.run(TopicHomePageActivity.createIntent(main, "#Travel#"), "");
        topic.onOptionsItemSelected(new RoboMenuItem(R.id.action_capture));
        Start.settle();
        List<String> sheet = null;
        for (Fragment f : ((FragmentActivity) topic).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                sheet = texts(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        assertTrue(String.valueOf(sheet), sheet.containsAll(list("Notes", topic.getString(R.string.copy_to_clipboard), topic.getString(R.string.use_at))));

        topic.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_shortcut));
        Start.settle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "圆形");
        Start.settle();
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("#Travel#", pinned.get(0).getShortLabel().toString());
        assertEquals(TopicHomePageActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        List<String> reopened = texts(Start.run(pinned.get(0).getIntent(), ""));
        assertTrue(String.valueOf(reopened), reopened.containsAll(list("2 posts", CLIP_TEXT)));
    }

    @Test
    public void anInboundTextShareOpensComposeWithTheText() throws Exception {
        Activity main = signIn();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Worth a read");
        Activity compose = Start.run(share.setClass(main, ComposerDispatchActivity.class), "");
        assertTrue(compose instanceof StatusPublishActivity);
        assertTrue(texts(compose).contains("Worth a read"));
    }

    static String pageUrl(Activity web) {
        return ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.web_view)).getUrl();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The span of a status text whose link starts with the prefix, and (in where[0]) the view showing it. */
    static LinkSpan span(View view, String prefix, View[] where) {
        if (view instanceof TextLayoutView && view.isShown() && ((TextLayoutView) view).getLayout() != null
                && ((TextLayoutView) view).getLayout().getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextLayoutView) view).getLayout().getText();
            for (LinkSpan s : text.getSpans(0, text.length(), LinkSpan.class)) {
                if (s.url.startsWith(prefix)) {
                    where[0] = view;
                    return s;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LinkSpan found = span(((ViewGroup) view).getChildAt(i), prefix, where);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
