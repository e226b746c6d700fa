/*
 * Converts between URL query strings and Android Bundles. Parsing merges a URL's query and
 * fragment pairs into one bundle, and building joins a string map into an encoded query.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UrlParams {

    public static Bundle parseUrlBundle(String url) {
        // 将 schema 换成 http，使其能被 JAVA 的 URL 解析
        String urlString = url.replace("weiboconnect", "http");

        try {
            URL url2 = new URL(urlString);
            Bundle b = parseQueryBundle(url2.getQuery());
            Bundle b2 = parseQueryBundle(url2.getRef());
            // Fragment pairs are added last, so they override query pairs with the same key.
            b.putAll(b2);
            return b;
        } catch (MalformedURLException e) {
            // A URL that still fails to parse gives an empty bundle.
            return new Bundle();
        }

    }

    public static Bundle parseQueryBundle(String query) {
        Bundle bundle = new Bundle();

        if (query != null) {
            final String[] array = query.split("&");

            for (String parameter : array) {
                // Only the text between the first and second "=" is kept: "a=b=c" gives a="b", and
                // a bare "a" gives a="".
                final String[] v = parameter.split("=");

                try {
                    bundle.putString(URLDecoder.decode(v[0], "UTF-8"), v.length > 1 ? URLDecoder.decode(v[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        }

        return bundle;
    }

    public static String buildQueryString(Map<String, String> params) {
        if (params == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        Set<String> keys = params.keySet();

        for (String key : keys) {
            // Empty values are skipped except description and url, which are always written, as
            // "key=" when empty or null. Pairs follow the map's iteration order.
            if (!TextUtils.isEmpty(params.get(key)) || key.equals("description") || key.equals("url")) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }

                try {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        }

        return sb.toString();
    }

}
