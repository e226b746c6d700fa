/*
 * Builds and caches the OkHttp clients and Retrofit services the app talks to. Every client starts
 * from HttpClientFactory.builder(), so they all share its DNS setup. Each then adds a BASIC-level
 * logging interceptor writing through LogLogger, plus its own interceptors or timeouts. Each
 * getter creates its object on the first call, stores it in a static field and returns that
 * instance afterwards. Three of the services are wrapped by createProxy, so calls pass through
 * ServiceInvocationHandler before reaching the Retrofit implementation.
 */
package unnamed;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.google.gson.GsonBuilder;

public class ApiClients {
    private static WeiboJsonApi bmobService;
    private static UploadApi activeCodeService;
    private static WeiboApi ipService;
    private static ActiveCodeApi sdkService;
    private static OkHttpClient defaultClient;
    private static OkHttpClient basicClient;

    /**
     * Application interceptors run in the order added, so logging records the request before
     * HeaderInterceptor and CaptchaInterceptor act on it; this client backs the bmob and ip
     * services.
     */
    public static OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LogLogger());
            // set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            defaultClient = HttpClientFactory.builder()
                    .addInterceptor(logging)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new CaptchaInterceptor())
                    .build();
        }
        return defaultClient;
    }

    /**
     * Same base and logging as the default client but without the header and captcha interceptors.
     */
    public static OkHttpClient getBasicClient() {
        if (basicClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LogLogger());
            // set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            basicClient = HttpClientFactory.builder()
                    .addInterceptor(logging)
                    .build();
        }
        return basicClient;
    }

    /**
     * The base URL is read from the share.api.licence system property, with a fallback default,
     * only when the service is first built. Later changes to the property have no effect because
     * the service is cached. ApiHosts.Rewriter runs on every request of this client.
     */
    public static ActiveCodeApi getSdkService() {
        if (sdkService == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LogLogger());
            // set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient client = HttpClientFactory.builder()
                    .addInterceptor(logging)
                    .addInterceptor(new ApiHosts.Rewriter())
                    .build();

            sdkService = new Retrofit.Builder()
                    .baseUrl(System.getProperty("share.api.licence", "http://api.service-host.example"))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(JsonDeserializers.class, new JsonDeserializers.EmptyArrayStripper()).create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(ActiveCodeApi.class);
        }
        return sdkService;
    }

    public static WeiboJsonApi getBmobService() {
        if (bmobService == null) {
            // Retrofit asks converter factories in the order added, so String return types get the
            // raw body from StringConverterFactory and all other types fall to the JSON converter.
            bmobService = createProxy(new Retrofit.Builder()
                    .baseUrl(StatusRequests.getApiUrl())
                    .addConverterFactory(StringConverterFactory.getInstance()).addConverterFactory(JsonConverterFactory.create(JsonUtils.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getDefaultClient())
                    .build()
                    .create(WeiboJsonApi.class), WeiboJsonApi.class);
        }
        return bmobService;
    }

    public static UploadApi getActiveCodeService() {
        if (activeCodeService == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LogLogger());
            // set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // This client alone sets 60-second connect, write and read timeouts.
            OkHttpClient client = HttpClientFactory.builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .addInterceptor(new ApiHosts.Rewriter())
                    .build();
            activeCodeService = createProxy(new Retrofit.Builder()
                    .baseUrl(StatusRequests.getApiUrl())
                    .addConverterFactory(StringConverterFactory.getInstance()).addConverterFactory(JsonConverterFactory.create(JsonUtils.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(UploadApi.class), UploadApi.class);
        }
        return activeCodeService;
    }

    public static WeiboApi getIpService() {
        if (ipService == null) {
            // Unlike the other proxied services, this one uses getCnApiUrl() and registers no
            // StringConverterFactory.
            ipService = createProxy(new Retrofit.Builder()
                    .baseUrl(StatusRequests.getCnApiUrl())
                    .addConverterFactory(JsonConverterFactory.create(JsonUtils.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getDefaultClient())
                    .build()
                    .create(WeiboApi.class), WeiboApi.class);
        }
        return ipService;
    }

    /**
     * Wraps a Retrofit service in a JDK dynamic proxy that implements clazz, routing every
     * interface call to a ServiceInvocationHandler holding the real service. The unchecked cast
     * holds because the proxy implements exactly that interface.
     */
    private static <T> T createProxy(final T apiService, Class<T> clazz) {
        ServiceInvocationHandler handler = new ServiceInvocationHandler(apiService);

        Class<?>[] ins = new Class[]{clazz};

        Object o = Proxy.newProxyInstance(clazz.getClassLoader(), ins, handler);
        return (T) o;
    }

    /**
     * Sends each OkHttp log line to the app's Logger at info level.
     */
    public static class LogLogger implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            Logger.logInfo(message);
        }

    }
}
