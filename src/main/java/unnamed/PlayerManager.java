/*
 * Owns one process-wide BasePlayer shared by the media views attached to it. init builds the
 * player and subscribes the manager's listener group; views are tracked by weak reference, and
 * when the last one detaches the player is released and init must run again before setSource can
 * open anything. A built-in listener requests audio focus on PLAYING and abandons it on idle,
 * error or completion, while the focus callback releases or pauses the player when focus is lost.
 * Playback positions per URL are kept in a small LRU cache for callers to save and restore.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.util.LruCache;

import com.dalsaza.share.common.media.player.ui.MediaPlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerManager {

    private static PlayerManager instance;

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    private PlayRequest currentSource;
    private List<PlayerListener> listeners;
    private PlayerListenerGroup listenerGroup;
    private BasePlayer player;
    /**
     * Weak references let views that were never detached be collected; detachView drops their
     * cleared entries.
     */
    private List<WeakReference<Object>> viewRefs = new ArrayList<>();
    /**
     * Holds at most 8 URLs, evicting the least recently used.
     */
    private LruCache<String, Long> savedPositions = new LruCache<>(8);

    /**
     * Application context used only for audio focus; null after release, so focus calls then do
     * nothing.
     */
    private Context context;

    private PlayerManager() {
        // The focus listener is registered before any player exists; init subscribes the group to
        // each new player.
        addListener(new AudioFocusPlayerListener());
    }

    /**
     * Matches on the request's tag, not its URL, and is true only in a playback state.
     */
    public boolean isPlayingSource(String source) {
        if (player != null && currentSource != null && currentSource.tag != null && currentSource.tag.equals(source)) {
            return player.isInPlaybackState();
        }
        return false;
    }

    public PlayRequest getSource() {
        return currentSource;
    }

    /**
     * An existing player is released first; manager listeners survive and are subscribed to the
     * new player.
     */
    public void init(Context context) {
        if (player != null) {
            release();
        }
        this.context = context.getApplicationContext();
        player = new BasePlayer();
        player.addPlayerListener(listenerGroup);
    }

    /**
     * The same view can be added twice, and then needs two plain detach calls to be fully removed.
     */
    public void attachView(MediaPlayerView view) {
        viewRefs.add(new WeakReference<>(view));
        view.setPlayer(player);
    }

    public void setSource(PlayRequest request) {
        this.currentSource = request;
        this.player.open(request);
    }

    public void addListener(PlayerListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listenerGroup == null) {
            listenerGroup = new PlayerListenerGroup(listeners);
        }
        this.listeners.add(listener);
    }

    public void savePosition(String url, long position) {
        if (url != null) {
            this.savedPositions.put(url, position);
        }
    }

    /**
     * Returns -1 when unknown, which BasePlayer.open treats as no start position.
     */
    public long getSavedPosition(String url) {
        if (url == null) {
            return -1;
        } else {
            Long value = this.savedPositions.get(url);
            return value != null ? value : -1;
        }
    }

    public BasePlayer getPlayer() {
        return player;
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public boolean isMuted() {
        return player != null && player.isMuted();
    }

    /**
     * Drops the player, views, source and context; manager listeners are kept for the next init.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
            viewRefs.clear();
        }
        currentSource = null;
        context = null;
    }

    final class AudioFocusPlayerListener extends EmptyPlayerListener {

        private AudioFocusPlayerListener() {
        }

        @Override
        public void onError2(Exception e) {
            super.onError2(e);
        }

        /**
         * A muted player reaching PLAYING takes no focus; PREPARING, PREPARED, BUFFERING and
         * PAUSED neither request nor abandon it.
         */
        @Override
        public void onStateChanged(boolean autoPlay, int state) {
            // While muted, playback does not take focus.
            if(player != null && player.isMuted() && state == BasePlayer.State.PLAYING) {
                return;
            }
            if (state == BasePlayer.State.PLAYING) {
                requestAudioFocus(true);
            } else if (state == BasePlayer.State.ERROR || state == BasePlayer.State.COMPLETED || state == BasePlayer.State.IDLE) {
                requestAudioFocus(false);
            }
        }

        @Override
        public void onMuteChanged(boolean mute){
            // Unmuting requests focus whatever the current state.
            if(!mute) {
                requestAudioFocus(true);
            }
        }
    }

    public void detachView(MediaPlayerView view) {
        detachView(view, false);
    }

    /**
     * With composeView every reference is dropped; otherwise this view and collected ones are. The
     * player is released only when none remain and this view held it, e.g. with two views
     * attached, detaching one keeps the player.
     */
    public void detachView(MediaPlayerView view, boolean composeView) {
        if (composeView) {
            viewRefs.clear();
        } else {
            Iterator<WeakReference<Object>> iterator = viewRefs.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next().get();
                if (item == null || item == view) {
                    iterator.remove();
                }
            }
        }

        if (viewRefs.isEmpty() && view != null && view.getPlayer() != null && view.getPlayer() == player) {
            release();
        }
        if (view != null) {
            view.setPlayer(null);
        }
    }

    /**
     * Permanent loss releases the whole player, so views need a new init; transient loss only
     * pauses, and every other focus change is ignored.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Stop playback and release resources
                    release();
                    Log.d("PlayerManager", "AUDIOFOCUS_LOSS [" + this.hashCode() + "]");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus temporarily: pause playback and retain resources
                    if (player != null) {
                        player.pause();
                    }
                    Log.d("PlayerManager", "AUDIOFOCUS_LOSS_TRANSIENT [" + this.hashCode() + "]");
                    break;
            }
        }
    };

    /**
     * Asks for transient focus on the music stream, or abandons it using the same listener
     * instance.
     */
    public void requestAudioFocus(boolean request) {
        AudioManager audioManager = context == null ? null : (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (request) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
