package com.dalsaza.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import com.dalsaza.share.module.statusdetail.StatusCommentFloorActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.article.ArticleActivity;
import com.dalsaza.share.module.util.TextDetailActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusDetail2Activity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalServers;
import unnamed.TextLayoutView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatusDetailTest {
    private static final String PHOTOS = "4900000000000003";
    private static final String COFFEE = "4900000000000006";
    @Test
    public void detailShowsTextAndCommentsAndLikingReachesTheServer() throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        StatusDetailActivity.launchByStatusId(main, PHOTOS);
        Activity detail = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertTrue(detail instanceof StatusDetail2Activity);
        List<String> texts = collectTexts(detail.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Three pictures from the trail #Travel# @bob"));
        assertTrue(texts.toString(), texts.contains("On the north ridge."));
        assertEquals(false, serverStatus().get("liked").getAsBoolean());
        detail.findViewById(R.id.favoriteIcon).performClick();
        Start.settle();
        assertEquals(true, serverStatus().get("liked").getAsBoolean());
        // the three tab labels of both details read on their row, in a day and a night theme
        unnamed.AppSettings.setBoolean("auto_night_mode", false);
        Activity themed = detail;
        for (String theme : new String[]{"green", unnamed.AppSettings.getNightTheme()}) {
            unnamed.ThemeManager.getInstance().setThemeName((AppCompatActivity) themed, theme);
            for (boolean scroll : new boolean[]{true, false}) {
                unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", scroll);
                themed = Start.run(HttpDispatchActivity.createIntent(main, "https://m.weibo.cn/status/" + PHOTOS), "");
                TextView word = themed.findViewById(scroll ? R.id.publishView : R.id.bottomBarTextView);
                assertTrue(word.isShown() && !android.text.TextUtils.isEmpty(word.getHint()));
                assertTrue(((android.widget.ImageView) themed.findViewById(scroll ? R.id.shareIcon : R.id.moreButton)).getDrawable() != null);
                TabLayout tabs = tabs(themed.getWindow().getDecorView());
                for (int i = 0; i < 3; i++) {
                    TextView label = (TextView) findType(((ViewGroup) tabs.getChildAt(0)).getChildAt(i), TextView.class);
                    double contrast = ColorUtils.calculateContrast(label.getCurrentTextColor(), ((ColorDrawable) tabs.getBackground()).getColor());
                    assertTrue(theme + " " + label.getText() + " " + contrast, contrast >= 3);
                }
            }
        }
        unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", true);
    }

    @Test
    public void theTimelineOpensTheDetailWhoseLikeTabAndCommentFloorLoad() throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        View repost = (View) find(main.getWindow().getDecorView(), "Great shots! //@alice: the view from the top").getParent();
        repost.findViewById(R.id.action).performClick();
        Start.settle();
        assertTrue(server("statuses/show.json?id=4900000000000004").get("liked").getAsBoolean());
        assertEquals(main.getString(2131755316), repost.findViewById(R.id.action).getContentDescription());
        View photos = (View) find(main.getWindow().getDecorView(), "Three pictures from the trail #Travel# @bob").getParent();
        photos.findViewById(R.id.name).performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.dialog_tip)) != null);
        ShadowDialog.getLatestDialog().dismiss();
        photos.findViewById(R.id.name).performLongClick();
        assertEquals(StatusPublishActivity.class.getName(), SearchTest.next(main).getClass().getName());
        photos.findViewById(R.id.screenName).performClick();
        assertEquals(1, shadowOf(main).peekNextStartedActivityForResult().intent.getIntExtra("index", -1));
        SearchTest.next(main);
        for (com.google.gson.JsonElement c : server("comments/build_comments?id=" + PHOTOS).getAsJsonArray("comments")) {
            if (c.getAsJsonObject().get("text").getAsString().equals("Where is this?")) {
                server("comments/reply?id=" + PHOTOS + "&cid=" + c.getAsJsonObject().get("idstr").getAsString() + "&comment=By+the+lake.", "tok-bob");
            }
        }
        clickable(find(main.getWindow().getDecorView(), "Three pictures from the trail #Travel# @bob")).performClick();
        Activity detail = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        ViewPager pager = (ViewPager) findType(detail.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(2);
        Start.settle();
        List<String> likes = Start.visibleTexts(pager.getChildAt(2), new ArrayList<String>());
        View progress = findType(pager.getChildAt(2), android.widget.ProgressBar.class);
        assertFalse(progress != null && progress.isShown());
        assertTrue(likes.toString(), likes.contains("bob") && likes.contains("carol"));
        pager.setCurrentItem(1);
        Start.settle();
        View floor = ((View) find(detail.getWindow().getDecorView(), "Where is this?").getParent().getParent()).findViewById(R.id.view_thumbnail_3);
        clickable(floor).performClick();
        Activity floorScreen = Start.run(shadowOf(detail).getNextStartedActivityForResult().intent, "");
        assertTrue(floorScreen instanceof StatusCommentFloorActivity);
        assertEquals(floorScreen.getString(R.string.comment_floor_title_format, 2), Start.title(floorScreen));
        List<String> floorTexts = SearchTest.texts(floorScreen);
        assertTrue(floorTexts.toString(), floorTexts.contains("On the north ridge.") && floorTexts.contains("By the lake."));
        assertEquals(floorTexts.toString(), 1, java.util.Collections.frequency(floorTexts, "Where is this?"));
    }

    @Test
    public void deepLinkFormsOpenTheDetailAndTheArticle() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        Activity article = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://article?object_id=4900000000000001"), RuntimeEnvironment.getApplication(), GuidanceActivity.class), "");
        assertTrue(article instanceof ArticleActivity);
        TextView comment = article.findViewById(R.id.fake_edit_text);
        assertTrue(comment.isShown() && !android.text.TextUtils.isEmpty(comment.getHint()));
        for (int id : new int[]{R.id.scroll_button, R.id.collect_button, R.id.share_button}) {
            assertTrue(((android.widget.ImageView) article.findViewById(id)).getDrawable() != null);
        }
        // in a long thread, a plain comment at row 101 opens its menu, not the like list
        String thread = server("statuses/update.json?status=Long+thread").get("id").getAsString();
        for (int i = 0; i < 100; i++) server("comments/create.json?id=" + thread + "&comment=Reply+" + i, "tok-bob");
        Activity longArticle = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://article?object_id=" + thread), RuntimeEnvironment.getApplication(), GuidanceActivity.class), "");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) findType(longArticle.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        unnamed.HeaderFooterAdapter rows = (unnamed.HeaderFooterAdapter) list.getAdapter();
        for (int i = 0; i < 8 && rows.getRealItemCount() <= 101; i++) {
            list.scrollBy(0, 100000);
            Start.settle();
        }
        int row = 101 + rows.getHeaderCount();
        list.scrollToPosition(row);
        Start.settle();
        while (shadowOf(longArticle).getNextStartedActivity() != null) ; // leftover starts
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Start.settle();
        assertEquals(null, shadowOf(longArticle).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (String link : new String[]{"sinaweibo://detail?mblogid=" + PHOTOS, "https://m.weibo.cn/status/" + PHOTOS, "https://weibo.com/1000000001/N00000003"}) {
            Activity end = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), GuidanceActivity.class), "");
            assertTrue(link, end instanceof StatusDetail2Activity);
            assertTrue(link, collectTexts(end.getWindow().getDecorView(), new ArrayList<String>()).contains("Three pictures from the trail #Travel# @bob"));
        }
    }

    @Test
    public void theActionMenuOfOnesOwnStatusFavouritesPinsShowsTheTextAndDeletes() throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        // with like errors shown, a like the server refuses (liked elsewhere meanwhile) is undone
        unnamed.AppSettings.setBoolean("show_like_status_error", true);
        server("attitudes/create.json?id=" + COFFEE);
        View like = ((View) find(main.getWindow().getDecorView(), "Coffee first, then code.").getParent()).findViewById(R.id.action);
        CharSequence unliked = like.getContentDescription();
        like.performClick();
        Start.settle();
        unnamed.AppSettings.setBoolean("show_like_status_error", false);
        assertEquals(unliked, like.getContentDescription());
        for (String entry : new String[]{"Favorite", "Pin to top", "Copy text"}) {
            longClickable(find(main.getWindow().getDecorView(), "Coffee first, then code.")).performLongClick();
            Start.settle();
            clickItem(entry);
        }
        JsonObject status = serverStatus(COFFEE);
        assertTrue(status.get("favorited").getAsBoolean());
        assertEquals(1, status.get("isTop").getAsInt());
        clickItem("Detail");
        Activity text = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertTrue(text instanceof TextDetailActivity);
        assertTrue(find(text.getWindow().getDecorView(), "Coffee first, then code.") != null);
        int page = ((ColorDrawable) text.findViewById(R.id.content_layout).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(((TextView) text.findViewById(R.id.tv_content)).getCurrentTextColor(), page) >= 4.5);
        PublishTest.pullToRefresh(main.getWindow().getDecorView());
        Start.settle();
        longClickable(find(main.getWindow().getDecorView(), "Coffee first, then code.")).performLongClick();
        Start.settle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(menu, "Unpin") != null && find(menu, "Pin to top") == null); // still pinned after a reload
        clickItem("Delete");
        clickItem(main.getString(R.string.confirm));
        assertTrue(find(main.getWindow().getDecorView(), "Coffee first, then code.") == null);
        try {
            fail("deleted, yet shown: " + serverStatus(COFFEE));
        } catch (java.io.IOException refused) {
        }
    }

    @Test
    public void theActionMenuOfAnothersStatusUnfollowsReportsAndFollows() throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        assertTrue(server("users/show.json?uid=1000000002").get("following").getAsBoolean());
        longClickable(find(main.getWindow().getDecorView(), "My first clip from the hills #Travel#")).performLongClick();
        Start.settle();
        clickItem("Unfollow");
        clickItem(main.getString(R.string.confirm));
        assertFalse(server("users/show.json?uid=1000000002").get("following").getAsBoolean());
        longClickable(find(main.getWindow().getDecorView(), "My first clip from the hills #Travel#")).performLongClick();
        Start.settle();
        clickItem("Report");
        Intent web = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(System.getProperty("share.api.mobile") + "status/4900000000000002", web.getStringExtra("url"));
        longClickable(find(main.getWindow().getDecorView(), "My first clip from the hills #Travel#")).performLongClick();
        Start.settle();
        clickItem("Follow");
        assertTrue(server("users/show.json?uid=1000000002").get("following").getAsBoolean());
    }

    @Test
    public void withTabScrollOffTheClassicDetailLoadsItsLikeTab() throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", false);
        String seen = null;
        for (int i = 0; i < 3; i++) { // with bob's, four liked reposts: one more than the repost tab shows above its list
            seen = server("statuses/repost.json?status=Seen+" + i + "&id=" + PHOTOS, "tok-dave").get("id").getAsString();
            server("attitudes/create.json?id=" + seen, "tok-dave");
        }
        server("attitudes/create.json?id=4900000000000004", "tok-dave");
        StatusDetailActivity.launchByStatusId(main, PHOTOS);
        Activity detail = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", true);
        ((StatusDetailActivity) detail).tabLayout.getTabAt(2).select();
        Start.settle();
        assertTrue(find(detail.getWindow().getDecorView(), "carol") != null);
        ((StatusDetailActivity) detail).tabLayout.getTabAt(1).select();
        Start.settle();
        assertTrue(find(detail.getWindow().getDecorView(), "Beautiful view!") != null);
        ((StatusDetailActivity) detail).tabLayout.getTabAt(0).select();
        Start.settle();
        assertTrue(find(detail.getWindow().getDecorView(), "Seen 2") != null);
        TextView hotRow = detail.findViewById(R.id.tv_item_status_detail_like);
        assertEquals(detail.getString(R.string.status_detail_reply), hotRow.getText().toString());
        while (shadowOf(detail).getNextStartedActivity() != null) ; // leftover starts
        clickable(hotRow).performClick();
        Activity hot = Start.run(shadowOf(detail).getNextStartedActivity(), "");
        assertTrue(find(hot.getWindow().getDecorView(), "Great shots! //@alice: the view from the top") != null);
        assertEquals(hot.getString(R.string.status_detail_repost_activity), Start.title(hot));
        // a status with no comments shows the empty-page text in its comment tab
        unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", false);
        StatusDetailActivity.launchByStatusId(hot, seen);
        Activity quiet = Start.run(shadowOf(hot).getNextStartedActivityForResult().intent, "");
        unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(find(quiet.getWindow().getDecorView(), quiet.getString(R.string.empty_page_text)) != null);
    }

    @Test
    public void theTranslationLineOfARowAndOfBothDetailHeadersTranslatesAndOffersLanguages() throws Exception {
        LocalServers.start();
        unnamed.AppSettings.setBoolean("status_translation", true);
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        String translated = main.getString(R.string.wb_translate_text_show_orig);
        View clip = ((View) find(main.getWindow().getDecorView(), "My first clip from the hills #Travel#").getParent()).findViewById(R.id.translationIv);
        clip.performLongClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.translate_to_title)) != null);
        ShadowDialog.getLatestDialog().dismiss();
        TextView row = ((View) find(main.getWindow().getDecorView(), "Coffee first, then code.").getParent()).findViewById(R.id.translationIv);
        row.performClick();
        Start.settle();
        assertEquals(translated, row.getText().toString());
        for (boolean tabs : new boolean[]{true, false}) {
            unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", tabs);
            StatusDetailActivity.launchByStatusId(main, PHOTOS);
            Activity detail = SearchTest.next(main);
            TextView line = detail.findViewById(R.id.translationIv);
            line.performClick();
            Start.settle();
            assertEquals(tabs, detail instanceof StatusDetail2Activity);
            assertEquals(translated, line.getText().toString());
        }
        unnamed.AppSettings.putMemoryCache("status_detail_tab_scroll", true);
        unnamed.AppSettings.setBoolean("status_translation", false);
    }

    private static void clickItem(String entry) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickable(find(dialog.getWindow().getDecorView(), entry)).performClick();
        Start.settle();
    }
    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }
    private static View longClickable(View v) {
        while (!v.isLongClickable()) v = (View) v.getParent();
        return v;
    }
    private static View find(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return findIn(root, text);
    }
    private static View findIn(View view, String text) {
        if (!view.isShown()) return null;
        CharSequence t = Start.shownText(view);
        if (t != null && t.toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown row of the three tabs. */
    private static TabLayout tabs(View view) {
        if (view instanceof TabLayout && view.isShown() && ((TabLayout) view).getTabCount() == 3) return (TabLayout) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabLayout found = tabs(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static JsonObject serverStatus() throws Exception {
        return serverStatus(PHOTOS);
    }
    private static JsonObject serverStatus(String id) throws Exception {
        return server("statuses/show.json?id=" + id);
    }
    private static JsonObject server(String query) throws Exception {
        return server(query, "tok-alice");
    }
    private static JsonObject server(String query, String token) throws Exception {
        URL url = new URL(System.getProperty("share.api.cn") + query + "&access_token=" + token);
        return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
    }
    private static List<String> collectTexts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextLayoutView && ((TextLayoutView) view).getLayout() != null) {
            texts.add(((TextLayoutView) view).getLayout().getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        return texts;
    }
}
