package com.dalsaza.share.module.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsaza.share.R;
import com.dalsaza.share.common.media.player.ui.MediaPlayerView;

import io.reactivex.disposables.Disposable;
import unnamed.AppSettings;
import unnamed.BasePlayer;
import unnamed.ContentCache;
import unnamed.Coordinate;
import unnamed.DisplayUtils;
import unnamed.EmptyPlayerListener;
import unnamed.ErrorUtil;
import unnamed.PlayRequest;
import unnamed.PlayerManager;
import unnamed.ResultCallback;
import unnamed.Status;

/**
 * Floating video player. It shows the shared PlayerManager player in an overlay window above other
 * apps; a status already playing (for example handed over by MediaPlayerActivity) continues where
 * it is. The window can be dragged when the "floating_video_move" setting is on, and its place is
 * saved. The full-screen button of the controller hands playback back to MediaPlayerActivity.
 */
public class MediaPlayerService extends Service {

    private static MediaPlayerService instance;

    public static Intent createIntent(Context context, String statusId, Status.VideoInfo video) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.putExtra("statusId", statusId);
        intent.putExtra("url", video);
        return intent;
    }

    /**
     * Opens a list video: in the floating window when the floating setting is on or the window is
     * already showing, otherwise full screen.
     */
    public static void start(Context context, String statusId, Status.VideoInfo video) {
        if ((isRunning() || AppSettings.isFloatingVideo()) && canDrawOverlays(context)) {
            context.startService(createIntent(context, statusId, video));
        } else {
            openActivity(context, statusId, video);
        }
    }

    /**
     * Plays a video in the floating window, so the caller's screen stays usable; full screen
     * without the overlay permission.
     */
    public static void play(Context context, String label, Status.VideoInfo video) {
        if (video == null) {
            return;
        }
        if (canDrawOverlays(context)) {
            context.startService(createIntent(context, label, video));
        } else {
            openActivity(context, label, video);
        }
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public static boolean isPlaying() {
        return instance != null && instance.player != null && instance.player.isPlaying();
    }

    public static void onScreenOff() {
        if (instance != null && instance.player != null) {
            instance.player.pause();
        }
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private static void openActivity(Context context, String statusId, Status.VideoInfo video) {
        Intent intent = MediaPlayerActivity.createIntent(context, statusId, video);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private FloatingLayout floatingView;
    private MediaPlayerView playerView;
    private BasePlayer player;
    private Disposable subscription;
    private String statusId;
    private Status.VideoInfo video;
    private boolean handedOver;

    private final EmptyPlayerListener playerListener = new EmptyPlayerListener() {
        @Override
        public void onStateChanged(boolean autoPlay, int state) {
            if (state == BasePlayer.State.COMPLETED && AppSettings.isAutoCloseVideo()) {
                stopSelf();
            }
        }

        @Override
        public void onRetry() {
            openVideo(statusId, video, false);
        }

        @Override
        public void onRelease() {
            player = null;
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!canDrawOverlays(this)) {
            Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settings);
            stopSelf();
            return START_NOT_STICKY;
        }
        showWindow();
        Status.VideoInfo newVideo = intent.getParcelableExtra("url");
        openVideo(intent.getStringExtra("statusId"), newVideo, true);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (subscription != null) {
            subscription.dispose();
        }
        if (player != null) {
            player.removePlayerListener(playerListener);
            if (!handedOver && !player.isReleased() && !player.isNearEnd()) {
                PlayerManager.getInstance().savePosition(statusId, player.getCurrentPosition());
            }
            player = null;
        }
        if (playerView != null) {
            // A view without a player is dropped from PlayerManager without releasing the player.
            if (handedOver) {
                playerView.setPlayer(null);
            }
            PlayerManager.getInstance().detachView(playerView);
        }
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    private void showWindow() {
        if (floatingView != null) {
            return;
        }
        Context context = new ContextThemeWrapper(this, R.style.Theme_AppTheme);
        floatingView = new FloatingLayout(context);
        floatingView.setBackgroundColor(Color.BLACK);
        playerView = new MediaPlayerView(context);
        floatingView.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.getController().getFullScreenBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreen();
            }
        });

        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.ic_toolbar_close);
        int padding = DisplayUtils.dpToPx(6);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        int closeGravity = AppSettings.isShowVideoCloseFromLeft() ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
        int closeSize = DisplayUtils.dpToPx(36);
        floatingView.addView(closeButton, new FrameLayout.LayoutParams(closeSize, closeSize, closeGravity));

        int width = DisplayUtils.getScreenMinDimen() * 3 / 5;
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams = new WindowManager.LayoutParams(width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP | Gravity.START;
        Coordinate coordinate = AppSettings.getFloatingVideoOptions();
        if (coordinate != null) {
            windowParams.x = coordinate.getXPosition();
            windowParams.y = coordinate.getYPosition();
        } else {
            windowParams.x = DisplayUtils.getScreenWidth() - width;
            windowParams.y = DisplayUtils.getStatusBarHeight() + DisplayUtils.getActionBarHeight();
        }
        windowManager.addView(floatingView, windowParams);
    }

    /**
     * A status the shared player is already playing is taken over as it is; anything else is
     * loaded, falling back to the given video when the details cannot be fetched.
     */
    private void openVideo(final String statusId, final Status.VideoInfo fallback, boolean takeOver) {
        if (takeOver && player != null && this.statusId != null && !this.statusId.equals(statusId)) {
            PlayerManager.getInstance().savePosition(this.statusId, player.getCurrentPosition());
        }
        this.statusId = statusId;
        this.video = fallback;
        if (takeOver && PlayerManager.getInstance().isPlayingSource(statusId)) {
            PlayerManager.getInstance().attachView(playerView);
            attachPlayer();
            playerView.onVideoSizeChanged2(player.getVideoWidth(), player.getVideoHeight(), 0, 1);
            PlayerManager.getInstance().setMuted(AppSettings.isVideoSoundOff());
            player.start();
            return;
        }
        playerView.setBuffering(true);
        ContentCache.loadDetail(statusId, fallback, new ResultCallback<Status.VideoInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (subscription != null) {
                    subscription.dispose();
                }
                subscription = d;
            }

            @Override
            public void onResult(Status.VideoInfo newVideo) {
                if (newVideo == null || newVideo.isMediaMissing()) {
                    newVideo = fallback;
                }
                playVideo(newVideo);
            }

            @Override
            public void onError(Throwable e) {
                if (fallback == null || fallback.isMediaMissing()) {
                    ErrorUtil.showError(e);
                }
                playVideo(fallback);
            }
        });
    }

    private void playVideo(Status.VideoInfo newVideo) {
        if (newVideo == null || newVideo.isMediaMissing()) {
            stopSelf();
            return;
        }
        video = newVideo;
        int quality = AppSettings.getVideoQuality();
        PlayRequest request = new PlayRequest().setUrl(newVideo.getPlayUrl(quality)).setTag(statusId).setType(quality);
        long position = PlayerManager.getInstance().getSavedPosition(statusId);
        if (position >= 0) {
            request.setStartPosition(position);
        }
        // The old player is released by init, which must not stop this service.
        if (player != null) {
            player.removePlayerListener(playerListener);
            player = null;
        }
        PlayerManager.getInstance().init(this);
        PlayerManager.getInstance().attachView(playerView);
        PlayerManager.getInstance().setMuted(AppSettings.isVideoSoundOff());
        PlayerManager.getInstance().setSource(request);
        attachPlayer();
    }

    private void attachPlayer() {
        if (player != null) {
            player.removePlayerListener(playerListener);
        }
        player = PlayerManager.getInstance().getPlayer();
        player.addPlayerListener(playerListener);
    }

    private void openFullScreen() {
        handedOver = player != null && PlayerManager.getInstance().isPlayingSource(statusId);
        openActivity(this, statusId, video);
        stopSelf();
    }

    private void savePlace() {
        Coordinate coordinate = new Coordinate();
        coordinate.setXPosition(windowParams.x);
        coordinate.setYPosition(windowParams.y);
        AppSettings.setFloatingVideoOptions(coordinate);
    }

    /**
     * Root of the overlay. With moving enabled it takes over a touch once it turns into a drag and
     * moves the window with it; taps still reach the player.
     */
    private class FloatingLayout extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean moving;

        FloatingLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!AppSettings.isFloatingVideoMove()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = windowParams.x;
                    startY = windowParams.y;
                    moving = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moving = Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
                    break;
                default:
                    break;
            }
            return moving;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!moving) {
                return super.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    windowParams.x = startX + (int) (event.getRawX() - downX);
                    windowParams.y = startY + (int) (event.getRawY() - downY);
                    windowManager.updateViewLayout(this, windowParams);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    moving = false;
                    savePlace();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
