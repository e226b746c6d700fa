/*
 * Runs the push side of the long link. startEngine assigns the executor and post engine and
 * submits the worker threads; after that, connection callbacks drive bind and reconnect, and the
 * heartbeat alarm drives heartbeats or connection checks. Bind and heartbeat requests go out over
 * TCP and wait in pendingRequests keyed by tid. receiveResponse parses raw bytes into a batch for
 * responseTracker, and onMessageResponse matches a decoded response to its pending request by tid
 * and posts the callback on the main thread. Pushed messages pass through onMessagePush, which
 * drops ids among the last 100 seen; state is shared through the static connectState,
 * Constants.LAST_ACTIVE_TIME and preferences.
 */
package com.sina.weibo.netcore.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.netcore.Protocol;
import com.sina.weibo.netcore.ReConnectThread;
import com.sina.weibo.netcore.Utils.BindUserOperator;
import com.sina.weibo.netcore.Utils.Constants;
import com.sina.weibo.netcore.Utils.GdidRegister;
import com.sina.weibo.netcore.Utils.GetMessageBodyUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.NetStateUtils;
import com.sina.weibo.netcore.Utils.PreferenceUtil;
import com.sina.weibo.netcore.Utils.PushAlarmManager;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connection.ConnectCallback;
import com.sina.weibo.netcore.connection.ConnectionFailStats;
import com.sina.weibo.netcore.interfaces.BindUserCallback;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.interfaces.GdidRegisterCallBack;
import com.sina.weibo.netcore.message.AckMessage;
import com.sina.weibo.netcore.message.BaseMessage;
import com.sina.weibo.netcore.message.BindMessage;
import com.sina.weibo.netcore.message.HeartBeatMessage;
import com.sina.weibo.netcore.model.PushMsgBatch;
import com.sina.weibo.netcore.model.PushMsgModel;
import com.sina.weibo.netcore.connection2.PacketUtils;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RealConnection;
import com.sina.weibo.netcore.connection2.ResponseHeader;
import com.sina.weibo.netcore.request.BindRequestBody;
import com.sina.weibo.netcore.request.HeartBeatRequestBody;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.request.RequestBody;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * push 引擎类，
 * 负责长连接的绑定、心跳、push 消息的接收以及消息确认（ack）的上报。
 */
public class PushEngine {
	/**
	 * 当前连接状态
	 */
	public static int connectState = -1;
	/**
	 * 已关闭状态
	 */
	public static int STATE_DISCONNECTED = 0;
	/**
	 * 已连接状态
	 */
	public static int STATE_CONNECTED = 1;
	/**
	 * 重连过程状态
	 */
	public static int STATE_RECONNECTING = 2;
	/**
	 * 手动关闭状态
	 */
	public static int STATE_CLOSED = 3;

	/**
	 * The Main handler.
	 * 在主线程中回调给外部
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
//-----------------------------------------------初始化需要------------------------------------------------
	/**
	 * 发送业务请求的 post 引擎，主要用于发送请求
	 */
	com.sina.weibo.netcore.post.PostEngine postEngine;
	/**
	 * pending requests, it had been sent by push, but didn't receive response.
	 */
	private PushRequestMap pendingRequests = null;
	/**
	 * Built once in the constructor and only handed out by getRequestMap; stopEngine leaves it
	 * untouched.
	 */
	private RequestMap reconnectHelper = null;
//-----------------------------------------------按需创建------------------------------------------------
	/**
	 * The executor will be assigned in {@link #startEngine()} from WeiboNetCore!!!
	 * 统一创建的线程池
	 */
	ThreadPoolExecutor executor = null;
	/**
	 * reconnect thread.
	 * 自定义重连类
	 */
	ReConnectThread reconnectThread;
	/**
	 * 自定义连接类，实现了长链接的一些需求
	 */
	com.sina.weibo.netcore.connection.ConnectionDispatcher connection;
	/**
	 * Shared with ReConnectThread and stopped on disconnect and in stopEngine; onConnected submits
	 * it to the executor again after each connect.
	 */
	ReadResponseThread pollRunner;
	private PushConsumeThread keepAliveRunner;
	/**
	 * 心跳闹钟
	 */
	private PushAlarmManager alarmManager;
	/**
	 * Timeout watcher built with the current pendingRequests map; createPendingRequests replaces
	 * it whenever that map is rebuilt, so both refer to the same map.
	 */
	private RequestTimeOutController sessionManager;
	/**
	 * 用于接收信息
	 */
	private PushMessageThread responseTracker;
	private PushBufferThread pushDispatcher;
//-----------------------------------------------防止重复------------------------------------------------
	/**
	 * 绑定用户的回调
	 */
	BindUserCallback bindUserCallback = new BindUserListener(this);
	/**
	 * The Recent message ids.
	 * message messageId array, used in duplicate detection.
	 */
	private List<String> recentMessageIds = new ArrayList<>();
	/**
	 * gdid 注册结果的有效期
	 */
	private final long GDID_EXPIRY_MILLIS = 24L * 60 * 60 * 1000;// 24小时;
	/**
	 * gdid 注册的回调
	 */
	private GdidRegisterCallBack gdidRegisterCallback = new GdidRegisterListener(this);
//------------------------------------------------------****------------------------------------------------
	/**
	 * 关联同一个网络核心
	 */
	WeiboNetCore netCore;
	/**
	 * 长连接状态的监听接口
	 */
	ConnectCallback connectionListener;
	/**
	 * preference util ,output data
	 */
	PreferenceUtil preferenceUtil;
	/**
	 * The Bind type.
	 */
	private final int TYPE_BIND = 1;
	/**
	 * The Heartbeat type.
	 */
	private final int TYPE_HEARTBEAT = 2;
	/**
	 * The Log tag.
	 */
	private final String LOG_TAG="WeiboPushEngine";

