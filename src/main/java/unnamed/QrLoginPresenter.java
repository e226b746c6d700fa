/*
 * Runs the QR login steps for the view. loadQrCode parses the scanned URL, fetchLoginParams loads
 * the login page with the stored SUB cookie and scrapes its hidden inputs, and pollLoginStatus
 * submits those params. fetchLoginParams stores the cookie in a field that pollLoginStatus sends,
 * so it must succeed first. Every step works on the io scheduler and reports to the view on the
 * main thread, with a null result beside the error when it fails.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;

public class QrLoginPresenter extends DetachPresenter<QrLoginContract.View2> implements QrLoginContract.Presenter {
    /**
     * SUB cookie pair extracted by fetchLoginParams; null until that call gets past the extraction
     * step.
     */
    private String cookie;
    /**
     * Fixed mobile browser user-agent, sent with both the page request and the poll.
     */
    private String userAgent;

    public QrLoginPresenter(QrLoginContract.View2 view) {
        super(view);

        userAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 10_2_1 like Mac OS X) AppleWebKit/602.4.6 (KHTML, like Gecko) Mobile/14D27 Weibo (iPhone9,2__weibo__7.3.0__iphone__os10.2.1)";
    }

    @Override
    public void loadQrCode(final String url) {
        Observable.just(url).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(final String url) {
                // If parse returns null, Observable.just throws and the error reaches onError.
                return Observable.just(QrUrlParser.parse(url));
            }
        })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<String>() {

                    @Override
                    public void onSuccess(final QrLoginContract.View2 view, final String data) {
                        view.onQrCodeLoaded(data, null);
                    }

                    @Override
                    public void onError(final QrLoginContract.View2 view, final Throwable error) {
                        view.onQrCodeLoaded((String)null, error);
                    }
                });
    }

    /**
     * Thrown when the URL is outside the cookie domain, when the SUB cookie is absent, or when the
     * page has no hidden inputs with values.
     */
    public static class MissingParamsException extends Exception{

    }

    /**
     * The domain must start with a dot. Example for ".a.cn": host "a.cn" matches the trimmed form,
     * "m.a.cn" matches the suffix, and "xa.cn" matches neither. Unparsable URLs and URLs without a
     * host return false.
     */
    private static boolean matchesCookieDomain(final String url, final String domain) {
        String host;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            return false;
        }
        if (host == null) {
            return false;
        }
        // Only the host is lowercased; the domain argument is compared as given.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain.substring(1)) || host.endsWith(domain);
    }

    @Override
    public void fetchLoginParams(final String url) {

        ApiClient.getRequestTrigger()
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(final String aid) {
                        // The trigger's emitted value is discarded, and only the url moves on.
                        return Observable.just(url);
                    }
                })
                .flatMap(new Function<String, Observable<HashMap<String, String>>>() {
                    @Override
                    public Observable<HashMap<String, String>> apply(final String url) throws IOException, MissingParamsException {

                        final String cookieDomain = ".weibo.cn";
                        // The stored cookie is read and sent only when the URL host lies within
                        // the cookie domain.
                        if (!matchesCookieDomain(url, cookieDomain)) {
                            throw new MissingParamsException();
                        }

                        String json = JsonUtils.fromJson(
                                AccountManager.getCurrentUser().getPath(), CookieHolder.class)
                                .getCookie()
                                .get(cookieDomain);
                        // Example: "A=1; SUB=xyz; B=2" gives temp "SUB=xyz; B=2" and cookie
                        // "SUB=xyz"; with no later ";" the rest of the string is kept.
                        int subStart = json.indexOf("SUB=");
                        if (subStart < 0) {
                            throw new MissingParamsException();
                        }
                        String temp = json.substring(subStart);
                        int subEnd = temp.indexOf(";");
                        cookie = subEnd < 0 ? temp : temp.substring(0, subEnd);

                        Request.Builder builder = new Request.Builder();
                        builder.url(url);
                        builder.headers(Headers.of("Cookie", cookie, "User-Agent", userAgent));

                        Call call = ApiClients.getBasicClient().newCall(builder.build());
                        // The page body is decoded as gb2312 before the pattern is matched.
                        String result = new String(call.execute().body().bytes(), "gb2312");
                        Matcher matcher = Pattern.compile("<input id=\"(.*?)\" type=\"hidden\" value=\"(.*?)\"/>")
                                .matcher(result);
                        final HashMap<String, String> params = new HashMap<>();
                        // Each hidden input with a non-empty value becomes an id-to-value entry,
                        // and a repeated id keeps the last value.
                        while (matcher.find()) {
                            if (!EmptyUtils.isEmpty(matcher.group(2))) {
                                params.put(matcher.group(1), matcher.group(2));
                            }
                        }

                        if(params.isEmpty()){
                            throw new MissingParamsException();
                        }

                        return Observable.just(params);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<HashMap<String, String>>() {

                    @Override
                    public void onSuccess(final QrLoginContract.View2 view, final HashMap<String, String> data) {
                        view.onParamsLoaded(data, null);
                    }

                    @Override
                    public void onError(final QrLoginContract.View2 view, final Throwable error) {
                        view.onParamsLoaded((HashMap<String, String>) null, error);
                    }
                });
    }

    @Override
    public void pollLoginStatus(final HashMap<String, String> params) {
        Logger.logInfo("qr params : %s", params);
        HashMap<String, String> headers = new HashMap<>();
        // Reuses the cookie from fetchLoginParams; if that call never succeeded, this header holds
        // null.
        headers.put("Cookie", cookie);
        headers.put("User-Agent", userAgent);

        ApiClients.getIpService().pollQrLogin(headers, params)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<QrLoginResponse>() {

                    @Override
                    public void onSuccess(final QrLoginContract.View2 view, final QrLoginResponse data) {
                        // Only ret code 20000000 counts as success; any other code becomes
                        // ApiException.DEFAULT_ERROR.
                        view.onLoginResult(data.getRetCode() == 20000000 ? null : ApiException.DEFAULT_ERROR);
                    }

                    @Override
                    public void onError(final QrLoginContract.View2 view, final Throwable error) {
                        view.onLoginResult(error);
                    }
                });

    }


}
