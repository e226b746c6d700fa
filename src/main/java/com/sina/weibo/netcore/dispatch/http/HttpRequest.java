/*
 * Holds one HTTP request's settings in public fields, some with setters; a new request is a GET
 * that follows redirects, with a retryCount of 2. ProgressInputStream wraps a body stream and
 * reports read progress to a ProgressCallback as a percentage. It also carries the bundle of post
 * params alongside the stream.
 */
package com.sina.weibo.netcore.dispatch.http;

import android.os.Bundle;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Map;

public class HttpRequest {
    public String url;
    public HttpMethod method;
    public Map<String, String> headers;
    public boolean keepAlive;
    public boolean async;
    public boolean retryOnFail;
    public Proxy proxy;
    public boolean followRedirects = true;
    public int retryCount = 2;
    public Bundle body;

    public boolean cacheEnabled;
    /**
     * Holds the request body stream; QuicDispatcher stores the stream built by prepareBody here.
     */
    public ProgressInputStream cacheMap;

    public HttpRequest(String url) {
        method = HttpMethod.GET;
        this.url = url;
    }



    public void setBody(Bundle body) {
        this.body = body;
    }

    public void setCacheMap(ProgressInputStream cacheMap) {
        this.cacheMap = cacheMap;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }


    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setRetryOnFail(boolean retryOnFail) {
        this.retryOnFail = retryOnFail;
    }

    /**
     * total is the stream's available() at construction, which for a ByteArrayInputStream is its
     * full length. If available() throws, total stays 0 and no progress is reported. Reads made
     * through read(byte[], int, int) are not counted.
     */
    public static class ProgressInputStream extends FilterInputStream {
        private ProgressCallback callback;
        private int total = 0;
        private int current = 0;
        Bundle postParams;

        public ProgressInputStream(InputStream in) {
            super(in);
            try {
                total = available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public Bundle getPostParams() {
            return postParams;
        }

        @Override
        public int read() throws IOException {
            int data = super.read();
            // Progress is a percentage of total. For example, 512 of 1024 gives 50.
            if (data != -1 && callback != null && total != 0) {
                current++;
                callback.onProgress((int) (current * 100L / total));
            }
            return data;

        }

        @Override
        public int read(byte[] buffer) throws IOException {
            // Only positive counts advance progress, so end of stream (-1) and zero-length reads
            // leave it unchanged.
            int data = super.read(buffer);
            if (data > 0 && callback != null && total != 0) {
                current += data;
                callback.onProgress((int) (current * 100L / total));
            }
            return data;
        }

        public void setCallback(ProgressCallback callback) {
            this.callback = callback;
        }

        public void setPostParams(Bundle postParams) {
            this.postParams = postParams;
        }
    }
}
