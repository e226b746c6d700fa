/*
 * Pairs a list view of ExpandableText items with a presenter whose loadData fills it.
 */
package unnamed;

public interface ExpandListContract {

    interface ExpandListView extends ListMvpView<ExpandableText> {

    }

    interface ExpandListPresenter extends Detachable<ExpandListView> {

        void loadData();
    }
}
