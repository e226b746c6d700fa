package com.dalsaza.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.List;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;
import android.graphics.Bitmap;
import android.widget.EditText;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.service.StatusPublishService;
import com.dalsaza.share.ui.widget.image.GridGalleryEditorView;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import localserver.LocalServers;
import unnamed.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishTest {
    private static void send(StatusDraft draft, String text, String... pictures) throws Exception {
        send(StatusPublishActivity.createIntent(RuntimeEnvironment.getApplication(), draft), text, pictures);
    }

    private static void send(Intent intent, String text, String... pictures) throws Exception {
        send(compose(intent, text, pictures));
    }

    private static StatusPublishActivity compose(Intent intent, String text, String... pictures) {
        StatusPublishActivity compose = Robolectric.buildActivity(StatusPublishActivity.class, intent).setup().get();
        ((EditText) compose.findViewById(R.id.publish_edit)).setText(text);
        ((GridGalleryEditorView) compose.findViewById(R.id.publish_gallery)).setStringPaths(Arrays.asList(pictures));
        return compose;
    }

    private static void send(StatusPublishActivity compose) throws Exception {
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.publish_menu_send));
        assertTrue(compose.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        StatusPublishService service = Robolectric.buildService(StatusPublishService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
            Start.settle();
        }
    }

    @Test
    public void aNewStatusWithAPictureReachesTheServerAndARefusedCommentStaysADraft() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        String picture = RuntimeEnvironment.getApplication().getCacheDir() + "/view.jpg";
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.45);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        StatusPublishActivity compose = compose(StatusPublishActivity.createIntent(app, PublishDraftFactory.createDraft("")), "hello from the compose screen", picture);
        assertEquals(app.getString(R.string.publish_title), Start.title(compose));
        compose.findViewById(R.id.publish_topic).performClick();
        pickFirstRow(compose, null);
        compose.findViewById(R.id.publish_place).performClick();
        pickFirstRow(compose, "lake");
        send(compose);
        String home = new Scanner(new URL(System.getProperty("share.api.cn") + "statuses/friends_timeline?gsid="
                + AccountManager.getCurrentUser().getSource()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // the hot page's name went into the text, and the place searched near the fix went with the post
        assertTrue(home, home.matches("(?s).*\"text\":\"#Travel# hello from the compose screen\".*?\"coordinates\":\\[39.951,116.451\\].*?\"pic_ids\":\\[\"up.*"));

        send(PublishDraftFactory.fromStatusRepost(JsonUtils.fromJson("{\"id\":\"1\",\"idstr\":\"1\"}", Status.class)), "refused comment");
        assertEquals(1, PublishDraftFactory.loadDefaultDrafts().size());
        assertEquals("refused comment", PublishDraftFactory.loadDefaultDrafts().get(0).getContent());
    }

    @Test
    public void aRepostAndACommentWrittenFromTheDetailShowOnTheTimelineAndInTheDetail() throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        StatusDetailActivity.launchByStatusId(main, "4900000000000003");
        Activity detail = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        detail.findViewById(R.id.publishView).performClick();
        StatusPublishActivity comment = compose(nextCompose(), "a comment from the detail");
        assertEquals(detail.getString(R.string.publish_title_comment), Start.title(comment));
        send(comment);
        // the composer closes: the detail comes back on top and takes launches again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        texts(detail);
        tap(detail.getWindow().getDecorView(), "Where is this?");
        tap(detail.getString(R.string.menu_reply));
        StatusPublishActivity reply = compose(nextCompose(), "");
        assertEquals(detail.getString(R.string.publish_title_reply, "carol"), Start.title(reply));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        detail.findViewById(R.id.shareIcon).performClick();
        Start.settle();
        tap(detail.getString(R.string.dialog_ok));
        tap(detail.getString(R.string.menu_repost));
        StatusPublishActivity repost = compose(nextCompose(), "a repost from the detail");
        assertEquals(detail.getString(R.string.publish_title_repost), Start.title(repost));
        send(repost);
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // the composers were played above
        }

        Activity home = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "");
        pullToRefresh(home.getWindow().getDecorView());
        Start.settle();
        assertTrue(texts(home).toString(), texts(home).contains("a repost from the detail"));
        StatusDetailActivity.launchByStatusId(home, "4900000000000003");
        Activity again = Start.run(shadowOf(home).getNextStartedActivityForResult().intent, "");
        assertTrue(texts(again).toString(), texts(again).contains("a comment from the detail"));
    }

    /** Plays the screen that the caller started for a result, searches it when asked, taps its first row and hands the result back. */
    private static void pickFirstRow(Activity caller, String search) throws Exception {
        Start.settle();
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        Activity picker = Start.run(next.intent, "");
        if (search != null) {
            MenuItem item = ((BaseActivity) picker).getToolBar().getMenu().findItem(R.id.menu_place_search);
            item.expandActionView();
            ((SearchView) item.getActionView()).setQuery(search, true);
            Start.settle();
        }
        texts(picker);
        RecyclerView list = rows(picker.getWindow().getDecorView());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(caller).callOnActivityResult(next.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static RecyclerView rows(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = rows(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent nextCompose() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(StatusPublishActivity.class.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    static void pullToRefresh(View view) {
        if (view instanceof PullToRefreshLayout && view.isShown()) {
            ((PullToRefreshLayout) view).getOnRefreshListener().onRefresh();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pullToRefresh(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Taps the entry or button of the dialog on top that shows text. */
    private static void tap(String text) throws Exception {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the clickable view holding the view below root that shows text. */
    private static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Start.settle();
    }

    private static View find(View view, String text) {
        CharSequence shown = Start.shownText(view);
        if (shown != null && text.equals(shown.toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return Start.visibleTexts(root, new ArrayList<String>());
    }
}
