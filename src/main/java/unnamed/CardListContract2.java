/*
 * Sets the callbacks a card list view gets for loaded cards, action results and favorite changes,
 * each paired with an exception.
 */
package unnamed;

public interface CardListContract2 {

	interface CardListPresenter extends Detachable<CardListView> {}

    interface CardListView extends BaseView {

        void onCardsLoaded(CardList cardList, Throwable exception);

        void onUrlLoaded(ActionResult actionResult, Throwable exception);

		void onFavoriteChanged(boolean favorite, Throwable exception);

    }
}
