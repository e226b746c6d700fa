/*
 * Hosts a single fragment in the container of a fixed layout; subclasses supply the fragment
 * through createFragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class SingleFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the layout, so the container exists. Nothing is added
        // if the fragment manager already holds a fragment there, as happens after recreation.
        ensureFragmentAdded();
    }

    protected void ensureFragmentAdded() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentTransactions.replaceFragmentInActivity(this, createFragment(), R.id.container);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_single_fragment_container;
    }

    protected abstract Fragment createFragment();

}
