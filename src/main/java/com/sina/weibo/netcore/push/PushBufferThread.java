/*
 * Background thread that takes batches of received push messages from an unbounded
 * LinkedBlockingQueue and acknowledges them. For each batch it builds one ACK entry per message
 * that still needs one, sends the list through the push engine and marks those messages acked. It
 * then passes the whole batch on to the engine's keep-alive runner.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.WeiboBasePushThread;
import com.sina.weibo.netcore.model.PushMsgBatch;
import com.sina.weibo.netcore.model.PushMsgModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class PushBufferThread extends WeiboBasePushThread
{

    private final String tag = "PushBufferThread";

    private LinkedBlockingQueue<PushMsgBatch> queue;

    public PushBufferThread(PushEngine pushEngine)
    {
        super(pushEngine);
        queue = new LinkedBlockingQueue<PushMsgBatch>();
    }

    private void processAcks(List<PushMsgModel> messages)
    {
        if(messages == null){
            return;
        }
        if(messages.size() == 0){
            return;
        }
        List<AckEntry> acks = new ArrayList<AckEntry>();
        StringBuilder sb = new StringBuilder();
        sb.append("ACK: {");
        for (PushMsgModel msg : messages)
        {
            // Messages that need no ACK or were already acked are skipped, so processing the same
            // messages twice sends no duplicate ACKs.
            if(msg.noAck() || msg.isAcked()){
                continue;
            }
            // 将消息转换成ACK包
            long duration = System.nanoTime() - msg.getNanoReceiveTime();
            // Age since receipt in microseconds, e.g. a gap of 3,000,000 ns gives 3000.
            duration /= 1000;
            acks.add(new AckEntry(msg.getTid(), duration, msg.getMessageId()));
            sb.append(msg.getSeqId()).append(":").append(msg.getTid()).append(",")
                    .append(msg.getMessageId()).append(";");
            msg.setAcked(true);
        }
        // 发送ACK串
        if (acks.size() > 0)
        {
            NetLog.d(tag, "PushBuffer receiveSequenceMessage >>" + 2);
            // At least one entry was appended, so the last char is a ';' and becomes the closing
            // '}'.
            sb.setCharAt(sb.length() - 1, '}');
            NetLog.d(tag, "ACK Str--------------->" + sb.toString());
            mPushEngine.sendAck(acks);
        }
        // Runs even when no ACK was sent, and forwards every message, including the skipped ones.
        mPushEngine.getKeepAliveRunner().enqueue(messages);
    }

    public void enqueue(PushMsgBatch batch)
    {
        NetLog.i(tag, "PushMessageThread put");
        if(batch == null){
            return;
        }
        try
        {
            queue.put(batch);
        }
        catch (InterruptedException e)
        {
        }
    }

    @Override
    public void run()
    {
        super.run();
        mCurrentThread.setName("PushBufferThread");
        // Batches queued before the thread started running are dropped.
        queue.clear();

        Thread thisThread = Thread.currentThread();
        // Loops only while mCurrentThread still refers to this thread; an interrupt during take
        // also ends run.
        while (mCurrentThread == thisThread)
        {
            PushMsgBatch batch;
            try
            {
                batch = queue.take();
            }
            catch (InterruptedException e)
            {
                NetLog.d(tag, "push msg thread interrupted.");
                return;
            }
            if (batch != null)
            {
                processAcks(batch.messages);
            }
        }
    }

    @Override
    public void stopRun()
    {
        super.stopRun();
    }
}
