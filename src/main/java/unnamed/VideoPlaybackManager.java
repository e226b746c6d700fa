/*
 * Keeps one process-wide listener on PlayerManager and forwards its playback state to the music
 * item holder last registered through setListener. The holder is held weakly, so a holder that has
 * been collected stops getting updates, and a player release forgets it.
 */
package unnamed;

import java.lang.ref.WeakReference;

public class VideoPlaybackManager {

    private static VideoPlaybackManager instance;

    /**
     * Null when no holder is registered or after the player was released.
     */
    private WeakReference<StatusViewHolders.ContentBinder.MusicItemHolder> listenerRef;

    public static VideoPlaybackManager getInstance() {
        if (instance == null) {
            instance = new VideoPlaybackManager();
        }
        return instance;
    }

    private VideoPlaybackManager() {
        PlayerManager.getInstance().addListener(new EmptyPlayerListener() {

            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                if (listenerRef == null) {
                    return;
                }
                StatusViewHolders.ContentBinder.MusicItemHolder listener = listenerRef.get();
                if (listener == null) {
                    return;
                }
                // Only the playing and buffering states report playing. Every other state
                // reports not playing.
                boolean isPlaying = playbackState == BasePlayer.State.PLAYING
                        || playbackState == BasePlayer.State.BUFFERING;
                listener.setPlaying(isPlaying);
            }

            @Override
            public void onRelease() {
                listenerRef = null;
            }
        });
    }

    public void setListener(StatusViewHolders.ContentBinder.MusicItemHolder listener) {
        if (listenerRef != null) {
            StatusViewHolders.ContentBinder.MusicItemHolder oldListener = listenerRef.get();
            // A different previous holder is switched to not playing, so at most one registered
            // holder shows the playing state; registering the same holder again leaves it
            // untouched.
            if (oldListener != null && oldListener != listener) {
                oldListener.setPlaying(false);
            }
        }
        listenerRef = listener == null ? null : new WeakReference<>(listener);
    }
}
