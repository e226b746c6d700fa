/*
 * Plays the video of one status full screen through the shared player held by PlayerManager. The
 * intent supplies a status id and a Status.VideoInfo. onCreate then either shows an error dialog,
 * or builds the views and calls resumePlayback. resumePlayback reattaches a player already playing
 * this status, or starts a new source through loadVideo, playMedia, playWithQuality and playUrl.
 * playerListener follows playback state, and positions are saved to PlayerManager on error and on
 * destroy. Gestures drive brightness, volume and seek overlays, and orientation changes pass
 * through toggleOrientation and onConfigurationChanged into updateLayoutForOrientation.
 */
package com.dalsaza.share.module.media;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.common.media.player.ui.MediaPlayerView;
import com.dalsaza.share.common.media.player.ui.RatioFrameLayout;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.ui.widget.media.MediaPlayerTouchController;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.DeviceUtils;
import unnamed.BasePlayer;
import unnamed.BaseActivity;
import unnamed.ContentCache;
import unnamed.DialogUtils;
import unnamed.EmptyPlayerListener;
import unnamed.MediaControllerView;
import unnamed.StatusDialogs;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.PlayRequest;
import unnamed.PlayerManager;
import unnamed.SwipeBackHelper;
import unnamed.Status;
import unnamed.TimeUtils;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.IntentUtils;
import unnamed.ResultCallback;
import io.reactivex.disposables.Disposable;
import unnamed.ResourceUtils;

