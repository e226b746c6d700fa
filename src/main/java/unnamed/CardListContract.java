/*
 * Pairs a list view of Status items with a presenter that is given a TextInputItem model and loads
 * first or later pages.
 */
package unnamed;

/**
 * Contract for fragment and presenter
 */

public interface CardListContract {

    interface View2 extends ListMvpView<Status> {

    }

    interface Presenter extends Detachable<View2> {
        void setModel(TextInputItem model);

        void load(boolean first);

        void setFirstPage(boolean first);
    }
}
