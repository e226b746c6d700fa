/*
 * A single process-wide connection sends requests over three transports, each fetched lazily from
 * the push engine's connection: the persistent push channel through send, HTTP through
 * sendWithHttp and sendHttpByNative, and QUIC through sendWithQuic and sendQuicByNative. Each
 * Java-side HTTP or QUIC send is paired with a callback object. That object decodes the reply with
 * readPushMessages and routes results through dispatchCallback, retryWithHttp and onRequestDone,
 * which post work to PushEngine.mainHandler so that user callbacks run there. Native-layer sends
 * skip that routing and report straight to NetcoreAdapterUtils.
 */
package com.sina.weibo.netcore.connection2;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.netcore.SingleHttpPostThread;
import com.sina.weibo.netcore.Utils.Constants;
import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.NetStateUtils;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.Utils.RetryReadSocketUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connection.ConnectionDispatcher;
import com.sina.weibo.netcore.connection.HttpDispatcher;
import com.sina.weibo.netcore.connection.QuicDispatcher;
import com.sina.weibo.netcore.protocol.codec.ByteStreamReader;
import com.sina.weibo.netcore.protocol.codec.ProtoDecoder;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.interfaces.IConnection;
import com.sina.weibo.netcore.message.BaseMessage;
import com.sina.weibo.netcore.model.PushMsgBatch;
import com.sina.weibo.netcore.model.PushMsgModel;
import com.sina.weibo.netcore.nativeinterface.NetcoreAdapterUtils;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;
import java.util.HashMap;

public class RealConnection implements IConnection {
	/**
	 * Volatile, so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile RealConnection instance = null;

	Context context;
	WeiboNetCore netCore = null;
	
	private ConnectionDispatcher sender;
	private HttpDispatcher httpSender;
	private QuicDispatcher quicSender;

	/**
	 * Wall-clock time of the last hand-off to a sender, or of the last reset in close.
	 */
	private long lastActiveTime = 0;

	public static boolean sendingEnabled;


	private RealConnection(Context context, WeiboNetCore weiboNetCore) {
		this.context = context;
		netCore = weiboNetCore;
	}

	/**
	 * Only the first call's context and core are used; later calls return that instance and ignore
	 * their arguments.
	 */
	public static RealConnection getInstance(Context context, WeiboNetCore weiboNetCore) {
		if (null == instance) {
			synchronized(RealConnection.class) {
				if (null == instance) {
					instance = new RealConnection(context, weiboNetCore);
				}
			}
		}

		return instance;
	}

	private void initSender() {
		if (sender == null) {
			NetLog.i("RealConnection", "realConnection initSender");
			// Lazy and unsynchronized, like the HTTP and QUIC senders: each is taken from the push
			// engine's connection on first use.
			sender = netCore.getPushEngine().getConnection();
		}
	}

	/**
	 * Splits a reply into messages addressed to nobody or to the current user. Each kept message
	 * is appended with its tid, sequence id, message id from header field 0, receive time and any
	 * positive flag, and the loop stops when the reader reports its end.
	 */
	void readPushMessages(ByteStreamReader reader, PushMsgBatch batch) throws IOException {
		while (!reader.isEnd()) {
			final long uid = netCore.getAuthProvider().getUid();
			//header的起始位置
			int headerBegin = reader.getPosition();
			Log.i("cpp_netcore_", "headerBegin:" + headerBegin);
			ResponseHeader header = ProtoDecoder.parseEnvelope(reader);
			// This holds the envelope's uid; values of zero or below and the logged-in uid are
			// both kept.
			final long tid = header.getUid();

			if (tid <= 0 || tid == uid) {
				HashMap<Integer, Object> headerFields = ProtoDecoder.decodeFields(reader, header);

				//body的起始位置
				int offsetFromHeader = reader.getPosition() - headerBegin;
				Log.i("cpp_netcore_", "offsetFromHeader:" + offsetFromHeader);
				reader.skip(offsetFromHeader);
				byte[] data = reader.readBytes(offsetFromHeader);
				Log.i("cpp_netcore_", "data leng:" + data.length);
				PushMsgModel.Builder builder = new PushMsgModel.Builder()
						.withTid(header.getTid())
						.withData(data)
						.withSeqId(header.getSequenceId())
						.withNanoReceiveTime(System.nanoTime())
						.withMessageId(PacketUtils.getStringValue(headerFields, 0));
				if (header.getFlag() > 0) {
					builder.withFlag(header.getFlag());
				}
				batch.add(builder.build());
			} else {
				// message addressed to another user: consume its fields and skip it
				ProtoDecoder.decodeFields(reader, header);
			}
		}
	}