	/**
	 * 需要时注册 gdid，否则在绑定关系变化时重新绑定用户
	 */
	void registerDeviceId(WeiboNetCore netCore, String imei) {
		// check if need gdid register
		if (needGdidRegister(imei)) {
			// The did is stored only after needGdidRegister has compared the stored value with
			// imei, because that check needs the previous value.
			preferenceUtil.setDid(imei);

			long currentUid = netCore.getAuthProvider().getUid();
			// update saved Did
			preferenceUtil.saveCurrentDid(String.valueOf(currentUid), imei);

			// The registration reads did and gdid back from preferences, so it carries the imei
			// just stored and the gdid from any earlier success; the result arrives at
			// gdidRegisterCallback.
			new GdidRegister(netCore, imei, netCore.getAppId(),
					preferenceUtil.getDid(), preferenceUtil.getGdid(), gdidRegisterCallback
			).request();
		} else if(isBindChanged()) {
			// The gdid is still valid, but the stored bind relation no longer matches the current
			// gdid and uid, so the user is rebound with both the current uid and the stored old
			// uid.
			new BindUserOperator(netCore, preferenceUtil.getGdid(), String.valueOf(netCore.getAppKey()),
					String.valueOf(WeiboNetCore.getUid()), preferenceUtil.getOldUid(),
					netCore.getDeviceId(), bindUserCallback).request();
		}
	}

	final boolean isBindChanged(){
		String storedBindRelation = preferenceUtil.getBindRelation();
		String bindRelation = preferenceUtil.buildBindRelationStr(preferenceUtil.getGdid(), String.valueOf(WeiboNetCore.getUid()));
		// True when the stored relation string differs from one rebuilt from the current gdid and
		// uid, for example after the uid changes.
		return !storedBindRelation.equals(bindRelation);
	}

	/**
	 * Instantiates a new Push engine.
	 *
	 * @param core the core
	 */
	public PushEngine(WeiboNetCore core) {
		// Builds every worker and map up front but starts nothing; no worker is submitted and
		// executor stays null until startEngine.
		this.netCore = core;
		this.preferenceUtil = PreferenceUtil.getInstance(core.getContext());
		responseTracker = new PushMessageThread(this);
		pollRunner = new ReadResponseThread(this);
		pendingRequests = new PushRequestMap(core.getContext(), this);
		reconnectHelper = new RequestMap(core.getContext(), this);
		connection = new com.sina.weibo.netcore.connection.ConnectionDispatcher(core);
		pushDispatcher = new PushBufferThread(this);
		keepAliveRunner = new PushConsumeThread(this);
		// 初始化AlarmManager
		alarmManager = new PushAlarmManager(core);
		// Appending the app key makes the alarm action name distinct per app key.
		alarmManager.registerAlarmReceiver("com.sina.weibo.netcore.heartbeat.action."+core.getAppKey());
		//请求超时管理器
		sessionManager = new RequestTimeOutController(core.getContext(), core, pendingRequests);
		//连接管理器
		connectionListener = new PushConnectListener(this,core);
		// The reconnect thread gets the same pendingRequests and listener as the rest of the
		// engine; createPendingRequests builds a new one when the map is recreated.
		reconnectThread = new ReConnectThread(core.getPostEngine(),this,pollRunner,core,pendingRequests, connectionListener);
	}
	/**
	 * 失败之后的主动链接实现
	 * Gets reconnect thread.
	 *
	 * @return the reconnect thread
	 */
	public ReConnectThread getReconnectThread() {
		return reconnectThread;
	}

	public RequestMap getRequestMap() {
		return reconnectHelper;
	}

