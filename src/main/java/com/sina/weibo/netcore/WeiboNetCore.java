/*
 * Builds one process-wide network core from a Builder: it keeps the user credentials and client
 * parameters, owns a thread pool, a push engine and a post engine, and rebuilds an AuthProvider
 * whenever credentials change. At startup it takes one of two paths: the native library path when
 * enabled by the builder flag or the gray setting, or the Java path that fetches the host list and
 * starts the push engine. Broadcast receivers for connectivity, locale and app
 * foreground/background actions feed network changes into the push connection or the native
 * adapter. The instance and the uid are static and shared by all callers.
 */
package com.sina.weibo.netcore;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.netcore.Utils.Dispatcher;
import com.sina.weibo.netcore.Utils.HostProvider;
import com.sina.weibo.netcore.Utils.IPSortUtil;
import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.PreferenceUtil;
import com.sina.weibo.netcore.connection.ConnectionFailStats;
import com.sina.weibo.netcore.connection2.AuthProvider;
import com.sina.weibo.netcore.interfaces.IQuicConnection;
import com.sina.weibo.netcore.interfaces.LongLinkStateCallBack;
import com.sina.weibo.netcore.interfaces.NetLogCallBack;
import com.sina.weibo.netcore.interfaces.PushMessageListener;
import com.sina.weibo.netcore.interfaces.PushStateCallBack;
import com.sina.weibo.netcore.interfaces.TokenValidateCallBack;
import com.sina.weibo.netcore.model.AddressInfo;
import com.sina.weibo.netcore.nativeinterface.NetcoreAdapterUtils;
import com.sina.weibo.netcore.nativeinterface.NetcoreLibHandler;
import com.sina.weibo.netcore.nativeinterface.NetcoreLibLoader;
import com.sina.weibo.netcore.nativeinterface.PlatformComm;
import com.sina.weibo.netcore.post.PostEngine;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.receiver.LangChangeReceiver;
import com.sina.weibo.netcore.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton entry point; it also acts as the factory that wraps each Request in a WeiboCall.
 */
public class WeiboNetCore implements Call.CallFactory{
    private static final String TAG = "WeiboNetCore";

	/**
	 * Reported through getVersion.
	 */
	private String version = "1.1";

	private final String HOST_URL = "push.example";
	private final String BACKUP_IP1 = "203.0.113.1";
	private final String BACKUP_IP2 = "203.0.113.2";
	private final String BACKUP_IP3 = "203.0.113.3";


	private final String TEST_URL = "push-dev.example";
	private final String TEST_URL2 = "10.13.112.143";


	private final int HOST_PORT = 8080;
	private final int TEST_PORT = 6000;
	/**
	 * One hour in milliseconds (60 * 60 * 1000 = 3,600,000). The foreground receiver fetches the
	 * host list again only when the last fetch is older than this.
	 */
	private final long DISPATCHER_INTERVAL = 60 * 60 * 1000;
	
	/**
	 * Network type codes tracked by the connectivity receiver. DEFAULT_STATE (-1) means no type
	 * has been recorded yet; the constructor also uses it as the "no debug port" value.
	 */
	private final int WIFI_STATE = 1;
	private final int MOBILE_STATE = 2;
	private final int NO_NET_STATE = 3;
	private final int DEFAULT_STATE = -1;
	
	/**
	 * Written only by the foreground/background receiver on the Java path; native mode returns
	 * before changing it.
	 */
	boolean isBackground = false;

	private IQuicConnection quicConnectCallBack;

	private boolean isLongLinkEnabled = false;
	private String deviceId = "";
	private String appId = "";
	private boolean isUseMpsPush = false;
	private String gsid = "";

	/**
	 * Static, so it reads the uid of the single instance; the constructor, switchUser and
	 * updateUserInfo all write it.
	 */
	public static long getUid() {
		return uid;
	}

	private String debugIP = "";
	private int debugPort = -1;

	private boolean isNativeEnabled = false;

