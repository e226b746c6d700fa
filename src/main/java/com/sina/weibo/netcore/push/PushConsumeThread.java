/*
 * Background thread that decodes queued batches of push messages and delivers each message to the
 * push engine. enqueue copies the given list into a batch on an unbounded queue. run takes batches
 * one at a time. For each message it parses the envelope header from the message bytes, decodes
 * the fields that header describes, and calls onMessagePush with both.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.WeiboBasePushThread;
import com.sina.weibo.netcore.connection2.ResponseHeader;
import com.sina.weibo.netcore.protocol.codec.ByteStreamReader;
import com.sina.weibo.netcore.protocol.codec.ProtoDecoder;
import com.sina.weibo.netcore.model.PushMsgBatch;
import com.sina.weibo.netcore.model.PushMsgModel;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 从缓存中读取批量消息后通过回调传出
 */
public class PushConsumeThread extends WeiboBasePushThread {

    private final String tag = "PushConsumeThread";

    private LinkedBlockingQueue<PushMsgBatch> queue;

    public PushConsumeThread(PushEngine pushEngine) {
        super(pushEngine);
        queue = new LinkedBlockingQueue<PushMsgBatch>();
    }

    private void processMessage(PushMsgBatch batch) {
        NetLog.i(tag, "PushConsumeThread processMessage");
        List<PushMsgModel> messages = batch.messages;
        // A null or empty list ends here with no decoding.
        if (messages == null || messages.size() <= 0) {
            return;
        }
        NetLog.i(tag, "PushConsumeThread processMessage1");
        ByteStreamReader reader;
        ResponseHeader header;

        // One try covers the whole loop, so an exception from any message skips the rest of that
        // batch and is only printed.
        try {
            for (PushMsgModel msg : messages) {
                reader = ByteStreamReader.wrap(msg.getData());
                header = ProtoDecoder.parseEnvelope(reader);
                HashMap<Integer, Object> fields = ProtoDecoder.decodeFields(reader, header);

                mPushEngine.onMessagePush(header, fields);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void enqueue(List<PushMsgModel> messages) {
        NetLog.i(tag, "PushMessageThread put");
        // An empty list is still queued and later dropped by processMessage.
        if (messages == null) {
            return;
        }
        PushMsgBatch batch = new PushMsgBatch();
        // The copy keeps later changes to the caller's list out of the queued batch.
        batch.messages = new CopyOnWriteArrayList<PushMsgModel>(messages);
        try {
            queue.put(batch);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void run() {
        super.run();
        mCurrentThread.setName("PushConsumeThread");

        Thread thisThread = Thread.currentThread();
        // Runs until mCurrentThread is pointed elsewhere or take is interrupted.
        while (mCurrentThread == thisThread) {
            PushMsgBatch batch;
            try {
                batch = queue.take();
            } catch (InterruptedException e) {
                NetLog.d(tag, "push msg thread interrupted.");
                return;
            }
            if (batch != null) {
                processMessage(batch);
            }
        }
    }

    @Override
    public void stopRun() {
        super.stopRun();
    }

}