	/**
	 * The heartbeat alarm fired: a live link sends a heartbeat, a lost one is checked and
	 * reconnected. Runs on the executor, since the alarm arrives on the main thread.
	 */
	public void onHeartbeatAlarm() {
		netCore.getExcutor().execute(new Runnable() {
			@Override
			public void run() {
				if (connectState == STATE_CONNECTED) {
					sendHeartbeat();
				} else {
					checkConnection(false);
				}
			}
		});
	}

	/**
	 * A request went out over the long link: its first-packet and read/write timeouts are watched
	 * until its response arrives.
	 */
	public void onHttpDataPut() {
		// Poll messages (bind and heartbeat, flagged in sendRequest) are skipped; every other
		// pending request is passed to sessionManager.watch on each call.
		if (pendingRequests != null && pendingRequests.getRequestMap() != null) {
			for (PostData pd : pendingRequests.getRequestMap().values()) {
				if (!pd.getRequest().isPollMessage()) {
					sessionManager.watch(pd.getRequest());
				}
			}
		}
	}
	/**
	 * Flush pending data.
	 */
	public void flushPendingData() {
		// Uses the core's executor rather than the executor field, so it works even before
		// startEngine has assigned that field.
		netCore.getExcutor().execute(new FlushTask(this));
	}

	/**
	 * 断开之后重新连接
	 */
	public void restartConnection(){
		//后台且不保活时不重连
		if (netCore.isBackground() && !netCore.isBackgroundKeepAlive()) {
			NetLog.i(LOG_TAG,"no restart when no backgroundKeepAlive");
			return;
		}
		//socket 连接不可用时拒绝重连
		if(ConnectionFailStats.hasFailure()){
			NetLog.i(LOG_TAG,"socket connection not available, reconnect denied");
			return;
		}
		//连接
		if(executor!=null){
			// The reconnect thread is submitted only after its previous pass has finished, so a
			// single pass is in flight at a time.
			if (reconnectThread.isRetryFinished()) {
				executor.execute(reconnectThread);
			}
		}
	}

	/**
	 * Start engine.
	 */
	public void startEngine(){
		NetLog.i(LOG_TAG, "push engine start");
		//requestmap
		if(pendingRequests==null){
			// stopEngine nulls the map, so a restart after a stop rebuilds it together with the
			// timeout controller and the reconnect thread.
			createPendingRequests();
		}
		//定义连接状态
		connectState = STATE_DISCONNECTED;
		//可用的executor
		this.executor = netCore.getExcutor();
		//post engine
		this.postEngine = netCore.getPostEngine();
		//executor all thread
		netCore.getExcutor().execute(responseTracker);
		// The three workers are submitted once per start, and the flush then writes whatever the
		// connection has buffered.
		netCore.getExcutor().execute(pushDispatcher);
		netCore.getExcutor().execute(keepAliveRunner);
		flushPendingData();
	}

	/**
	 * Gets connection.
	 *
	 * @return the connection
	 */
	public com.sina.weibo.netcore.connection.ConnectionDispatcher getConnection() {
		return connection;
	}

	/**
	 * Stop engine.
	 */
	public void stopEngine(){
		NetLog.i(LOG_TAG, "push engine stop");
		// Only responseTracker and pollRunner are stopped here; pushDispatcher and keepAliveRunner
		// are left as submitted.
		responseTracker.stopRun();
		pollRunner.stopRun();
		//停掉线程
		if(pendingRequests!=null){
			// Pending requests are dropped along with the map; a later addPendingRequest or
			// startEngine creates a fresh one.
			pendingRequests.shutdown();
			pendingRequests = null;
		}
		//中断缓冲流
		connection.clearBuffer();
		// 清除闹钟
		alarmManager.cancleAllAlarm();
	}

