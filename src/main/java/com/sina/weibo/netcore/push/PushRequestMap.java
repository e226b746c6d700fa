/*
 * Tracks sent requests by tid and drops those that stay unanswered. addRequest stores a PostData
 * and, if the purge loop has finished, restarts it on the single-thread executor; removeRequest
 * takes an entry out. The loop checks every entry about once a second. On a first timeout it marks
 * the message flushed, resets its timestamp and asks for a reconnect; on a second timeout it
 * records the failure and removes the entry. The loop ends with purgeFinished set once the map is
 * empty, and shutdown clears the map and stops the executor.
 */
package com.sina.weibo.netcore.push;

import android.content.Context;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.PushStateUtils;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.connection.ConnectionFailStats;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.message.BaseMessage;
import com.sina.weibo.netcore.request.Request;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushRequestMap {
    private Context context;
    private PushEngine engine;
    private ConcurrentHashMap<Long, PostData> requestMap = null;
    /**
     * Guarded by this. True means no purge loop is running, so the next addRequest has to start
     * one.
     */
    private boolean purgeFinished = false;
    private ExecutorService executor;
    private final int checkIntervalMs = 1000;
    /**
     * Set during a scan when any request times out for the first time. This way one scan issues at
     * most one reconnect, however many requests timed out in it.
     */
    private boolean needReconnect = false;

    public PushRequestMap(Context context, PushEngine engine) {
        this.context = context;
        this.engine = engine;
        this.requestMap = new ConcurrentHashMap();
        this.executor = Executors.newSingleThreadExecutor();
        // A purge loop starts right away. With an empty map it ends at once and sets
        // purgeFinished, so the first addRequest restarts it.
        this.startPurgeTask();
    }

    private void startPurgeTask() {
        this.executor.execute(new PurgeRequestMapTask(this));
    }

    final void purgeTimeoutRequest2() {
        ConcurrentHashMap<Long, PostData> map = this.requestMap;
        if (map == null) {
            NetLog.e("PushRequestMap", "map == null when " + "purgeTimeout, return");
            return;
        }
        NetLog.i("PushRequestMap", "purgeTimeoutRequest()!!!!");
        while (true) {
            // The emptiness check and purgeFinished share the lock that addRequest takes after its
            // put. So either this check sees the new entry, or the add sees purgeFinished and
            // starts a new loop.
            synchronized (this) {
                if (map.isEmpty()) {
                    this.purgeFinished = true;
                    return;
                }
            }
            Iterator<Map.Entry<Long, PostData>> it = map.entrySet().iterator();

            while (it.hasNext()) {// 获取当前时间，与请求开始时间进行比较，判断请求是否超时
                NetLog.i("PushRequestMap", "timeout check cycle start!!");
                long currentTime = System.currentTimeMillis();
                Map.Entry entry = (Map.Entry) it.next();
                // 获取请求信息，时间戳等
                BaseMessage requestInfo = ((PostData) entry.getValue()).getRequestInfo();
                Request request = ((PostData) entry.getValue()).getRequest();
                NetLog.i("PushRequestMap", "message : " + requestInfo.getPacketTime() + ", startTime = " + requestInfo.getTimestamp() + ", interval = " + (currentTime - requestInfo.getTimestamp()));
                // Example: with timestamp 10000 and timeout 5000, a current time of 15001 gives
                // 5001 > 5000, which is a timeout. At exactly 15000 the request is still waiting.
                if (currentTime - requestInfo.getTimestamp() > requestInfo.getTimeout()) {
                    // first timeout: mark flushed, restart the clock and reconnect; second timeout: drop the request
                    if (!requestInfo.isFlushed()) {
                        requestInfo.setFlushed(true);
                        // Resetting the timestamp gives the request one more full timeout period
                        // after the reconnect before it is dropped.
                        requestInfo.setTimestamp(System.currentTimeMillis());
                        this.needReconnect = true;
                    } else {
                        NetLog.e("PushRequestMap", "request " + requestInfo.getMessageName() + ", requestTid=" + entry.getKey() + " timeout.");
                        requestInfo.onPrepare();
                        RecordLogUtil.recordTimeOut(this.context, request);
                        NetLog.i("ABT", request.getProtocol() + "");
                        ConnectionFailStats.recordFailure(ConnectionFailStats.typeThree);
                        // Removing through the iterator works on a ConcurrentHashMap even while
                        // other threads add or remove entries.
                        it.remove();
                    }
                }
            }
            // The reconnect is issued once, after the whole pass, not once per request.
            if (this.needReconnect) {
                PushStateUtils.reConnect(this.engine);
                this.needReconnect = false;
            }
            try {
                // Passes repeat about every 1000 ms. An interrupt only prints its trace, and the
                // loop goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public ConcurrentHashMap<Long, PostData> getRequestMap() {
        return this.requestMap;
    }


    /**
     * Returns the removed PostData, or null when the tid is not tracked or the map has been shut
     * down.
     */
    public PostData removeRequest(long requestTid) {
        if (this.requestMap == null) {
            NetLog.e("PushRequestMap", "map == null when remove, return");
            return null;
        }
        NetLog.i("PushRequestMap", "remove(long requestTid) : " + requestTid);
        return this.requestMap.remove(requestTid);
    }

    /**
     * After shutdown the map is null, so the purge loop returns early and removeRequest returns
     * null.
     */
    public void shutdown() {
        if (this.requestMap != null) {
            this.requestMap.clear();
            this.requestMap = null;
        }

        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }

    }

    public void addRequest(PostData request) {
        // The flushed flag is reset before storing, so a re-added message starts again at its
        // first timeout.
        request.getRequestInfo().setFlushed(false);
        long requestTid = request.tid;
        // A tid of 0 or below is never tracked.
        if (requestTid <= 0L) {
            return;
        }
        this.requestMap.put(requestTid, request);
        synchronized (this) {
            if (this.purgeFinished) {
                this.purgeFinished = false;
                this.startPurgeTask();
            }
        }
    }
}
