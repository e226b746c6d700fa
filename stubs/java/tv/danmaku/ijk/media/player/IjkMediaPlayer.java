// Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer), not served by Maven Central; plays through android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class IjkMediaPlayer extends AbstractMediaPlayer {

    public static final int IJK_LOG_UNKNOWN = 0;
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_FATAL = 7;
    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static int sLogLevel = IJK_LOG_DEFAULT;

    private final MediaPlayer mInternalMediaPlayer = new MediaPlayer();
    private final Map<String, String> mOptions = new HashMap<>();
    private OnNativeInvokeListener mOnNativeInvokeListener;
    private boolean mLooping;
    private boolean mReleased;

    public IjkMediaPlayer() {
        InternalListener listener = new InternalListener();
        mInternalMediaPlayer.setOnPreparedListener(listener);
        mInternalMediaPlayer.setOnCompletionListener(listener);
        mInternalMediaPlayer.setOnBufferingUpdateListener(listener);
        mInternalMediaPlayer.setOnSeekCompleteListener(listener);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(listener);
        mInternalMediaPlayer.setOnErrorListener(listener);
        mInternalMediaPlayer.setOnInfoListener(listener);
        mInternalMediaPlayer.setOnTimedTextListener(listener);
    }

    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mInternalMediaPlayer.setDisplay(sh);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mInternalMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mInternalMediaPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mInternalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mReleased ? 0 : mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mReleased ? 0 : mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        try {
            return !mReleased && mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mInternalMediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        try {
            return mReleased ? 0 : mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mReleased ? 0 : mInternalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void release() {
        mReleased = true;
        mInternalMediaPlayer.release();
        resetListeners();
        mOnNativeInvokeListener = null;
    }

    @Override
    public void reset() {
        mInternalMediaPlayer.reset();
        mInternalMediaPlayer.setLooping(mLooping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mInternalMediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
        mInternalMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public void setSurface(Surface surface) {
        mInternalMediaPlayer.setSurface(surface);
    }

    private boolean startOnPrepared() {
        String value = mOptions.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        return value == null || !"0".equals(value);
    }

    private class InternalListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnTimedTextListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (startOnPrepared()) {
                mp.start();
            }
            notifyOnPrepared();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            notifyOnCompletion();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return notifyOnError(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return notifyOnInfo(what, extra);
        }

        @Override
        public void onTimedText(MediaPlayer mp, TimedText text) {
            notifyOnTimedText(text == null ? null : new IjkTimedText(text.getBounds(), text.getText()));
        }
    }

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }
}
