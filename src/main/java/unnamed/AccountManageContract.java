package unnamed;

import java.util.List;

public interface AccountManageContract {

    interface AccountView {
        /**
         * selectedPosition is the current account's row, -1 when it is not among them.
         */
        void onAccountsLoaded(List<ShareItem> accounts, int selectedPosition);

        /**
         * Loading ended without accounts to show.
         */
        void markLoaded();
    }
}