	/**
	 * 将请求发送到数据层面,定好是poll/bind
	 */
	public void sendBind(){
		// Each guard returns silently, so no bind is sent and no callback fires.
		if(!netCore.isLongLinkEnabled()){
			return;
		}
		if (!NetStateUtils.isNetworkConnected(netCore.getContext())) {
			return ;
		}
		long uid = netCore.getAuthProvider().getUid();
		if (uid == 0) {
			NetLog.i(LOG_TAG, "uid == 0, bind canceled");
			return ;
		}
		// On the first update the stored did is replaced and the flag is turned off, so later
		// binds skip this step while the flag stays false.
		if (preferenceUtil.isFirstUpdate()) {
			preferenceUtil.setDid("");
			preferenceUtil.setFirstUpdate(false);
		}
		String imei = preferenceUtil.getDid();
		NetLog.i(LOG_TAG, "PushEngine send Bind");
		BindRequestBody body = new BindRequestBody.Builder()
				.connType(NetStateUtils.getConnType(netCore.getContext()))
				.platform(2).appId(netCore.getAppKey()).did(imei).build();
		Request request = new Request.Builder().url("poll/bind").hostcode(1001).method("", body).build();
		// BindCallBack receives the parsed did once onMessageResponse sees code 0 for this
		// request.
		sendRequest(new BindCallBack(this), body, request);
	}
	/**
	 * Send heartbeat.
	 *
	 * 发送心跳
	 * 一些条件判断
	 * 设置超时时间
	 * 通过请求事务
	 */
	public void sendHeartbeat() {
		if(!netCore.isLongLinkEnabled()){
			return;
		}
		if (!NetStateUtils.isNetworkConnected(netCore.getContext())) {
			return;
		}
		// Unlike sendBind, a heartbeat is also withheld when the app is in the background without
		// keep-alive.
		if (netCore.isBackground() && !netCore.isBackgroundKeepAlive()) {
			NetLog.i(LOG_TAG,"no heartbeat when no backgroundKeepAlive");
			return;
		}
		NetLog.i(LOG_TAG, "PushEngine send HB");
		HeartBeatRequestBody body = new HeartBeatRequestBody();
		// The same 270 appears as 270000 ms in the alarm period of scheduleHeartbeatAlarm and in
		// the idle limit of checkConnection.
		body.setTimeout(270);
		Request request = new Request.Builder().url("poll/heartbeat").hostcode(1001).method("", body).build();
		sendRequest(new HeartBeatCallBack(this), body, request);
	}

	/**
	 * 取消所有的闹钟
	 */
	public void cancelAlarms() {
		if (alarmManager != null) {
			alarmManager.cancleAllAlarm();
		}
	}
	/**
	 * Register Heartbeat Alarm.
	 */
	public void scheduleHeartbeatAlarm(){
		if (alarmManager != null) {
			// The existing alarm 1 is cancelled first, so only one heartbeat alarm is ever
			// pending. The last argument is the elapsed-realtime time 270 s from now.
			alarmManager.cancleAlarm(1);
			long current = android.os.SystemClock.elapsedRealtime();
			alarmManager.registerAlarm(1,
					270000L,
					270000L + current);
		}

	}
	//--------------------------------------------------all function------------------------------------
	/**
	 * 本地Did比较
	 * Need gdid register boolean.
	 *
	 * @param imei the imei
	 * @return the boolean
	 */
	private boolean needGdidRegister(String imei) {
		String storedDid = preferenceUtil.getDid();
		String storedGdid = preferenceUtil.getGdid();
		String storedOldUid = preferenceUtil.getOldUid();
		String currentUid = String.valueOf(netCore.getAuthProvider().getUid());
		// Any one condition forces registration: no gdid yet, a different uid, a new did, no
		// recorded success, or a success older than GDID_EXPIRY_MILLIS (86,400,000 ms); for
		// example, a success 25 hours ago gives 90,000,000 > 86,400,000.
		if (TextUtils.isEmpty(storedGdid) || !storedOldUid.equals(currentUid) || !storedDid.equals(imei) || 
				!preferenceUtil.isGdidRegisterSuccess() || System.currentTimeMillis() - preferenceUtil.getLastGdidSuccessTime() > GDID_EXPIRY_MILLIS) {
			return true;
		} else {
			// update Did
			preferenceUtil.setDid(imei);
			// update saved Did
			preferenceUtil.saveCurrentDid(currentUid, imei);
			// The false branch still writes the did, so registerDeviceId finds it saved on both
			// paths.
			return false;
		}
	}

