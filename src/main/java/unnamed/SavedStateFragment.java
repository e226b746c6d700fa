/*
 * Headless fragment kept across activity recreation by setRetainInstance, holding one pending
 * Bundle that callers add to and later take once. getOrCreate finds it by a fixed tag or adds it
 * immediately.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SavedStateFragment extends Fragment {

    private Bundle pendingBundle = null;

    public SavedStateFragment() {
        setRetainInstance(true);
    }

    public SavedStateFragment putBundle(Bundle bundle){
        // The first Bundle is kept by reference and later ones are merged into it with putAll, so
        // that first Bundle object is changed and equal keys take the newest value.
        if(pendingBundle == null){
            pendingBundle = bundle;
        }else{
            pendingBundle.putAll(bundle);
        }

        return this;
    }

    /**
     * One-shot: the pending Bundle is cleared, so a second call returns defaultValue.
     */
    public Bundle consumeBundle(Bundle defaultValue) {
        Bundle result = pendingBundle;
        pendingBundle = null;

        if(result != null){
            return result;
        }
        return defaultValue;
    }

    public static final SavedStateFragment getOrCreate(FragmentManager fragmentManager) {
        final String tag = "SavedInstanceFragment";
        SavedStateFragment frag = (SavedStateFragment) fragmentManager.findFragmentByTag(tag);
        if (frag == null) {
            frag = new SavedStateFragment();
            // Committed now rather than scheduled, so an immediate repeat call finds this instance
            // by tag instead of adding a second one.
            fragmentManager.beginTransaction().add(frag, tag).commitNowAllowingStateLoss();
        }
        return frag;
    }
}
