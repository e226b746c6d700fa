package com.dalsaza.share;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.status.StatusActivity;
import com.dalsaza.share.module.statusnotify.StatusNotifyActivity;
import com.dalsaza.share.ui.widget.common.CommonToolBar;
import com.zhihu.matisse.Matisse;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import localserver.LocalServers;
import unnamed.RemindManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests share the local server's data and run in name order: the chat reads and adds to alice's messages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {

    private static final int DIRECT_MESSAGES = 111;
    private static final int COMMENTS = 112;

    @Test
    public void messagesTabListsConversationsWithUnreadCountsAndReadingThemClearsTheirNotification() throws Exception {
        StatusActivity main = signIn();
        ShadowNotificationManager notifications = refreshedNotifications();
        for (int i = 0; i < 10 && notifications.getNotification(DIRECT_MESSAGES) == null; i++) {
            Start.settle();
        }
        assertEquals(2, notifications.getNotification(DIRECT_MESSAGES).number);

        List<String> texts = openMessagesTab(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("bob", "Great, I will bring the map.", "carol", "Sent you the reading list.")));
        assertEquals("1", unread(main, "bob"));
        assertEquals("1", unread(main, "carol"));
        // opening each conversation takes its unread message off the count; none left, no notification
        click(main, "bob");
        assertNotNull(notifications.getNotification(DIRECT_MESSAGES));
        click(main, "carol");
        assertNull(notifications.getNotification(DIRECT_MESSAGES));
    }

    @Test
    public void notificationPagerShowsEachKindAndReadingTheCommentsClearsTheirNotification() throws Exception {
        StatusActivity main = signIn();
        ShadowNotificationManager notifications = refreshedNotifications();
        List<String> tab = openMessagesTab(main);
        assertNotNull(notifications.getNotification(COMMENTS));
        // the header badges: one status mentions me, two likes on my photos, three followers
        assertTrue(tab.toString(), Collections.indexOfSubList(tab, Arrays.asList("Comments", "1", "Likes", "2", "New followers", "3")) >= 0);
        click(main, "Comments");
        Activity pager = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertTrue(pager instanceof StatusNotifyActivity);
        assertNull(notifications.getNotification(COMMENTS));
        ViewPager pages = (ViewPager) pager.findViewById(R.id.view_pager);
        String[] expected = {"Beautiful view!", null, "Three pictures from the trail #Travel# @bob", "bob",
                "Great shots! //@alice: the view from the top", "On the north ridge."};
        for (int i = 0; i < expected.length; i++) {
            pages.setCurrentItem(i);
            Start.settle();
            List<String> texts = texts(pager);
            assertTrue(i + ": " + texts, expected[i] == null || texts.contains(expected[i]));
            for (RecyclerView list : GalleryTest.find(pages, RecyclerView.class, new ArrayList<RecyclerView>())) {
                for (int k = 1; k < list.getChildCount(); k++) { // rows are cut by thin dividers
                    assertTrue(i + ": " + k, list.getChildAt(k).getTop() - list.getChildAt(k - 1).getBottom() <= 2);
                }
            }
        }
    }

    @Test
    public void sendingInAChatReachesTheServerAfterItShowsTheServersMessages() throws Exception {
        StatusActivity main = signIn();
        openMessagesTab(main);
        click(main, "bob");
        Activity chat = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertTrue(chat instanceof DirectMessageChatActivity);
        assertTrue(texts(chat).toString(), texts(chat).contains("Are you coming on Saturday?"));
        assertEquals("bob", ((CommonToolBar) chat.findViewById(R.id.toolbar)).getTitleView().getText().toString());
        android.graphics.drawable.Drawable photo = ((android.widget.ImageView) chat.findViewById(R.id.photo)).getDrawable(), emoticon = ((android.widget.ImageView) chat.findViewById(R.id.emoticon)).getDrawable();
        assertTrue(photo != null && emoticon != null && photo.getConstantState() != emoticon.getConstantState());

        ((EditText) chat.findViewById(R.id.messageInput)).setText("See you at the car park.");
        chat.findViewById(R.id.action).performClick();
        Start.settle();
        assertTrue(bobsConversation().contains("See you at the car park."));
        // the sent row shows as soon as the server answers, not at the next poll
        texts(chat);
        assertNotNull(find(chat.findViewById(R.id.message_list), "See you at the car park."));
        assertFalse(chat.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));

        File picture = new File(chat.getCacheDir(), "view.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.photo).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(picture.getPath()))));
        for (int i = 0; i < 5 && !bobsConversation().contains("\"dm_type\":2"); i++) {
            Start.settle();
        }
        assertTrue(bobsConversation().contains("\"dm_type\":2"));
        assertTrue(bobsConversation().contains("\"text\":\"[Picture]\""));
    }

    @Test
    public void groupChatGoesThroughTheLongLink() throws Exception {
        StatusActivity main = signIn();
        openMessagesTab(main);
        click(main, "Saturday hike");
        Activity chat = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        List<String> texts = texts(chat);
        for (int i = 0; i < 5 && !texts.contains("I will."); i++) {
            // the first request may wait for the long link to come up
            Start.settle();
            texts = texts(chat);
        }
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Who brings lunch?", "I will.")));

        // the direct-messages list opens the group's chat too, and what is sent there reaches its other members
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        click(main, "Direct messages");
        Activity list = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertEquals(list.getString(R.string.title_message), Start.title(list));
        click(list, "Saturday hike");
        chat = Start.run(shadowOf(list).getNextStartedActivityForResult().intent, "");
        for (int i = 0; i < 5 && !texts(chat).contains("I will."); i++) {
            Start.settle();
        }
        assertTrue(texts(chat).toString(), texts(chat).contains("Who brings lunch?"));
        ((EditText) chat.findViewById(R.id.messageInput)).setText("Sandwiches for all.");
        chat.findViewById(R.id.action).performClick();
        Start.settle();
        assertTrue(bobs("direct_messages/user_list.json?").contains("Sandwiches for all."));
    }

    @Test
    public void strangerChatGoesThroughTheLongLinkAndALongPressDeletesIt() throws Exception {
        StatusActivity main = signIn();
        openMessagesTab(main);
        click(main, "Direct messages");
        Intent opening = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity list = Start.run(opening, "");
        click(list, "carol");
        Activity chat = Start.run(shadowOf(list).getNextStartedActivityForResult().intent, "");
        List<String> texts = texts(chat);
        for (int i = 0; i < 5 && !texts.contains("Sent you the reading list."); i++) {
            Start.settle();
            texts = texts(chat);
        }
        assertTrue(texts.toString(), texts.contains("Sent you the reading list."));

        // a long press on a stranger's conversation, or on a group's, deletes it on the long link
        for (String name : new String[]{"carol", "Saturday hike"}) {
            texts(list);
            View row = find(list.getWindow().getDecorView(), name);
            while (!row.isLongClickable()) {
                row = (View) row.getParent();
            }
            row.performLongClick();
            Start.settle();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.confirm));
            for (int i = 0; i < 5 && texts(list).contains(name); i++) {
                Start.settle();
            }
            assertFalse(texts(list).toString(), texts(list).contains(name));
        }
        // and both stay gone: the list, opened again, comes from the same store; the group's other members keep it
        list = Start.run(opening, "");
        assertTrue(texts(list).toString(), texts(list).contains("bob"));
        assertFalse(texts(list).toString(), texts(list).contains("carol") || texts(list).contains("Saturday hike"));
        assertTrue(bobs("direct_messages/user_list.json?").contains("Saturday hike"));
    }

    /** Bob's side of the conversation with alice, as the local server holds it. */
    private static String bobsConversation() throws Exception {
        return bobs("direct_messages/conversation.json?uid=1000000001&");
    }

    /** What the local server answers bob on path (a query ending in "?" or "&"). */
    private static String bobs(String path) throws Exception {
        URL url = new URL(System.getProperty("share.api.cn") + path + "access_token=tok-bob");
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The app's notifications, once the reminders fetch the unread counts again. */
    private static ShadowNotificationManager refreshedNotifications() {
        RemindManager.getInstance().refresh();
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static StatusActivity signIn() throws Exception {
        LocalServers.start();
        return (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
    }

    private static List<String> openMessagesTab(StatusActivity main) throws Exception {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.status_drawer);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.status_page_messages));
        Start.settle();
        return texts(main);
    }

    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return Start.visibleTexts(root, new ArrayList<String>());
    }

    /** Taps what shows the text, or the nearest row around it that takes taps. */
    private static void click(Activity activity, String text) {
        texts(activity);
        click(activity.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The unread count shown in the row of a conversation. */
    private static String unread(Activity activity, String name) {
        View row = find(activity.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.message_count)).getText().toString();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
