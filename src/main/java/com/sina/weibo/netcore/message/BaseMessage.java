/*
 * Holds the state that every outgoing message type shares: auth info, the owning request, the
 * header, creation time, and the retry and flushed flags. Subclasses set packet in their
 * constructors and implement buildFrame, which turns the message into a PostData frame.
 */
package com.sina.weibo.netcore.message;

import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.request.Request;

public abstract class BaseMessage {
    protected RequestHeader packet;
    protected String name;
    protected boolean active;
    public AuthInfo connection;
    protected long timestamp;
    public Request request;
    public boolean retry;
    /**
     * Default returned by getTimeout; none of the subclasses here assigns it.
     */
    protected long timeout = 10000;
    public boolean flushed;
    public BaseMessage(AuthInfo connection, Request request) {
        this.connection = connection;
        this.request = request;
        // Creation time in milliseconds since the epoch; setTimestamp can replace it.
        timestamp = System.currentTimeMillis();
    }
    public abstract PostData buildFrame(boolean useTrace);
    // message name description
    public abstract String getMessageName();
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setRetry(boolean retry) {
        this.retry = retry;
    }
    /**
     * True when ConnectPostHandler set the flag or the request already carries a positive retry
     * count.
     */
    public boolean shouldRetry() {
        return retry || request.getRetryCount() > 0;
    }
    public long getTimestamp() {
        return timestamp;
    }

    public void setFlushed(boolean flushed) {
        this.flushed = flushed;
    }

    public long getTimeout() {
        return timeout;
    }

    public void onPrepare(){}
    public boolean isFlushed() {
        return flushed;
    }

    /**
     * Returns the tid from the header, so it relies on packet having been set by the subclass
     * constructor.
     */
    public long getPacketTime() {
        return packet.getTid();
    }

    public String getName() {return name;}

    public boolean isActive() {return active;}
}
