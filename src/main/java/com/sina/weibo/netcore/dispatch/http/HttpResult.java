/*
 * Plain record of one HTTP exchange, filled in by the code that runs the request. It holds the
 * request URL, method, sizes and headers, the response status, the body as text, bytes or stream,
 * timing values and any exception. toString builds a one-line summary of the request and response
 * fields. It leaves out the stream, the connection and several timing values.
 */
package com.sina.weibo.netcore.dispatch.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResult {

    public String requestUrl;

    public String requestMethod;

    public long requestPostLength;

    public long requestTotalLength;

    public Map<String, List<String>> requestHeaders;

    public Map<String, List<String>> responseHeaders;

    /**
     * Stays -100 until a status is written, so an empty result reports -100.
     */
    public int statusCode = -100;

    public String responseStr;

    public byte[] responseBytes;

    public long responseLength;

    public long requestTime;

    public long responseTime;

    public long receiveTime;

    public long waitTime;

    public long cronetDuration;

    public long finishTime;

    public Throwable exception;

    public long connectDuration;

    public long sslConnectTime;

    public String scheme;

    public String netType;

    /**
     * Body stream that the caller reads and closes; QuicDispatcher reads it fully and then closes
     * it.
     */
    public InputStream inputStream;

    public HttpURLConnection connection;


    @Override
    public String toString() {
        return new StringBuilder().append("HttpResult [")
                .append("requestUrl=").append(requestUrl)
                .append(", requestMethod=").append(requestMethod)
                .append(", requestPostContentLength=").append(requestPostLength)
                .append(", requestTotalLength=").append(requestTotalLength)
                .append(", requestHeader=").append(requestHeaders)
                .append(", responseStatusCode=").append(statusCode)
                .append(", responseHeader=").append(responseHeaders != null ? responseHeaders : "null")
                .append(", responseStr=").append(responseStr)
                .append(", responseContentLength=").append(responseLength)
                .append(", requestTime=").append(requestTime)
                .append(", responseTime=").append(responseTime)
                .append(", finishTime=").append(finishTime)
                .append(", exception=").append(exception)
                .append("]")
                .toString();
    }
}
