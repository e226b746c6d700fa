/*
 * Forwards each PlayerListener callback to every listener in a list shared with its owner, so
 * listeners the owner adds later are reached without rebuilding the group.
 */
package unnamed;

import java.util.List;

public class PlayerListenerGroup implements PlayerListener {

    private List<PlayerListener> listeners;

    /**
     * The list is stored by reference, so the owner's add and remove calls change who is notified.
     */
    public PlayerListenerGroup(List<PlayerListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onStateChanged(boolean autoPlay, int state) {
        // Size is read on each pass, so a listener appended during dispatch is also called in the
        // same pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateChanged(autoPlay, state);
        }
    }

    @Override
    public void onTargetStateChanged(int targetState) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTargetStateChanged(targetState);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMuteChanged(mute);
        }
    }

    @Override
    public void onError2(Exception e) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onError2(e);
        }
    }

    @Override
    public void onRetry() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRetry();
        }
    }

    @Override
    public void onRelease() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRelease();
        }
    }
}
