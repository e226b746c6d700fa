package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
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
        StatusPublishActivity compose = Robolectric.buildActivity(StatusPublishActivity.class, intent).setup().get();
        ((EditText) compose.findViewById(R.id.publish_edit)).setText(text);
        ((GridGalleryEditorView) compose.findViewById(R.id.publish_gallery)).setStringPaths(Arrays.asList(pictures));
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
        send(PublishDraftFactory.createDraft(""), "hello from the compose screen", picture);
        String home = new Scanner(new URL(System.getProperty("share.api.cn") + "statuses/friends_timeline?gsid="
                + AccountManager.getCurrentUser().getSource()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(home, home.matches("(?s).*\"text\":\"hello from the compose screen\".*?\"pic_ids\":\\[\"up.*"));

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
        send(nextCompose(), "a comment from the detail");
        // the composer closes: the detail comes back on top and takes launches again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        detail.findViewById(R.id.shareIcon).performClick();
        Start.settle();
        tap(detail.getString(R.string.dialog_ok));
        tap(detail.getString(R.string.menu_repost));
        send(nextCompose(), "a repost from the detail");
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

    private static Intent nextCompose() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(StatusPublishActivity.class.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    private static void pullToRefresh(View view) {
        if (view instanceof PullToRefreshLayout && view.isShown()) {
            ((PullToRefreshLayout) view).getOnRefreshListener().onRefresh();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pullToRefresh(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Taps the entry or button of the dialog on top that shows text. */
    private static void tap(String text) throws Exception {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Start.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