	/**
	 * Cancelled requests get no result callback. Posting to the back of the queue keeps a result
	 * behind runnables already waiting, including a StartRunnable posted with post().
	 */
	final void dispatchCallback(final CallBack callBack, final int code,
                                final String message, final String resultType, final Response response, final Request request) {
		if(request.isCancel())
			return;
		NetLog.i("httptest", "SingleHttpPostThread callback: " + "type = " + resultType);
		PushEngine.mainHandler.post(new CallbackDispatcher(this, resultType, callBack, response, code, message, request));
	}

	/**
	 * Falls back to HTTP after a QUIC failure and needs a non-null request and a positive tid,
	 * otherwise it only logs. When the gray switch forbids retry, the request's callback gets code
	 * 20 on the main handler. Otherwise the data record is marked 20, a missing task start time is
	 * filled in so that the total duration has a base, and a SingleHttpPostThread runs on the
	 * core's executor.
	 */
	void retryWithHttp(Request request, long tid)
	{
		if(request!=null && tid>0){
			if(!NetCoreGrayUtil.quicRetryEnable(context)){
				if(request!=null&&request.getCallBack()!=null) {
					PushEngine.mainHandler.post(new QuicFailRunnable(this, request));
				}
				return;
			}
			// With no network, the calling thread waits one second once and then retries
			// regardless of the network state.
			if(NetStateUtils.getNetworkTypeName(context).equals("NOCONNECTION")){
				try {
					Thread.sleep(1000);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			NetLog.i("DST", "quic retry by http");
			RecordLogUtil.getCurrentData(tid, context).setCode(20);
			NetLogInfoCollect.NetLogInfo log = RecordLogUtil.getCurrentLog(tid, context);
			if (log.getTask_start_time() <= 0) {
				log.setTask_start_time(System.currentTimeMillis());
			}

			SingleHttpPostThread postThread = new SingleHttpPostThread(request, netCore.getPostEngine(), request.getCallBack(), netCore, true, true);
			netCore.getExcutor().execute(postThread);
		}
		else
			NetLog.i("DST", "error");
	}

	private void notifyStart(final Request request, final CallBack callBack)
	{
		if(request.isCancel())
			return;
		PushEngine.mainHandler.post(new StartRunnable(this, callBack));
	}

	private void initHttpSender() {
		if(httpSender == null){
			NetLog.i("RealConnection", "realConnection initHttpSender");
			httpSender = netCore.getPushEngine().getConnection().getHttpManager();
		}
	}

	/**
	 * Called at the end of each HTTP reply. It resets the read-retry counter and, when the request
	 * has a callback and a log callback is set, queues the log upload for this tid.
	 */
	void onRequestDone(Request request, long tid) {
		RetryReadSocketUtil.getInstance(netCore.getPushEngine()).clearCount();
		if(request!=null&&request.getCallBack()!=null) {
			if(netCore.getLogCallBack()!=null)
				PushEngine.mainHandler.post(new LogUploadRunnable(this, tid));
		}
	}

	private void initQuicSender()
	{
		if(quicSender == null)
		{
			quicSender = netCore.getPushEngine().getConnection().getOtherManager();
		}
	}

	public void sendWithQuic(PostData req, final int flag)
	{
		NetLog.i("RealConnection", "realConnection sendWithQuic");
		final BaseMessage requestPacket = req.getRequestInfo();
		Constants.RECORD_QUIC++;
		try {
			// Sends with flag 0 skip onStart here; a nonzero flag queues onStart before the send.
			if(flag != 0 && req.getRequest()!=null&&req.getRequest().getCallBack()!=null)
				notifyStart(req.getRequest(), req.getRequest().getCallBack());
			// A packet marked for retry is re-encoded through resend; otherwise the original bytes
			// are sent.
			byte[] data = (requestPacket.shouldRetry()) ? req.resend() : req.getData();
			RecordLogUtil.recordHttpSend(context, requestPacket.request, req, netCore.getAuthProvider(), "QUIC", false, flag);
			initQuicSender();
			NetLog.i("RealConnection", "realConnection send data with quic");
			quicSender.send(data, requestPacket.getPacketTime(), requestPacket.request, new QuicSendCallback(this, flag));
			lastActiveTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception before or during the hand-off becomes an HTTP retry keyed by the
			// request's tid.
			retryWithHttp(req.getRequest(),req.getRequest().getTid());
		}
	}

	public void sendWithHttp(PostData req, CallBack callBack, boolean retry, boolean isNative)
	{
		NetLog.i("RealConnection", "realConnection sendWithHttp");
		final BaseMessage requestPacket = req.getRequestInfo();

		// onStart is queued only on a first attempt, never on a retry.
		if(!retry && req.getRequest()!=null&&callBack!=null)
			notifyStart(req.getRequest(), callBack);
		byte[] data = (requestPacket.shouldRetry()) ? req.resend() : req.getData();
		// The flag recorded with the send is 0 for a first attempt, 1 for a retry and 3 for a
		// native retry; for example, retry=true with isNative=false gives 1.
		int flag;
		if(retry)
		{
			if(isNative)
				flag = 3;
			else
				flag = 1;
		}
		else
			flag = 0;
		RecordLogUtil.recordHttpSend(context, requestPacket.request, req, netCore.getAuthProvider(), "HTTP", isNative, flag);
		NetLog.i("RealConnection", "realConnection send data with http");
		initHttpSender();
		httpSender.sendRequest(data, requestPacket.getPacketTime(), req.getRequest(), new HttpSendCallback(this, callBack, isNative));
		lastActiveTime = System.currentTimeMillis();
	}

	public void sendHttpByNative(byte[] data, Request request)
	{
		NetLog.i("RealConnection", "realConnection sendHttpByNative");
		NetLog.i("RealConnection", "sendHttpByNative send data with http");
		initHttpSender();
		// Results go to NativeHttpCallback, which reports to the native layer rather than through
		// dispatchCallback.
		httpSender.sendNativeRequest(data, request.getNativetaskId(), request, true, new NativeHttpCallback(this));
		lastActiveTime = System.currentTimeMillis();
	}

	public void sendQuicByNative(byte[] data, Request request)
	{
		initQuicSender();
		try {
			quicSender.sendRaw(data, request.getNativetaskId(), request, true, new NativeQuicCallback(this));
		} catch (Exception e) {
			// A send that throws is reported at once to the native layer as unsuccessful, with
			// code 1000009.
			NetcoreAdapterUtils.handleHttpTaskRequestResult(null, request.getNativetaskId(), false, "", 1000009, null);
			e.printStackTrace();
		}
	}

	@Override
	public void close(boolean now) {
		NetLog.i("RealConnection", "realConnection close：" + now);
		
		// Only an immediate close resets the push sender; now=false, or a sender that was never
		// created, leaves everything unchanged.
		if(now) {
			NetLog.i("RealConnection", "realConnection need close");
			if(sender != null) {
				sender.reset();
				lastActiveTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void send(PostData req) throws IOException {
		NetLog.i("RealConnection", "realConnection send");
		final BaseMessage requestPacket = req.getRequestInfo();
		byte[] data = (requestPacket.shouldRetry()) ? req.resend() : req.getData();
		
		RecordLogUtil.recordSendDetail(context, requestPacket.request, req, netCore.getAuthProvider(), data);
		
		initSender();
		NetLog.i("RealConnection", "realConnection send data");
		if(NetLog.isOpenDebugLog) {
			NetLog.i(requestPacket.getClass().getSimpleName(), req.toString());
		}
		sender.dispatchPackage(data, requestPacket.getPacketTime());
		lastActiveTime = System.currentTimeMillis();
	}
}
