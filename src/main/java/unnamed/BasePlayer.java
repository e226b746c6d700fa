/*
 * Wraps one native media player in a small state machine that callers drive through open, start,
 * pause, seekTo and release, and reports every change of actual and target state to registered
 * listeners. Native callbacks all arrive at one event handler, which moves the state through
 * preparing, prepared, buffering, completed and error, applies a start position held back until
 * preparation ends, and forwards video sizes. The same handler also receives surface lifecycle
 * callbacks from whichever SurfaceView holder or TextureView is attached, so the player's output
 * surface follows the view. After release the player reference is null, and calls that need it do
 * nothing or return zero or false.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class BasePlayer {

    /**
     * Plain int codes passed to listeners through onStateChanged and onTargetStateChanged;
     * BUFFERING is entered from, and left back to, whatever state was current when buffering
     * began.
     */
    public interface State {
        int ERROR = -1;
        int IDLE = 0;
        int PREPARING = 1;
        int PREPARED = 2;
        int BUFFERING = 3;
        int PLAYING = 4;
        int PAUSED = 5;
        int COMPLETED = 6;
    }

    /**
     * The state the player is actually in; every change goes through setState so listeners see it.
     */
    private int state = State.IDLE;
    /**
     * Last buffering percentage reported by the player, with 93 and above stored as 100.
     */
    private int bufferPercent;
    /**
     * Last requested or reached state; no code in this class reads it back, it is only stored and
     * reported.
     */
    private int targetState = State.IDLE;
    /**
     * State to restore when buffering ends with info code 702.
     */
    private int stateBeforeBuffering = state;

    /**
     * No method here changes this, so onPrepared applies any pending seek and starts playback
     * after each preparation.
     */
    private boolean autoPlay = true;
    /**
     * Position in milliseconds waiting to be applied once playback can seek; 0 means nothing
     * pending.
     */
    private long seekPosition;
    /**
     * Kept across open calls and applied as volume 0 or 1 in setMuted.
     */
    private boolean muted = false;

    /**
     * Created lazily by addPlayerListener; while listenerGroup is null every notification in this
     * class is skipped.
     */
    private List<PlayerListener> playerListeners;
    private List<VideoSizeListener> videoSizeListeners;
    /**
     * Wraps the same list object as playerListeners, so listeners added after the group exists are
     * still reached.
     */
    private PlayerListenerGroup listenerGroup;
    private IMediaPlayer mediaPlayer;
    /**
     * Surface currently handed to the native player; surfaceOwned is true when this class created
     * it from a SurfaceTexture and must release it itself.
     */
    private Surface surface;
    private boolean surfaceOwned;
    /**
     * At most one of textureView and surfaceHolder is set, because both setDisplay variants call
     * detachVideoOutput before storing the new view.
     */
    private TextureView textureView;
    private SurfaceHolder surfaceHolder;

    /**
     * One instance serves every native callback and both surface callback types; detachVideoOutput
     * compares against it by identity.
     */
    private final PlayerEventHandler eventHandler = new PlayerEventHandler();


    protected BasePlayer() {

        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(8);

        // The buffer cap is decided once, when the player is built, so a later network change does
        // not alter it.
        if(!NetworkUtils.isWifi()) {
            // 设置最大缓冲区大小（以字节为单位）。这里设置为5MB。
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 5 * 1024 * 1024);
        }
        // 视频播放时，如果CPU不够的情况下时候将视频帧率故意下降一点点，以达到播放完整性。 0-和流同步（默认）；> 0-丢帧
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        // 准备完成后不自动开始播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        // 断线重连
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Accepts every native invocation by returning true without inspecting it.
        ijkMediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int i, Bundle bundle) {
                return true;
            }
        });
        // All native events are routed to the single handler so that state changes happen in one
        // place.
        ijkMediaPlayer.setOnPreparedListener(eventHandler);
        ijkMediaPlayer.setOnVideoSizeChangedListener(eventHandler);
        ijkMediaPlayer.setOnCompletionListener(eventHandler);
        ijkMediaPlayer.setOnErrorListener(eventHandler);
        ijkMediaPlayer.setOnInfoListener(eventHandler);
        ijkMediaPlayer.setOnBufferingUpdateListener(eventHandler);
        ijkMediaPlayer.setOnSeekCompleteListener(eventHandler);
        ijkMediaPlayer.setOnTimedTextListener(eventHandler);
        mediaPlayer = ijkMediaPlayer;
    }

    public boolean isReleased(){
        return mediaPlayer == null;
    }

    /**
     * Does nothing after release; otherwise resets and reopens with the request's URL, and the
     * result of preparation arrives later at onPrepared or onError.
     */
    public void open(PlayRequest playRequest) {
        if(mediaPlayer == null) {
            return;
        }
        try {
            // The player is reset, so a new data source can be set whatever state it was left in.
            mediaPlayer.reset();

            // A non-negative start position is held for onPrepared; a request that never set one
            // has 0, meaning no seek. A negative value keeps the previous position only after an
            // error, e.g. onError records 42000 ms, then open with -1 keeps seekPosition at 42000
            // so playback resumes there.
            if (playRequest.startPosition >= 0) {
                seekPosition = playRequest.startPosition;
            } else if(state != State.ERROR){
                seekPosition = 0;
            }
            // Only IOException is caught; it moves both states to ERROR and hands the exception to
            // listeners.
            mediaPlayer.setDataSource(AppHolder.getApplication(), Uri.parse(playRequest.url));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();

            // PREPARING is reported only after prepareAsync has returned without throwing.
            setState(State.PREPARING);
            setTargetState(State.PREPARING);
        } catch (IOException ex) {
            ex.printStackTrace();
            setState(State.ERROR);
            setTargetState(State.ERROR);
            if(listenerGroup != null) {
                listenerGroup.onError2(ex);
            }
        }
    }

    /**
     * The native player is stopped only while actually playing; a paused or preparing player keeps
     * its state and only the target becomes IDLE.
     */
    public void stop() {
        if(mediaPlayer == null) {
            return;
        }
        if(isPlaying()) {
            mediaPlayer.stop();
            // If the player is still playing while the state is ERROR, the ERROR state is kept so
            // listeners do not lose it.
            if(state != State.ERROR) {
                setState(State.IDLE);
            }
        }
        setTargetState(State.IDLE);
    }

    /**
     * Same pattern as stop: PAUSED is entered only from actual playback, but the target becomes
     * PAUSED in every case.
     */
    public void pause() {
        if(mediaPlayer == null) {
            return;
        }
        if(isPlaying()) {
            mediaPlayer.pause();
            if(state != State.ERROR) {
                setState(State.PAUSED);
            }
        }
        setTargetState(State.PAUSED);
    }

    /**
     * In a playback state (PREPARED, BUFFERING, PLAYING, PAUSED, COMPLETED) the native player
     * starts; in ERROR listeners get onRetry instead; in IDLE or PREPARING only the target
     * changes.
     */
    public void start() {
        if(mediaPlayer == null) {
            return;
        }
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(State.PLAYING);
        } else if(state == State.ERROR && listenerGroup != null) {
            listenerGroup.onRetry();
        }
        setTargetState(State.PLAYING);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Listeners are told only when the value actually changes, and before the field is updated;
     * the volume is applied even when the flag is unchanged.
     */
    public void setMuted(boolean muted){
        if(this.muted != muted && listenerGroup != null) {
            listenerGroup.onMuteChanged(muted);
        }
        this.muted = muted;
        if(mediaPlayer != null){
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
    public boolean isMuted(){
        return this.muted;
    }

    /**
     * Order matters: IDLE and onRelease reach listeners first, then the lists are cleared and the
     * group dropped so later callbacks reach nobody, then views are detached and an owned surface
     * released.
     */
    public void release() {
        setState(State.IDLE);
        setTargetState(State.IDLE);
        if(listenerGroup != null) {
            listenerGroup.onRelease();
        }
        if(playerListeners != null) {
            playerListeners.clear();
        }
        listenerGroup = null;

        if(videoSizeListeners != null) {
            videoSizeListeners.clear();
        }

        detachVideoOutput();
        if(surface != null) {
            if(surfaceOwned) {
                surface.release();
            }
            surface = null;
        }

        if (mediaPlayer == null) {
            return;
        }
        // The field is cleared before the native release so callbacks arriving meanwhile see null
        // and return early; the local copy keeps the player for the pooled task, which releases it
        // off the calling thread.
        IMediaPlayer iMediaPlayer = mediaPlayer;
        mediaPlayer = null;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                iMediaPlayer.release();
            }
        });
    }

    /**
     * Returns 0 after release, otherwise whatever duration the native player reports.
     */
    public long getDuration() {
        if(mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }


    public long getCurrentPosition() {
        if(mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * True when 10 seconds or less remain, e.g. duration 120000 and position 111000 leave 9000, so
     * true; an unknown duration of 0 always gives false.
     */
    public boolean isNearEnd() {
        if(mediaPlayer == null) {
            return false;
        }
        long duration = mediaPlayer.getDuration();
        return duration > 0 && (duration - mediaPlayer.getCurrentPosition() <= 10000);
    }

    /**
     * In a playback state the seek happens now and clears any pending position; otherwise the
     * position is stored for onPrepared, and seeking to 0 there just cancels a pending seek.
     */
    public void seekTo(long msec) {
        if(mediaPlayer == null) {
            return;
        }
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekPosition = 0;
        } else {
            seekPosition = msec;
        }
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public int getVideoWidth() {
        if(mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        if(mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoHeight();
    }

    /**
     * True for PREPARED, BUFFERING, PLAYING, PAUSED and COMPLETED.
     */
    public boolean isInPlaybackState() {
        return state != State.IDLE && state != State.PREPARING && state != State.ERROR;
    }

    /**
     * ERROR counts here too, so callers treat a failed player like a finished one.
     */
    public boolean isIdleOrCompleted() {
        return state == State.IDLE || state == State.ERROR || state == State.COMPLETED;
    }

    public int getState() {
        return state;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Notifies on every call, even when the state is unchanged, and passes autoPlay along with it.
     */
    private void setState(int state) {
        this.state = state;
        if(listenerGroup != null) {
            listenerGroup.onStateChanged(autoPlay, state);
        }
    }

    private void setTargetState(int targetState) {
        this.targetState = targetState;
        if(listenerGroup != null) {
            listenerGroup.onTargetStateChanged(targetState);
        }
    }


    /**
     * Receives the video width and height; this class always passes 0 as viewWidth and 1.0 as
     * scaledFactor.
     */
    public interface VideoSizeListener {
        void onVideoSizeChanged2(int width, int height, int viewWidth, float scaledFactor);
    }

    /**
     * Every callback that acts on the player first checks that release has not cleared
     * mediaPlayer, except onBufferingUpdate and surfaceDestroyed.
     */
    class PlayerEventHandler implements IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnTimedTextListener,
            IMediaPlayer.OnVideoSizeChangedListener,
            SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

        private PlayerEventHandler() {
        }

        /**
         * PREPARED is reported first so that seekTo sees a playback state and seeks at once; e.g.
         * a start of 30000 ms seeks there, clears the pending value, then start moves to PLAYING.
         */
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if(mediaPlayer == null) {
                return;
            }

            setState(State.PREPARED);
            setTargetState(State.PREPARED);

            if (autoPlay) {
                if(seekPosition != 0) {
                    seekTo(seekPosition);
                }
                start();
            }

        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if(mediaPlayer == null) {
                return;
            }
            if(videoSizeListeners != null) {
                for (VideoSizeListener videoSizeListener : videoSizeListeners) {
                    videoSizeListener.onVideoSizeChanged2(width, height, 0, 1.0f);
                }
            }
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {

        }

        /**
         * For example 95 is stored as 100, while 92 stays 92.
         */
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Treat nearly complete buffering as fully buffered
            bufferPercent = percent >= 93 ? 100 : percent;
        }

        /**
         * Completion after an error is ignored, so the ERROR state stays visible to listeners.
         */
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mediaPlayer == null) {
                return;
            }
            if (state != State.ERROR) {
                setState(State.COMPLETED);
                setTargetState(State.COMPLETED);
            }
        }

        /**
         * The current position is kept so a later open with a negative start resumes there;
         * listeners receive a plain Exception because what and extra are not passed on. Returning
         * false lets the player go on to report completion, which onCompletion ignores while in
         * ERROR.
         */
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mediaPlayer == null) {
                return false;
            }
            seekPosition = mp.getCurrentPosition();
            setState(State.ERROR);
            setTargetState(State.ERROR);
            if(listenerGroup != null) {
                listenerGroup.onError2(new Exception());
            }
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mediaPlayer == null) {
                return false;
            }
            // 701: buffering started, 702: buffering ended
            if(what == 701) {
                // For example PLAYING becomes BUFFERING on 701 and PLAYING again on 702; a 702
                // arriving when the state is no longer BUFFERING is ignored.
                stateBeforeBuffering = state;
                setState(State.BUFFERING);
                setTargetState(State.BUFFERING);
            } else if(what == 702 && state == State.BUFFERING){
                setState(stateBeforeBuffering);
                setTargetState(stateBeforeBuffering);
            }
            return false;
        }

        @Override
        public void onTimedText(IMediaPlayer mp, IjkTimedText text) {

        }

        /**
         * The holder's surface belongs to the view, so it is attached as not owned and never
         * released here.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer == null) {
                return;
            }
            attachSurface(holder.getSurface(), false);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * Detaches the player from the surface as the holder's surface goes away.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            attachSurface(null, false);
        }

        /**
         * Wraps the texture in a new Surface owned by this class; attachSurface releases it when
         * it is replaced.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (mediaPlayer == null) {
                return;
            }
            attachSurface(new Surface(surface), true);

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        /**
         * Returning true tells the TextureView to release the SurfaceTexture itself; the owned
         * Surface wrapper is released by attachSurface.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (mediaPlayer == null) {
                return true;
            }
            attachSurface(null, true);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * The list and group are created on first use; the same listener added twice is notified
     * twice.
     */
    public void addPlayerListener(PlayerListener listener) {
        if(playerListeners == null) {
            playerListeners = new ArrayList<>();
        }
        if(listenerGroup == null) {
            listenerGroup = new PlayerListenerGroup(playerListeners);
        }
        playerListeners.add(listener);
    }

    /**
     * Removes one occurrence; the group sees the change because it shares the list.
     */
    public void removePlayerListener(PlayerListener listener) {
        if(playerListeners != null) {
            playerListeners.remove(listener);
        }
    }

    public void addVideoSizeListener(VideoSizeListener listener) {
        if(videoSizeListeners == null) {
            videoSizeListeners = new ArrayList<>();
        }
        videoSizeListeners.add(listener);
    }

    public void removeVideoSizeListener(VideoSizeListener listener) {
        if(videoSizeListeners != null) {
            videoSizeListeners.remove(listener);
        }
    }

    /**
     * The previous view is unhooked first; the holder's current surface is attached now and the
     * callback keeps later create and destroy events flowing to the player.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if(mediaPlayer == null) {
            return;
        }
        detachVideoOutput();

        this.surfaceHolder = surfaceHolder;
        if (surfaceHolder == null) {
            attachSurface(null, false);
        } else {
            attachSurface(surfaceHolder.getSurface(), false);
            surfaceHolder.addCallback(eventHandler);
        }
    }

    /**
     * Only clears when the argument is the attached holder, so clearing a view that another has
     * already replaced does nothing.
     */
    public void clearDisplay(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null && surfaceHolder == this.surfaceHolder) {
            setDisplay((SurfaceHolder) null);
        }
    }

    public void setDisplay(SurfaceView surfaceView) {
        setDisplay(surfaceView == null ? null : surfaceView.getHolder());
    }

    public void clearDisplay(SurfaceView surfaceView) {
        clearDisplay(surfaceView == null ? null : surfaceView.getHolder());
    }

    /**
     * If the texture is already available it is wrapped now; otherwise the player has no surface
     * until onSurfaceTextureAvailable fires.
     */
    public void setDisplay(TextureView textureView) {
        if(mediaPlayer == null) {
            return;
        }
        detachVideoOutput();

        this.textureView = textureView;
        if (textureView == null) {
            attachSurface(null, true);
        } else {
            // The view's existing listener is replaced, after a warning.
            if(textureView.getSurfaceTextureListener() != null) {
                Log.w("BasePlayer", "Replacing existing SurfaceTextureListener.");
            }
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            attachSurface(surfaceTexture != null ? new Surface(surfaceTexture) : null, true);
            textureView.setSurfaceTextureListener(eventHandler);
        }
    }

    public void clearDisplay(TextureView textureView) {
        if (textureView != null && textureView == this.textureView) {
            setDisplay((TextureView)null);
        }
    }

    public boolean isTextureViewAttached(TextureView textureView){
        return textureView != null && textureView == this.textureView;
    }

    public boolean isSurfaceViewAttached(SurfaceView surfaceView){
        // Compares holders, so any SurfaceView whose holder is the attached one counts as
        // attached.
        return surfaceView != null && surfaceView.getHolder() == surfaceHolder;
    }

    /**
     * Unhooks the handler from the old view only if it is still the view's listener, and does not
     * change the player's surface; callers follow with attachSurface.
     */
    private void detachVideoOutput() {
        if(textureView != null) {
            if (textureView.getSurfaceTextureListener() != eventHandler) {
                Log.w("BasePlayer", "SurfaceTextureListener already unset or replaced.");
            } else {
                textureView.setSurfaceTextureListener(null);
            }
            textureView = null;
        }
        if(surfaceHolder != null) {
            surfaceHolder.removeCallback(eventHandler);
            surfaceHolder = null;
        }
    }

    /**
     * The previous surface is released only when owned and different from the new one, so
     * attaching the same surface again never releases it; the ownership flag then follows the new
     * argument.
     */
    private void attachSurface(Surface surface, boolean owned){
        if (this.surface != null && this.surface != surface && this.surfaceOwned) {
            this.surface.release();
        }
        mediaPlayer.setSurface(surface);
        this.surface = surface;
        this.surfaceOwned = owned;
    }
}
