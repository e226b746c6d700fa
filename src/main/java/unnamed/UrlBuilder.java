/*
 * Holds a URL as a base part before the first question mark plus a map of query parameters, and
 * writes them back out with build. Parsing splits the raw query into decoded pairs; the put
 * methods add or remove parameters with different null rules; build percent-encodes each pair. The
 * map is a HashMap, so build emits parameters in hash order, not in insertion or original order,
 * and a repeated name keeps only its last value.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * url构造类
 */
public class UrlBuilder {

    private String baseUrl;
    private Map<String, String> params;
    private String charset = "UTF-8";

    /**
     * Parsed from the full URL given to setUrl, query included; null when parsing failed.
     */
    private URI uri;
    private String host;

    public static UrlBuilder create() {
        return new UrlBuilder();
    }

    public static UrlBuilder parse(String url) {
        return new UrlBuilder(url);
    }

    public UrlBuilder() {
        this.params = new HashMap<>();
    }

    public UrlBuilder(String url) {
        this();
        setUrl(url);
        // The query is read only here; setUrl on an existing builder changes the base and uri but
        // leaves the parameter map and host as they were.
        parseQuery();
    }

    /**
     * The raw query is split so that an encoded & or = inside a value does not split it. Names
     * and values are decoded after the split.
     */
    private void parseQuery() {
        if (uri == null) {
            return;
        }
        host = uri.getHost();
        String queryString = uri.getRawQuery();
        if (queryString == null) {
            return;
        }
        String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // A pair with no '=' or with '=' first keeps the whole pair as the name. For
            // "a=1&b&c=" the map becomes a to "1", b to null and c to null, so b and c come back
            // as bare keys.
            String name = idx > 0 ? pair.substring(0, idx) : pair;
            String value = idx > 0 && pair.length() > idx + 1 ? pair.substring(idx + 1) : null;
            try {
                // With UTF-8 the encoding exception cannot occur; if it did, the undecoded text
                // would be kept.
                name = URLDecoder.decode(name, charset);
                if (value != null) {
                    value = URLDecoder.decode(value, charset);
                }
            } catch (UnsupportedEncodingException ignored) {
            }
            params.put(name, value);
        }
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        if (baseUrl != null) {
            sb.append(baseUrl);
        }
        if (params.isEmpty()) {
            return sb.toString();
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                sb.append('?');
                first = false;
            } else {
                sb.append('&');
            }
            try {
                // URLEncoder writes spaces as '+', so "a b" becomes "a+b".
                sb.append(URLEncoder.encode(entry.getKey(), charset));
                // parsed parameters without a value are written as a bare key
                if (entry.getValue() != null) {
                    sb.append('=');
                    sb.append(URLEncoder.encode(entry.getValue(), charset));
                }
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }

    public UrlBuilder put2(String key, String value) {
        if (value == null) {
            // Unlike put, a null value is kept as an empty string and written as "key=".
            value = "";
        }
        params.put(key, value);
        return this;
    }

    public UrlBuilder put2(String key, Object value) {
        return put2(key, value == null ? null : value.toString());
    }

    public UrlBuilder putObject(String key, Object obj) {
        // obj must not be null, since toString is called on it directly.
        params.put(key, obj.toString());
        return this;
    }

    public UrlBuilder putInt(String key, int value) {
        return put2(key, String.valueOf(value));
    }

    public UrlBuilder putLong(String key, long value) {
        return put2(key, String.valueOf(value));
    }

    public UrlBuilder putFloat(String key, float value) {
        return put2(key, String.valueOf(value));
    }

    public UrlBuilder putAll(Map<String, Object> params) {
        if (params == null) {
            return this;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value must be non-null, since toString is called on it.
            this.params.put(entry.getKey(), entry.getValue().toString());
        }
        return this;
    }

    /**
     * A null value leaves the key out, as a request map may hold no null.
     */
    public UrlBuilder put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public UrlBuilder putString(String key, String value) {
        return put2(key, value);
    }

    public String getUrl() {
        return build();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public UrlBuilder setUrl(String baseUrl) {
        if (baseUrl != null) {
            int idx = baseUrl.indexOf("?");
            if (idx != -1) {
                // Only the part before the first '?' is kept as baseUrl; a null argument leaves
                // the previous baseUrl.
                this.baseUrl = baseUrl.substring(0, idx);
            } else {
                this.baseUrl = baseUrl;
            }
        }
        URI uri = null;
        try {
            // Uses the full string, query included; a null or malformed URL is logged and leaves
            // uri null.
            uri = URI.create(baseUrl);
        } catch (Exception e) {
            Logger.logInfo("parse url error", e);
        }
        this.uri = uri;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public UrlBuilder setParams(Map<String, String> params) {
        // Stores the caller's map itself, so later puts change that map; getParams likewise
        // returns the live map.
        this.params = params;
        return this;
    }
}
