/*
 * Splits the list-management screen into a presenter that runs loads, change checks and create,
 * update, delete and save requests, and a view that receives each outcome. As ListPresenter calls
 * it, each result callback takes a Throwable that is null on success.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface GroupListContract {

    interface Presenter extends Detachable<GroupListContract.ContractView> {
        void saveList(String listId);

        void createList(String name, String description);

        void newList(String listId, String name, String description);

        void deleteItems(ArrayList<BillingItem> items);

        void hasChanges(List<BillingItem> items);

        void loadData();

        void reloadData();
    }

    interface ContractView extends RefreshMvpView {
        void onChangesChecked(boolean changed);

        void onDataLoaded(boolean fresh, List<BillingItem> items);

        void onDeleteResult(Throwable errorInfo);

        void onItemAdded(Throwable errorInfo, BillingItem item);

        void onItemRemoved(Throwable errorInfo, BillingItem item);

        void onItemUpdated(Throwable errorInfo, BillingItem item);
    }
}
