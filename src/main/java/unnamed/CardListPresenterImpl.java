/*
 * Loads card lists, sets or clears favorites and runs server action URLs for a card list view.
 * Each public request first waits for ApiClient.getAccessToken(). It then adds the signing and
 * version params inside the flatMap, runs the call on the io scheduler and delivers it on the main
 * thread through a RequestObserver, which passes the view to its callbacks. Results reach the
 * CardListView callbacks with a null exception on success. setContainerId names the container
 * whose first page supplies page info for load-more pages.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class CardListPresenterImpl extends DetachPresenter<CardListContract2.CardListView> implements CardListContract2.CardListPresenter {

	/**
	 * Container whose first page supplies page info for load-more pages. When it is null,
	 * createLoadMoreTransformer passes pages through unchanged. It is separate from the
	 * containerId argument of loadCards.
	 */
	public String mContainerId;

	public CardListPresenterImpl(CardListContract2.CardListView cardListView) {
	    super(cardListView);
	}

    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

	/**
	 * firstCardId and count are sent as since_id and count on both paths. The builder is filled
	 * here but signed only after the token arrives.
	 */
	public void loadCards(final boolean isRefresh, String containerId, String firstCardId, int count) {
		final UrlBuilder builder = new UrlBuilder();
		builder.put("wm", "2468_1001");
		builder.put("containerid", containerId);
		builder.put("since_id", firstCardId);
		builder.putInt("count", count);

        ApiClient.getAccessToken().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String s) {
                // Signing runs only once the token has been obtained, just before the request is
                // sent.
                WeiboUrls.putSignedCommonParams(builder.getParams());
                WeiboUrls.putVersionParams(builder.getParams());
                // isRefresh picks the endpoint: getCardList for a refresh, or getCardListPage
                // followed by the load-more transformer for later pages.
                return isRefresh ? ApiClients.getIpService().getCardList(builder.getParams())
                        : ApiClients.getIpService().getCardListPage(builder.getParams()).flatMap(createLoadMoreTransformer());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
			    .subscribe(new RequestObserver<CardList>() {
                    // Success passes the list with a null exception and errors pass a null list,
                    // so the view tells the two apart by the exception.
                    @Override
                    public void onSuccess(CardListContract2.CardListView cardListView, CardList cardList) {
                        cardListView.onCardsLoaded(cardList, null);
                    }

                    @Override
                    public void onError(CardListContract2.CardListView cardListView, Throwable e) {
                        cardListView.onCardsLoaded(null, e);
                    }
                });

	}

	/**
	 * Builds the step applied to each load-more page. It fetches mContainerId's first page and
	 * copies that response's page info onto the loaded page. If that second request fails,
	 * onErrorReturnItem emits the loaded page as it was, so a load-more never fails because of
	 * this extra request.
	 */
	public Function<CardList, Observable<CardList>> createLoadMoreTransformer() {

		return new Function<CardList, Observable<CardList>>() {

			@Override
			public Observable<CardList> apply(final CardList cardList) {
				// mContainerId is read when the page arrives, not when loadCards was called, so a
				// later setContainerId call still takes effect.
				if (mContainerId == null) {
					return Observable.just(cardList);
				}

				final UrlBuilder builder = new UrlBuilder();
				builder.put("wm", "2468_1001");
				// Unlike loadCards, this request sends no since_id or count.
				builder.put("containerid", mContainerId);

				WeiboUrls.putSignedCommonParams(builder.getParams());
				WeiboUrls.putVersionParams(builder.getParams());
                return ApiClients.getIpService().getCardList(builder.getParams()).flatMap(new Function<CardList, ObservableSource<CardList>>() {
                    @Override
                    public ObservableSource<CardList> apply(CardList cardList1) {
                        // take the page info of the container's first page, keep the loaded cards
                        cardList.setPageInfo(cardList1.getPageInfo());

                        return Observable.just(cardList);
                    }
                }).onErrorReturnItem(cardList);
			}
		};
	}

	/**
	 * favorite chooses the favorite or unfavorite endpoint for id. The same flag is echoed back to
	 * the view so it knows which action finished.
	 */
	public void setFavorite(final boolean favorite, String id) {
		final UrlBuilder builder = new UrlBuilder();
		builder.put("wm", "2468_1001");
		builder.put("id", id);

        ApiClient.getAccessToken().flatMap(new Function<String, ObservableSource<BooleanResult>>() {
            @Override
            public ObservableSource<BooleanResult> apply(String s) {
                WeiboUrls.putSignedCommonParams(builder.getParams());
                WeiboUrls.putVersionParams(builder.getParams());
                return favorite ? ApiClients.getIpService().favorite(builder.getParams())
                        : ApiClients.getIpService().unfavorite(builder.getParams());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<BooleanResult>() {
                    @Override
                    public void onSuccess(CardListContract2.CardListView cardListView, BooleanResult booleanResult) {
                        // A response whose result is false is reported as
                        // ApiException.DEFAULT_ERROR, so the view sees a failure even though the
                        // request itself completed.
                        cardListView.onFavoriteChanged(favorite, booleanResult.getResult() ? null : ApiException.DEFAULT_ERROR);
                    }

                    @Override
                    public void onError(CardListContract2.CardListView cardListView, Throwable e) {
                        cardListView.onFavoriteChanged(favorite, e);
                    }
                });
	}

	/**
	 * Runs a relative action url against the API host and reports the ActionResult. Unlike the
	 * other calls it uses putCommonParams rather than the signed variant, and it sends the full
	 * URL from builder.build() instead of a param map.
	 */
	public void loadUrl(final String url) {
        ApiClient.getAccessToken().flatMap(new Function<String, ObservableSource<ActionResult>>() {
            @Override
            public ObservableSource<ActionResult> apply(String s) {
                // The share.api.cn system property can replace the default base. A trailing "/2/"
                // is removed before url is appended, so a base of "host/2/" with url "/a/b" gives
                // "host/a/b". A base without that suffix is used as is.
                final String newUrl = System.getProperty("share.api.cn", "https://api.weibo.cn/2/").replaceFirst("/2/$", "") + url;
                UrlBuilder builder = new UrlBuilder(newUrl);
                WeiboUrls.putCommonParams(builder.getParams());
                builder.put("wm", "2468_1001");

                return ApiClients.getIpService().getActionResult(builder.build());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<ActionResult>() {
                    @Override
                    public void onSuccess(CardListContract2.CardListView cardListView, ActionResult actionResult) {
                        // When the server sends no message but does send a button, the button's
                        // name becomes the message.
                        if (EmptyUtils.isEmpty(actionResult.getMsg()) && actionResult.getButton() != null) {
                            actionResult.setMsg(actionResult.getButton().getName());
                        }
                        cardListView.onUrlLoaded(actionResult, null);
                    }

                    @Override
                    public void onError(CardListContract2.CardListView cardListView, Throwable e) {
                        cardListView.onUrlLoaded(null, e);
                    }
                });
	}

}
