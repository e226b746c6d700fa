/*
 * Dispatches outgoing requests over two paths. enqueue puts a request into one bounded queue that
 * both the TCP post thread and the RequestQueueControl runnable hold. It then resubmits that
 * runnable on a single-thread executor when the runnable reports it should start. sendQuic skips
 * the queue and runs a QuicSendThread on the net core's pool instead. start launches the post
 * thread on that pool and makes the first submission of the runnable.
 */
package com.sina.weibo.netcore.post;

import com.sina.weibo.netcore.QuicSendThread;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.WeiboPostThread;
import com.sina.weibo.netcore.connection2.RequestQueueControl;
import com.sina.weibo.netcore.handler.RetryPostHandler;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.queue.BlockingQueue2;
import com.sina.weibo.netcore.queue.BoundedLinkedQueue;
import com.sina.weibo.netcore.request.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class PostEngine
{
    final private String tag = "WeiboPostEngine";
    private final int innerLimit = 17;
    private final int outerLimit = 26;

    private WeiboNetCore netCore;

    private BlockingQueue2<Request> requestQueue;//单一子线程所用的队列

    private WeiboPostThread postThread;//tcp发送线程
    private RequestQueueControl queueRunnable;//外部入队runnable

    /**
     * One thread, so submissions of queueRunnable run one at a time, never in parallel.
     */
    private ExecutorService singleExecutor;
    private ThreadPoolExecutor executor;

    private RetryPostHandler retryHandler;

    public PostEngine(WeiboNetCore netCore)
    {
        this.netCore = netCore;
        requestQueue = new BoundedLinkedQueue<>();
        singleExecutor = Executors.newSingleThreadExecutor();
        postThread = new WeiboPostThread(requestQueue, this, netCore);
        // The post thread and queueRunnable get the same queue instance, so enqueue feeds both of
        // them.
        queueRunnable = new RequestQueueControl(this, requestQueue, netCore);
        initExecutor();
    }

    private void initExecutor()
    {
        executor = netCore.getExcutor();
    }
    
    public void start()
    {
        NetLog.i(tag, "startTcpPost");
        startTcpPost();
    }

    /**
     * 消息放入队列，供单一线程在之后使用。
     */
    public void enqueue(Request req)
    {
        if(req == null){
            return;
        }
        try
        {
            // put may block and can be interrupted. On interrupt the request fails with code 10
            // on the main thread, and queueRunnable is not resubmitted.
            requestQueue.put(req);
            // put has already succeeded here, so the request stays queued whether or not the
            // runnable is resubmitted.
            if (queueRunnable.shouldStart())
            {
                singleExecutor.execute(queueRunnable);
            }
        }
        catch (InterruptedException e)
        {
            NetLog.e(tag, "put to single queue interrupted.", e);
            // Restores the interrupt flag that catching the exception cleared, so the calling
            // thread still sees it.
            Thread.currentThread().interrupt();
            if (req.getCallBack() != null) {
                PushEngine.mainHandler.post(new Runnable() {
                    public void run() {
                        req.getCallBack().onFail(10, "net error", req);
                    }
                });
            }
        }
    }

    /**
     * 把消息放入QUIC通道中
     */
    public void sendQuic(Request req, int sequence)
    {
        if(req == null){
            return;
        }
        NetLog.i(tag, "putToQuic");
        // Each call submits a new task; sequence is passed through untouched.
        executor.execute(new QuicSendThread(netCore, req, sequence));
    }

    public void startTcpPost()
    {
        NetLog.i(tag, "PostEngine startTcpPostThread");
        // A fresh RetryPostHandler is created on every call and set on the post thread before that
        // thread is submitted.
        retryHandler = new RetryPostHandler(netCore);
        postThread.setRetryPostHandler(retryHandler);
        netCore.getExcutor().execute(postThread);
        singleExecutor.execute(queueRunnable);
    }

    public void stop()
    {
        NetLog.i(tag, "PostEngine stop");
        postThread.stopRun();
    }

    public BlockingQueue2<Request> getRequestQueue()
    {
        return requestQueue;
    }
}
