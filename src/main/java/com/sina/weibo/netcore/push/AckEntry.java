package com.sina.weibo.netcore.push;

/**
 * One acknowledged push message. clientTime is the time in microseconds since it was received.
 */
public class AckEntry {
    private final long tid;
    private final long clientTime;
    private final String messageId;

    public AckEntry(long tid, long clientTime, String messageId) {
        this.tid = tid;
        this.clientTime = clientTime;
        this.messageId = messageId;
    }

    public long getTid() {
        return tid;
    }

    public long getClientTime() {
        return clientTime;
    }

    public String getMessageId() {
        return messageId;
    }
}
