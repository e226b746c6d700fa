/*
 * Tracks the current scene of a root view by storing it as a tag under the support transition
 * library's current-scene id.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class TransitionScene {
    private Runnable exitAction;
    private ViewGroup sceneRoot;

    public void exit() {
        // The exit action runs only while this object is still the root's current scene, so a
        // scene that has since been replaced does nothing.
        if (this.sceneRoot != null && getCurrentScene(this.sceneRoot) == this && this.exitAction != null) {
            this.exitAction.run();
        }
    }

    static void setCurrentScene(View sceneRoot, TransitionScene scene) {
        sceneRoot.setTag(android.support.transition.R.id.transition_current_scene, scene);
    }

    static TransitionScene getCurrentScene(View sceneRoot) {
        return (TransitionScene) sceneRoot.getTag(android.support.transition.R.id.transition_current_scene);
    }
}
