package unnamed;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Loads pages of the conversation list from the direct message users endpoint. The cursor of the
 * next page is the title of the page it answers.
 */
public class ConversationSource {

    public Observable<TimelinePage> loadConversations(final String offset, final boolean refresh) {
        return ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<ConversationListPage>>() {
            @Override
            public ObservableSource<ConversationListPage> apply(String s) {
                return ApiClients.getIpService().fetchDirectMessageUsers(buildParams(offset, refresh));
            }
        }).map(new Function<ConversationListPage, TimelinePage>() {
            @Override
            public TimelinePage apply(ConversationListPage page) {
                return page.toModel();
            }
        });
    }

    private static Map<String, String> buildParams(String offset, boolean refresh) {
        UrlBuilder params = new UrlBuilder();
        WeiboUrls.putBaseParams(params.getParams());
        params.put2("cursor", refresh || EmptyUtils.isEmpty(offset) ? "0" : offset);
        params.putInt("count", WeiboUrls.getPageSize());
        return params.getParams();
    }
}
