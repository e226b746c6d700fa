package unnamed;

import com.google.gson.Gson;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.GraphqlBody;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The direct-message GraphQL calls, sent over the long link of NetCoreManager (the core falls
 * back to its HTTP tunnel while the link is down). The result string is handed over as is, or
 * parsed with Gson into the class the caller names.
 */
public class Analytics {
    private static final String GRAPHQL_PATH = "graphql";
    private static final Gson GSON = new Gson();

    public static void initOrRefresh() {
        NetCoreManager.initOrRefresh();
    }

    public static void track() {
        NetCoreManager.initOrRefresh();
    }

    public static WeiboNetCore getNetCore() {
        return NetCoreManager.getNetCore();
    }

    public static WeiboNetCore getTracker() {
        return NetCoreManager.getNetCore();
    }

    public static <T> Observable<T> requestGraphql(final Class<T> type, final String query, final String operationName, final String variables) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                NetCoreManager.initOrRefresh();
                WeiboNetCore core = NetCoreManager.getNetCore();
                if (core == null) {
                    emitter.onError(new IOException("no account for the long link"));
                    return;
                }
                GraphqlBody body = new GraphqlBody();
                body.setQuery(query);
                body.setVariables(variables);
                body.setOperationName(operationName);
                Request request = new Request.Builder().url(GRAPHQL_PATH).post(body).build();
                core.createCall(request).enQueue(new CallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Response response) {
                        String json = response.message() == null ? "" : response.message();
                        T result;
                        try {
                            result = type == String.class ? type.cast(json) : GSON.fromJson(json, type);
                        } catch (RuntimeException e) {
                            emitter.onError(e);
                            return;
                        }
                        if (result == null) {
                            emitter.onError(new IOException("empty graphql result for " + operationName));
                            return;
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(int code, String msg, Request failed) {
                        emitter.onError(new IOException("graphql " + operationName + " failed: " + code + " " + msg));
                    }
                });
            }
        });
    }
}
