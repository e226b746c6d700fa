/*
 * Worker thread that drains batches of received frames and routes them. enqueue copies a list into
 * a batch and blocks until it is queued. run takes batches one at a time until the thread is
 * replaced or interrupted. processMessage decodes each frame's envelope and fields, passes
 * ordinary responses to the engine together with the stored read and write timeouts, and gathers
 * push frames into a new batch for receivePushData.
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

public class PushMessageThread extends WeiboBasePushThread {
    /**
     * Unbounded queue shared between enqueue callers and the run loop. take blocks the loop while
     * the queue is empty.
     */
    private LinkedBlockingQueue<PushMsgBatch> msgQueue = new LinkedBlockingQueue();
    private long readTimeout;
    private long writeTimeout;

    public PushMessageThread(PushEngine engine) {
        super(engine);
    }

    public void enqueue(List<PushMsgModel> msgs) {
        NetLog.i("PushMessageThread", "PushMessageThread put");
        if (msgs != null) {
            PushMsgBatch msgBatch = new PushMsgBatch();
            // The list is copied, so later changes to the caller's list do not reach the queued
            // batch.
            msgBatch.messages = new CopyOnWriteArrayList(msgs);

            try {
                this.msgQueue.put(msgBatch);
            } catch (InterruptedException ignored) {
                ;
            }

        }
    }

    @Override
    public void run() {
        super.run();
        NetLog.i("PushMessageThread", "PushMessageThread run");
        this.mCurrentThread.setName("PushMessageThread");

        // The loop continues only while mCurrentThread still refers to the executing thread, and
        // this is checked before each take.
        while (this.mCurrentThread == Thread.currentThread()) {
            PushMsgBatch pushMsgs;
            try {
                pushMsgs = (PushMsgBatch) this.msgQueue.take();
            } catch (InterruptedException e) {
                NetLog.d("PushMessageThread", "push msg thread interrupted.");
                // An interrupt during take ends the loop permanently.
                return;
            }

            if (pushMsgs != null) {
                this.processMessage(pushMsgs);
            }
        }

    }

    @Override
    public void stopRun() {
        super.stopRun();
    }

    private void processMessage(PushMsgBatch pushMsgs) {
        NetLog.i("PushMessageThread", "PushMessageThread processMessage");
        List msgs = pushMsgs.messages;
        // A null or empty batch is skipped.
        if (msgs != null && msgs.size() > 0) {
            NetLog.i("PushMessageThread", "PushMessageThread processMessage1");
            NetLog.i("PipeTest", "processMsg, msg size = " + msgs.size());

            CopyOnWriteArrayList<PushMsgModel> pushFrames = new CopyOnWriteArrayList<PushMsgModel>();
            for (PushMsgModel model : (List<PushMsgModel>) msgs) {
                try {
                    ByteStreamReader br = ByteStreamReader.wrap(model.getData());
                    ResponseHeader rh = ProtoDecoder.parseEnvelope(br);
                    // decodeFields reads from the same reader after parseEnvelope, so the envelope
                    // has to be parsed first.
                    HashMap<Integer, Object> map = ProtoDecoder.decodeFields(br, rh);
                    NetLog.i("PipeTest", "header type = " + rh.getType() + ", header.proto = " + rh.getProto());
                    // type 11 with proto 1 marks push data; anything else is a regular response
                    if (rh.getType() != 11 || rh.getProto() != 1) {
                        this.mPushEngine.onMessageResponse(0, rh, map, this.readTimeout, this.writeTimeout);
                    } else {
                        NetLog.i("PipeTest", "isPush, receivePushData");
                        pushFrames.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Push frames go out together, once per batch and after every response in it. For a
            // batch of 3 responses and 2 push frames, the engine sees three onMessageResponse
            // calls and then one receivePushData call holding two frames.
            if (!pushFrames.isEmpty()) {
                PushMsgBatch pushBatch = new PushMsgBatch();
                pushBatch.messages = pushFrames;
                try {
                    this.mPushEngine.receivePushData(pushBatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * These timeouts are only stored here and passed along with each response. They stay 0 until
     * set.
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
}
