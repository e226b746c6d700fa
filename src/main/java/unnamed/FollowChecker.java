/*
 * Asks the server whether a given user is followed and emits the answer as a single Boolean. The
 * chain waits for the API client observable, builds a parameter map of base params plus the uid,
 * calls the follow-status endpoint, and maps the response's success flag to the emitted value.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class FollowChecker {

    /**
     *
     * @param sourceId sourceId
     * @param isThreeType isThreeType
     * @param isVoiceEnabled isVoiceEnabled
     */
    public static Observable<Boolean> checkFollowing(final String sourceId, final boolean isThreeType, final boolean isVoiceEnabled) {
        return ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<FollowResult>>() {
            @Override
            public ObservableSource<FollowResult> apply(String s) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putBaseParams(builder.getParams());
                builder.put2("uid", sourceId);
                return ApiClients.getIpService().fetchFollowStatus(builder.getParams());
            }
        }).flatMap(new Function<FollowResult, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(FollowResult followResult) {
                // The value is the response's isSuccess(); a network or parsing failure arrives as
                // onError, not as false.
                return Observable.just(Boolean.valueOf(followResult.isSuccess()));
            }
        });
    }
}