	/**
	 * Post message response.
	 *
	 * @param type         the type
	 * @param header       the header
	 * @param body         the body
	 * @param readStartNs  the read start ns   push 消息起始时间
	 * @param readFinishNs the read finish ns  push 消息结束时间
	 */
	public void onMessageResponse(final int type, final ResponseHeader header, final HashMap<Integer, Object> body,
								  final long readStartNs, final long readFinishNs) {
		//判断响应参数
		if (header == null || body == null) {
			return;
		}
		//消息tid
		long tid = header.getRequestTid();
		NetLog.i(LOG_TAG, "pushengine onMessageResponse");
		// A tid of -1 only adds a log line with the result code; it still falls into the no-tid
		// branch below.
		if(tid == -1) {
			long long_code = PacketUtils.getLongValue(body, 0, -1L);
			NetLog.i(LOG_TAG, "http result code:" + (int) long_code);
		}
		NetLog.i("TidTest", "requestTid = "+tid);

		// A response without a positive tid cannot reach a callback. It is logged as a failure
		// record and counted as typeThree, while any response with a positive tid clears that type
		// again.
		if (tid <= 0) {// tid not exist
			NetLog.i(LOG_TAG, "pushengine requestTid <=0");
			//检查消息
			if(header != null && body != null) {

				int code = header.getCode();
				String error_msg = header.getErrorMsg();
				long long_code = PacketUtils.getLongValue(body, 0, -1L);
				String record_log = PacketUtils.getStringValue(body, 1);

				int real_code;
				// The header code is used when positive; otherwise body field 0 is used. For
				// example, header code 0 with field 0 = 401 gives 401, and a missing field gives
				// -1.
				if(code <= 0) {
					real_code = (int)long_code;
				} else {
					real_code = code;
				}
				String eroor_string = "";
				// The header error message is preferred, and body field 1 is the fallback text.
				if(TextUtils.isEmpty(error_msg)) {
					eroor_string = record_log;
				} else {
					eroor_string = error_msg;
				}

				//网络检测
				RecordLogUtil.recordNoTid(netCore.getContext(), real_code, eroor_string, netCore.getAuthProvider(),netCore.getLogCallBack());
			}
			ConnectionFailStats.recordFailure(ConnectionFailStats.typeThree);
			NetLog.i(LOG_TAG, "pushengine requestTid <=0");
			return;
		} else {
			ConnectionFailStats.clearFailType(ConnectionFailStats.typeThree);
		}

		// Removal, unwatching and the activity time update happen before the null check, so any
		// positive tid refreshes LAST_ACTIVE_TIME even when nothing is pending for it.
		PostData pd = pendingRequests.removeRequest(tid);
		sessionManager.unwatch(tid);
		Constants.LAST_ACTIVE_TIME = System.currentTimeMillis();
		if (pd == null) {
			NetLog.e(LOG_TAG, "requestTid " + tid + " found nothing.");
			return;
		}
		pd.getRequestInfo();
		Request request = pd.getRequest();
		CallBack callback = request.getCallBack();
		NetLogInfoCollect.NetLogData detailLogData = RecordLogUtil.recordResponse(netCore.getContext(), request, readStartNs, readFinishNs);

		if(NetLog.isOpenDebugLog){
			NetLog.i(LOG_TAG, GetMessageBodyUtil.getInstance().getPrintBody(body, header));
		}
		int code;
		String error_msg;

		// status stays fail and response stays null unless a branch reads code 0.
		String status = "fail";
		Response response = null;
		//关于返回消息的报错
		if (header == null || body == null) {
			code = 10;
			error_msg = "net error";
			detailLogData.setCode(code);
			detailLogData.setError_msg(error_msg);
			status = "fail";
			NetLog.i(LOG_TAG, "header or body == null ");
		} else {
			NetLog.i(LOG_TAG, "header and body != null");
			String result = "";
			// Poll messages are routed by url: poll/bind reads the did from field 3, and any other
			// poll url is handled as a heartbeat.
			if (request.isPollMessage()) {
				String url = request.url();
				if (url.equals("poll/bind")) {
					code = (int) PacketUtils.getLongValue(body, 0, -1L);
					error_msg = PacketUtils.getStringValue(body, 1);
					String did = PacketUtils.getStringValue(body, 3);

					NetLog.i(LOG_TAG, "bind response, code = " + code + ", errorMsg = " + error_msg + ", did = " + did);
					detailLogData.setCode(code);
					detailLogData.setError_msg(error_msg);
					if(code == 0){
						status = "success";
						response = new Response.Builder().tid(pd.tid).request(request).did(did).build();
					} else {
						status = "fail";
					}
				} else {//heartbeat
					code = (int) PacketUtils.getLongValue(body, 0, -1L);
					error_msg = PacketUtils.getStringValue(body, 1);
					result = PacketUtils.getStringValue(body, 2);
					NetLog.i(LOG_TAG, "response string: " + result);
					detailLogData.setCode(code);
					detailLogData.setError_msg(error_msg);
					if (code == 0) {
						NetLog.i(LOG_TAG, "code == 0");
						status = "success";
						response = new Response.Builder().message(result).tid(pd.tid).request(request).build();
					} else {
						status = "fail";
						NetLog.i(LOG_TAG, "code = " + code);
					}
				}

			} else {
				//解析服务器返回包
				code = (int) PacketUtils.getLongValue(body, 0, -1L);
				error_msg = PacketUtils.getStringValue(body, 1);
				result = PacketUtils.getStringValue(body, 2);
				NetLog.i(LOG_TAG, "response string: " + result);
				detailLogData.setCode(code);
				detailLogData.setError_msg(error_msg);
				if (code == 0) {
					NetLog.i(LOG_TAG, "code == 0");
					status = "success";
					response = new Response.Builder().message(result).tid(pd.tid).request(request).build();
				} else {
					status = "fail";
					NetLog.i(LOG_TAG, "code = " + code);
				}
			}
		}
		//回调
		postCallBack(callback, code, error_msg, pd, status, response, request);
		NetLog.i(LOG_TAG,  "Detail log: " + detailLogData.toJsonString());
	}

