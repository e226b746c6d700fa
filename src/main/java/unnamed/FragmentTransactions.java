package unnamed;

public class FragmentTransactions {
    /**
     * Both arguments are checked for null before the manager is used.
     */
    public static void replaceFragment(dk manager, df fragment, int contentId) {
        NullChecks.requireNonNull(manager);
        NullChecks.requireNonNull(fragment);
        dr transaction = manager.a();
        transaction.a(contentId, fragment);
        transaction.c();
    }

    public static void replaceFragmentInActivity(dg activity, df fragment, int contentId) {
        replaceFragment(activity.e(), fragment, contentId);
    }
}
