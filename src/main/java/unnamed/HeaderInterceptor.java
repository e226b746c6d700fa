package unnamed;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds the headers that every API request carries: the device's user agent and the language.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String agent = System.getProperty("http.agent");
        if (request.header("User-Agent") == null && agent != null) {
            builder.header("User-Agent", agent);
        }
        if (request.header("Accept-Language") == null) {
            builder.header("Accept-Language", "zh-CN");
        }
        return chain.proceed(builder.build());
    }
}