	/**
	 * currentNetType holds the type seen in the latest connectivity broadcast, and lastNetType the
	 * one before it. A reconnect is considered only when the two differ and lastNetType is no
	 * longer -1.
	 */
	int currentNetType;
	int lastNetType = DEFAULT_STATE;

	boolean isBackgroundKeepAlive = false;


	private LongLinkStateCallBack longLinkStateCallBack;

	private NetLogCallBack logCallBack;

	private PushStateCallBack stateCallBack;



	private TokenValidateCallBack tokenValidateCallBack;



	private PushMessageListener listener;
	private boolean retryOnConnectionFailure;

	private Context context;

	/**
	 * Static rather than per instance, so the builder copy constructor and getUid read it through
	 * the class.
	 */
	static long uid;
	String access_token;
	String wm;
	String from;
	String ua;
	int appKey;
	String toBackgroundAction;
	String toForegroundAction;

	private ArrayList<AddressInfo> infolist;

	private ThreadPoolExecutor mThreadPool;

	PushEngine mPushEngine;

	private PostEngine mPostEngine;

    final static Protocol DEFAULT_PROTOCOL = Protocol.HTTP_1_1;
    
    private PreferenceUtil mPref;

	AuthProvider authProvider;

    private BroadcastReceiver mLangChangeReceiver;

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	static volatile WeiboNetCore instance;
	
	IPSortUtil mIPSortUtil;

    /**
     * The order of steps matters. The context is normalized before logging and receivers use it,
     * the native library is loaded before start() can call into it, and the engines exist before
     * the receivers are registered because the receivers dereference mPushEngine. start() runs
     * last.
     */
    private WeiboNetCore(Builder builder) {
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
        uid = builder.uid;
        access_token = builder.access_token;
        wm = builder.wm;
        from = builder.from;
        appKey = builder.appKey;
        context = builder.context;
        infolist = builder.infolist;
        ua = builder.ua;
        isBackgroundKeepAlive = builder.isBackgroundKeepAlive;
        toForegroundAction = builder.toForegroundAction;
        toBackgroundAction = builder.toBackgroundAction;
        quicConnectCallBack = builder.quicConnectCallBack;
        isLongLinkEnabled = builder.isLongLinkEnabled;
        deviceId = builder.deviceId;
        appId = builder.appId;
        isUseMpsPush = builder.isUseMpsPush;
        gsid = builder.gsid;
        debugIP = builder.debugHost;
        debugPort = builder.debugPort;
        isNativeEnabled = builder.isNativeEnabled;

        // Receivers are registered on this context, so an Activity or Service context is swapped
        // for the application context, which is not tied to that component's lifecycle.
        if ((context instanceof Activity) || (context instanceof Service)){
            context = context.getApplicationContext();
        }

		if (isNativeNetcoreEnable()) {
			Log.i(TAG, "makesure so load");
			NetcoreLibLoader.ensureInitialized();
		}

		NetLog.init(context);

        // The pool has 16 core threads, up to 31 threads and a 1-second keep-alive, with an
        // unbounded queue; PoolExpandHandler handles rejected tasks.
        mThreadPool = new ThreadPoolExecutor(THREAD_CORE_COUNT, THREAD_MAX_COUNT, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PoolExpandHandler());
		mIPSortUtil = new IPSortUtil(this);
		mPostEngine = new PostEngine(this);

		mPushEngine = new PushEngine(this);

		mLangChangeReceiver = new LangChangeReceiver();

        mPref = PreferenceUtil.getInstance(context);

		// The AuthProvider captures the credentials by value, so every method that changes them
		// builds a new provider.
		authProvider = new AuthProvider(context, uid, access_token, wm, from, ua, appKey, gsid);

        authProvider.setLanguage(context.getResources().getConfiguration().locale.toString());

		ConnectionFailStats.refreshQuicRecord(context, false);

		context.registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		context.registerReceiver(mLangChangeReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));

		// The receiver is registered only when both action names are non-empty; otherwise
		// isBackground stays false for the life of the instance.
		if ((!TextUtils.isEmpty(toForegroundAction)) && (!TextUtils.isEmpty(toBackgroundAction))){
			IntentFilter filter = new IntentFilter();
			filter.addAction(toForegroundAction);
			filter.addAction(toBackgroundAction);
			context.registerReceiver(mBackOrForegroundReceiver, filter);
		}

