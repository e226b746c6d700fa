/*
 * Sends a request body as one HTTP POST and hands the unwrapped reply to a ResponseCallback. Each
 * sendRequest or sendNativeRequest call builds a new HttpTask and runs it on the calling thread.
 * The task targets the dispatcher's currentAddress, streams the payload as an octet-stream entity,
 * checks the reply's 4-byte length header and then calls onResponse or onFailure. The target comes
 * from HostProvider's HTTP list until a custom host is set, which then blocks host-list updates
 * until reset.
 */
package com.sina.weibo.netcore.connection;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.netcore.Utils.HostProvider;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.dispatch.http.HttpExecutor;
import com.sina.weibo.netcore.dispatch.http.HttpRequest;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.dispatch.http.ProgressCallback;
import com.sina.weibo.netcore.dispatch.http.ResponseCallback;
import com.sina.weibo.netcore.dispatch.http.HttpMethod;
import com.sina.weibo.netcore.model.AddressInfo;
import com.sina.weibo.netcore.request.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpDispatcher {
	private final String logTag = "HttpManager";
	
	private final int retryCount = 10;
	private final int connectTimeout = 10 * 1000;
	//私有的http通道的一些必备条件
	private List<AddressInfo> hosts;
	private String customUrl;
	private boolean keepAlive;
	/**
	 * Address each new task posts to; tasks read it when they prepare, so a change applies only to
	 * tasks started afterwards.
	 */
	private AddressInfo currentAddress;
	/**
	 * Non-null once setCustomHost succeeds; while set, setHostFromList leaves currentAddress
	 * alone.
	 */
	private AddressInfo customAddress;
	private String defaultHost = "http://203.0.113.1";
	private int defaultPort = 6080;
	
	private WeiboNetCore netCore;
	private ConnectCallback callback = null;

	public HttpDispatcher(WeiboNetCore netCore) {
		this.netCore = netCore;
		// The provider's list must hold at least one entry, as the first one becomes the current
		// address.
		hosts = HostProvider.instance().http().hosts();
		currentAddress = hosts.get(0);
	}

	public void reset() {
		// Clearing the custom address lets host-list updates take effect again.
		customAddress = null;
		hosts = HostProvider.instance().http().hosts();
		currentAddress = hosts.get(0);
	}

	public void setCustomHost(String url) {
		if(TextUtils.isEmpty(url)){
			return;
		}
		currentAddress = new AddressInfo(url);
		customAddress = currentAddress;
	}
	
	public void setHostFromList(List<AddressInfo> hosts){
		if(customAddress != null){
			Log.i("DST", "sethttpAddress return");
			return;
		}
		// Only the first entry is used; callers must pass a non-empty list, as
		// ConnectionDispatcher.updateHostList ensures.
		currentAddress = hosts.get(0);
		NetLog.i("Dispatcher", "HttpManager: host = "
				+ currentAddress.getHost() + ", type = "
				+ currentAddress.getHostType());
	}

	public void sendRequest(byte[] data, long timeout, final Request request,
			ResponseCallback callback) {
		// The timeout argument becomes the task's requestId, which keys the log record and is
		// stored as the response's send time.
		final HttpTask httpTask = new HttpTask(data, timeout, request, callback);
		try {
			httpTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendNativeRequest(byte[] data,long timeout,final Request request,
			boolean nativeMode,ResponseCallback callback) {
		// nativeMode makes onResponse receive the whole reply, length header included, instead of
		// the unwrapped body.
		final HttpTask httpTask = new HttpTask(data, timeout, request, callback,nativeMode);
		try {
			httpTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class HttpTask {
		private HttpExecutor httpClient;
		private byte[] payload;
		private ResponseCallback callback;
		private Bundle entityBundle;
		private long requestId;
		private Request request;
		private HttpRequest httpRequest;
		private HttpResponse httpResponse;
		private boolean nativeMode = false;

		public HttpTask(byte[] payload, long requestId, final Request request,
				ResponseCallback callback) {
			this.payload = payload;
			this.requestId = requestId;
			this.callback = callback;
			this.request = request;
		}
		
		public HttpTask(byte[] payload, long requestId, final Request request,
				ResponseCallback callback,boolean mode) {
			this(payload,requestId,request,callback);
			this.nativeMode = mode;
		}

		private HttpRequest.ProgressInputStream buildEntityRequest(Bundle postParam,
				ProgressCallback progressCb) {
			HttpRequest.ProgressInputStream is = null;
			// Wraps the first non-null byte[] value found and returns null when the bundle holds
			// none.
			for (String key : postParam.keySet()) {
				Object prm = postParam.get(key);
				if (prm != null) {
					if (prm instanceof byte[]) {
						ByteArrayInputStream bis = new ByteArrayInputStream(
								(byte[]) prm);
						is = new HttpRequest.ProgressInputStream(bis);
						is.setCallback(progressCb);
						break;
					}
				}
			}
			return is;
		}

		private HttpRequest.ProgressInputStream attachEntity(Bundle bundle,
				Map<String, String> headerField) {
			HttpRequest.ProgressInputStream body = null;
			if (bundle != null && headerField != null) {
				// Sets an octet-stream content type in the given header map, and tags the bundle
				// with entity-key 5 only when a byte[] entity was found.
				headerField.put("Content-Type", "application/octet-stream");
				body = buildEntityRequest(bundle, null);
				if (body != null) {
					bundle.putShort("entity-key", (short) 5);
					body.setPostParams(bundle);
				}
			}
			return body;
		}

		private byte[] parsePayload(byte[] payload) throws IOException {
			if (payload == null || payload.length == 0) {
				throw new IOException(
						"readPayload stream is null.Mybe it's wap problem");
			}
			// Frame layout is a 4-byte little-endian length, the body, then one trailing byte, so
			// the length must equal payload.length - 5; e.g. a 9-byte reply starting 04 00 00 00
			// gives total 4 and returns bytes 4 to 7. A reply shorter than 4 bytes makes arraycopy
			// throw an IndexOutOfBoundsException, which execute also catches.
			byte[] length = new byte[4];
			System.arraycopy(payload, 0, length, 0, 4);
			int total = 0; // total length
			// just simply convert a byte-array into int
			for (int i = 0; i < 4; i++) {
				// Adding 256 to a negative byte gives its unsigned value, e.g. -1 becomes 255.
				int unsignedByte = length[i]; // we don't want negative
				if (unsignedByte < 0) {
					unsignedByte += 256;
				}
				total |= (unsignedByte << (i * 8));
			}

			// A high byte of 0x80 or more makes total negative, which this check rejects along
			// with a zero length.
			if (total <= 0 || total != (payload.length - 5)) {
				throw new IOException(this + " reported invalid total length "
						+ total);
			}

			byte[] bytes = new byte[total];

			try {
				System.arraycopy(payload, 4, bytes, 0, total);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new IOException("array length incorrect");
			}

			NetLog.i(logTag, "datalength:" + total);
			return bytes;
		}

		private void prepareRequest() {
			// Creates the bundle that execute fills next, so prepareRequest must run before the
			// payload is added.
			entityBundle = new Bundle();
			entityBundle.putShort("entity_type", (short) 5);
			NetLogInfoCollect.NetLogData netLogData = RecordLogUtil
					.getCurrentData(requestId, netCore.getContext());
			// A non-empty customUrl overrides currentAddress; only the latter's port goes into the
			// log record.
			if (!TextUtils.isEmpty(customUrl)) {
				httpRequest = new HttpRequest(customUrl);
				netLogData.setRequest_url(customUrl);
			} else {
				netLogData.setPort(currentAddress.getPort());
				netLogData.setRequest_url(currentAddress.getHost());
				httpRequest = new HttpRequest(currentAddress.getHost());
			}
			Map<String, String> headerField = new HashMap<String, String>();
			headerField.put("Connection", "keep-alive");
			httpRequest.setHeaders(headerField);
			httpRequest.setMethod(HttpMethod.POST);
			httpRequest.setKeepAlive(true);
			httpRequest.setRetryOnFail(keepAlive);
			// Each task is new, so each request gets its own executor with a 15 s connect and a 20
			// s read timeout.
			if (httpClient == null) {
				httpClient = new HttpExecutor(netCore);
				httpClient.setConnectTimeout(15 * 1000);
				httpClient.setReadTimeout(20 * 1000);
			}
		}

		/**
		 * On a 200 response that parses, onResponse is called and the method returns without
		 * onFailure. Every other path ends in onFailure, including an exception thrown by
		 * onResponse.
		 */
		public void execute() {
			prepareRequest();
			entityBundle.putByteArray("BYTE_ENTITY", payload);
			httpRequest.setCacheMap(attachEntity(entityBundle,
					httpRequest.headers));
			httpResponse = new HttpResponse(httpClient.execute(httpRequest));
			httpResponse.setRequest(request);
			httpResponse.setSendTime(requestId);
			// Response errors are logged with code 21, non-200 statuses with the status code
			// itself.
			if (httpResponse != null && httpResponse.getError() != null) {
				RecordLogUtil.recordHttpResult(netCore.getContext(),
						httpResponse, requestId, 21, httpResponse.getError()
								.getMessage(), "");
			} else if (httpResponse != null && 200 == httpResponse.getStatusCode()) {
				try {
					byte[] datas = httpResponse.getResponseBytes();
					// Parsing runs even in native mode, so a reply with a bad length header fails
					// in both modes.
					byte[] parsedPayload = parsePayload(datas);
					if(nativeMode){
						Log.i("cpp_netcore_", "isnative");
						callback.onResponse(datas, httpResponse);
					}else{
						callback.onResponse(parsedPayload, httpResponse);
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					RecordLogUtil.recordHttpResult(netCore.getContext(),
							httpResponse, requestId,
							httpResponse.getStatusCode(), e.getMessage(), "");
				}
			} else {
				if (httpResponse != null) {
					RecordLogUtil.recordHttpResult(netCore.getContext(),
							httpResponse, requestId,
							httpResponse.getStatusCode(),
							"result code not 200", "");
				} else {
					RecordLogUtil.recordHttpResult(netCore.getContext(), null,
							requestId, 23, "HTTP httpResult is null", "");
				}
			}
			// Reached after an error, a non-200 status, a parse failure or an exception from
			// onResponse, each already logged through RecordLogUtil.
			callback.onFailure(requestId, request);
		}
	}
}
