/*
 * Plays one audio source at a time through a single MediaPlayer that is created lazily and reused
 * for later plays. play calls prepare first, which either builds the player with its error and
 * completion listeners or stops and resets the existing one, then sets the data source and
 * prepares asynchronously. When preparation finishes, the player starts, audio focus is requested
 * and the listener is told. Completion and error abandon focus before notifying the listener.
 * release frees the player and drops the listener, so the next play builds a new player.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayer extends AppHolder {

    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;
    /**
     * Offset applied in onPrepared only when nonzero, then cleared so later plays start from the
     * beginning; prepare and release also zero it.
     */
    private int seekPosition;
    /**
     * Read by resume together with isPlaying(); stop, resume and release set it to false.
     */
    private boolean playing = false;
    /**
     * Set only once the prepared callback has started playback, so it names the last source that
     * actually began playing.
     */
    private String currentPath;
    /**
     * release nulls this, so callers must set it again after a release.
     */
    protected PlaybackListener listener;

    private AudioPlayer() {
    }

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 음성 재생
     *
     * @param path 로컬 음성 파일의 경로를 입력하거나 온라인 링크 입력
     */
    public void play(final Context context, final String path) {
        // Must run before setDataSource, which MediaPlayer accepts only in its idle state; for a
        // reused player, prepare stops and resets it first.
        prepare(context);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Strings that NumberUtils.isUrl accepts are opened as a Uri with the application
            // context; anything else is treated as a filesystem path.
            if (NumberUtils.isUrl((CharSequence) path)) {
                mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }

            // Returns at once; playback begins in onPrepared, and failures during async
            // preparation arrive through the OnErrorListener set in prepare rather than through
            // this catch.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (seekPosition != 0) {
                        mediaPlayer.seekTo(seekPosition);
                        seekPosition = 0;
                    }
                    mediaPlayer.start();
                    currentPath = path;

                    handlePrepared();
                }
            });

        } catch (Exception e) {
            // Any setup failure, such as an unreadable path, still reaches the listener as
            // onError3.
            e.printStackTrace();
            handleError();
        }
    }

    /**
     * Does nothing when no player exists yet; with resume true it also starts playback, which
     * resume uses to restart from 0.
     */
    public void seekTo(int position, boolean resume) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(position);
                if (resume) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();

                handleError();
            }
        }
    }

    /**
     * 미디어 플레이어 준비
     */
    private void prepare(Context context) {
        // Listeners are attached only when the player is first built, so they persist across
        // reuses.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int i, int i1) {
                    // reset returns the player to idle so the next play can set a new source;
                    // returning false makes MediaPlayer also call the completion listener.
                    mediaPlayer.reset();

                    handleError();

                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    handleCompletion();
                }
            });
        } else {
            // Clears the previous source so setDataSource can be called again.
            mediaPlayer.stop();
            mediaPlayer.reset();
            seekPosition = 0;
        }
    }

    private void handleCompletion() {
        abandonAudioFocus();
        if (listener != null) {
            listener.onCompletion2();
        }
    }

    private void handleError() {
        abandonAudioFocus();
        if (listener != null) {
            listener.onError3();
        }
    }

    private void handlePrepared() {
        requestAudioFocus();
        if (listener != null) {
            listener.onPrepared2();
        }
    }

    /**
     * False before the first play and after release.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 음성 정지
     */
    public void stop() {
        // Focus is abandoned even if nothing is playing; stop runs only while audio is actually
        // playing.
        abandonAudioFocus();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playing = false;
        }
    }

    /**
     * 음성을 처음부터 다시 재생
     */
    public void resume() {
        // Restarts from position 0 only when the flag or isPlaying() says playback is active;
        // focus is requested regardless.
        requestAudioFocus();
        if (mediaPlayer != null && (playing || mediaPlayer.isPlaying())) {
            seekTo(0, true);
            playing = false;
        }
    }

    /**
     * 음성 해지
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            listener = null;
            seekPosition = 0;
            playing = false;
        }
    }

    /**
     * 다른 음악이 재생 중이면 오디오 포커스를 일시적으로 요청합니다.
     */
    @SuppressWarnings("deprecation")
    public static void requestAudioFocus() {
        // Requests transient focus only while another stream is already playing music; the null
        // listener means no focus-change callbacks arrive.
        AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.isMusicActive()) {
            try {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // Abandons the focus that requestAudioFocus took with the same null listener.
                audioManager.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface PlaybackListener {
        void onCompletion2();

        void onError3();

        void onPrepared2();
    }
}
