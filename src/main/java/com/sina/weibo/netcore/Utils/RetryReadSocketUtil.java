/*
 * Limits socket-read reconnects to one per burst of failures. Calls to needRetry that come within
 * 4 seconds of the previous one are refused. A reconnect is only attempted after a quiet gap, or
 * after clearCount.
 */
package com.sina.weibo.netcore.Utils;

import android.util.Log;

import com.sina.weibo.netcore.push.PushEngine;

public class RetryReadSocketUtil {
	private final int RETRY_DURATION = 4000;
	private static volatile RetryReadSocketUtil instance;
	private PushEngine pushEngine;
	private int retryCount = 0;
	private long lastRetryTime;
	private long currentTime;

	private RetryReadSocketUtil(PushEngine pushEngine) {
		this.pushEngine = pushEngine;
	}

	/**
	 * Double-checked singleton; the engine passed on later calls is ignored, so the first caller's
	 * PushEngine is kept.
	 */
	public static RetryReadSocketUtil getInstance(PushEngine pushEngine) {
		if (instance == null) {
			synchronized (RetryReadSocketUtil.class) {
				if (instance == null) {
					instance = new RetryReadSocketUtil(pushEngine);
				}
			}
		}
		return instance;
	}

	public void clearCount() {
		retryCount = 0;
	}

	/**
	 * Example: calls at 0 ms and 2000 ms reconnect first and then refuse, with count 2. A call at
	 * 7000 ms comes more than 4000 ms after the last one, so the count resets to 1 and it
	 * reconnects again.
	 */
	public boolean needRetry() {
		currentTime = System.currentTimeMillis();
		if (lastRetryTime > 0 && (currentTime - lastRetryTime) > RETRY_DURATION) {
			Log.i("DST","retry>RETRY_DURATION");
			retryCount = 1;
		}else {
			retryCount = retryCount + 1;
		}
		Log.i("DST","retry:"+retryCount+"");
		// Updated on refused calls too, so repeated failures keep the window open and keep
		// refusing.
		lastRetryTime = currentTime;
		if (retryCount > 1) {
			return false;
		}
		// Blocks the calling thread for one second before reconnecting.
		try{
			Thread.sleep(1000);
		}catch(Exception e){
			e.printStackTrace();
		}
		PushStateUtils.reConnect(pushEngine);
		return true;
	}
}