		// The debug address is applied only when a host was given and the port is not -1. If
		// tcpDebugAddress was never called, debugHost is null and TextUtils.isEmpty(null) is true,
		// so the address is skipped.
		if (!TextUtils.isEmpty(debugIP) && debugPort != DEFAULT_STATE){
			mPushEngine.getConnection().setDebugAddress(debugIP, debugPort, 1);
		}

		start();
    }

	/**
	 * The builder is used only for the first call. A later build() with a different uid returns
	 * the existing instance unchanged; switchUser or updateUserInfo is the way to change it.
	 */
	public static WeiboNetCore getInstance(Builder builder){
		if (instance == null){
			synchronized (WeiboNetCore.class){
				if (instance == null) {
					instance = new WeiboNetCore(builder);
				}
			}
		}
		return instance;
	}
    
    /**
     * Collects the constructor arguments. Every setter returns the builder, so calls can be
     * chained before build().
     */
    public static final class Builder{
    	boolean retryOnConnectionFailure = true;
    	long uid;
    	String access_token;
    	String wm;
    	String from;
    	int appKey;
    	Context context;
    	ArrayList<AddressInfo> infolist;
    	String ua;
    	boolean isBackgroundKeepAlive = false;
    	String toForegroundAction;
    	String toBackgroundAction;
    	IQuicConnection quicConnectCallBack;
    	boolean isLongLinkEnabled = false;
    	String deviceId;
    	String appId;
    	boolean isUseMpsPush;
    	String gsid;
    	String debugHost;
    	int debugPort;
    	boolean isNativeEnabled;
        Protocol protocol = DEFAULT_PROTOCOL;
        
        public Builder(){
        }
        
        /**
         * Copies the live configuration back into a builder, taking uid from the static field. The
         * protocol field is not copied and keeps DEFAULT_PROTOCOL.
         */
        Builder(WeiboNetCore core){
        	this.retryOnConnectionFailure = core.retryOnConnectionFailure;
        	this.uid = WeiboNetCore.uid;
        	this.access_token = core.access_token;
        	this.wm = core.wm;
        	this.from = core.from;
        	this.appKey = core.appKey;
        	this.context = core.context;
        	this.infolist = core.infolist;
        	this.ua = core.ua;
        	this.isBackgroundKeepAlive = core.isBackgroundKeepAlive;
        	this.toForegroundAction = core.toForegroundAction;
        	this.toBackgroundAction = core.toBackgroundAction;
        	this.quicConnectCallBack = core.quicConnectCallBack;
        	this.isLongLinkEnabled = core.isLongLinkEnabled;
        	this.deviceId = core.deviceId;
        	this.appId = core.appId;
        	this.isUseMpsPush = core.isUseMpsPush;
        	this.gsid = core.gsid;
        	this.debugHost = core.debugIP;
        	this.debugPort = core.debugPort;
        	this.isNativeEnabled = core.isNativeEnabled;
        }

		/**
		 * Converts a duration to milliseconds and rejects negative values, a null unit, results
		 * above Integer.MAX_VALUE, and positive durations that truncate to zero. For example, 500
		 * microseconds becomes 0 ms and throws "too small".
		 */
		private static int checkDuration(String name, long duration, TimeUnit unit) {
			if (duration < 0) throw new IllegalArgumentException(name + " < 0");
			if (unit == null) throw new NullPointerException("unit == null");
			long millis = unit.toMillis(duration);
			if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
			if (millis == 0 && duration > 0) throw new IllegalArgumentException(name + " too small.");
			return (int)millis;
		}
        
        public Builder enableRetryConneciton(boolean isRetry){
        	this.retryOnConnectionFailure = isRetry;
        	return this;
        }
        
        public Builder uid(long uid){
        	this.uid = uid;
        	return this;
        }
        
        public Builder accessToken(String accessToken) {
        	this.access_token = accessToken;
        	return this;
        }
        
        public Builder wm(String wm){
        	this.wm = wm;
        	return this;
        }
        
        public Builder from(String from){
        	this.from = from;
        	return this;
        }
        
        public Builder appkey(int appKey){
        	this.appKey = appKey;
        	return this;
        }
        
        public Builder context(Context context){
        	this.context = context;
        	return this;
        }
        
        /**
         * Copies the given list, so later edits by the caller do not reach the core. Passing null
         * throws from addAll.
         */
        public Builder hostList(ArrayList<AddressInfo> hostList){
        	this.infolist = new ArrayList<AddressInfo>();
        	this.infolist.addAll(hostList);
        	return this;
        }
        
        public Builder ua(String ua){
        	this.ua = ua;
        	return this;
        }
        
        public Builder isBackgroundKeepAlive(boolean isKeepAlive){
        	this.isBackgroundKeepAlive = isKeepAlive;
        	return this;
        }
        
        public Builder toForgroundAction(String action){
        	this.toForegroundAction = action;
        	return this;
        }
        
        public Builder toBackgroundAction(String action){
        	this.toBackgroundAction = action;
        	return this;
        }
        
        public Builder quicConnectCallBack(IQuicConnection quicConnectCallBack){
        	this.quicConnectCallBack = quicConnectCallBack;
        	return this;
        }
        
        public Builder longLinkEnabled(boolean enabled){
			this.isLongLinkEnabled = enabled;
			return this;
        }
        
        public Builder deviceId(String deviceId){
        	this.deviceId = deviceId;
        	return this;
        }
        
        public Builder pushAppId(String appId){
        	this.appId = appId;
        	return this;
        }
        
        public Builder isUseMpsPush(boolean isUseMpsPush){
        	this.isUseMpsPush = isUseMpsPush;
        	return this;
        }
        
        public Builder gsid(String gsid){
        	this.gsid = gsid;
        	return this;
        }
        
        /**
         * Stored only; the constructor applies it when the host is non-empty and the port is not
         * -1.
         */
        public Builder tcpDebugAddress(String host, int port){
        	this.debugHost = host;
			this.debugPort = port;
        	return this;
        }
        
        public Builder isNativeEnabled(boolean enabled){
        	this.isNativeEnabled = enabled;
        	return this;
        }
        
        /**
         * Goes through getInstance, so only the first build() ever runs the constructor.
         */
        public WeiboNetCore build(){
            return WeiboNetCore.getInstance(this);
        }
    }
    
    /**
     * On the native path it sets the shared CPP_SDK_INIT flag, hands this instance to the native
     * handler, and finishes initialization on a new thread. On the Java path it clears the flag,
     * requests the host list, starts the push engine and sets the can-push flag to 1, which stop()
     * sets back to 0.
     */
    private void start(){
		NetLog.i(TAG, "NetCore start");
		if (isNativeNetcoreEnable()) {
			com.sina.weibo.netcore.Utils.Constants.CPP_SDK_INIT = true;
			NetLog.i(TAG, "native netcore start");

			NetcoreLibHandler.initNetCore(this);

			PlatformComm.init(getContext(), null);
			new Thread(new NetCoreInitTask(this)).start();
		} else {
			com.sina.weibo.netcore.Utils.Constants.CPP_SDK_INIT = false;

			NetLog.i(TAG, "origin netcore start");

			// 拉取ip列表
			Dispatcher.instance(this).getHostList();
			startEngine();
			mPref.setCanPushFlag(1);
		}
    }
    
    private void startEngine(){
    	mPushEngine.startEngine();
    }
    
    @Override
    public Call createCall(Request request){
		NetLog.i(TAG, "create new Call");
    	return new WeiboCall(this, request);
    }
    
    public void destroy(){
    	
    }

	public void disableQuic() {
		this.quicConnectCallBack = null;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getAppId() {
		return appId;
	}
    
    public int getAppKey(){
    	return appKey;
    }

	public AuthProvider getAuthProvider() {
		return authProvider;
	}

	public String getClientUa(){
		return ua;
	}

	public Context getContext() {
		return context;
	}

	public String getDeviceId(){
		return deviceId;
	}


	/**
	 * Recreates the pool with the constructor's settings if the field is ever null.
	 */
	public ThreadPoolExecutor getExcutor(){
		if (mThreadPool == null){
			mThreadPool = new ThreadPoolExecutor(THREAD_CORE_COUNT, THREAD_MAX_COUNT, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PoolExpandHandler());
		}
		return mThreadPool;
	}

	public String getFrom() {
		return from;
	}

	public String getGdid(){
		if (mPref != null) {
			return mPref.getGdid();
		}else{
			return "";
		}
	}

	/**
	 * Protocol codes: 1 is TCP, 2 is SSL and 3 is HTTP. Any other value returns null, including 4,
	 * which updateHostList uses for QUIC.
	 */
	public List<AddressInfo> getHostList(int protocol){
		HostProvider.ITypeHostProvider provider;
		switch (protocol){
			case 1:
				provider = HostProvider.instance().tcp();
				break;
			case 2:
				provider = HostProvider.instance().ssl();
				break;
			case 3:
				provider = HostProvider.instance().http();
				break;
			default:
				return null;
		}
		return provider.hosts();
	}
	
	public IPSortUtil getIPSortUtil(){
		return mIPSortUtil;
	}

	public String getInstallId(){
		if (mPref != null) {
			return mPref.getInstallId();
		}else{
			return "";
		}
	}

	public NetLogCallBack getLogCallBack() {
		return logCallBack;
	}

	public LongLinkStateCallBack getLongLinkStateCallBack() {
		return longLinkStateCallBack;
	}
	
	public PostEngine getPostEngine(){
		return mPostEngine;
	}

	public PreferenceUtil getPref() {
		return mPref;
	}

	public PushEngine getPushEngine() {
		return mPushEngine;
	}

	public PushMessageListener getPushMsgListener() {
		return listener;
	}

	public IQuicConnection getQuicConnectCallBack() {
		return quicConnectCallBack;
	}

	public PushStateCallBack getStateCallBack() {
		return stateCallBack;
	}

	public TokenValidateCallBack getTokenValidateCallBack() {
		return tokenValidateCallBack;
	}

	public String getVersion(){
		return version;
	}

	public String getWm(){
		return wm;
	}

	public boolean isBackground() {
		return isBackground;
	}

	public boolean isBackgroundKeepAlive() {
		return isBackgroundKeepAlive;
	}

	public boolean isLongLinkEnabled() {
		return isLongLinkEnabled;
	}

	/**
	 * Evaluated on every call rather than cached, so a change in the gray setting can switch the
	 * answer between two calls.
	 */
	public boolean isNativeNetcoreEnable() {
		return isNativeEnabled || NetCoreGrayUtil.cppSdkEnable(getContext());
	}

	public boolean isRetryOnConnectionFailure() {
		return retryOnConnectionFailure;
	}

	public boolean isUseMpsPush() {
		return isUseMpsPush;
	}

    /**
     * Acts only on the Java push connection, even in native mode.
     */
    public void resetDebugAddress(int recycleTimes){
		mPushEngine.getConnection().resetDebugAddress(recycleTimes);
    }

    /**
     * Routes to the native adapter or the Java connection, depending on the current mode.
     */
    public void setDebugAddress(String ip, int port, int recycleTimes){
        if (isNativeNetcoreEnable()) {
            NetcoreAdapterUtils.setDebugIp(ip, port, recycleTimes);
        } else {
            mPushEngine.getConnection().setDebugAddress(ip, port, recycleTimes);
        }
    }
    
    public void setDeviceId(String deviceId){
    	this.deviceId = deviceId;
    }

	public void setLogCallBack(NetLogCallBack logCallBack) {
		this.logCallBack = logCallBack;
	}

	/**
	 * One switch controls both debug logging and file logging.
	 */
	public void setLogEnable(boolean logEnable){
		NetLog.isOpenDebugLog = logEnable;
		NetLog.logToFile = logEnable;
	}
    
    public void setLongLinkEnabled(boolean isLongLinkEnabled){
    	this.isLongLinkEnabled = isLongLinkEnabled;
    }

	public void setLongLinkStateCallBack(LongLinkStateCallBack longLinkStateCallBack) {
		this.longLinkStateCallBack = longLinkStateCallBack;
	}
	
	/**
	 * Does nothing when the flag already has this value. Because isNativeNetcoreEnable also
	 * consults the gray setting, and stop() returns early whenever native mode is active, flipping
	 * the flag may leave the running mode unchanged.
	 */
	public void setNativeNetcoreEnable(boolean enable){
		boolean tmp = isNativeEnabled != enable;
		if (tmp) {
			stop();
			isNativeEnabled = enable;
			start();
		}
	}

	public void setPushMsgListener(PushMessageListener listener) {
		this.listener = listener;
	}

	public void setQuicConnectCallBack(IQuicConnection callBack){
		this.quicConnectCallBack = callBack;
	}

	public void setStateCallBack(PushStateCallBack stateCallBack) {
		this.stateCallBack = stateCallBack;
	}

    public void setTokenValidateCallBack(TokenValidateCallBack tokenValidateCallBack) {
        this.tokenValidateCallBack = tokenValidateCallBack;
    }

	public void setUseMpsPush(boolean isUseMpsPush) {
		this.isUseMpsPush = isUseMpsPush;
	}

	/**
	 * Null check guards against a call before mPushEngine is assigned.
	 */
	public void shutDownConnection(){
		if (mPushEngine != null) {
			mPushEngine.getConnection().reset();
		}
	}

    /**
     * In native mode nothing is stopped here. On the Java path the post engine stops before the
     * push engine, and the can-push flag is cleared.
     */
    public void stop(){
		if (isNativeNetcoreEnable()) {
			return;
		}

		NetLog.i(TAG, "NetCore stop");
        mPostEngine.stop();
        mPushEngine.stopEngine();
        mPref.setCanPushFlag(0);
    }

    /**
     * In native mode the new credentials go only to the native adapter as a string map; the method
     * returns without updating the Java-side fields or the AuthProvider.
     */
    public void switchUser(Builder builder){
		NetLog.i(TAG, "NetCore switchuser");
		if (isNativeNetcoreEnable()) {
			HashMap<String, String> bundle = new HashMap<String, String>();
			bundle.put("auth_token", builder.access_token);
			bundle.put("user_agent", builder.ua);
			bundle.put("from", builder.from);
			bundle.put("wm", builder.wm);
			bundle.put("uid", String.valueOf(builder.uid));
			bundle.put("gdid", authProvider.getGdid());
			bundle.put("appid", String.valueOf(builder.appKey));
			
			
			NetcoreAdapterUtils.restartWithBundle(bundle);
			return ;
		}
		
    	//原来的uid与新的不一样时，换成新uid保存的did信息
    	if (mPref != null && !mPref.getOldUid().equals(String.valueOf(builder.uid))) {
        	String did = mPref.loadSavedDid(String.valueOf(builder.uid));

			//设置新的did信息
        	if (!TextUtils.isEmpty(did)) {
				mPref.setDid(did);
			} else {
				mPref.setDid("");
			}
		}

        // Writes the static uid, so getUid reflects the new user immediately.
        uid = builder.uid;
		NetLog.i(TAG,"switchUser, new uid = " + uid);
    	access_token = builder.access_token;
    	wm = builder.wm;
    	from = builder.from;
    	appKey = builder.appKey;
    	context = builder.context;
    	infolist = builder.infolist;
    	ua = builder.ua;
    	gsid = builder.gsid;
        if ((context instanceof Activity) || (context instanceof Service)){
            context = context.getApplicationContext();
        }

		// The connection is reset only after the new AuthProvider is in place, so the old
		// connection is dropped once the new credentials are ready.
		authProvider = new AuthProvider(context, uid, access_token, wm, from, ua, appKey, gsid);
		authProvider.setLanguage(context.getResources().getConfiguration().locale.toString());

		mPushEngine.getConnection().reset();
    }

	/**
	 * Keeps uid, token and gsid, and rebuilds the AuthProvider from the new client fields; unlike
	 * switchUser, it does not reset the connection.
	 */
	public void updateExtraInfo(String wm, String from, int appKey, String ua){
		this.wm = wm;
		this.from = from;
		this.appKey = appKey;
		this.ua = ua;

		authProvider = new AuthProvider(context, uid, access_token, wm, from, ua, appKey, gsid);
		authProvider.setLanguage(context.getResources().getConfiguration().locale.toString());
	}

	/**
	 * Pushes each provider's current hosts into the connection, using codes 1 for TCP, 3 for HTTP,
	 * 4 for QUIC and 2 for SSL.
	 */
	public void updateHostList(){
		List<AddressInfo> tcp = HostProvider.instance().tcp().hosts();
		mPushEngine.getConnection().updateHostList(tcp, 1);
		List<AddressInfo> http = HostProvider.instance().http().hosts();
		mPushEngine.getConnection().updateHostList(http, 3);
		List<AddressInfo> quic = HostProvider.instance().quic().hosts();
		mPushEngine.getConnection().updateHostList(quic, 4);
		List<AddressInfo> ssl = HostProvider.instance().ssl().hosts();
		mPushEngine.getConnection().updateHostList(ssl, 2);
	}

	/**
	 * this.uid assigns the static field. The provider is rebuilt before the native bundle so that
	 * the gdid sent comes from the new provider.
	 */
	public void updateUserInfo(long uid, String accesToken){
		Log.i(TAG,"updateUserInfo");
		this.uid = uid;
		this.access_token = accesToken;

		authProvider = new AuthProvider(context, uid, access_token, wm, from, ua, appKey, gsid);
		authProvider.setLanguage(context.getResources().getConfiguration().locale.toString());

		if (isNativeNetcoreEnable()) {
			HashMap<String, String> bundle = new HashMap<String, String>();
			bundle.put("auth_token", accesToken);
			bundle.put("user_agent", this.ua);
			bundle.put("from", this.from);
			bundle.put("wm", this.wm);
			bundle.put("uid", String.valueOf(uid));
			bundle.put("gdid", authProvider.getGdid());
			bundle.put("appid", String.valueOf(this.appKey));

			NetcoreAdapterUtils.restartWithBundle(bundle);
		}
	}

	/**
	 * Pool sizing used by both the constructor and getExcutor.
	 */
	private static final int THREAD_CORE_COUNT = 16;
	private static final int THREAD_MAX_COUNT = 31;
	private static final int KEEP_ALIVE_TIME = 1;
	private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

	// grows the pool instead of rejecting when all threads are busy
	static class PoolExpandHandler implements RejectedExecutionHandler{
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// On a shut-down pool the task is dropped. Otherwise the maximum grows by one (for
			// example 31 to 32) and the task is resubmitted, so each rejection widens the pool
			// permanently.
			if (executor != null) {
				if (executor.isShutdown()){
					return;
				}
				executor.setMaximumPoolSize(executor.getMaximumPoolSize() + 1);
				executor.execute(r);
			}
		}
	}


	/**
	 * Handles every connectivity broadcast by classifying the active network, acting only when the
	 * type differs from the last recorded one, and finally recording the new type.
	 */
	private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// Java mode only: rebuilds the ban list, resets the failure stats on the pool
				// rather than the broadcast thread, and resets the reconnect retry count.
				if (!isNativeNetcoreEnable()) {
					mIPSortUtil.initBanList(true, context);
					getExcutor().execute(new InitTask(context));//初始化网络参数
					mPushEngine.getReconnectThread().resetRetryCount();
				}
				ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
				// A connected network of a type other than Wi-Fi or mobile leaves currentNetType
				// at its previous value.
				if (mNetworkInfo != null) {
					if (mNetworkInfo.isConnected()) {
						if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							currentNetType = WIFI_STATE;
						} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							currentNetType = MOBILE_STATE;
						}
						
						//只有网络类型与上次不同时才处理
						if (lastNetType != DEFAULT_STATE
								&& (lastNetType != currentNetType)) {
							
							// For example, Wi-Fi (1) changing to mobile (2) goes to the native
							// adapter when the library is loaded, and to the Java reconnect logic
							// otherwise. The very first broadcast, with lastNetType -1, skips
							// both.
							if (isNativeNetcoreEnable() && NetcoreLibLoader.isLoad()){
								NetcoreAdapterUtils.onNetWorkChange();
							}else{
								try {
									// Skipped while a reconnect is already running. A connected
									// link is reset, and any other state asks the engine to check
									// the connection.
									if (PushEngine.connectState != PushEngine.STATE_RECONNECTING) {
										NetLog.e(TAG, "need reconnect receiver ");
										if (getQuicConnectCallBack() != null && com.sina.weibo.netcore.Utils.Constants.CRONET_IS_LOAD
												&& NetCoreGrayUtil.quicEnable(instance)) {
											getQuicConnectCallBack().handleNetChange();
										}
										if (PushEngine.connectState == PushEngine.STATE_CONNECTED) {
											mPushEngine.getConnection().reset();
										} else {
											mPushEngine.checkConnection(true);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						// A disconnected network is handled like no network at all: QUIC is
						// notified if loaded and enabled, the state becomes 3, and the connection
						// is reset.
						if (getQuicConnectCallBack() != null && com.sina.weibo.netcore.Utils.Constants.CRONET_IS_LOAD
								&& NetCoreGrayUtil.quicEnable(instance)) {
							getQuicConnectCallBack().handleNetChange();
						}
						currentNetType = NO_NET_STATE;
						mPushEngine.getConnection().reset();
					}
				} else {
					// No active network at all; handled the same way as the disconnected branch
					// above.
					if (getQuicConnectCallBack() != null && com.sina.weibo.netcore.Utils.Constants.CRONET_IS_LOAD
							&& NetCoreGrayUtil.quicEnable(instance)) {
						getQuicConnectCallBack().handleNetChange();
					}
					currentNetType = NO_NET_STATE;
					mPushEngine.getConnection().reset();
				}
				
				// lastNetType follows the latest type so the next change is compared against it.
				if (lastNetType != currentNetType) {
					lastNetType = currentNetType;
				}
			}
		}
	};

	/**
	 * Compares the action against the names supplied to the builder. In native mode it forwards to
	 * the adapter and returns before touching Java state.
	 */
	private BroadcastReceiver mBackOrForegroundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(toForegroundAction)) {
					NetLog.i(TAG, "WeiboNetCore: toForeground");
					if (isNativeNetcoreEnable() && NetcoreLibLoader.isLoad()){
						NetcoreAdapterUtils.enterForeground();
						return ;
					}
					
					isBackground = false;
					mPushEngine.checkConnection(true);
					// For example, a last fetch two hours ago gives 7,200,000 > 3,600,000, so the
					// host list is fetched again.
					if (System.currentTimeMillis() - Dispatcher.instance(instance).getLastTimestamp() > DISPATCHER_INTERVAL) {
						Dispatcher.instance(instance).getHostList();
					}
				}
				else if (action.equals(toBackgroundAction)) {
					NetLog.i(TAG, "WeiboNetCore: toBackground");
					if (isNativeNetcoreEnable() && NetcoreLibLoader.isLoad()){
						NetcoreAdapterUtils.enterBackground();
						return ;
					}
					
					isBackground = true;
					// Alarms are cancelled in the background only when keep-alive was not
					// requested at build time.
					if (!isBackgroundKeepAlive) {
						mPushEngine.cancelAlarms();
					}
				}
			}
		}
	};

	/**
	 * Runs on the pool so the connectivity broadcast does not wait. It resets the failure stats
	 * before refreshing the QUIC record.
	 */
	class InitTask implements Runnable {
		private Context context;

		public InitTask(Context context){
			this.context = context;
		}
		@Override
		public void run() {
			ConnectionFailStats.resetFailStats();
			ConnectionFailStats.refreshQuicRecord(context, true);
		}
	}
}
