/*
 * Watches in-flight requests by tid and fails them when their logged timing shows a timeout. watch
 * adds a request and restarts the scan on the single-thread executor if the last scan finished;
 * unwatch drops a request. While the map is non-empty, the scan repeats about every second and
 * reads each request's log record to tell apart a first-packet, a packet-gap or a read-write
 * timeout. First-packet and read-write timeouts reconnect once; on the next hit they remove the
 * request from the PushRequestMap and post a failure to the main thread. The packet-gap case only
 * stops watching.
 */
package com.sina.weibo.netcore.push;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.NetStateUtils;
import com.sina.weibo.netcore.Utils.PushStateUtils;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connection.ConnectionFailStats;
import com.sina.weibo.netcore.request.Request;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestTimeOutController {
    private Context context;
    private WeiboNetCore netCore;
    /**
     * Keyed by request tid. The scan runs on the executor thread while watch and unwatch may be
     * called from other threads.
     */
    private ConcurrentHashMap<Long, Request> requestMap = null;
    /**
     * Guarded by the executor's monitor. True once a scan has ended, meaning watch has to start a
     * new one.
     */
    private boolean purgeFinished = false;
    private ExecutorService executor;
    private final int timeoutMs = 1000;
    /**
     * With a limit of 1, handleTimeout allows exactly one reconnect per timeout kind (at retry
     * count 0) and fails the request on the next hit.
     */
    private final int retryLimit = 1;
    private final String tag = "RequestTimeOutController";
    private PushRequestMap pushRequestMap;

    public RequestTimeOutController(Context context, WeiboNetCore netCore, PushRequestMap pushRequestMap) {
        this.context = context;
        this.netCore = netCore;
        this.pushRequestMap = pushRequestMap;
        this.requestMap = new ConcurrentHashMap();
        this.executor = Executors.newSingleThreadExecutor();
        this.startPurgeTask();
    }

    private void startPurgeTask() {
        this.executor.execute(new PurgeTimeoutTask(this));
    }

    public void watch(Request request) {
        // Only a tid not already watched can restart the scan. Watching the same tid twice keeps
        // the first request.
        if (this.requestMap.putIfAbsent(request.getTid(), request) == null) {
            synchronized (this.executor) {
                if (this.purgeFinished) {
                    this.purgeFinished = false;
                    this.startPurgeTask();
                }
            }
        }
    }

    public void unwatch(long tid) {
        this.requestMap.remove(tid);
    }

    private void callBackFailToMain(final Request request, final int errorCode, final String errorMessage) {
        // Failure callbacks run on the main handler's thread, not on the scan thread.
        PushEngine.mainHandler.post(new Runnable() {
            public void run() {
                request.getCallBack().onFail(errorCode, errorMessage, request);
            }
        });
    }

    /**
     * Returns true to keep watching after a reconnect, or false once the request has been failed,
     * which tells the caller to remove it. Example: retry count 0 is below 1, so it reconnects;
     * count 1 fails the request.
     */
    private boolean handleTimeout(int retryCount, Request request, int errorCode, String errorMessage) {
        NetLog.i("DST", "retryCount:" + retryCount);
        if (retryCount < retryLimit) {
            NetLog.i("DST", "reconnect");
            ConnectionFailStats.recordFailure(ConnectionFailStats.typeThree);
            PushStateUtils.reConnect(this.netCore.getPushEngine());
            return true;
        } else {
            if (this.pushRequestMap != null) {
                NetLog.i("DST", "map rm");
                pushRequestMap.removeRequest(request.getTid());
            }
            NetLog.i("DST", "callBackFailToMain");
            callBackFailToMain(request, errorCode, errorMessage);
            return false;
        }
    }

    final void purgeTimeoutRequest() {
        NetLog.i("DST", "purgeTimeoutRequest");
        if (this.requestMap == null) {
            NetLog.e(tag, "map == null when " + "purgeTimeout, return");
            return;
        }
        NetLog.i("DST", "purgeTimeoutRequest start");
        System.currentTimeMillis();
        NetLogInfoCollect.NetLogInfo currentLog = null;
        long currentTime, now, first_pkg_time;
        while (!this.requestMap.isEmpty()) {
            NetLog.i("DST", "requestMap not empty");
            Iterator<Map.Entry<Long, Request>> it = this.requestMap.entrySet().iterator();
            Log.i("DST", "size:" + requestMap.size());
            while (it.hasNext()) {// 获取当前时间，与请求开始时间进行比较，判断请求是否超时
                currentTime = System.currentTimeMillis();
                Map.Entry<Long, Request> entry = it.next();
                long requestTid = entry.getKey();
                Request request = entry.getValue();
                String networkSubtypeName = NetStateUtils.getNetworkTypeName(context);
                currentLog = RecordLogUtil.getCurrentLog(requestTid, context);
                // The start time is the start of the last logged data entry, or the current time
                // when no entries exist. With no entries, currentTime - start is 0, so neither
                // start-based timeout fires on that pass.
                final List datas = currentLog.getDatas();
                long start;
                now = currentTime;
                if (datas != null && datas.size() > 0)
                    now = ((NetLogInfoCollect.NetLogData) datas.get(datas.size() - 1)).getStart_time();
                start = now;
                first_pkg_time = currentLog.getFirst_pkg_timeout();
                long last_pkg_time = currentLog.getLast_receive_pkg_time();
                long read_write_time = currentLog.getRead_write_timeout();
                NetLog.i("DST", "start:" + start + ", first_pkg_time:" + first_pkg_time + ", last_pkg_time:" + last_pkg_time + ", read_write_time;" + read_write_time);
                // A log record whose four timing values are all zero gives nothing to check, so
                // the request stops being watched.
                if (start == 0 && first_pkg_time == 0 && last_pkg_time == 0 && read_write_time == 0) {
                    it.remove();
                }
                // A first-packet timeout needs a positive limit and no packet received yet.
                // Example: start 1000, limit 3000 and now 4000 give 3000 >= 3000, so it fires.
                if (first_pkg_time > 0 && last_pkg_time == 0 && currentTime - start >= first_pkg_time) {
                    NetLog.i("DST", "首包超时处理");
                    int frist_pkg_retryCount = currentLog.getFrist_pkg_retryCount();
                    RecordLogUtil.getCurrentData(request.getTid(), context).setCode(17);
                    if (!handleTimeout(frist_pkg_retryCount, request, 17, "first pkg timeout")) {
                        it.remove();
                    } else {
                        // The count is stored back on the log record. The next pass then sees 1
                        // and fails the request if the timeout still holds.
                        frist_pkg_retryCount++;
                        currentLog.setFrist_pkg_retryCount(frist_pkg_retryCount);
                    }
                } else if (last_pkg_time > 0 && currentTime - last_pkg_time >= (networkSubtypeName.equals("WIFI") ? 8 * 1000 : 12 * 1000)) {
                    NetLog.i("DST", "包包超时处理");
                    RecordLogUtil.getCurrentData(request.getTid(), context).setCode(18);
                    it.remove();
                } else if (read_write_time > 0 && start > 0 && currentTime - start >= read_write_time) {
                    NetLog.i("DST", "读写超时处理");
                    RecordLogUtil.getCurrentData(request.getTid(), context).setCode(19);
                    int read_write_retryCount = currentLog.getRead_write_retryCount();
                    if (!handleTimeout(currentLog.getRead_write_retryCount(), request, 19, "read write timeout")) {
                        it.remove();
                    } else {
                        currentLog.setRead_write_retryCount(++read_write_retryCount);
                    }
                }
            }
            try {
                // Passes are about 1000 ms apart. An interrupt prints its trace, and scanning
                // continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This uses the same lock as watch. The finished flag is set and then the map is checked
        // again, so a request added after the loop saw an empty map still gets a scan.
        synchronized (this.executor) {
            this.purgeFinished = true;
            if (!this.requestMap.isEmpty()) {
                this.purgeFinished = false;
                this.startPurgeTask();
            }
        }
    }
}
