package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.post.PostEngine;
import com.sina.weibo.netcore.queue.BlockingQueue2;
import com.sina.weibo.netcore.request.Request;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the TCP send queue while it holds requests. A request that has waited longer than
 * QUEUE_TIMEOUT_MS since its start is taken out and failed with code 16, which sends it again over
 * another transport.
 */
public class RequestQueueControl implements Runnable {
    private static final long QUEUE_TIMEOUT_MS = 10000;
    private static final long CHECK_INTERVAL_MS = 1000;

    private final PostEngine postEngine;
    private final BlockingQueue2<Request> queue;
    private final WeiboNetCore netCore;
    private final AtomicBoolean running = new AtomicBoolean(false);

    public RequestQueueControl(PostEngine postEngine, BlockingQueue2<Request> queue, WeiboNetCore netCore) {
        this.postEngine = postEngine;
        this.queue = queue;
        this.netCore = netCore;
    }

    /**
     * True when no watch is running, so the caller has to start one.
     */
    public boolean shouldStart() {
        return !running.get();
    }

    @Override
    public void run() {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        while (true) {
            if (queue.size() == 0) {
                running.set(false);
                if (queue.size() == 0 || !running.compareAndSet(false, true)) {
                    return;
                }
            }
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                running.set(false);
                return;
            }
            long now = System.currentTimeMillis();
            Iterator<Request> it = queue.iterator();
            while (it.hasNext()) {
                Request request = it.next();
                if (request.getStart_time() > 0 && now - request.getStart_time() > QUEUE_TIMEOUT_MS) {
                    it.remove();
                    NetLog.i("RequestQueueControl", "request " + request.getTid() + " timed out in queue");
                    if (request.getCallBack() != null) {
                        RecordLogUtil.recordQueueTimeout(netCore.getContext(), request, netCore.getAuthProvider());
                    }
                }
            }
        }
    }
}