	/**
	 * 消息的请求移除
	 * Remove pending request.
	 *
	 * @param tid the tid
	 */
	public void removePendingRequest(long tid){
		// The null check covers the span between stopEngine and the map's re-creation.
		if (pendingRequests != null) {
			pendingRequests.removeRequest(tid);
		}
	}

	/**
	 * Add pending request.
	 * 消息的请求加入
	 * @param postData the post data
	 */
	public void addPendingRequest(PostData postData) {
		if(pendingRequests==null){
			createPendingRequests();
		}
		pendingRequests.addRequest(postData);
	}

	/**
	 * The timeout controller and reconnect thread are constructed with the map, so both are
	 * rebuilt with it; the old reconnectThread object is replaced, not reset.
	 */
	private void createPendingRequests() {
		pendingRequests = new PushRequestMap(netCore.getContext(), this);
		sessionManager = new RequestTimeOutController(netCore.getContext(), netCore, pendingRequests);
		reconnectThread = new ReConnectThread(netCore.getPostEngine(), this, pollRunner, netCore, pendingRequests, connectionListener);
	}
	/**
	 * Post message push.
	 *
	 * @param header the header
	 * @param body   the body
	 */
	public void onMessagePush(ResponseHeader header, HashMap<Integer, Object> body) {
		if (header == null || body == null) {
			return;
		}
		// Field 0 is the message id used for deduplication, and field 1 is the payload handed to
		// listeners on the main thread.
		String msgId = PacketUtils.getStringValue(body, 0);
		String data = PacketUtils.getStringValue(body, 1);
		NetLog.i(LOG_TAG, "onMessagePush: msg_id = " + msgId + ", data = " + data);
		if (isDuplicateMessage(msgId)) {
			NetLog.i(LOG_TAG, "onMessagePush: msg existed, do not trigger pushListener");
			return;
		}
		postPushMessage(data);
	}

	/**
	 * Receive push data.
	 *
	 * @param data the data
	 */
	public void receivePushData(PushMsgBatch data){
		try {
			NetLog.i(LOG_TAG, "receivePushData");
			// Any exception from enqueueing is logged and the batch is dropped, so callers never
			// see it.
			pushDispatcher.enqueue(data);
		} catch (Exception e) {
			NetLog.e(LOG_TAG, "receivePushData", e);
		}
	}

	public void sendAck(List<AckEntry> entries) {
		if(!netCore.isLongLinkEnabled()){
			return;
		}
		NetLog.i(LOG_TAG, "send ack");
		// The ack frame is sent directly and never added to pendingRequests, so no response is
		// matched and no callback runs; an IOException is only logged.
		Request request = new Request.Builder().url("poll/ack").hostcode(1001).build();
		request.setProtocol(Protocol.TCP);
		AckMessage message = new AckMessage(netCore.getAuthProvider(), request);
		message.setAcks(entries);
		PostData pd = message.buildFrame(true);
		try {
			RealConnection.getInstance(netCore.getContext(), netCore).send(pd);
		} catch (IOException e) {
			NetLog.i(LOG_TAG, "send ack exception");
			e.printStackTrace();
		}
	}

	/**
	 * Check connection.
	 */
	public void checkConnection(boolean resetFlag) {
		//后台且不保活时不检查
		if (netCore.isBackground() && !netCore.isBackgroundKeepAlive()) {
			NetLog.i(LOG_TAG,"no checkConnection when no backgroundKeepAlive");
			return;
		}
		NetLog.i(LOG_TAG, "checkConnection start!!");
		if (connectState != STATE_CONNECTED) {
			// resetFlag restores the retry count before the decision. A finished retry is
			// restarted, and an unfinished one that is sleeping between attempts is interrupted so
			// that it tries at once.
			if (resetFlag) {
				NetLog.i(LOG_TAG, "checkConnection: resetFlag");
				reconnectThread.resetRetryCount();
			}
			if (reconnectThread.isRetryFinished()) {
				NetLog.i(LOG_TAG, "checkConnection: Retry finished, restartConnection");
				restartConnection();
			} else {
				NetLog.i(LOG_TAG, "checkConnection: Retry not finished");
				if (reconnectThread.isSleeping()) {
					NetLog.i(LOG_TAG, "checkConnection: Retry isSleeping, interruptRunner");
					reconnectThread.interruptRunner();
				}
			}
		} else {
			// Without background keep-alive, this branch sends no heartbeat and instead resets a
			// link idle for 270 s or more; for example, last activity 280 s ago gives 280000 >=
			// 270000. A LAST_ACTIVE_TIME not above 0 skips the check.
			if (!netCore.isBackgroundKeepAlive()){
				// 超过 270 秒没有活动则重置连接
				if(Constants.LAST_ACTIVE_TIME > 0) {
					long current = System.currentTimeMillis();
					if ((current - Constants.LAST_ACTIVE_TIME) >= 270000) {
						netCore.getPushEngine().getConnection().reset();
					}
				}
			} else {
				sendHeartbeat();
			}
		}
	}

