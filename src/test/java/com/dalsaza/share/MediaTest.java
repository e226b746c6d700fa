package com.dalsaza.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.common.media.player.ui.MediaPlayerView;
import com.dalsaza.share.module.media.MediaPlayerActivity;
import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.status.view.MediaPlayerItemView;
import com.dalsaza.share.ui.widget.image.StatusSingleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServers;
import unnamed.AppSettings;
import unnamed.ImageInfo;
import unnamed.PanoramaFragment;
import unnamed.PlayerManager;
import unnamed.ZoomFragment;

import static com.dalsaza.share.GalleryTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaTest {

    @Test
    public void aStatusVideoPlaysFullScreenFloatsComesBackAndDownloads() throws Exception {
        Activity main = signIn();
        MediaPlayerItemView item = scrollTo(main, MediaPlayerItemView.class);
        String url = item.getVideoUrl().getPlayUrl(AppSettings.getVideoQuality());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(12000, 0));
        ((View) item.getParent()).performClick();
        Activity player = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertTrue(player instanceof MediaPlayerActivity);
        for (int id : new int[] {R.id.tv_title, R.id.mpv_position, R.id.mpv_duration, R.id.tv_quality_toggle}) {
            assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(((android.widget.TextView) player.findViewById(id)).getCurrentTextColor(),
                    ((android.graphics.drawable.ColorDrawable) player.findViewById(R.id.layout_root).getBackground()).getColor()) >= 4.5);
        }
        for (int id : new int[] {R.id.mpv_prev, R.id.mpv_next, R.id.mpv_fullscreen, R.id.video_player_pause, R.id.video_player_replay, R.id.iv_close}) {
            assertTrue(((android.widget.ImageView) player.findViewById(id)).getDrawable() != null);
        }
        assertEquals(url, PlayerManager.getInstance().getSource().url);
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());
        ((MediaPlayerView) player.findViewById(R.id.video_player_view)).getController().togglePlayPause();
        Start.settle();
        assertFalse(PlayerManager.getInstance().getPlayer().isPlaying());
        ((MediaPlayerView) player.findViewById(R.id.video_player_view)).getController().togglePlayPause();
        Start.settle();
        ((MediaPlayerActivity) player).onSeekEnd(0.5f);
        Start.settle();
        assertTrue(PlayerManager.getInstance().getPlayer().getCurrentPosition() >= 6000);

        ShadowSettings.setCanDrawOverlays(true);
        player.findViewById(R.id.iv_float).performClick();
        assertTrue(player.isFinishing());
        ServiceController<MediaPlayerService> floating = Robolectric.buildService(MediaPlayerService.class,
                shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
        Start.settle();
        assertTrue(MediaPlayerService.isRunning() && MediaPlayerService.isPlaying());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(floating.get().getSystemService(WindowManager.class))).getViews();
        find(windows.get(windows.size() - 1), MediaPlayerView.class, new ArrayList<MediaPlayerView>()).get(0)
                .getController().getFullScreenBtn().performClick();
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        Intent back = shadowOf(floating.get()).getNextStartedActivity();
        floating.destroy();
        Activity again = Start.run(back, "");
        assertTrue(again instanceof MediaPlayerActivity && PlayerManager.getInstance().getPlayer().isPlaying());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        again.findViewById(R.id.iv_download).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
        String[] saved = AppSettings.getSaveVideoDir().list();
        assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("VIDEO_") && saved[0].endsWith("_.mp4"));
    }

    @Test
    public void withoutTheOverlayPermissionTheFloatingPlayerAsksForItAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<MediaPlayerService> floating = Robolectric.buildService(MediaPlayerService.class,
                MediaPlayerService.createIntent(app, "1", null)).create().startCommand(0, 1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(floating.get()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
    }

    @Test
    public void aListVideoPlaysByItselfOnceScrolledIntoView() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("auto_play_options", "2").commit();
        Activity main = signIn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        MediaPlayerItemView item = scrollTo(main, MediaPlayerItemView.class);
        View list = item;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        item.getLocationOnScreen(at);
        ((RecyclerView) list).smoothScrollBy(0, at[1] - 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Start.settle();
        assertEquals(item.getStatusId(), PlayerManager.getInstance().getSource().tag);
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());
    }

    @Test
    public void aPanoramaOpensInItsFragment() throws Exception {
        Activity main = signIn();
        StatusSingleImageView single = null;
        for (int i = 0; i < 40 && single == null; i++) {
            for (StatusSingleImageView v : find(main.getWindow().getDecorView(), StatusSingleImageView.class, new ArrayList<StatusSingleImageView>())) {
                if (v.isShown() && v.getTag(-1) instanceof List && ((ImageInfo) ((List<?>) v.getTag(-1)).get(0)).getType() == 1) {
                    single = v;
                }
            }
            scroll(main);
        }
        single.performClick();
        Activity gallery = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        ZoomFragment zoom = (ZoomFragment) ((FragmentActivity) gallery).getSupportFragmentManager().findFragmentById(R.id.container_frame);
        Fragment page = zoom.getChildFragmentManager().getFragments().get(0);
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.imageContent) instanceof PanoramaFragment);
    }

    static Activity signIn() throws Exception {
        LocalServers.start();
        return Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
    }

    private static <T extends View> T scrollTo(Activity activity, Class<T> type) throws Exception {
        return scrollTo(activity, type, 0);
    }

    static <T extends View> T scrollTo(Activity activity, Class<T> type, int id) throws Exception {
        for (int i = 0; i < 40; i++) {
            for (T view : find(activity.getWindow().getDecorView(), type, new ArrayList<T>())) {
                if (view.isShown() && (id == 0 || view.getId() == id)) {
                    return view;
                }
            }
            scroll(activity);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void scroll(Activity activity) throws Exception {
        for (RecyclerView list : find(activity.getWindow().getDecorView(), RecyclerView.class, new ArrayList<RecyclerView>())) {
            if (list.isShown()) {
                list.scrollBy(0, 150);
            }
        }
        Start.settle();
    }
}
