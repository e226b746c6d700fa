/*
 * Encodes an ordinary HTTP request as a frame with the header values 10 and 1; ConnectPostHandler
 * uses it for any body type it does not recognise. buildFrame reads path, method and host code
 * from the request, URL-encodes the bundle parameters, and writes version, path, method, host code
 * and parameters as fields 0 to 4. For "post", the post bundle becomes the parameters field, and
 * the net bundle, if present, is appended to the path as a query string.
 */
package com.sina.weibo.netcore.message;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.netcore.Protocol;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.request.RequestBody;

import java.net.URLEncoder;

public class HttpMessage extends BaseMessage{
	private RequestBody body;
	private Request request5;
	public HttpMessage(AuthInfo connection, RequestBody body, Request request){
		super(connection, request);
		this.body=body;
		this.request5 = request;
		this.packet = new RequestHeader(10, 1, connection, request.getTid());
	}

	/**
	 * Joins key=value pairs with '&' in the bundle's key order, URL-encoding only the values as
	 * UTF-8. Null values become empty, so {k: null} gives "k=".
	 */
	private String encodeParams(Bundle params) {
		StringBuilder postParamBuilder = new StringBuilder();
        int i = 0;
		for(final String key : params.keySet()) {
			Object param = params.get(key);
			if(null == param) {
				param = "";
			}
            if (i > 0) {
			    postParamBuilder.append("&");
            }
			String value = String.valueOf(param);
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch(Exception x) {
				x.printStackTrace();
			}
			postParamBuilder.append(key);
			postParamBuilder.append("=");
			postParamBuilder.append(value);
            i++;
		}
		return postParamBuilder.toString();
	}
	@Override
	public PostData buildFrame(boolean useTrace) {
		Protocol protocol=request5.getProtocol();
		String version="1.1"; // fixed as HTTP/1.1
		String path=request5.url();
		String method=request5.method();
		String param="";
		int hostCode=request5.getHostcode();
		// Matching is exact and case-sensitive; methods other than "post" and "get" send empty
		// parameters.
		if(method.equals("post")) {
			Bundle bodyBundle=body.getNetRequestPostBody();
			if(null!=bodyBundle) {
				param=encodeParams(bodyBundle);
			}
            Bundle urlBundle=body.getNetRequestNetBody();
            if(null!=urlBundle){
                // Example: url "/api" with net bundle {id: 5} becomes "/api?id=5"; an empty bundle
                // gives "/api?".
                path=path+"?"+encodeParams(urlBundle);
            }
			NetLog.i("HttpMessage", "send post msg:"+param);
		} else if(method.equals("get")) {
			// For "get" the net bundle goes into parameters and the path is left unchanged.
			Bundle bodyBundle=body.getNetRequestNetBody();
			if(null!=bodyBundle) {
				param=encodeParams(bodyBundle);
			}
			NetLog.i("HttpMessage", "send get msg:"+param);
		}
		NetLog.i("HttpMessage", "send all msg: version"+version+" path: "+path+" method: "+ method+" hostcode: "+ hostCode+" parameters: "+param);
		NetLog.i("HttpMessage", "header: "+packet.toString());
		Extension extension = new Extension();
		// Always true with the fixed version, so field 0 is always present.
		if(!TextUtils.isEmpty(version)) {
			extension.add(new ProtoField("version", 0, version));
		}

		extension.add(new ProtoField("path", 1, path));
		extension.add(new ProtoField("method", 2, method));
		extension.add(new ProtoField("hostcode", 3, Integer.valueOf(hostCode)));
		extension.add(new ProtoField("parameters", 4, param));
		return new PostData(this, packet, extension, useTrace, true, request5);
	}

	@Override
	public String getMessageName() {
		return "HttpMessage";
	}

}
