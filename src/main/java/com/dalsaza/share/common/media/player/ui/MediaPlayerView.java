package com.dalsaza.share.common.media.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.R;
import unnamed.BasePlayer;
import unnamed.PlayerListener;
import unnamed.PlayerControl;
import unnamed.MediaControllerView;
import unnamed.PlayerManager;

/**
 * Hosts the video surface inside an aspect-ratio frame, plus optional artwork, loading view, pause
 * and replay buttons, and a controller. It listens to the player for state and size changes and to
 * the controller for visibility changes. Any of these child views may be absent from the layout,
 * so most uses check for null.
 */
public class MediaPlayerView extends FrameLayout implements BasePlayer.VideoSizeListener, PlayerListener, MediaControllerView.ControllerVisibilityListener {

    private final ImageView artwork;
    private final RatioFrameLayout aspectRatioFrame;
    private final MediaControllerView controller;
    private final FrameLayout shutterFrame;
    private final PlayerControl playerControl = new PlayerControlAdapter();
    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayback();
        }
    };
    private View videoView;
    private View loadingView;
    private View playControlView;
    private ImageView pauseButton;
    private ImageView replayButton;
    private BasePlayer player;
    private boolean useController;
    private boolean useArtwork;
    private boolean controllerHideOnTouch;
    private boolean showPreviousButton = true;
    private boolean showNextButton = true;
    private boolean showFastForwardButton = true;
    private boolean seekEnabled = true;
    MediaControllerView.ControllerVisibilityListener controllerVisibilityListener;
    private int controllerTimeoutMs;

    public MediaPlayerView(Context context) {
        this(context, null);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Without attrs the defaults below hold: the default layout, artwork and controller on, view
     * type 1 (SurfaceView), and hide-on-touch on.
     */
    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        int playerLayAt = 2131427367;
        boolean useArtworkAttr = true;
        boolean useControllerAttr = true;

        int viewType = 1;
        boolean controllerHideOnTouchAttr = true;
        if (attrs != null) {
            TypedArray a = context
                    .getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.MediaPlayerView, 0, 0);
            // Recycling in finally returns the TypedArray even if a read throws.
            try {
                playerLayAt = a.getResourceId(4, 2131427367);

                useArtworkAttr = a.getBoolean(8, useArtworkAttr);
                a.getResourceId(1, 0);

                useControllerAttr = a.getBoolean(9, useControllerAttr);
                viewType = a.getInt(7, viewType);
                controllerTimeoutMs = a.getInt(6, controllerTimeoutMs);
                controllerHideOnTouchAttr = a.getBoolean(3, controllerHideOnTouchAttr);
            } finally {
                a.recycle();
            }
        }

        // Every findViewById below depends on this inflation having happened first.
        LayoutInflater.from(context).inflate(playerLayAt, this);

        aspectRatioFrame = findViewById(R.id.video_player_aspect_ratio);

        // View type 0 creates no surface, 2 creates a TextureView, and any other value a
        // SurfaceView. Without the ratio frame there is no surface, so every setDisplay and
        // clearDisplay call is skipped.
        if (aspectRatioFrame != null && viewType != 0) {
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (viewType == 2) {
                videoView = new TextureView(context);
            } else {
                videoView = new SurfaceView(context);
            }
            videoView.setLayoutParams(params);
            // Index 0 puts the surface below the children the layout already placed in the frame.
            aspectRatioFrame.addView(videoView, 0);
        } else {
            videoView = null;
        }
        shutterFrame = findViewById(R.id.video_player_shutter);
        artwork = findViewById(R.id.video_player_artwork);
        useArtwork = useArtworkAttr && artwork != null;

        loadingView = findViewById(R.id.video_player_loading);
        setTogglePlayView(findViewById(R.id.video_player_play_control));

        View controllerPlaceholder = findViewById(R.id.video_player_controller_placeholder);
        // The controller takes the placeholder's layout params and child index, so it lands in the
        // same spot and stacking order.
        if (controllerPlaceholder != null) {
            controller = new MediaControllerView(context, attrs);
            controller.setVisibilityListener(this);
            controller.setLayoutParams(controllerPlaceholder.getLayoutParams());
            ViewGroup parent = ((ViewGroup) controllerPlaceholder.getParent());
            int controllerIndex = parent.indexOfChild(controllerPlaceholder);
            parent.removeView(controllerPlaceholder);
            parent.addView(controller, controllerIndex);
        } else {
            controller = null;
        }
        // A 1500 ms auto-hide timeout applies only when a controller exists.
        controllerTimeoutMs = controller != null ? 1500 : 0;
        // Because useController implies a controller, code guarded by it can dereference
        // controller without a null check.
        useController = useControllerAttr && controller != null;
        setControllerHideOnTouch(controllerHideOnTouchAttr);
        hideController();

        // Focus lets onKeyDown receive keys. Subclasses can opt out through allowFocus.
        if (allowFocus()) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    /**
     * A null view clears the play control. Both buttons route to togglePlayback.
     */
    public void setTogglePlayView(View view) {
        playControlView = view;
        if (playControlView == null) {
            return;
        }

        Resources resources = getResources();
        pauseButton = playControlView.findViewById(R.id.video_player_pause);
        if (pauseButton != null) {
            pauseButton.setContentDescription(resources.getText(2131755451));
            pauseButton.setOnClickListener(playClickListener);
        }
        replayButton = playControlView.findViewById(R.id.video_player_replay);
        if (replayButton != null) {
            replayButton.setContentDescription(resources.getText(2131755452));
            replayButton.setOnClickListener(playClickListener);
        }
    }

    /**
     * Passing the current player again is a no-op, so listeners are never added twice. The old
     * player loses its listeners and its display before the switch.
     */
    public void setPlayer(BasePlayer player) {
        if (this.player == player) {
            return;
        }

        if (this.player != null) {
            this.player.removePlayerListener(this);
            this.player.removeVideoSizeListener(this);

            if (videoView instanceof TextureView) {
                this.player.clearDisplay((TextureView) videoView);
            } else if (videoView instanceof SurfaceView) {
                this.player.clearDisplay((SurfaceView) videoView);
            }
        }

        this.player = player;
        // The controller gets the adapter, not the player. The adapter reads the player field on
        // each call, so it follows later setPlayer calls.
        if (useController) {
            controller.setMediaPlayer(playerControl);
        }

        if (player == null) {
            hideController();
        } else {
            player.addPlayerListener(this);
            player.addVideoSizeListener(this);
            attachVideoView();
        }
    }

    public void attachVideoView() {
        if (player != null && videoView != null) {
            if (videoView instanceof TextureView) {
                player.setDisplay((TextureView) videoView);
            } else if (videoView instanceof SurfaceView) {
                player.setDisplay((SurfaceView) videoView);
            }
        }
    }

    public boolean isVideoViewAttached() {
        if (player != null && videoView != null) {
            if (videoView instanceof TextureView) {
                return player.isTextureViewAttached((TextureView) videoView);
            } else if (videoView instanceof SurfaceView) {
                return player.isSurfaceViewAttached((SurfaceView) videoView);
            }
        }
        return false;
    }

    public BasePlayer getPlayer() {
        return player;
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    /**
     * Gives this view's hold on the shared player back to PlayerManager.
     */
    public void release() {
        if (player != null) {
            PlayerManager.getInstance().detachView(this);
        }
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        if (this.useController == useController) {
            return;
        }
        this.useController = useController;
        if (useController) {
            controller.setMediaPlayer(playerControl);
        } else if (controller != null) {
            controller.hide();
            controller.setMediaPlayer(null);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // The play control follows the controller only while the loading view is hidden.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE && playControlView != null) {
            playControlView.setVisibility(visibility);
        }
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void onHide() {
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onHide();
        }
    }

    public void setControllerVisibilityListener(
            MediaControllerView.ControllerVisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    /**
     * Returns false while the controller is disabled, so the caller can handle the key itself.
     */
    public boolean dispatchControllerKeyEvent(KeyEvent event) {
        return useController && controller.dispatchKeyEvent(event);
    }

    public void showController() {
        if (useController) {
            updateControllerVisibility(true);
        }
    }

    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    public MediaControllerView getController() {
        return controller;
    }

    public ImageView getArtworkView() {
        return artwork;
    }

    public void setBuffering(boolean buffering) {
        // Skips a repeated buffering=true while loading is already shown. When loading ends, the
        // play control reappears only if the controller is showing, matching onVisibilityChanged.
        if (loadingView != null && (loadingView.getVisibility() != View.VISIBLE || !buffering)) {
            if (buffering) {
                loadingView.setVisibility(View.VISIBLE);
                if (playControlView != null) {
                    playControlView.setVisibility(View.GONE);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                if (playControlView != null) {
                    if (controller != null && controller.isShowing()) {
                        playControlView.setVisibility(View.VISIBLE);
                    } else {
                        playControlView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * With no player, or state -1, only the controller is notified and playback is untouched.
     */
    public void togglePlayback() {
        if (player == null || player.getState() == -1) {
            if (controller != null) {
                controller.notifyHide();
            }
        } else {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    /**
     * State 4 swaps which of the two buttons is visible. If the button being hidden held focus,
     * focus moves so it is not left on a gone view.
     */
    public void updateButtonVisibility() {
        boolean playbackEnded =
                (player != null && player.getState() == 4);

        boolean needFocusRequest = false;
        if (replayButton != null) {
            needFocusRequest |= playbackEnded && replayButton.isFocused();
            replayButton.setVisibility(playbackEnded ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            needFocusRequest |= !playbackEnded && pauseButton.isFocused();
            pauseButton.setVisibility(playbackEnded ? View.VISIBLE : View.GONE);
        }
        if (needFocusRequest) {
            requestPlayFocus();
        }
    }

    /**
     * Replay gets focus unless the player auto-plays, in which case pause does.
     */
    private void requestPlayFocus() {
        if (!allowFocus()) {
            return;
        }

        boolean autoPlay = player != null && player.isAutoPlay();
        if (!autoPlay && replayButton != null) {
            replayButton.requestFocus();
        } else if (autoPlay && pauseButton != null) {
            pauseButton.requestFocus();
        }
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
        if (controller != null) {
            controller.setControllerHideOnTouch(controllerHideOnTouch);
        }
    }

    private void updateControllerVisibility(boolean show) {
        if (!useController) {
            return;
        }
        // Sticky visibility keeps the controller shown without a timeout.
        boolean stickyVisibility = !controllerHideOnTouch || player == null || !player.isPlaying();
        boolean isShowing = controller.isShowing();
        // A controller already shown without a timeout is shown again, so the timeout set next
        // takes effect.
        boolean showMoment = isShowing && controller.getShowTimeoutMs() <= 0;
        controller.setShowTimeoutMs(stickyVisibility ? 0 : controllerTimeoutMs);
        if (show || stickyVisibility || showMoment) {
            controller.show();
        }
    }

    /**
     * Volume keys unmute and then fall through to super. Back, volume, menu and call keys are
     * never consumed here. Play, pause and stop keys are consumed only in playback state with a
     * controller; other keys toggle the controller and still reach super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (player == null) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (player.isMuted()) {
                player.setMuted(false);
            }
        }
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;

        if (player.isInPlaybackState() && isKeyCodeSupported && controller != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (player.isPlaying()) {
                    player.pause();
                    controller.show();
                } else {
                    player.start();
                    controller.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!player.isPlaying()) {
                    player.start();
                    controller.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (player.isPlaying()) {
                    player.pause();
                    controller.show();
                }
                return true;
            }
            toggleControllerVisibility();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is consumed, and only while hide-on-touch is on and a player is set.
        if (useController && controllerHideOnTouch && player != null) {

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                toggleControllerVisibility();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Passing false refreshes the timeout. The controller is shown only if its visibility is
        // sticky or it is already shown without a timeout.
        if (useController && player != null) {
            updateControllerVisibility(false);
            return true;
        }
        return false;
    }

    public void toggleControllerVisibility() {
        if (!useController) {
            return;
        }

        // A showing controller is hidden only when hide-on-touch is on.
        if (!controller.isShowing()) {
            updateControllerVisibility(true);
        } else if (controllerHideOnTouch) {
            controller.hide();
        }
    }

    protected boolean allowFocus() {
        return true;
    }

    /**
     * Forwards to whatever player is current. With none it returns fixed defaults instead of
     * throwing.
     */
    final class PlayerControlAdapter implements PlayerControl {

        private PlayerControlAdapter() {
        }

        @Override
        public void start() {
            if (player != null) {
                player.start();
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public long getPosition() {
            if (hasPlayer()) {
                return player.getCurrentPosition();
            }
            return -1L;
        }

        @Override
        public long getDuration() {
            if (hasPlayer()) {
                return player.getDuration();
            }
            return 0;
        }

        @Override
        public void seekTo(long pos) {
            if (player != null) {
                player.seekTo(pos);
            }
        }

        @Override
        public boolean isPlaying() {
            return player != null && player.isPlaying();
        }

        @Override
        public int getState() {
            if (player != null) {
                return player.getBufferPercent();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isReleased() {
            return player != null && player.isAutoPlay();
        }

        public boolean hasPlayer() {
            // Requires seekEnabled and a player in playback state.
            return seekEnabled && player != null && player.isInPlaybackState();
        }

        @Override
        public boolean isCompleted() {
            return player == null || player.isIdleOrCompleted();
        }

        @Override
        public void reset() {
            release();
            setBuffering(false);
        }

        @Override
        public boolean canAutoPlay() {
            return getWindowToken() != null && (player == null || !player.isPlaying());
        }

        @Override
        public boolean isPrepared() {
            return showPreviousButton;
        }

        @Override
        public boolean isMuted() {
            return showNextButton;
        }

        @Override
        public boolean isBuffering() {
            return showFastForwardButton;
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // States 4 and 5 refresh the pause and replay buttons.
        if (playbackState == 4) {
            updateButtonVisibility();
        }
        else if (playbackState == 5){
            updateButtonVisibility();
        }
        // State 0 leaves the loading view as it is. Otherwise states 3 and 1 show it and every
        // other state hides it.
        if (playbackState != 0) {
            setBuffering(playbackState == 3 || playbackState == 1);
        }

        boolean shouldKeepScreenOn = (playbackState == 4)
                || (playbackState == 1)
                || (playbackState == 3);
        // Keep-screen-on is set only when it actually changes.
        if (shouldKeepScreenOn != getKeepScreenOn()) {
            setKeepScreenOn(shouldKeepScreenOn);
        }

        if (!useController) {
            return;
        }
        if (controller != null) {
            controller.onPlayerStateChanged(playWhenReady, playbackState);
        }

    }

    @Override
    public void onTargetStateChanged(int targetState) {

    }

    @Override
    public void onRelease() {
        // Releasing the player detaches it, clearing listeners and display.
        setPlayer(null);
    }

    @Override
    public void onError2(Exception error) {

    }

    @Override
    public void onMuteChanged(boolean isMuted) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onVideoSizeChanged2(int srcWidth, int srcHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (aspectRatioFrame != null) {
            // Ratio is width times pixel ratio over height, with zero height giving 1. For
            // example, 1440x1080 with pixel ratio 4/3 gives 1920/1080 ≈ 1.78.
            float videoAspectRatio =
                    (srcHeight == 0 ? 1 : (srcWidth * pixelWidthHeightRatio) / srcHeight);
            aspectRatioFrame.setAspectRatio(videoAspectRatio);
        }
    }
}
