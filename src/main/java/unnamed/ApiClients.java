package unnamed;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

public class ApiClients {
    private static WeiboJsonApi bmobService;
    private static UploadApi activeCodeService;
    private static WeiboApi ipService;
    private static ActiveCodeApi sdkService;
    private static cwz defaultClient;
    private static cwz basicClient;

    public static cwz getDefaultClient() {
        if (defaultClient == null) {
            czl logging = new czl(new LogLogger());
            // set your desired log level
            logging.a(czl.a.BASIC);

            defaultClient = HttpClientFactory.builder()
                    .a(logging)
                    .a(new HeaderInterceptor())
                    .a(new CaptchaInterceptor())
                    .a();
        }
        return defaultClient;
    }

    public static cwz getBasicClient() {
        if (basicClient == null) {
            czl logging = new czl(new LogLogger());
            // set your desired log level
            logging.a(czl.a.BASIC);

            basicClient = HttpClientFactory.builder()
                    .a(logging)
                    .a();
        }
        return basicClient;
    }

    public static ActiveCodeApi getSdkService() {
        if (sdkService == null) {
            czl logging = new czl(new LogLogger());
            // set your desired log level
            logging.a(czl.a.BASIC);
            cwz client = HttpClientFactory.builder()
                    .a(logging)
                    .a();

            sdkService = new dfd.a()
                    .a("http://api.service-host.example")
                    .a(dfo.a(new aiq().a(JsonDeserializers.class, new JsonDeserializers.EmptyArrayStripper()).b()))
                    .a(dfn.a())
                    .a(client)
                    .a()
                    .a(ActiveCodeApi.class);
        }
        return sdkService;
    }

    public static WeiboJsonApi getBmobService() {
        if (bmobService == null) {
            bmobService = createProxy(new dfd.a()
                    .a(StatusRequests.getApiUrl())
                    .a(StringConverterFactory.getInstance()).a(JsonConverterFactory.create(JsonUtils.getGson()))
                    .a(dfn.a())
                    .a(getDefaultClient())
                    .a()
                    .a(WeiboJsonApi.class), WeiboJsonApi.class);
        }
        return bmobService;
    }

    public static UploadApi getActiveCodeService() {
        if (activeCodeService == null) {
            czl logging = new czl(new LogLogger());
            // set your desired log level
            logging.a(czl.a.BASIC);
            cwz client = HttpClientFactory.builder()
                    .a(60L, TimeUnit.SECONDS)
                    .c(60L, TimeUnit.SECONDS)
                    .b(60L, TimeUnit.SECONDS)
                    .a(logging)
                    .a();
            activeCodeService = createProxy(new dfd.a()
                    .a(StatusRequests.getApiUrl())
                    .a(StringConverterFactory.getInstance()).a(JsonConverterFactory.create(JsonUtils.getGson()))
                    .a(dfn.a())
                    .a(client)
                    .a()
                    .a(UploadApi.class), UploadApi.class);
        }
        return activeCodeService;
    }

    public static WeiboApi getIpService() {
        if (ipService == null) {
            ipService = createProxy(new dfd.a()
                    .a(StatusRequests.getCnApiUrl())
                    .a(JsonConverterFactory.create(JsonUtils.getGson()))
                    .a(dfn.a())
                    .a(getDefaultClient())
                    .a()
                    .a(WeiboApi.class), WeiboApi.class);
        }
        return ipService;
    }

    private static <T> T createProxy(final T apiService, Class<T> clazz) {
        ServiceInvocationHandler handler = new ServiceInvocationHandler(apiService);

        Class<?>[] ins = new Class[]{clazz};

        Object o = Proxy.newProxyInstance(clazz.getClassLoader(), ins, handler);
        return (T) o;
    }

    public static class LogLogger implements czl.b {

        @Override
        public void a(String message) {
            Logger.log(message);
        }

    }
}
