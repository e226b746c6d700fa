/*
 * Playback control overlay that inflates a layout into itself, wires whichever optional buttons,
 * time bar and time labels that layout contains, and drives a PlayerControl. Showing and hiding go
 * through showWithTimeout() and hide(), which keep the visible flag in step with the view's
 * visibility, while a Handler schedules the fade-out and a once-per-second progress refresh.
 * Touch, trackball and key events restart or cancel the fade-out, and the time bar's scrub
 * listener suspends progress updates during a drag. setMediaPlayer() supplies the player; most
 * calls do nothing without one, but finishing a scrub needs it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.dalsaza.share.common.media.player.ui.DefaultTimeBar;

import java.util.Formatter;
import java.util.Locale;

public class MediaControllerView extends FrameLayout {
    /**
     * Told the new visibility whenever showWithTimeout() or hide() changes it; onHide() is called
     * only through notifyHide().
     */
    public interface ControllerVisibilityListener {
        void onVisibilityChanged(int visibility);
        void onHide();
    }

    private final Context context;

    private PlayerControl player;

    /**
     * Starts true so the hide() in onAttachedToWindow() actually runs; hide() does nothing while
     * this flag is false.
     */
    private boolean visible = true;

    private View rootView = MediaControllerView.this;

    /**
     * The Formatter writes into formatBuilder, which formatTime() clears before each use.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    private boolean attachedToWindow;
    /**
     * While true, updateProgress() leaves the time bar and labels alone so the drag position is
     * not overwritten.
     */
    private boolean scrubbing;

    private int showTimeoutMs;

    private DefaultTimeBar timeBar;
    private TextView durationView;
    private TextView positionView;
    private TextView remainingView;
    private ImageView previousButton;
    private ImageView nextButton;
    ImageView fullScreenButton;

    /**
     * When false, touches pass through and player-state changes and back/menu keys no longer show
     * or hide the overlay.
     */
    private boolean hideOnTouch = true;

    private ControllerVisibilityListener visibilityListener;

    public MediaControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // Default fade-out delay of 1500 ms and default layout, each replaceable by the
        // MediaPlayerView attributes read below.
        showTimeoutMs = 1500;
        int controllerLayoutId = R.layout.media_controller;

        if (attrs != null) {
            final TypedArray a =
                    context.getTheme().obtainStyledAttributes(
                            attrs,
                            R.styleable.MediaPlayerView,
                            0, 0);

            try {
                showTimeoutMs = a.getInt(R.styleable.MediaPlayerView_show_timeout, showTimeoutMs);
                controllerLayoutId = a.getResourceId(R.styleable.MediaPlayerView_controller_layout_id,
                        controllerLayoutId);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                a.recycle();
            }
        }

        LayoutInflater.from(context).inflate(controllerLayoutId, this);

        // Runs after inflation because the views it looks up come from the inflated layout.
        initViews(this);
    }

    public void setMediaPlayer(PlayerControl player) {
        this.player = player;
        // If the view is not attached yet, updateButtons() returns at once, but progress is still
        // read from the new player.
        refresh();
    }

    /**
     * Every lookup may return null, so a layout can leave out any of these views; later code
     * null-checks each one. Previous and next share one click listener that toggles play/pause.
     */
    private void initViews(View rootView) {
        Resources res = context.getResources();
        this.previousButton = (ImageView) rootView.findViewById(R.id.mpv_prev);
        if (null != previousButton) {
            previousButton.setContentDescription(res.getText(R.string.desc_prev));
            previousButton.setOnClickListener(clickListener);
        }

        this.nextButton = (ImageView) rootView.findViewById(R.id.mpv_next);
        if (null != nextButton) {
            nextButton.setContentDescription(res.getText(R.string.desc_next));
            nextButton.setOnClickListener(clickListener);
        }

        this.fullScreenButton = (ImageView) rootView.findViewById(R.id.mpv_fullscreen);

        this.timeBar = (DefaultTimeBar) rootView.findViewById(R.id.mpv_timeBar);
        if (null != timeBar) {
            timeBar.setListener(seekListener);
        }

        this.durationView = (TextView) rootView.findViewById(R.id.mpv_duration);
        this.remainingView = (TextView) rootView.findViewById(R.id.mpv_remaining);
        this.positionView = (TextView) rootView.findViewById(R.id.mpv_position);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before refresh() because updateButtons() returns early while it is
        // false; the overlay starts hidden once attached.
        attachedToWindow = true;
        hide();
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        // Dropping pending messages stops fade-out and progress callbacks from running against a
        // detached view.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.removeMessages(MSG_FADE_OUT);
    }

    private void refresh() {
        updateButtons();
        updateProgress();
    }

    /**
     * Playback state 4 hides the overlay and state 5 shows it with no fade-out; other states
     * change nothing.
     */
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (!hideOnTouch) return;

        if (playbackState == 4) {
            hide();
            updateButtons();
        } else if (playbackState == 5) {
            showWithTimeout(0);
            updateButtons();
        }
    }

    public void setControllerHideOnTouch(boolean hide) {
        this.hideOnTouch = hide;
    }

    public void setVisibilityListener(ControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void notifyHide() {
        if (null != visibilityListener) {
            visibilityListener.onHide();
        }
    }

    public void show() {
        showWithTimeout(showTimeoutMs);
    }

    /**
     * Only ever disables: the previous button when the player is not prepared, the time bar when
     * the player is neither muted nor buffering. An IncompatibleClassChangeError from these calls
     * is swallowed, leaving the views as they were.
     */
    private void updateEnabledState() {
        if (null == player) return;

        try {
            if ((null != previousButton) && !player.isPrepared()) {
                previousButton.setEnabled(false);
            }
            if ((null != timeBar) && !player.isMuted() && !player.isBuffering()) {
                timeBar.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError unused) {
        }
    }

    /**
     * A timeout of 0 keeps the overlay up until hide() is called; a positive timeout replaces any
     * pending fade-out, so each call restarts the countdown. A progress update is posted on every
     * call, even when already visible.
     */
    public void showWithTimeout(int timeoutMs) {
        if (!visible) {
            updateButtons();
            if (null != previousButton){
                previousButton.requestFocus();
            }

            updateEnabledState();

            setVisibility(View.VISIBLE);

            if (null != visibilityListener) {
                visibilityListener.onVisibilityChanged(getVisibility());
            }
            visible = true;
        }

        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        if (timeoutMs != 0) {
            handler.removeMessages(MSG_FADE_OUT);
            Message msg = handler.obtainMessage(MSG_FADE_OUT);

            handler.sendMessageDelayed(msg, timeoutMs);
        } else {
            handler.removeMessages(MSG_FADE_OUT);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Removes only progress updates, not a pending fade-out; an IllegalArgumentException from
     * changing visibility is logged and the flag is still cleared.
     */
    public void hide() {
        if (visible) {
            try {
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                setVisibility(View.GONE);
                if (null != visibilityListener) {
                    visibilityListener.onVisibilityChanged(getVisibility());
                }
            } catch (IllegalArgumentException unused) {
                Log.w("MediaController", "already removed");
            }
            visible = false;
        }
    }

    /**
     * While playing, next is hidden and previous shown, and when paused the reverse. If the button
     * about to disappear had focus, e.g. next while playing, focus moves to the one left visible.
     */
    public void updateButtons() {
        if (false == attachedToWindow) return;

        boolean requestFocus = false;
        boolean playing = ((null != player) && player.isPlaying());
        if (null != nextButton) {
            requestFocus |= playing && nextButton.isFocused();
            nextButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if ((null != previousButton)) {
            requestFocus |= !playing && previousButton.isFocused();
            previousButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        if (requestFocus) {
            requestPlayPauseFocus();
        }
    }

    private void requestPlayPauseFocus() {
        boolean playing = (null != player) && player.isPlaying();
        if (!playing && (null != nextButton)) {
            nextButton.requestFocus();
        } else if (playing && (null != previousButton)) {
            previousButton.requestFocus();
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    /**
     * Reads the real View visibility, unlike isVisible(), which returns the flag kept by show and
     * hide.
     */
    public boolean isShowing() {
        return View.VISIBLE == getVisibility();
    }

    public ImageView getFullScreenBtn() {
        return fullScreenButton;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * Built with the no-argument constructor, so its messages run on the looper of the thread that
     * creates the view.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_OUT:
                    hide();
                    break;
                case MSG_UPDATE_PROGRESS:
                    long pos = updateProgress();
                    if (!scrubbing && visible && (null != player) && player.isPlaying()) {
                        // Reschedules to land on the next whole second of playback: at position
                        // 2300 ms the delay is 1000 - 300 = 700 ms. The loop stops once scrubbing
                        // starts, the overlay hides, playback pauses or there is no player.
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    private String formatTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The Formatter appends to formatBuilder, so without clearing each result would contain
        // all previous ones.
        formatBuilder.setLength(0);
        // Hours appear only when non-zero: 3725000 ms is 3725 s, giving 1:02:05, while 65000 ms
        // gives 01:05.
        return ((hours > 0) ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : formatter.format("%02d:%02d", minutes, seconds).toString());
    }

    private long updateProgress() {
        // Returns 0 with no player or while scrubbing, leaving the views untouched.
        final boolean t = (null != player) && !scrubbing;
        if (!t)
            return 0;

        long position, duration;
        position = player.getPosition();
        duration = player.getDuration();

        // As a worked case for the buffered mark, a state of 40 with a 200000 ms duration puts it
        // at 80000 ms.
        if (null != timeBar) {
            timeBar.setPosition(position);
            // buffered value is a percentage of the duration
            timeBar.setBufferedPosition((player.getState() * duration) / 100);
            timeBar.setDuration(duration);
        }

        if (null != durationView) {
            durationView.setText(formatTime(duration));
        }
        if (null != remainingView) {
            remainingView.setText(formatTime(duration - position));
        }
        if (null != positionView) {
            positionView.setText(formatTime(position));
        }
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets touches reach views below; otherwise every touch is consumed.
        if (!hideOnTouch) return false;

        switch (ev.getAction()) {
            // Holding a finger down keeps the overlay shown, lifting starts the normal fade-out,
            // and a cancelled gesture hides it.
            case MotionEvent.ACTION_DOWN:
                showWithTimeout(0);
                break;

            case MotionEvent.ACTION_UP:
                showWithTimeout(showTimeoutMs);
                break;

            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showWithTimeout(showTimeoutMs);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // True only for the first ACTION_DOWN of a press, so key repeats and key-up events do not
        // act twice.
        final boolean uniqueDown = (0 == event.getRepeatCount()) && (KeyEvent.ACTION_DOWN == event.getAction());
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                if (uniqueDown) {
                    togglePlayPause();
                    if (null != previousButton) {
                        previousButton.requestFocus();
                    }
                }
                // Play/pause keys are consumed for every action, including key-up, and do not
                // restart the fade-out.
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                if (uniqueDown) {
                    if ((null != player) && !player.isPlaying()) {
                        player.start();
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                if (uniqueDown) {
                    if ((null != player) && player.isPlaying()) {
                        player.pause();
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_CAMERA: {
                // Volume and camera keys go to default handling without restarting the fade-out.
                return super.dispatchKeyEvent(event);
            }
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU: {
                if (hideOnTouch && uniqueDown) {
                    hide();
                }
                // Back and menu are always consumed here, even when the overlay does not hide.
                return true;
            }
        }

        showWithTimeout(showTimeoutMs);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does not refresh the buttons itself; updateButtons() runs on the next show or player-state
     * change.
     */
    public void togglePlayPause() {
        if (null == player) return;

        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (null != previousButton) {
            previousButton.setEnabled(enabled);
        }

        if (null != nextButton) {
            nextButton.setEnabled(enabled);
        }

        if (null != timeBar) {
            timeBar.setEnabled(enabled);
        }

        // Runs after the child updates so the player's state can disable the previous button or
        // time bar again after setEnabled(true).
        updateEnabledState();

        super.setEnabled(enabled);
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
        }
    };

    private final DefaultTimeBar.OnScrubListener seekListener = new DefaultTimeBar.OnScrubListener() {
        @Override
        public void onScrubStart(long position) {
            // 3600000 ms is one hour, which keeps the overlay up for the drag; progress updates
            // stop so they cannot move the bar under the finger.
            showWithTimeout(3600000);
            scrubbing = true;
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        @Override
        public void onScrubMove(long position) {
            // During a drag only the position label follows the finger; the bar and other labels
            // wait for the stop.
            if (null != positionView) {
                positionView.setText(formatTime(position));
            }
        }

        @Override
        public void onScrubStop(long position, boolean canceled) {
            // player is used without a null check, so setMediaPlayer() must have been called
            // before a scrub can finish. The seek comes before scrubbing is cleared, so the
            // restarted progress update reads the new position.
            player.seekTo(position);
            scrubbing = false;
            showWithTimeout(showTimeoutMs);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    };
}
