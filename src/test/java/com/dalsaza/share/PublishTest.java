package com.dalsaza.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.service.StatusPublishService;
import com.dalsaza.share.ui.widget.image.GridGalleryEditorView;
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
        StatusPublishActivity compose = Robolectric.buildActivity(StatusPublishActivity.class,
                StatusPublishActivity.createIntent(RuntimeEnvironment.getApplication(), draft)).setup().get();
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
}
