/*
 * Resolves a location id for given coordinates, serving the value cached in AppPrefs when it was
 * saved less than thirty minutes ago. Otherwise it queries the card service, finds the card with
 * id "dingwei11", reads containerid from its first group entry's scheme, and caches the text after
 * "_-_" with the current time.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class LocationFetcher {

    public static Observable<String> fetchLocationId(float longitude, float latitude) {
        long savedTime = AppPrefs.getLong("location_id_save", 0);
        // 30 * 60_000 ms is thirty minutes; a save time of 0 (never saved) makes the difference
        // huge, so the first call always fetches.
        boolean shouldUpdate = System.currentTimeMillis() - savedTime > 30 * 60_000;

        if (!shouldUpdate) {
            return Observable.just(AppPrefs.getString("location_id_value", ""));
        }

        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putBaseParams(builder.getParams());
        WeiboUrls.putVersionParams(builder.getParams());
        builder.putFloat("lon", longitude);
        builder.putFloat("lat", latitude);
        builder.put2("uid", AccountManager.getCurrentUid());
        builder.put2("containerid", "2310330001");
        builder.put2("fid", "2310330001");
        builder.put2("need_head_cards", "0");

        return ApiClients.getIpService()
                .fetchCards(builder.getParams())
                .flatMap(new Function<CardList, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(CardList list) {
                        for (CardList.Card card : list.getCards()) {
                            if ("dingwei11".equals(card.getCardId())) {
                                CardList.Card c = card.getCardGroup().get(0);
                                String scheme = c.getScheme();
                                String containerId = new UrlBuilder(scheme).getParams().get("containerid");
                                String prefix = "_-_";
                                // Keeps the text after the first "_-_", e.g. "abc_-_123" gives
                                // "123"; with no marker, indexOf gives -1 and the cut starts at
                                // index 2.
                                String id = containerId.substring(containerId.indexOf(prefix) + prefix.length());
                                Logger.logInfo("location id : %s", id);
                                AppPrefs.putLong("location_id_save", System.currentTimeMillis());
                                AppPrefs.putString("location_id_value", id);
                                return Observable.just(id);
                            }
                        }
                        // No matching card yields an empty id and leaves the cache untouched, so
                        // the next call queries again.
                        return Observable.just("");
                    }
                });
    }
}
