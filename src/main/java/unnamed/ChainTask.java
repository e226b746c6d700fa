/*
 * Builds a transition set that plays a fade, then a bounds change, then a second fade, one after
 * another.
 */
package unnamed;

import android.support.transition.ChangeBounds;
import android.support.transition.TransitionSet;

public class ChainTask extends TransitionSet {

    public ChainTask(){
        super();
        attachCounterListener();
    }

    private void attachCounterListener()
    {
        // Ordering 1 is TransitionSet's sequential mode, so each child starts only after the
        // previous one ends.
        setOrdering(1);
        addTransition(new FadeTransition(2))
                .addTransition(new ChangeBounds())
                .addTransition(new FadeTransition(1));
    }
}
