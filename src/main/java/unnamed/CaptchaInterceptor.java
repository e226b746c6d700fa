package unnamed;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A post that needs a captcha is answered with HTTP 200 and a "captcha" object: it is turned into an error
 * status, so that the caller gets an ApiException whose JSON holds the captcha (see StatusPublisher).
 */
public class CaptchaInterceptor implements Interceptor {
    private static final long PEEK_LIMIT = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() != 200 || response.body() == null) {
            return response;
        }
        String json = response.peekBody(PEEK_LIMIT).string();
        if (!json.contains("\"captcha\"") || ApiException.fromJson(json) == null) {
            return response;
        }
        return response.newBuilder().code(403).message("captcha required").build();
    }
}
