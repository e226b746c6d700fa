/*
 * Runs one HTTP request described by an HttpRequest and returns an HttpResult holding timings,
 * request and response headers, status, body and estimated byte counts. execute appends the Bundle
 * to the URL as query parameters, then gets a connection from openConnection. openConnection
 * either uses the quic callback from WeiboNetCore or opens a java.net connection that takes the
 * lazily cached SSL factory. execute then writes headers and any POST body, reads the status and
 * response headers, optionally decodes gzip, and reads the body. The instance timeouts override
 * the fixed defaults from openConnection only when positive. Listener calls are routed through
 * MainThreadCallback, which posts them to the main looper.
 */
package com.sina.weibo.netcore.dispatch.http;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.netcore.Utils.Constants;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.WeiboNetCore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpExecutor {
    /**
     * Connect timeout in milliseconds for later execute calls; zero or negative keeps the 30000 ms
     * default set in openConnection.
     */
    private int connectTimeout = 0;

    /**
     * Read timeout in milliseconds; zero or negative keeps the 60000 ms default from
     * openConnection.
     */
    private int readTimeout = 0;

    private WeiboNetCore netCore;

    /**
     * Lazily filled by getSslSocketFactory and shared by every HttpExecutor and every static
     * openConnection call.
     */
    private static SSLSocketFactory sslSocketFactory;

    public HttpExecutor(WeiboNetCore netCore) {
        this.netCore = netCore;
    }

    private String appendBundleToUrl(String url, Bundle bundle) {
        if(bundle != null) {
            if(!bundle.isEmpty()) {
                URI uri = URI.create(url);
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme(uri.getScheme());
                uriBuilder.encodedAuthority(uri.getRawAuthority());
                uriBuilder.encodedPath(uri.getRawPath());
                uriBuilder.encodedQuery(uri.getRawQuery());
                uriBuilder.encodedFragment(uri.getRawFragment());
                Set<String> keySet = bundle.keySet();
                for (String k : keySet) {
                    Object value = bundle.get(k);
                    if (value != null) {
                        uriBuilder.appendQueryParameter(k, String.valueOf(value));
                    }
                }
                url = uriBuilder.build().toString();
            }
        }
        return url;
    }

    /**
     * The quic path is taken only when isAddKeepAliveHeader is true and netCore has a quic
     * callback; that path ignores proxy. Otherwise the connection goes through java.net, via the
     * proxy when one is given.
     */
    public static HttpURLConnection openConnection(WeiboNetCore netCore, URL url, Proxy proxy, String method, boolean followRedirects, boolean isAddKeepAliveHeader) throws IOException {
        HttpURLConnection urlConnection = null;
        if (isAddKeepAliveHeader && netCore.getQuicConnectCallBack() != null) {
            NetLog.i("HttpClientNetworkRequests", "urlconnection by quic");
            urlConnection = netCore.getQuicConnectCallBack().createQuic(url);
            Constants.CRONET_IS_LOAD = true;
        } else {
            NetLog.i("HttpClientNetworkRequests", "urlconnection by http");
            if (proxy != null)
                urlConnection = (HttpURLConnection) url.openConnection(proxy);
            else{
                NetLog.i("KeepAliveTest", "urlconnection by http with no proxy");
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            // An https URL yields an HttpsURLConnection, so the cast holds; it gets the shared
            // factory from getSslSocketFactory.
            if("https".equalsIgnoreCase(url.getProtocol())) {
                NetLog.i("KeepAliveTest", "use httpsConnection");
                HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
                httpsConnection.setSSLSocketFactory(getSslSocketFactory());
            }
        }
        // Covers a quic callback that returns null by opening a plain connection, so callers get a
        // non-null connection or an IOException.
        if (urlConnection == null) {
            if (proxy != null)
                urlConnection = (HttpURLConnection) url.openConnection(proxy);
            else
                urlConnection = (HttpURLConnection) url.openConnection();

            if("https".equalsIgnoreCase(url.getProtocol())) {
                NetLog.i("KeepAliveTest", "use httpsConnection");
                HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
                httpsConnection.setSSLSocketFactory(getSslSocketFactory());
            }
        }

        // The fixed 30 s connect and 60 s read defaults may be replaced afterwards by execute;
        // redirect following is set per connection, not globally.
        urlConnection.setRequestMethod(method);
        urlConnection.setDoInput(true);
        urlConnection.setConnectTimeout(30*1000);
        urlConnection.setReadTimeout(60*1000);
        urlConnection.setInstanceFollowRedirects(followRedirects);
        return urlConnection;
    }

    /**
     * Created once from SSLContext.getDefault(); if that algorithm lookup fails it falls back to
     * SSLSocketFactory.getDefault(). Later calls return the cached factory.
     */
    static SSLSocketFactory getSslSocketFactory() {
        if(sslSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getDefault();
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            }
        }

        return sslSocketFactory;
    }

    /**
     * 统计请求字节，包含头部基本信息（URL 和请求方法）以及 通用头部（key: value 格式）
     *
     * @param url 请求的url
     * @param httpMethod GET POST 等
     * @param header 头部通用信息
     * @param postLength post 请求需要单独获取
     * @return 返回预计请求长度
     *
     */
    long estimateRequestSize(URL url, HttpMethod httpMethod, Map<String, String> header, long postLength) {
        // Sizes are char counts of built text, not encoded bytes. For GET with path "/a" and no
        // query, the request line counts 3+1+2+0+1+8+1 = 16.
        int baseLenth = 0;

        try {
            //GET /aa/bbb?c=1 HTTP/1.1
            if (url != null) {

                String path = url.getPath();
                if (path == null) {
                    path = "";
                }

                String query = url.getQuery();
                if (query == null) {
                    query = "";
                }

                baseLenth = new StringBuilder()
                        .append(httpMethod.getMethodName())
                        .append(" ")
                        .append(path)
                        .append(query)
                        .append(" ")
                        .append("HTTP/1.1")
                        .append("\n")
                        .length();
            }

            if (header != null) {

                Set<Map.Entry<String,String>> set = header.entrySet();

                StringBuilder stringBuilder = new StringBuilder();
                if (set != null) {
                    String k;
                    String v;

                    for (Map.Entry<String, String> entry : set) {

                        //key
                        k = entry.getKey();
                        if (k == null) {
                            k = "";
                        }

                        //value
                        v = entry.getValue();
                        if (v == null) {
                            v = "";
                        }

                        //拼接头部部分
                        stringBuilder
                                .append(k)
                                .append(": ")
                                .append(v)
                                .append("\n");
                    }

                    baseLenth += stringBuilder.length();
                }
            }

        } catch (Exception e) {
            // On an exception the length computed so far is kept, and postLength is still added on
            // return.
            e.printStackTrace();
        }

        //基本信息 + 头部长度 + post 长度
        return baseLenth + postLength;
    }

    /**
     * 统计响应头部长度（key: value 格式，每个头部只取第一个值）
     *
     * @param header 响应头部
     * @return 响应头部长度
     */
    long estimateResponseHeaderSize(Map<String, List<String>> header) {
        // Only the first value of each header counts; a null or empty list counts as "key: \n".
        // For example "Content-Length" with ["10", "x"] adds 14+2+2+1 = 19. Any exception yields
        // 0.
        if (header == null) {
            return 0;
        }

        try {

            Set<Map.Entry<String,List<String>>> set = header.entrySet();

            StringBuilder stringBuilder = new StringBuilder();

            if (set != null) {
                String k ;
                String v;
                for (Map.Entry<String, List<String>> entry : set) {

                    //key
                    k = entry.getKey();
                    if (k == null) {
                        k = "";
                    }

                    //value
                    v = "";

                    List<String> list = entry.getValue();
                    if (list != null) {
                        if (list.size() > 0) {
                            v = list.get(0);
                            if (v == null) {
                                v = "";
                            }
                        }
                    }

                    //拼接头部部分
                    stringBuilder
                            .append(k)
                            .append(": ")
                            .append(v)
                            .append("\n");
                }
            }

            return stringBuilder.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Same as the listener overload with no callbacks.
     */
    public HttpResult execute(HttpRequest httpRequest) {
        return execute(httpRequest, null);
    }

    /**
     * Any Exception or OutOfMemoryError is caught and stored in the result's exception field
     * instead of propagating, so callers must check it. The result still holds the fields set
     * before the failure.
     */
    public HttpResult execute(HttpRequest httpRequest, RequestListener requestListener) {
        HttpURLConnection connection = null;
        InputStream responseStream = null;
        HttpResult requestResult = new HttpResult();

        // cacheEnabled keeps the body as a decoded string, keepAlive keeps raw bytes, async
        // returns the live stream and skips disconnect and close, and retryOnFail selects the quic
        // path in openConnection.
        boolean hasEntityCache = httpRequest.cacheEnabled;
        boolean keepEntityCache = httpRequest.keepAlive;
        boolean forceInputStream = httpRequest.async;
        boolean followRedirects = httpRequest.followRedirects;
        String url = httpRequest.url;
        Map<String, String> headers = httpRequest.headers;
        Bundle bundle = httpRequest.body;
        InputStream cacheMap = httpRequest.cacheMap;
        HttpMethod httpMethod = httpRequest.method;
        Proxy proxy = httpRequest.proxy;
        boolean isAddKeepAliveHeader = httpRequest.retryOnFail;
        // Wrapping means every listener callback is posted to the main thread rather than run on
        // the calling thread.
        if (requestListener != null)
            requestListener = new MainThreadCallback(requestListener);
        try {
            NetLog.i("KeepAliveTest", "forceInputStream = " + forceInputStream);
            long t1 = System.currentTimeMillis();
            // Bundle values always go into the query string, whatever the method; a POST body
            // comes only from cacheMap.
            if (bundle != null && bundle.size() > 0)
                url = appendBundleToUrl(url, bundle);
            // requestTime is taken after URL rewriting but before any connection work.
            requestResult.requestTime = System.currentTimeMillis();
            requestResult.requestMethod = httpMethod.getMethodName();
            requestResult.requestUrl = url;
            NetLog.i("ABT", "url: " + url);
            URL u = new URL(url);

            if (requestListener != null)
                requestListener.onStart();

            connection = openConnection(netCore, u, proxy, httpMethod.getMethodName(), followRedirects,isAddKeepAliveHeader);
            // Positive instance timeouts override the defaults from openConnection.
            if (connectTimeout > 0)
                connection.setConnectTimeout(connectTimeout);
            if (readTimeout > 0)
                connection.setReadTimeout(readTimeout);

            if (headers != null && headers.size() > 0) {
                Iterator<Entry<String, String>> iter = headers.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    // setRequestProperty replaces any value already set for the same key.
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Must run before the body is written: URLConnection.getRequestProperties throws
            // IllegalStateException once connected.
            requestResult.requestHeaders = new CaseInsensitiveMap(connection.getRequestProperties());

            // Only a POST with a non-null cacheMap sends a body. It is streamed in 16 KB chunks,
            // flushing after each one, and total sums the bytes written. The nested finally closes
            // cacheMap and then out even when a write or the first close fails.
            if (HttpMethod.POST.equals(httpMethod) && cacheMap != null) {
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                byte[] buf = new byte[16384];
                long total = 0;
                int resp = 0;
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                try {
                    while ((resp = cacheMap.read(buf)) != -1) {
                        out.write(buf, 0, resp);
                        out.flush();
                        total += resp;
                    }
                } finally {
                    try {
                        cacheMap.close();
                    } finally {
                        out.close();
                    }
                }

                requestResult.requestPostLength = total;
            }

            //请求总字节数统计
            requestResult.requestTotalLength = estimateRequestSize(u, httpMethod, headers, requestResult.requestPostLength);

            // getResponseCode sends the request and blocks until the status arrives, so the
            // timeouts take effect here; responseTime is stamped right after.
            requestResult.statusCode = connection.getResponseCode();
            requestResult.responseTime = System.currentTimeMillis();
            // Kept on the result so async callers can reach the still-open connection.
            requestResult.connection = connection;

            Map<String, List<String>> headerFileds = connection.getHeaderFields();
            requestResult.responseHeaders = new CaseInsensitiveMap(headerFileds);


            // getContentLength is -1 when unknown, so responseLength and cronetDuration start from
            // that value until the body is fully read.
            int contentLength = connection.getContentLength();

            long responseHeaderTotalLength = estimateResponseHeaderSize(requestResult.responseHeaders);

            requestResult.responseLength = contentLength;
            requestResult.cronetDuration = responseHeaderTotalLength+contentLength;

            // t2 is taken just before the body stream opens, so connectDuration later measures
            // body fetching and reading, not connection setup.
            long t2 = System.currentTimeMillis();
            responseStream = connection.getInputStream();
            // The first Content-Encoding value is checked case-insensitively; if it contains
            // "gzip" the stream is wrapped. GZIPInputStream reads the gzip header in its
            // constructor, so a bad header fails here.
            List<String> enCoding = requestResult.responseHeaders.get("Content-Encoding");
            if (enCoding != null && enCoding.size() > 0) {
                String gzip = enCoding.get(0);
                if (gzip != null && gzip.toLowerCase().indexOf("gzip") > -1) {
                    responseStream = new GZIPInputStream(responseStream);
                }
            }

            // In async mode the body is left unread for the caller, and the finally block neither
            // disconnects nor closes the stream.
            if (forceInputStream) {
                requestResult.inputStream = responseStream;

            } else if (responseStream != null) {
                // Defaults to UTF-8. Otherwise everything after "charset=" in the lowercased first
                // Content-Type value is used, trimmed. For example "application/json;
                // charset=UTF-8" gives "utf-8" and marks the body as text, while "image/png" is
                // not text.
                String charSet = "UTF-8";
                String contentType;
                boolean isTextContent = false;

                List<String> contentTypes = requestResult.responseHeaders.get("Content-Type");
                if (contentTypes != null && contentTypes.size() > 0) {
                    try {
                        contentType = contentTypes.get(0).toLowerCase();
                        int i = contentType.indexOf("charset=");
                        if (i != -1) {
                            String _charSet = contentType.substring(i + "charset=".length(), contentType.length()).trim();
                            charSet = _charSet;
                        }

                        if (contentType.contains("charset=") || contentType.contains("text")
                                || contentType.contains("json") || contentType.contains("xml")) {
                            isTextContent = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Nothing is read unless the body is text, cacheEnabled or keepAlive is set, or a
                // listener exists; an unread stream is closed in the finally block.
                if (!isTextContent && !hasEntityCache && !keepEntityCache && requestListener == null) {

                } else {
                    byte buf[] = new byte[1024 * 16];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int resp = 0;
                    int responseLength = 0;
                    // Bytes are buffered only when they will be kept. Every chunk goes to the
                    // listener with the header Content-Length as its total, which may be -1.
                    while ((resp = responseStream.read(buf)) != -1) {
                        if (isTextContent || hasEntityCache || keepEntityCache) {
                            bos.write(buf, 0, resp);
                        }

                        if (requestListener != null)
                            requestListener.onData(buf, 0, resp, contentLength);
                        responseLength += resp;
                    }

                    //响应总字节数统计
                    requestResult.responseLength = responseLength;
                    // After a full read, the counted bytes replace the header Content-Length in
                    // both size fields.
                    requestResult.cronetDuration = responseHeaderTotalLength + responseLength;

                    // An unsupported charset name makes new String throw
                    // UnsupportedEncodingException, which the outer catch records.
                    if (keepEntityCache) {
                        requestResult.responseBytes = bos.toByteArray();
                    }
                    if (isTextContent || hasEntityCache) {
                        requestResult.responseStr = new String(bos.toByteArray(), charSet);
                    }
                    bos.close();
                }
            }
            requestResult.finishTime = System.currentTimeMillis();
            // connectDuration runs from t2 to now.
            requestResult.connectDuration = System.currentTimeMillis() - t2;

        } catch (Exception e) {
            // Failures at any step land here, including an IOException from getInputStream on
            // error statuses.
            requestResult.exception = e;
            e.printStackTrace();
            NetLog.i("ABT", "error:" + e.getMessage());
        } catch (OutOfMemoryError oom) {
            // Covers large bodies exhausting memory while being buffered or copied.
            requestResult.exception = oom;
        } finally {
            // Disconnect only when the caller did not ask for the live stream.
            if (connection != null && !forceInputStream) {
                NetLog.i("HttpClientNetworkRequests", "URLConnection disconnect");
                connection.disconnect();
            }

            // onComplete is posted even after a failure, so listeners always get the result.
            if (requestListener != null)
                requestListener.onComplete(requestResult);

            // Close errors are only logged and do not change the result.
            if (!forceInputStream && responseStream != null) {
                try {
                    NetLog.i("HttpClientNetworkRequests", "responseStream close");
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return requestResult;
    }

    /**
     * Takes milliseconds; values of zero or below leave the 30000 ms default.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Takes milliseconds; values of zero or below leave the 60000 ms default.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Each call to a RequestListener method returns at once after posting a task to a handler
     * bound to the main looper. The task is built with this wrapper, so execute never waits for
     * the listener. The handler is static and created when the class is first initialised.
     */
    static class MainThreadCallback implements RequestListener {
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        RequestListener listener;

        public MainThreadCallback(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            mainHandler.post(new StartCallbackTask(this));
        }

        @Override
        public void onComplete(HttpResult requestResult) {
            mainHandler.post(new CompleteCallbackTask(this, requestResult));
        }

        @Override
        public void onData(byte[] data, int offset, int length, int totalLength) {
            mainHandler.post(new DataCallbackTask(this, data, offset, length, totalLength));
        }
    }

}
