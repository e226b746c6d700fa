package com.dalsaza.share;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalsaza.share.module.music.MusicPlayerActivity;
import com.dalsaza.share.module.music.MusicPlayerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import unnamed.BaseActivity;
import unnamed.CoverFragment;
import unnamed.PlayerManager;
import static com.dalsaza.share.GalleryTest.find;
import static com.dalsaza.share.MediaTest.scrollTo;
import static com.dalsaza.share.MediaTest.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music player, in a JVM of its own: the video tests leave the app's single player behind. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MusicTest {

    @Test
    public void aSongPlaysInTheMusicServiceAndTheMusicScreenControlsIt() throws Exception {
        Activity main = signIn();
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        View play = scrollTo(main, View.class, R.id.musicLayout).findViewById(R.id.play);
        assertNotNull(((ImageView) play).getDrawable());
        play.performClick();
        Intent start = shadowOf(main).getNextStartedService();
        ServiceController<MusicPlayerService> music = Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 10 && !music.get().isPlaying(); i++) {
            Start.settle();
        }
        assertTrue(music.get().isPlaying());
        assertTrue(PlayerManager.getInstance().getSource().url.endsWith(".wav"));
        assertNotNull(shadowOf(music.get()).getLastForegroundNotification());

        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), music.get().onBind(start));
        Activity screen = Start.run(new Intent(app, MusicPlayerActivity.class), "");
        assertNotNull(((ImageView) screen.findViewById(R.id.image_view_play_pause)).getDrawable());
        List<TextView> words = find(((BaseActivity) screen).getToolBar(), TextView.class, new ArrayList<TextView>());
        words.addAll(Arrays.asList((TextView) screen.findViewById(R.id.text_view_title), screen.findViewById(R.id.text_view_artist), screen.findViewById(R.id.text_view_duration)));
        for (TextView word : words) {
            assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), ((ColorDrawable) ((BaseActivity) screen).getContentView().getBackground()).getColor()) >= 4.5);
        }
        screen.findViewById(R.id.image_view_play_pause).performClick();
        Start.settle();
        assertFalse(music.get().isPlaying());
        screen.findViewById(R.id.image_view_play_pause).performClick();
        Start.settle();
        assertTrue(music.get().isPlaying());
        Fragment cover = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        assertTrue(cover instanceof CoverFragment);
        assertNotNull(find(cover.getView(), ImageView.class, new ArrayList<ImageView>()).get(0).getDrawable());
        music.get().onStartCommand(new Intent(start).putExtra("objectId", "1034:1"), 0, 2); // no such song
        Start.settle();
        assertTrue(shadowOf(music.get()).isStoppedBySelf());
    }
}
