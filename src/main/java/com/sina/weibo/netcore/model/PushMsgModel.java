/*
 * Carries one received push message: text, raw bytes, ids, a sequence number, a receive timestamp
 * and a bit flag. Instances are built through the nested Builder, and every field except the
 * acknowledgement state is final after construction. Flag bits are read by isSpread and noAck, and
 * setAcked is the only way to change the object later.
 */
package com.sina.weibo.netcore.model;

import java.io.Serializable;

/**
 * push msg Model
 */
public class PushMsgModel implements Serializable {

    private static final long serialVersionUID = 979068968951L;

    /**
     * Final, so these values are fixed by the Builder at construction time.
     */
    final long tid, nanoReceiveTime, seqId;

    final int flag;

    final String message, messageId;

    final byte[] data;

    /**
     * The only mutable field; it starts false and changes only through setAcked.
     */
    private boolean isAcked;

    /**
     * Copies the builder's values by reference, so the byte array is shared with the Builder
     * rather than cloned.
     */
    public PushMsgModel(Builder builder) {
        message = builder.message;
        data = builder.data;
        tid = builder.tid;
        flag = builder.flag;
        seqId = builder.seqId;
        nanoReceiveTime = builder.nanoReceiveTime;
        messageId = builder.messageId;
    }

    public byte[] getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getNanoReceiveTime() {
        return nanoReceiveTime;
    }

    public long getSeqId() {
        return seqId;
    }

    public long getTid() {
        return tid;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public boolean isSpread() {
        // Requires a positive flag with bit 0x10 set; for example, flag 0x50 (80) gives true,
        // while a negative flag gives false even if that bit is set.
        return flag > 0 && (flag & 0x10) > 0;
    }

    /**
     * Same rule with bit 0x40; flag 0x50 also makes this true, so a message can be both spread and
     * no-ack.
     */
    public boolean noAck() {
        return flag > 0 && (flag & 0x40) > 0;
    }

    public void setAcked(boolean ack) {
        isAcked = ack;
    }

    /**
     * Fluent builder where each with-method sets one field and returns the same Builder; fields
     * left unset stay 0 or null in the built model.
     */
    public static class Builder {

        byte[] data;

        int flag;

        String message;

        String messageId;

        long nanoReceiveTime, seqId, tid;

        public Builder withFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder withSeqId(long seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder withMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder withData(byte[] data) {
            this.data = data;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new model from the builder's current values.
         */
        public PushMsgModel build() {
            return new PushMsgModel(this);
        }

        public Builder withNanoReceiveTime(long nanoReceiveTime) {
            this.nanoReceiveTime = nanoReceiveTime;
            return this;
        }

        public Builder withTid(long tid) {
            this.tid = tid;
            return this;
        }
    }
}
