/*
 * No-op implementation of every PlayerListener callback, so subclasses such as PlayerManager's
 * audio focus listener override only what they need.
 */
package unnamed;

public class EmptyPlayerListener implements PlayerListener {

    @Override
    public void onStateChanged(boolean autoPlay, int state) {

    }

    @Override
    public void onTargetStateChanged(int targetState) {

    }

    @Override
    public void onMuteChanged(boolean mute) {
        
    }

    @Override
    public void onError2(Exception e) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRelease() {

    }
}
