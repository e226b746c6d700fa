package unnamed;

import android.os.Bundle;

/**
 * Holder kept under the fixed tag "SavedInstanceFragment", with at most one added per manager by
 * getOrCreate.
 */
public class SavedStateFragment extends df {

    private Bundle pendingBundle = null;

    public SavedStateFragment() {
        d(true);
    }

    public SavedStateFragment putBundle(Bundle bundle){
        if(pendingBundle == null){
            // The first bundle is kept by reference. Later bundles are merged into it, which
            // changes the first caller's Bundle.
            pendingBundle = bundle;
        }else{
            pendingBundle.putAll(bundle);
        }

        return this;
    }

    /**
     * One-shot read. It returns the pending bundle and clears it; with none pending, it returns
     * defaultValue.
     */
    public Bundle consumeBundle(Bundle defaultValue) {
        Bundle result = pendingBundle;
        pendingBundle = null;

        if(result != null){
            return result;
        }
        return defaultValue;
    }

    public static final SavedStateFragment getOrCreate(dk fragmentManager) {
        final String tag = "SavedInstanceFragment";
        SavedStateFragment frag = (SavedStateFragment) fragmentManager.a(tag);
        if (frag == null) {
            frag = new SavedStateFragment();
            // Added without a container under the tag, so the next lookup finds it instead of
            // creating another.
            fragmentManager.a().a(frag, tag).d();
        }
        return frag;
    }
}
