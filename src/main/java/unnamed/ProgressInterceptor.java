/*
 * Wraps each response body so that reads report progress to ProgressManager's listeners for the
 * request URL.
 */
package unnamed;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response origin = chain.proceed(request);
            Response res = origin.newBuilder()
                    .body(new ProgressResponseBody(origin.body(), request, new ProgressManager.ProgressInterceptorListener()))
                    .build();
            return res;
        } catch (Exception e) {
            // When the call fails, listeners for this URL are dropped so none stay registered, and
            // the exception is passed on unchanged.
            ProgressManager.unregister(request);
            throw e;
        }
    }


}
