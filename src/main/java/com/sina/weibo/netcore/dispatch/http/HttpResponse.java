/*
 * Wraps an HttpResult for callers. The constructor copies timing values, body text, scheme, net
 * type and connection into public fields that later code may overwrite; QuicDispatcher, for
 * example, writes QUIC log values into them. The getters for status, body, bytes, stream, response
 * time, connect duration and error read the wrapped result directly, so those writes do not change
 * what the getters return.
 */
package com.sina.weibo.netcore.dispatch.http;

import android.os.Bundle;

import com.sina.weibo.netcore.exception.EmptySendException;
import com.sina.weibo.netcore.request.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class HttpResponse {

    private HttpResult result;

    public String body = "";

    public long responseLength;

    public long finishTime;

    public long receiveTime;

    public long responseTime;

    public long waitTime;

    public long requestTime;

    public String netType;

    public String scheme;

    public long sslConnectTime;

    public HashMap<String, String> quicLog;

    private long sendTime;

    public Exception error;

    public Bundle requestBundle = new Bundle();

    public Bundle responseBundle = new Bundle();

    public HttpURLConnection connection = null;

    /**
     * Uses fresh bundles for the request and response data.
     */
    public HttpResponse(HttpResult httpResult) {
        this(httpResult, new Bundle(), new Bundle());
    }

    public HttpResponse(HttpResult httpResult, Bundle requestBundle, Bundle responseBundle) {
        // A null result becomes an empty HttpResult, so getStatusCode then returns -100 and
        // getError returns null.
        if (httpResult == null) {
            httpResult = new HttpResult();
        }
        responseLength = httpResult.responseLength;
        finishTime = httpResult.finishTime;
        responseTime = httpResult.responseTime;
        if (requestBundle != null) {
            this.requestBundle = requestBundle;
        }
        body = httpResult.responseStr;
        body = httpResult.responseStr;
        receiveTime = httpResult.receiveTime;
        waitTime = httpResult.waitTime;
        sslConnectTime = httpResult.sslConnectTime;
        scheme = httpResult.scheme;
        netType = httpResult.netType;
        connection = httpResult.connection;
        if (responseBundle != null) {
            this.responseBundle = responseBundle;
        }
        requestTime =httpResult.requestTime;
        // The error field wraps the cause in EmptySendException, while getError returns the
        // original throwable from the result.
        if (httpResult.exception != null) {
            this.error = new EmptySendException(httpResult.exception);
        }
        result = httpResult;
    }

    private Request request;

    public Request getRequest() {
        return request;
    }

    /**
     * QuicDispatcher passes its request id here as the send time.
     */
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public int getStatusCode() {
        return result.statusCode;
    }

    public String getBody() {
        return result.responseStr;
    }

    public byte[] getResponseBytes() {
        return result.responseBytes;
    }

    public InputStream getInputStream() {
        return result.inputStream;
    }

    public long getResponseTime() {
        return result.responseTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getConnectDuration() {
        return result.connectDuration;
    }

    public Throwable getError() {
        return result.exception;
    }
}
