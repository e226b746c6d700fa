/*
 * Fetches search suggestions for a keyword and hands them to the view. loadSuggestions waits for
 * the API client, then sends a query whose page_id depends on the type given at construction. It
 * maps the JSON array reply to a list of Topic with a mapper that is built once and reused.
 * Results reach the view on the main thread together with their keyword, so the view can drop
 * replies for older keywords.
 */
package unnamed;

import android.net.Uri;
import java.util.ArrayList;
import java.util.Map;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class SearchSuggestPresenter extends DetachPresenter<SearchSuggestContract.View2> implements SearchSuggestContract.Presenter {
    private int type;
    /**
     * Built lazily by createResultMapper and reused by every later request.
     */
    Function<JsonElement, ObservableSource<ArrayList<Topic>>> resultMapper;

    public SearchSuggestPresenter(SearchSuggestContract.View2 view, int type) {
        super(view);
        this.type = type;
    }

    @Override
    public void loadSuggestions(final String keyword) {
        ApiClient.getClient()
                .flatMap(new Function<String, ObservableSource<ArrayList<Topic>>>() {
                    @Override
                    public ObservableSource<ArrayList<Topic>> apply(String s) {
                        return ApiClients.getIpService().searchSuggest(buildQueryParams(keyword)).flatMap(createResultMapper());
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<ArrayList<Topic>>() {
                    @Override
                    public void onSuccess(SearchSuggestContract.View2 view, ArrayList<Topic> result) {
                        // The keyword travels with the result so the view can spot a stale reply.
                        // An error taken from the result by ErrorUtil is passed as the third
                        // argument.
                        view.showSuggestions(keyword, result, ErrorUtil.extractError(result));
                    }

                    @Override
                    public void onError(SearchSuggestContract.View2 view, Throwable e) {
                        // On failure the keyword and the result are both null, and only the error
                        // is passed.
                        view.showSuggestions(null, null, e);
                    }
                });
    }

    private Map<String, String> buildQueryParams(String query) {
        final UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putCommonParams(builder.getParams());
        WeiboUrls.putVersionParams(builder.getParams());
        // A type of 2 selects type=532 in page_id. Every other value, including the default 1,
        // uses type=1. The query is URL-encoded before String.format inserts it.
        if (type != 2) {
            builder.put("page_id", String.format("100303type=1&t=3&q=%s", Uri.encode(query)));
        } else {
            builder.put("page_id", String.format("100303type=532&t=3&q=%s", Uri.encode(query)));
        }
        return builder.getParams();
    }

    private Function<JsonElement, ObservableSource<ArrayList<Topic>>> createResultMapper() {
        if (resultMapper == null) {
            resultMapper = new Function<JsonElement, ObservableSource<ArrayList<Topic>>>() {
                @Override
                public ObservableSource<ArrayList<Topic>> apply(JsonElement rawPicInfos) {
                    // The reply must be a JSON array. Otherwise Gson's getAsJsonArray throws
                    // IllegalStateException, which ends the stream with an error.
                    final JsonArray infoList = rawPicInfos.getAsJsonArray();
                    // The user entries are the second element of the response array
                    final JsonElement usersInfos = infoList.size() > 1 ? infoList.get(1) : null;
                    // A reply with one element or fewer yields an empty list. [x] gives no topics,
                    // while [x, [u1, u2]] gives two.
                    final ArrayList<UserDescription> users = usersInfos != null ? JsonUtils.fromJsonList(usersInfos.toString(), UserDescription.class) : new ArrayList<UserDescription>();
                    return Observable.just(Topic.convertList(users));
                }
            };
        }
        return resultMapper;
    }
}
