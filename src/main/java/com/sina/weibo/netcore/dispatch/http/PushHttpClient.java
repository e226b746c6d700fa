/*
 * Sends a multipart/form-data POST and returns the reply body as a string. post sets 10 s connect
 * and 30 s read timeouts and hands off to postWithRetry. postWithRetry gets a configured
 * connection from openConnection2, which checks connectivity and asks getProxy for a proxy. It
 * then writes the encoded params plus one file part per byte-array param, and read turns the HTTP
 * 200 reply into text. The boundary "7cd4a6d158c" is hard-coded in the header and in the body, so
 * both places must change together.
 */
package com.sina.weibo.netcore.dispatch.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetStateUtils;
import com.sina.weibo.netcore.Utils.PushUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class PushHttpClient {

    /**
     * Timeouts are in milliseconds: 10*1000 is a 10 s connect timeout and 30*1000 a 30 s read
     * timeout; null means no extra request headers are added.
     */
    public static String post(String urlstr,Bundle params,Context context,boolean needGzip)throws IOException {
        return postWithRetry(urlstr, params, null, 10*1000, 30*1000, context,needGzip);
    }
    private static String postWithRetry(String urlstr,Bundle params,
            Map<String, String> reqheader,int connTimeout,int readTimeout,Context context,boolean needGzip)throws IOException {
    	HttpURLConnection conn = null;
        OutputStream os = null;
        String response = null;
        // retry starts at 1, so there is exactly one attempt. An IOException brings it to 0 and is
        // rethrown. Any other exception brings it to 0 and ends the loop, so null is returned.
        int retry = 1;
        // dataLength is used only for the log line after flush.
        long dataLength = 0L;
        while (retry>0) {
            try {
                NetLog.i("PushHttpManager","retry:"+retry);
                conn = openConnection2(urlstr, true,reqheader, connTimeout, readTimeout,context);
                os = new BufferedOutputStream(conn.getOutputStream());
                
            	// byte-array params are sent as separate file parts
            	Bundle bundle = new Bundle();
                // Only values whose runtime type is byte[] are copied here; the full params
                // bundle, byte arrays included, is still passed to encodePostBody below.
                for(String key : params.keySet()) {
                	Object obj = params.get(key);
                	if(obj != null && obj instanceof byte[]) {
                		byte[] bytes = params.getByteArray(key);
                		if(bytes != null) {
            				bundle.putByteArray(key, params.getByteArray(key));
                		}
                	}
                }
                	
                // The body boundary is the header boundary from openConnection2 with the "--"
                // prefix multipart requires, so it must stay in step with the literal passed on
                // the encodePostBody line and in the Content-Type header.
                String boundary = "--7cd4a6d158c";
        	    byte[] beginBoundary = (boundary + "\r\n").getBytes();
        		// endLine closes the current part and, by repeating the boundary, opens the next
        		// one, so each file part below starts straight with its Content-Disposition line.
        		String endLine = "\r\n"+boundary+"\r\n"; 
        		String endContentType = "Content-Type: multipart/form-data\r\n\r\n";
        	    os.write(beginBoundary);
        	    
            	String postParam = PushUtil.encodePostBody(params, "7cd4a6d158c");
            	NetLog.i("PushHttpManager","postbody:"+postParam);
            	os.write(postParam.getBytes("UTF-8"));
            	os.write(endLine.getBytes());
            	
            	dataLength += beginBoundary.length;
            	// Lengths are counted in encoded bytes rather than characters, so a non-ASCII
            	// param still logs the true number of bytes sent.
            	dataLength += postParam.getBytes("UTF-8").length;
            	dataLength += endLine.getBytes().length;

            	if(!bundle.isEmpty()){
                	for(String key :bundle.keySet()){
                		NetLog.i("PushHttpManager","byte key:"+key);
                		// The key serves as both the field name and the filename. The raw bytes
                		// follow a generic multipart/form-data content type and a blank line.
                		String contentDisposition = "Content-Disposition: form-data;name=\""+key+"\";filename=\""+key+"\"\r\n";
                		os.write(contentDisposition.getBytes());
                		os.write(endContentType.getBytes());
                		os.write(bundle.getByteArray(key));
                		NetLog.i("PushHttpManager","byte len:"+bundle.getByteArray(key).length);
                		PushUtil.printByte2HexString("PushHttpManager", bundle.getByteArray(key));
                		os.write(endLine.getBytes());
                    	
                    	dataLength += contentDisposition.getBytes().length;
                    	dataLength += endContentType.getBytes().length;
                    	dataLength +=bundle.getByteArray(key).length;
                    	dataLength += endLine.getBytes().length;
                	}
            	}

                os.flush();
                NetLog.i("PushHttpManager","post postDataLength:"+dataLength);
                // The response is read into a string before the finally block closes the stream
                // and disconnects.
                response = read(conn,context);
                NetLog.i("PushHttpManager","post respone:"+response);
                break;
            } catch (IOException e) {
            	NetLog.e("PushHttpManager","post io ex:"+e.getMessage());
                retry--;
                if (retry <= 0) {
                	throw e;
                }
            } catch (Exception e) {
            	NetLog.e("PushHttpManager","post io ex:"+e.getMessage());
            	retry--;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                    	NetLog.e("PushHttpManager","post err : " + e.toString());
                    }
                }
                if (conn != null) {
                	conn.disconnect();
                }
            }
        }
        return response;
    }
    
    /**
     * Returns the body only for HTTP 200. Any other code, even another 2xx such as 204, becomes an
     * IOException carrying the code, which postWithRetry rethrows.
     */
    private static String read(HttpURLConnection conn,Context context) throws IOException {
        String resp = null;
        InputStream inStream = null;
        try {
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
                String bodyEncoding = conn.getHeaderField("Content-Encoding");
                if (!TextUtils.isEmpty(bodyEncoding)) {
                    // A case-insensitive substring test, so "GZIP" or "x-gzip" both get unzipped.
                    // Deflate, though offered in Accept-Encoding, is read as-is.
                    if (bodyEncoding.toLowerCase().indexOf("gzip") > (-1)) {
                        inStream = new GZIPInputStream(inStream);
                    }
                }
                resp = PushUtil.streamToStr(inStream);
            } else {
                throw new IOException("responseCode : " + code);
            }
        } catch (IOException e) {
        	throw e;
        } finally {
            try {
                if (inStream != null) {
                	inStream.close();
                }
            } catch (Exception e) {
            }
        }
        return resp;
    }

    private static HttpURLConnection openConnection2(String urlstr,boolean isPost, Map<String, String> header, int connTimeout, int readTimeout,Context context) throws IOException {
        // A connection type of 0 fails fast with an IOException before any URL is opened.
        if (NetStateUtils.getConnType(context) == 0) {
            throw new IOException("NoSignalException");
        }
        Proxy proxy = getProxy(context);
        HttpURLConnection conn = null;
        if (proxy == null) {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();
        } else {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection(proxy);
        }
        NetLog.d("PushHttpManager","url : " + urlstr);
        // postWithRetry always passes true as isPost; only when it is true is the request set to POST with
        // the multipart content type and output enabled.
        if (isPost) {
        	conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // A chunk length of 0 selects the default chunk size, so the body can be streamed
            // without knowing its length first.
            conn.setChunkedStreamingMode(0);
            String data = "multipart/form-data;boundary=7cd4a6d158c";
            conn.setRequestProperty("Content-Type", data);
        }

        //超时时间
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        conn.setRequestProperty("Transfer-Encoding","chunked");
        // Caller headers are set last, so they can override Accept-Encoding or Transfer-Encoding;
        // post passes null, so none are added.
        if (header != null && !header.isEmpty()) {
            Set<String> keys = header.keySet();
            for (String key : keys) {
        	    conn.setRequestProperty(key, header.get(key));
            }
        }
        return conn;
    }

    /**
     * Returns null, meaning a direct connection, unless the connection type is 1 and the system
     * default proxy host is set. In that case it returns an HTTP proxy at that host, with the port
     * falling back to 80 when the reported port is 0 or less; for example, a port of -1 becomes
     * 80.
     */
    private static Proxy getProxy(Context context) {
        Proxy proxy = null;
        if (NetStateUtils.getConnType(context) == 3) {
            return proxy;
        }
        if (NetStateUtils.getConnType(context) == 1) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (!TextUtils.isEmpty(proxyHost)) {
                port = port <= 0 ? 80 : port;
                InetSocketAddress sa = new InetSocketAddress(proxyHost.toLowerCase(Locale.ENGLISH), port);
                proxy = new Proxy(Proxy.Type.HTTP, sa);
            }
        }
        return proxy;
    }

}
