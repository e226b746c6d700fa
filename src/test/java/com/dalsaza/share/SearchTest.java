package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.dalsaza.share.module.hotpage.HotPageActivity;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.status.StatusActivity;
import com.dalsaza.share.module.status.StatusTopicActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.statusnotify.StatusNotifyActivity;
import com.dalsaza.share.module.topic.TopicHomePageActivity;
import com.dalsaza.share.module.topic.TopicStatusSearchActivity;
import com.dalsaza.share.module.util.web.X5WebViewActivity;
import com.dalsaza.share.ui.widget.SearchView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalServers;
import unnamed.EmptyPageFragment;
import unnamed.R;
import unnamed.SearchHistory;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchTest {
    static final String PHOTOS = "4900000000000003";
    static final String PHOTOS_TEXT = "Three pictures from the trail #Travel# @bob";
    static final String CLIP_TEXT = "My first clip from the hills #Travel#";

    private Activity main;

    static StatusActivity signIn() throws Exception {
        LocalServers.start();
        StatusActivity main = (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
        }
        return main;
    }

    /** Runs what the screen started, then lets the screen start again (as when one comes back to it). */
    static Activity next(Activity from) throws Exception {
        Activity screen = Start.run(shadowOf(from).getNextStartedActivityForResult().intent, "");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
        return screen;
    }

    private Activity open(int navItem) throws Exception {
        ((StatusActivity) main).onNavigationItemSelected(new RoboMenuItem(navItem));
        return next(main);
    }

    @Test
    public void searchShowsHotSearchesTheirListSuggestionsAndTheStatusesAndUsersHoldingAWord() throws Exception {
        main = signIn();
        Activity search = open(R.id.status_open_search);
        assertTrue(texts(search).toString(), texts(search).containsAll(list("Travel", "Books")));
        clickText(search.getWindow().getDecorView(), "More hot searches");
        Activity hot = next(search);
        assertTrue(texts(hot).toString(), texts(hot).containsAll(list("Travel", "Books")));
        clickText(hot.getWindow().getDecorView(), "Travel");
        Activity topic = next(hot);
        assertTrue(topic instanceof StatusTopicActivity);
        assertTrue(texts(topic).toString(), texts(topic).containsAll(list(PHOTOS_TEXT, CLIP_TEXT)));

        EditText input = ((SearchView) search.findViewById(R.id.searchView)).getSearchEditText();
        input.setText("bob");
        Start.settle();
        assertTrue(texts(search).toString(), texts(search).contains("Short videos from the hills."));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Start.settle();
        List<String> found = texts(search);
        assertTrue(found.toString(), found.containsAll(list("bob", "Great shots! //@alice: the view from the top", PHOTOS_TEXT, CLIP_TEXT)));
        assertFalse(found.toString(), found.contains("Coffee first, then code."));
        assertTrue(SearchHistory.getInstance().getHistory().contains("bob"));
        ViewPager pager = first(search.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(4, false); // videos
        Start.settle();
        texts(search);
        List<String> videos = shownPage(pager);
        assertTrue(videos.toString(), videos.contains(CLIP_TEXT) && !videos.contains(PHOTOS_TEXT));
        pager.setCurrentItem(0, false);
        Start.settle();
        input.setText("nobody");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Start.settle();
        texts(search);
        List<String> none = shownPage(pager);
        assertTrue(none.toString(), none.contains("Nothing here yet"));
        input.setText("");
        Start.settle();
        android.widget.ImageView remove = search.findViewById(R.id.bt_close); // the history rows' remove button
        assertTrue(remove.isShown() && remove.getDrawable() != null);
    }

    @Test
    public void aFollowedTopicShowsInMyTopicsWhoseMenuSearchesUsersAndTheTopicMenuSearchesInIt() throws Exception {
        main = signIn();
        Activity topic = Start.run(TopicHomePageActivity.createIntent(main, "#Travel#"), "");
        assertTrue(texts(topic).toString(), texts(topic).containsAll(list("Follow", "2 posts", PHOTOS_TEXT, CLIP_TEXT)));
        assertEquals("#Travel#", ((CollapsingToolbarLayout) topic.findViewById(R.id.toolbar_layout)).getTitle().toString());
        int[] bar = new int[2], at = new int[2];
        topic.findViewById(R.id.toolbar).getLocationInWindow(bar);
        for (int id : new int[] {R.id.iv_topic_cover, R.id.btn_follow}) {
            topic.findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] + " under the toolbar", at[1] >= bar[1] + topic.findViewById(R.id.toolbar).getHeight());
        }
        assertEquals(0, topic.findViewById(R.id.collapsing_status_indicator).getHeight());
        topic.findViewById(R.id.btn_follow).performClick();
        Start.settle();
        assertTrue(texts(topic).toString(), texts(topic).containsAll(list("Unfollow", "1 followers")));
        topic.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        Activity inTopic = next(topic);
        assertTrue(inTopic instanceof TopicStatusSearchActivity);
        EditText words = ((SearchView) inTopic.findViewById(R.id.searchView)).getSearchEditText();
        words.setText("trail");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Start.settle();
        assertTrue(texts(inTopic).toString(), texts(inTopic).contains(PHOTOS_TEXT));
        assertFalse(texts(inTopic).toString(), texts(inTopic).contains(CLIP_TEXT));

        Activity mine = open(R.id.status_open_topics);
        ((TabLayout) mine.findViewById(R.id.collapsing_status_indicator)).getTabAt(1).select();
        Start.settle();
        assertTrue(texts(mine).toString(), texts(mine).contains("#Travel#"));
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        Activity users = next(mine);
        ((SearchView) users.findViewById(R.id.searchView)).getSearchEditText().setText("carol");
        Start.settle();
        assertTrue(texts(users).toString(), texts(users).containsAll(list("carol", "1 followers")));

        topic.findViewById(R.id.btn_follow).performClick();
        Start.settle();
        assertTrue(texts(topic).toString(), texts(topic).containsAll(list("Follow", "0 followers")));
        Activity none = open(R.id.status_open_topics);
        ((TabLayout) none.findViewById(R.id.collapsing_status_indicator)).getTabAt(1).select();
        Start.settle();
        assertFalse(texts(none).toString(), texts(none).contains("#Travel#"));

        Activity books = Start.run(TopicHomePageActivity.createIntent(main, "#Books#"), "");
        books.findViewById(R.id.btn_follow).performClick();
        Start.settle();
        TextView checkIn = (TextView) books.findViewById(R.id.btn_follow);
        assertEquals("Check in", checkIn.getText().toString());
        checkIn.performClick();
        Start.settle();
        assertEquals("Checked in", checkIn.getText().toString());
        Activity again = Start.run(TopicHomePageActivity.createIntent(main, "#Books#"), "");
        assertEquals("Checked in", ((TextView) again.findViewById(R.id.btn_follow)).getText().toString());
        assertTrue(texts(again).toString(), texts(again).contains("1 followers"));
    }

    @Test
    public void favouritesLikesHotListsContainersAndQuickLinksListWhatTheServerHolds() throws Exception {
        main = signIn();
        StatusDetailActivity.launchByStatusId(main, PHOTOS);
        next(main).onOptionsItemSelected(new RoboMenuItem(R.id.menu_status_detail_favorite));
        Start.settle();
        Activity favourites = open(R.id.status_open_favorites);
        assertTrue(texts(favourites).toString(), texts(favourites).containsAll(list(PHOTOS_TEXT, "carol")));
        Activity hot = open(R.id.status_open_hot_status);
        assertTrue(texts(hot).toString(), texts(hot).containsAll(list("日榜", PHOTOS_TEXT, "Hello everyone, new here.")));
        Activity pages = Start.run(new Intent(main, HotPageActivity.class), "");
        assertTrue(texts(pages).toString(), texts(pages).containsAll(list("#Travel#", "#Books#")));
        EmptyPageFragment.launchWithContainer(main, "sinaweibo://cardlist?containerid=102803_ctg1_1");
        Activity container = next(main);
        assertTrue(texts(container).toString(), texts(container).containsAll(list(PHOTOS_TEXT, "Coffee first, then code.")));
        Activity likes = Start.run(StatusNotifyActivity.start(main, 6), "");
        assertTrue(texts(likes).toString(), texts(likes).containsAll(list("Liked by me", CLIP_TEXT)));
        assertFalse(texts(likes).toString(), texts(likes).contains(PHOTOS_TEXT));
        Activity links = open(R.id.status_open_links);
        assertTrue(texts(links).toString(), texts(links).contains("Clear notices"));
        clickText(links.getWindow().getDecorView(), "Clear notices");
        Activity notices = next(links);
        assertTrue(notices instanceof X5WebViewActivity);
        assertEquals(System.getProperty("share.api.mobile") + "msg/notice", LinksTest.pageUrl(notices));
        assertTrue(LinksTest.fetch(LinksTest.pageUrl(notices)).contains("Notices"));
    }

    /** Taps the list row (or the clickable view) that shows the text. */
    static void clickText(View root, String text) {
        texts(root);
        View view = findText(root, text);
        while (!(view.getParent() instanceof RecyclerView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of the page that the pager shows (its neighbours stay laid out beside it). */
    static List<String> shownPage(ViewPager pager) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                Start.visibleTexts(pager.getChildAt(i), out);
            }
        }
        return out;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> list(String... items) {
        List<String> out = new ArrayList<>();
        for (String s : items) {
            out.add(s);
        }
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return Start.visibleTexts(root, new ArrayList<String>());
    }
}
