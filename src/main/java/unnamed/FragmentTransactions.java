/*
 * Swaps the fragment shown in a container: both helpers reach replaceFragment, which rejects a
 * null manager or fragment through Preconditions, then replaces whatever sits in contentId and
 * commits, and the commit runs asynchronously rather than before the method returns.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentTransactions {
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int contentId) {
        Preconditions.requireNonNull(manager);
        Preconditions.requireNonNull(fragment);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(contentId, fragment);
        transaction.commit();
    }

    public static void replaceFragmentInActivity(FragmentActivity activity, Fragment fragment, int contentId) {
        replaceFragment(activity.getSupportFragmentManager(), fragment, contentId);
    }
}
