package unnamed;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base addresses that stand in annotations. Each is a system property whose default is the code's own
 * address; Rewriter moves a request from the default to the setting.
 */
public class ApiHosts {
    public static final String UPLOAD = "https://upload.api.weibo.com/";
    public static final String BMOB = "https://api2.bmob.cn/1/";

    public static String upload() {
        return System.getProperty("share.api.upload", UPLOAD);
    }

    public static String bmob() {
        return System.getProperty("share.api.bmob", BMOB);
    }

    public static String rewrite(String url) {
        if (url.startsWith(UPLOAD)) {
            return upload() + url.substring(UPLOAD.length());
        }
        if (url.startsWith(BMOB)) {
            return bmob() + url.substring(BMOB.length());
        }
        return url;
    }

    public static class Rewriter implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String target = rewrite(url);
            if (!target.equals(url)) {
                request = request.newBuilder().url(target).build();
            }
            return chain.proceed(request);
        }
    }
}
