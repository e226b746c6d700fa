/*
 * Callbacks for state, target state, mute, error, retry and release events from BasePlayer.
 */
package unnamed;

public interface PlayerListener {

    void onStateChanged(boolean autoPlay, int state);

    void onTargetStateChanged(int targetState);

    void onMuteChanged(boolean mute);

    void onError2(Exception e);

    void onRetry();

    void onRelease();
}