	public PushConsumeThread getKeepAliveRunner(){
		return this.keepAliveRunner;
	}

	/**
	 * Remember message id.
	 * 保存最新的消息id
	 * @param msgId the msg id
	 */
	private void rememberMessageId(String msgId) {
		if(TextUtils.isEmpty(msgId)) {
			return;
		}
		try {
			//只保留最近的 100 个
			int size = recentMessageIds.size();
			// The loop runs size - 99 times, so the list is trimmed to 99 entries before the add:
			// at 100 entries the oldest id is dropped, and below 100 none is.
			for(int i=0; i < size - 100 + 1; ++i) {
				recentMessageIds.remove(0);
			}
			recentMessageIds.add(msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Is duplicate message boolean.
	 *
	 * @param msgId the msg id
	 * @return the boolean
	 */
	private boolean isDuplicateMessage(String msgId) {
		//判断是否重复，不重复则记录下来
		if(!TextUtils.isEmpty(msgId)){
			// Empty ids are never reported as duplicates and never remembered; a new id is
			// recorded on first sight, so a repeat delivery while it is among the last 100 ids
			// returns true.
			if(recentMessageIds.contains(msgId)){
				return true;
			}
			rememberMessageId(msgId);
		}
		return false;
	}

	/**
	 * Post push message.
	 * 发送消息
	 */
	private void postPushMessage(String data) {
		// NewMsgNotifier runs on the main looper, so listeners are called on the main thread in
		// posting order.
		mainHandler.post(new NewMsgNotifier(this,data));
	}

	/**
	 * Post error.
	 */
	private void postError(Request request, Exception e) {
		mainHandler.post(new FailCallBackTask(this,request,e));
	}

	/**
	 * Send request.
	 *
	 * 以 TCP 发送 bind / 心跳请求，
	 * 发送成功后加入待响应列表，失败则重置连接
	 *
	 * @param callback the callback
	 * @param body     the body
	 * @param request  the request
	 */
	private void sendRequest(CallBack callback, RequestBody body, Request request) {
		// The poll flag keeps these requests out of onHttpDataPut's timeout watch and routes their
		// responses through the bind and heartbeat branch of onMessageResponse.
		request.setProtocol(Protocol.TCP);
		request.setPollMessage(true);
		request.setCallBack(callback);
		request.setStart_time(System.currentTimeMillis());
		BaseMessage httpMessage = null;
		// Only bind and heartbeat bodies build a message; any other body returns with nothing sent
		// and no callback.
		if (body instanceof BindRequestBody) {
			httpMessage = new BindMessage(netCore.getAuthProvider(), (BindRequestBody) body, request);
		} else if (body instanceof HeartBeatRequestBody) {
			httpMessage = new HeartBeatMessage(netCore.getAuthProvider(), (HeartBeatRequestBody) body, request);
		}
		if (httpMessage == null) {
			return;
		}
		PostData pd = httpMessage.buildFrame(true);
		NetLog.i(LOG_TAG,"send data : " + pd.toString());
		boolean flag = false;
		try {
			RealConnection.getInstance(netCore.getContext(), netCore).send(pd);
		} catch (IOException e) {
			// A send failure records result 14, posts the error to the main thread, and resets the
			// connection instead of registering the request.
			flag = true;
			RecordLogUtil.recordHttpResult(netCore.getContext(), null, request.getTid(), 14, e.getMessage(), "");
			postError(request, e);
		} finally{
			// Only a successful send puts the frame in the pending map, where onMessageResponse
			// later finds it by tid.
			if(!flag) {
				NetLog.i(LOG_TAG,"put data to map");
				netCore.getPushEngine().addPendingRequest(pd);
			} else {
				connection.reset();
			}
		}
	}

	//====================================回调callback：=========================================
	private void postCallBack(final CallBack callback, final int errorCode, final String errorMsg, final PostData postData, final String status,
							  final Response response, final Request request) {
		if (request.isCancel()) {
			return;
		}

		// Callbacks go to the back of the main queue, after the call's start notice already posted.
		// A cancelled request gets no callback at all.
		mainHandler.post(new CallBackDispatcher(this,status, callback, response, errorCode, errorMsg, request));
	}

	//---------------------------------------------连接的执行-------------------------------------------------
	public void receiveResponse(byte[] receiveData,long readTimeNs, long writeTimeNs) {
		try {
			NetLog.i(LOG_TAG,"receiveResponse");
			int totalSize = receiveData.length;
			StringBuilder sb = new StringBuilder();
			// The bytes are dumped to the debug log only for payloads of at most 1024 bytes.
			sb.append("receive push data, totalSize=").append(totalSize).append(", data=").
					append(totalSize > 1024 ? "size too large." : PacketUtils.toByteList(receiveData, 1024));
			NetLog.d(LOG_TAG,sb.toString());
			//buffer流
			com.sina.weibo.netcore.protocol.codec.ByteStreamReader reader = com.sina.weibo.netcore.protocol.codec.ByteStreamReader.wrap(receiveData);
			//需要解析的包
			com.sina.weibo.netcore.model.PushMsgBatch messages = new com.sina.weibo.netcore.model.PushMsgBatch();
			//解析包
			parseMessages(reader, messages);
			// Timing is set on responseTracker before the batch is queued; an IOException while
			// parsing drops the whole batch, since nothing is queued until parsing ends.
			responseTracker.setReadTimeout(readTimeNs);
			responseTracker.setWriteTimeout(writeTimeNs);
			//交给消息线程处理
			responseTracker.enqueue(messages.messages);
		} catch (IOException e) {
			NetLog.e(LOG_TAG,"receivePushData(byte[] receiveData)", e);
		}
	}

	//-------------------------------------------解析将返回结果------------------------------------------------------
	/**
	 * 提供message数据的解析
	 * @param reader 数据流
	 * @param pmb 消息捆
	 * @throws IOException
	 */
	private void parseMessages(com.sina.weibo.netcore.protocol.codec.ByteStreamReader reader, com.sina.weibo.netcore.model.PushMsgBatch pmb) throws
			IOException {
		// Each pass decodes one message, and uid is read again for every message so that an
		// account switch during a batch takes effect.
		while (!reader.isEnd()) {
			//为了保证帐号正确性
			long currentUid = netCore.getAuthProvider().getUid();
			//记录消息起始位置
			int mark = reader.getPosition();
			//解析
			ResponseHeader header = com.sina.weibo.netcore.protocol.codec.ProtoDecoder.parseEnvelope(reader);
			//将获取解析好的信息
			long uid = header.getUid();
			//帐号不一致则丢弃该消息
			if (uid > 0 && uid!=currentUid) {
				com.sina.weibo.netcore.protocol.codec.ProtoDecoder.decodeFields(reader, header);
				NetLog.e(LOG_TAG, "error account. current account is " + currentUid + ", received " + header.getSequenceId() + ":" + header.getTid() + ":" + header.getPreviousTid() + ":" + header.getUid());
				continue;
			}
			//消息
			NetLog.d(LOG_TAG,"batch " + pmb.hashCode() + ", (sequnceId, tid, previous_tid, type, proto) is (" + header.getSequenceId() + ", " + header.getRequestTid() + ", "
					+ header.getPreviousTid() + ", "  + header.getType() + ", "  + header.getProto() +")");
			//如果开启了管道模式，则所有的消息又作为二进制的数据产生，需要将它按照一种格式解析，才可以得到里面真正的数据
			if (header.isPipeline()) {
				//解析body中0位的数据
				HashMap<Integer,Object> body = com.sina.weibo.netcore.protocol.codec.ProtoDecoder.decodeFields(reader, header);
				// In pipeline mode, field 0 holds an array of nested byte arrays; each one is
				// parsed recursively into the same batch, flattening nested messages into pmb.
				Object[] pipelines = (Object[]) body.get(0);
				if (pipelines!=null) {
					for (Object raw : pipelines) {
						com.sina.weibo.netcore.protocol.codec.ByteStreamReader pipelineReader = com.sina.weibo.netcore.protocol.codec.ByteStreamReader.wrap((byte[]) raw);
						parseMessages(pipelineReader, pmb);
					}
				}
			} else {
				NetLog.i(LOG_TAG, "parse body and body");
				//最正常的流程
				HashMap<Integer,Object> body = com.sina.weibo.netcore.protocol.codec.ProtoDecoder.decodeFields(reader, header);
				// len is the number of bytes this message's envelope and fields took from the
				// reader, measured from mark.
				int len = reader.getPosition() - mark;
				reader.skip(len);
				byte[] text = reader.readBytes(len);
				//将消息构建出来
				PushMsgModel.Builder builder = new PushMsgModel.Builder();
				builder.withTid(header.getTid()).withData(text).withSeqId(header.getSequenceId()).withNanoReceiveTime(System.nanoTime())
						.withMessageId(PacketUtils.getStringValue(body, 0));
				//带有 flag 时一并设置
				if (header.getFlag() > 0){
					builder.withFlag(header.getFlag());
				}
				pmb.add(builder.build());
			}
		}
	}
}