public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener,
        MediaControllerView.ControllerVisibilityListener,
        MediaPlayerTouchController.GestureListener,
        EasyPermissions.PermissionCallbacks{

    /**
     * When the caller is a BaseActivity, its transition is disabled before the launch.
     */
    public static void start(Context c, String statusId, Status.VideoInfo video) {
        if (c instanceof BaseActivity) {
            ((BaseActivity) c).disableTransition();
        }
        c.startActivity(createIntent(c, statusId, video));
    }

    /**
     * The "url" extra carries the VideoInfo parcelable, not a string. Both keys must match those
     * read in onHandleIntent.
     */
    public static Intent createIntent(Context c, String statusId, Status.VideoInfo video) {
        final Intent intent = new Intent(c, MediaPlayerActivity.class);
        intent.putExtra("statusId", statusId);
        intent.putExtra("url", video);
        return intent;
    }

    // Fields
    String statusId;
    /**
     * Starts as the intent's VideoInfo and may be null; playMedia replaces it with the VideoInfo
     * it plays.
     */
    Status.VideoInfo mediaUrl;
    /**
     * URL last handed to the player. resumePlayback replays it when it is set, and onRetry and
     * onHide clear it so the detail is loaded again.
     */
    String videoUrl;
    /**
     * Set when playback moves to MediaPlayerService. The next onPause sees it, clears it and
     * returns early, which leaves the shared player running.
     */
    private boolean ignorePause = false;
    // Views
    private MediaPlayerView playerView;
    private RatioFrameLayout ratioLayout;
    private View overlayView;
    private View rootView;
    private TextView titleText;
    private TextView qualityToggle;
    private View fullScreenButton;
    private View replayButton;
    private View closeButton;
    private View errorView;
    private View playingView;
    // Player
    private BasePlayer player;
    /**
     * Start position for the next playUrl, applied only when it is zero or more. It is filled from
     * PlayerManager's saved position, or from the current position in onPause and before a quality
     * switch.
     */
    private long savedPosition;
    // State
    private boolean prepared;
    /**
     * When true, the immersive flags in setSystemUiVisible also hide the navigation bar.
     */
    private boolean navigationBarShowing;
    /**
     * Read once in initViews from the system auto-rotate setting.
     */
    private boolean autoRotate;
    /**
     * Current orientation; onConfigurationChanged keeps it up to date.
     */
    private boolean landscape;
    /**
     * Orientation seen in initViews. finish uses it, and it is not updated afterwards.
     */
    private int orientation;
    // Gesture
    private MediaPlayerTouchController touchController;
    /**
     * The inverse of AppSettings.isVideoControllerHide, passed on to the touch controller.
     */
    private boolean controllerEnabled;

    /**
     * Posted 2000 ms after initViews and after each return to portrait. It hides the overlay, but
     * hides the system bars only when the player controller is not showing, so the bars stay up
     * while the controller is in use.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
            if (!playerView.getController().isVisible()) {
                setSystemUiVisible(false);
            }
        }
    };

    /**
     * PLAYING marks the player prepared and shows the playing layout and the player view.
     * COMPLETED either finishes the activity, when auto-close is on, or hides both and shows the
     * error layout; the replay branch in onClick reverses that.
     */
    private EmptyPlayerListener playerListener = new EmptyPlayerListener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == BasePlayer.State.PLAYING) {
                prepared = true;
                errorView.setVisibility(View.GONE);
                playingView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);
            } else if (playbackState == BasePlayer.State.COMPLETED) {
                if (AppSettings.isAutoCloseVideo()) {
                    finish();
                } else {
                    playingView.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError2(Exception e) {
            // The position is saved only while prepared, and prepared is then cleared. Repeated
            // errors after one start therefore save once, at the position where playback broke
            // off.
            if (prepared) {
                PlayerManager.getInstance().savePosition(statusId, player.getCurrentPosition());
                prepared = false;
            }
        }

        @Override
        public void onRetry() {
            // Clearing videoUrl makes resumePlayback load the detail again rather than retry the
            // same URL.
            videoUrl = null;
            resumePlayback();
        }
    };

    protected Dialog brightnessDialog;
    protected ProgressBar brightnessProgress;
    protected TextView brightnessText;
    protected ImageView brightnessIcon;
    protected Dialog volumeDialog;
    protected ProgressBar volumeProgress;
    protected TextView volumeText;
    protected Dialog seekDialog;
    protected ProgressBar seekProgress;
    protected TextView seekCurrentTime;
    protected TextView seekTotalTime;
    /**
     * Boxed so that null means no seek gesture is under way. onSeek sets it on the first move, and
     * onSeekEnd clears it.
     */
    protected Long seekStartPosition;
    /**
     * Created with the seek dialog and reused for every time label that TimeUtils formats.
     */
    protected StringBuilder formatBuilder;
    protected Formatter formatter;

    @Override
    protected void onHandleIntent(Intent intent) {
        // These keys match those written by createIntent; either value can be null when the extra
        // is absent.
        statusId = intent.getStringExtra("statusId");
        mediaUrl = intent.getParcelableExtra("url");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(Color.BLACK);

        // Without a status id, nothing is played and the views are not set up; only the error
        // dialog appears.
        if (statusId == null) {
            showPlayError();
        } else {
            initViews();
            resumePlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (ignorePause) {
            ignorePause = false;
            return;
        }

        // Stores the position in savedPosition and pauses; nothing happens once the player is
        // released.
        if (player != null && !player.isReleased()) {
            savedPosition = player.getCurrentPosition();
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player != null) {
            // The player belongs to PlayerManager, so the listener is removed rather than the
            // player released.
            player.removePlayerListener(playerListener);
            // Near the end no position is saved, so whatever was saved earlier for this status
            // stays as it is.
            if (!player.isReleased() && !player.isNearEnd()) {
                PlayerManager.getInstance().savePosition(statusId, player.getCurrentPosition());
            }
            player = null;
        }

        PlayerManager.getInstance().detachView(playerView);

        // Cancels a detail load from loadVideo that is still running.
        if (subscription != null) {
            subscription.dispose();
        }
        // Stores whether music volume is muted; playUrl and resumePlayback read this setting to
        // mute the next video.
        AppSettings.setVideoSoundOff(DeviceUtils.isMusicMuted());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void backPressSafely() {
        super.backPressSafely();
    }

    @Override
    public void finish() {
        // The flag is true when the activity started in landscape, and then sensor landscape is
        // requested. The orientation seen in initViews is therefore requested again before
        // closing; a portrait start, for example, asks for sensor portrait.
        boolean portraitOnly = orientation == Configuration.ORIENTATION_LANDSCAPE;
        setRequestedOrientation(portraitOnly ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key first shows the controller; the controller receives the event only when super
        // has not consumed it.
        playerView.showController();
        return super.dispatchKeyEvent(event) || playerView.dispatchControllerKeyEvent(event);
    }

    private void initViews() {
        navigationBarShowing = DisplayUtils.isNavigationBarShown();
        Logger.logInfo("isDeviceNavigationBarShowing %s", navigationBarShowing);

        // A value of 1 means auto-rotate is on; 0 is the default when the setting is absent.
        autoRotate = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        orientation = getResources().getConfiguration().orientation;
        landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        Logger.logInfo("Orientation : %s", orientation);
        // With auto-rotate on, all four sensor orientations are allowed.
        if (autoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        rootView = findViewById(R.id.layout_root);
        rootView.setOnClickListener(this);
        playerView = findViewById(R.id.video_player_view);
        playerView.setTogglePlayView(findViewById(R.id.iv_toggle_play));
        playerView.setControllerVisibilityListener(this);
        ratioLayout = playerView.findViewById(R.id.layout_video);
        fullScreenButton = playerView.getController().getFullScreenBtn();
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        qualityToggle = playerView.getController().findViewById(R.id.tv_quality_toggle);
        qualityToggle.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);

        if (mediaUrl != null) {
            titleText.setText(mediaUrl.getDisplayName());
        }

        overlayView = findViewById(R.id.layout_overlay);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_redirect).setOnClickListener(this);
        findViewById(R.id.iv_download).setOnClickListener(this);
        findViewById(R.id.iv_float).setOnClickListener(this);
        replayButton = findViewById(R.id.view_replay);
        replayButton.setOnClickListener(this);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        playingView = findViewById(R.id.layout_playing);
        errorView = findViewById(R.id.layout_error);

        touchController = findViewById(R.id.gesture_view);
        controllerEnabled = !AppSettings.isVideoControllerHide();
        touchController.setEnableController(controllerEnabled);
        touchController.setController(this);

        // Applies the layout for the current orientation, then schedules hiding the overlay after
        // 2000 ms.
        updateLayoutForOrientation();
        getMainHandler().postDelayed(hideControlsTask, 2000);
    }

    /**
     * Showing the bars in portrait clears every flag. Hiding them, or showing them in landscape,
     * sets immersive sticky mode instead, adding HIDE_NAVIGATION when a navigation bar is present,
     * so landscape never shows the bars here.
     */
    private void setSystemUiVisible(boolean visible) {
        if (visible) {
            if (!landscape) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                return;
            }
        }
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        navigationBarShowing ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    Disposable subscription;

    /**
     * Marks the player as buffering, then asks ContentCache for the detail. A result without media
     * is replaced by the fallback, and whatever remains is played if it has media; otherwise the
     * error dialog shows. On error the fallback alone decides. onSubscribe disposes the previous
     * load, so only the newest load can report back.
     */
    private void loadVideo(String statusId, final Status.VideoInfo fallback) {
        playerView.setBuffering(true);
        ContentCache.loadDetail(statusId, fallback, new ResultCallback<Status.VideoInfo>() {
            @Override
            public void onResult(Status.VideoInfo newVideo) {
                if (newVideo.isMediaMissing()) {
                    newVideo = fallback;
                }

                if (newVideo != null && !newVideo.isMediaMissing()) {
                    playMedia(newVideo);
                } else {
                    showPlayError();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();

                if (fallback != null && !fallback.isMediaMissing()) {
                    playMedia(fallback);
                } else {
                    showPlayError();
                }
            }

            @Override
            public void onSubscribe(Disposable subscription) {
                if (MediaPlayerActivity.this.subscription != null) {
                    MediaPlayerActivity.this.subscription.dispose();
                }
                MediaPlayerActivity.this.subscription = subscription;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one clickable view id; other ids, such as the root view, fall
        // through with no effect.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_redirect) {
            StatusDetailActivity.launchByStatusId(this, statusId);
            finish();
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_download) {
            // The dialog's button listener runs downloadVideo, which checks storage permission
            // first.
            StatusDialogs.showDeleteConfirm(videoUrl, this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadVideo();
                        }
                    });
        } else if (id == R.id.iv_float) {
            // Playback continues in MediaPlayerService with the same status and VideoInfo.
            // ignorePause must be set before finish so that the coming onPause leaves the player
            // running.
            startService(MediaPlayerService.createIntent(this, statusId, mediaUrl));
            ignorePause = true;
            finish();
        } else if (id == R.id.view_replay) {
            // Restarts the current player and restores the views that COMPLETED hid.
            player.start();
            errorView.setVisibility(View.GONE);
            playingView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_quality_toggle) {
            // The tag holds the current quality index; 0 becomes 1, and any other value becomes 0.
            // The current position is saved first so the new URL starts where the old one was.
            int index = (int) qualityToggle.getTag() == 0 ? 1 : 0;
            if (mediaUrl != null) {
                savedPosition = player.getCurrentPosition();
                playWithQuality(mediaUrl, index);
                ToastUtils.show(ResourceUtils.formatString(R.string.media_quality_switch, ResourceUtils.getString(index == 0 ? R.string.media_quality_hd : R.string.media_quality_hq)));
            }
        }
    }

    /**
     * Requests the opposite of the current orientation through the sensor; landscape, for example,
     * leads to SCREEN_ORIENTATION_SENSOR_PORTRAIT.
     */
    private void toggleOrientation() {
        boolean portraitOnly = landscape;
        setRequestedOrientation(portraitOnly ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // 从横屏切回竖屏时，若开启了自动旋转，延迟恢复为跟随传感器
        if (autoRotate && portraitOnly) {
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }, 4000L);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the orientation is refreshed here; navigationBarShowing and autoRotate keep their
        // values from initViews.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutForOrientation();
    }

    /**
     * Disables swipe-back in landscape and insets the gesture area by the action bar height. The
     * inset applies to all four sides in landscape and to top and bottom only in portrait, so a
     * height of 56 gives 56,56,56,56 or 0,56,0,56. Portrait shows the system bars, fits system
     * windows and schedules hiding the controls. Landscape hides the bars and zeroes the root
     * padding.
     */
    private void updateLayoutForOrientation() {
        SwipeBackHelper sbh = getSwipeBackHelper();
        if (sbh != null) {
            sbh.setGestureEnabled(!landscape);
        }
        if (touchController != null) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) touchController.getLayoutParams());
            int height = DisplayUtils.getActionBarHeight();
            if (landscape) {
                params.setMargins(height, height, height, height);
            } else {
                params.setMargins(0, height, 0, height);
            }
            touchController.requestLayout();
        }
        ratioLayout.setResizeMode(!landscape ? 1 : 0);
        setSystemUiVisible(!landscape);
        rootView.setFitsSystemWindows(!landscape);
        if (landscape) {
            rootView.setPadding(0, 0, 0, 0);
        } else {
            getMainHandler().postDelayed(hideControlsTask, 2000);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // The overlay follows the controller's visibility, and the system bars follow it through
        // setSystemUiVisible.
        overlayView.setVisibility(visibility);
        setSystemUiVisible(visibility == View.VISIBLE);
    }

    @Override
    public void onHide() {
        // Like onRetry, this forces a fresh detail load through loadVideo, unless PlayerManager is
        // already playing this status.
        videoUrl = null;
        resumePlayback();
    }

    /**
     * EasyPermissions runs this method again when request 122 is granted, so requestPermissions
     * below must use the same code. On that second run the permission is found and the download
     * starts.
     */
    @AfterPermissionGranted(122)
    private void downloadVideo() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownload();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.media_player_permission_rationale),
                    R.string.common_allow,
                    R.string.common_deny,
                    122,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void startDownload() {
        // Downloads whichever URL was last handed to the player.
        IntentUtils.downloadVideo(videoUrl);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        ToastUtils.show(R.string.media_player_permission_rationale);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reports the outcome through onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void attachPlayer() {
        // Removing the listener from the previous player first keeps it registered on one player
        // only.
        if (player != null) {
            player.removePlayerListener(playerListener);
        }
        player = PlayerManager.getInstance().getPlayer();
        player.addPlayerListener(playerListener);
    }

    private void resumePlayback() {
        // If PlayerManager already plays this status, its request supplies the URL and quality
        // type. The same player is then reattached, sized, muted per settings and started, with no
        // reload.
        if (PlayerManager.getInstance().isPlayingSource(statusId)) {
            PlayRequest request = PlayerManager.getInstance().getSource();
            videoUrl = request.url;
            qualityToggle.setVisibility(mediaUrl.hasBothMedia() ? View.VISIBLE : View.GONE);
            updateQualityLabel(request.type);
            attachPlayer();
            PlayerManager.getInstance().attachView(playerView);
            playerView.onVideoSizeChanged2(player.getVideoWidth(), player.getVideoHeight(), 0, 1);
            PlayerManager.getInstance().setMuted(AppSettings.isVideoSoundOff());
            PlayerManager.getInstance().getPlayer().start();
            return;
        }
        // Otherwise the position saved for this status is fetched first. Then either the known URL
        // is replayed or the detail is loaded.
        savedPosition = PlayerManager.getInstance().getSavedPosition(statusId);
        if (videoUrl != null) {
            playUrl(videoUrl);
        } else {
            loadVideo(statusId, mediaUrl);
        }
    }

    private void updateQualityLabel(int index) {
        // The tag stores the index as an Integer, and playUrl and the quality toggle cast it back,
        // so it must be set before the first playUrl. Index 0 shows the HD label, and any other
        // index shows the HQ label.
        qualityToggle.setText(ResourceUtils.getString(index == 0 ? R.string.media_quality_hd : R.string.media_quality_hq));
        qualityToggle.setTag(index);
    }

    private void playMedia(Status.VideoInfo mediaUrl) {
        qualityToggle.setVisibility(mediaUrl.hasBothMedia() ? View.VISIBLE : View.GONE);
        // Keeping the played VideoInfo lets the quality toggle and the error dialog use it.
        this.mediaUrl = mediaUrl;
        playWithQuality(mediaUrl, AppSettings.getVideoQuality());
    }

    private void playWithQuality(Status.VideoInfo mediaUrl, int index) {
        updateQualityLabel(index);
        playerView.setBuffering(true);
        // getPlayUrl picks the URL for the index. The label is updated first so that playUrl
        // records the matching type.
        playUrl(mediaUrl.getPlayUrl(index));
    }

    private void playUrl(String url) {
        // The request carries statusId as its tag and the quality index as its type.
        PlayRequest request = new PlayRequest().setUrl(url).setTag(statusId).setType((int) qualityToggle.getTag());
        // A negative savedPosition leaves the start position unset.
        if (savedPosition >= 0) {
            request.setStartPosition(savedPosition);
        }
        PlayerManager.getInstance().init(this);
        PlayerManager.getInstance().setMuted(AppSettings.isVideoSoundOff());
        PlayerManager.getInstance().setSource(request);
        attachPlayer();
        PlayerManager.getInstance().attachView(playerView);
        // Recorded after the source is set, so resumePlayback can replay it while it stays set.
        videoUrl = url;
    }

    private void showPlayError() {
        Logger.logInfo("video play service handle fail");
        showErrorDialog();
    }

    private void showErrorDialog() {
        // No dialog is built once the activity is destroyed.
        if (isActivityDestroyed()) {
            return;
        }

        // Deny just finishes. Allow opens the video's long URL through HttpDispatchActivity when a
        // VideoInfo exists, then finishes.
        DialogUtils.createThemedBuilder(this)
                .setCancelable(true)
                .setTitle(R.string.common_tip)
                .setContent(R.string.status_detail_play_fail)
                .setNegativeButton(R.string.common_deny,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setPositiveButton(R.string.common_allow,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mediaUrl != null) {
                                    HttpDispatchActivity.open(MediaPlayerActivity.this, mediaUrl.getLongUrl());
                                }
                                finish();
                            }
                        }).show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSingleTap() {
        playerView.toggleControllerVisibility();
    }

    @Override
    public void onDoubleTap() {
        // After completion the player view is hidden, and a double tap then does nothing.
        if (playerView.getVisibility() != View.VISIBLE) {
            return;
        }
        playerView.getController().togglePlayPause();
    }

    @Override
    public void onVolumeBrightnessChanged(float percent, int progress) {
        // The dialog is built once and reused. Its window takes no focus or touches, so the
        // gesture keeps reaching the player screen.
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(this).inflate(R.layout.dialog_base_gesture, null);
            brightnessIcon = localView.findViewById(R.id.media_gesture_image);
            brightnessText = localView.findViewById(R.id.media_gesture_text);
            brightnessProgress = localView.findViewById(R.id.media_gesture_progress);

            // 亮度
            brightnessDialog = new Dialog(this, R.style.dialog_gesture_tips);
            brightnessDialog.setContentView(localView);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = brightnessDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            brightnessDialog.getWindow().setAttributes(wmlp);
        }
        if (!brightnessDialog.isShowing()) {
            DialogUtils.showDialogSafely(brightnessDialog);
        }
        // The icon is chosen before clamping, so any value of 0 or less shows the off icon.
        if (progress <= 0) {
            brightnessIcon.setBackgroundResource(R.drawable.video_brightness_off_white_36dp);
        } else {
            brightnessIcon.setBackgroundResource(R.drawable.video_brightness_white_36dp);
        }

        // Clamped to 0..100 for the label and the bar, so 130 shows 100%.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        brightnessText.setText(progress + "%");
        brightnessProgress.setProgress(progress);
        // A gesture here also turns the sound back on when the player is muted.
        if (player != null && player.isMuted()) {
            player.setMuted(false);
        }
    }

    @Override
    public void onPlay() {
        // Only the dialog is dismissed; playback is not touched.
        if (brightnessDialog != null) {
            DialogUtils.dismissDialogSafely(brightnessDialog);
        }
    }

    @Override
    public void onPause2() {
        if (volumeDialog != null) {
            DialogUtils.dismissDialogSafely(volumeDialog);
        }
    }

    @Override
    public void onSeekTo(int progress) {
        // Built lazily like the brightness dialog, with the volume icon set once at creation.
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(this).inflate(R.layout.dialog_base_gesture, null);
            ImageView localImageView = localView.findViewById(R.id.media_gesture_image);
            localImageView.setImageResource(R.drawable.video_volume_white_36dp);
            volumeText = localView.findViewById(R.id.media_gesture_text);
            volumeProgress = localView.findViewById(R.id.media_gesture_progress);
            volumeDialog = new Dialog(this, R.style.dialog_gesture_tips);
            volumeDialog.setContentView(localView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = volumeDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            volumeDialog.getWindow().setAttributes(wmlp);
        }
        if (!volumeDialog.isShowing()) {
            DialogUtils.showDialogSafely(volumeDialog);
        }

        // Same 0..100 clamp as the brightness overlay.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        volumeText.setText(progress + "%");
        volumeProgress.setProgress(progress);
    }

    private void initSeekDialog() {
        // Builds the seek dialog and its Formatter once; later calls return at once.
        if (seekDialog == null) {
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());

            View localView = LayoutInflater.from(this).inflate(R.layout.dialog_base_gesture_seek, null);
            seekCurrentTime = localView.findViewById(R.id.media_gesture_seek_current_time);
            seekTotalTime = localView.findViewById(R.id.media_gesture_seek_total_time);
            seekProgress = localView.findViewById(R.id.media_gesture_progress);
            seekDialog = new Dialog(this, R.style.dialog_gesture_tips);
            seekDialog.setContentView(localView);

            Window window = seekDialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.gravity = Gravity.CENTER;
            window.setAttributes(wmlp);
        }
    }

    @Override
    public void onSeek(float percent) {
        if (player == null) {
            return;
        }

        // The position at the first move of a gesture is the base for every later offset in that
        // gesture.
        if (seekStartPosition == null) {
            seekStartPosition = player.getCurrentPosition();
        }

        long duration = player.getDuration();

        // Without a known duration, no preview is shown.
        if (duration <= 0) {
            return;
        }

        long position = seekStartPosition + (long) (percent * duration);
        if (position < 0) {
            position = 0;
        } else if (position > duration) {
            position = duration;
        }

        initSeekDialog();

        if (!seekDialog.isShowing()) {
            DialogUtils.showDialogSafely(seekDialog);
        }

        seekCurrentTime.setText(TimeUtils.formatVideoTime(formatBuilder, formatter, position));
        seekTotalTime.setText(TimeUtils.formatVideoTime(formatBuilder, formatter, duration));
        // The bar shows the position as a percentage of duration; for example, 45000 of 120000
        // gives 37.
        seekProgress.setProgress((int)(position * 100 / duration));
    }

    @Override
    public void onSeekEnd(float percent) {
        // The start is read and cleared, and the dialog dismissed, before any early return, so the
        // next gesture always starts fresh.
        Long startPosition = seekStartPosition;
        seekStartPosition = null;
        if (seekDialog != null) {
            DialogUtils.dismissDialogSafely(seekDialog);
        }

        if (player == null) {
            return;
        }

        long duration = player.getDuration();
        if (duration <= 0) {
            return;
        }
        // The offset is applied to the position where the gesture began. For example, 30000
        // + 0.25 * 120000 = 60000, clamped to 0..duration.
        long position = (startPosition != null ? startPosition : player.getCurrentPosition())
                + (long) (percent * duration);

        if (position < 0) {
            position = 0;
        } else if (position > duration) {
            position = duration;
        }

        // The actual seek happens only here, when the gesture ends; onSeek only previews.
        player.seekTo(position);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_media_player;
    }

    @Override
    public boolean isActivityEventEnabled() {
        return false;
    }

    @Override
    public boolean isOrientationLocked() {
        return false;
    }

    @Override
    protected boolean shouldAnimateFinish() {
        return false;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

}
