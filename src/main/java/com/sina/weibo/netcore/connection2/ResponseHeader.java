package com.sina.weibo.netcore.connection2;

import java.util.HashMap;

/**
 * The header map that starts every envelope from the server. Field numbers: 0 type, 1 proto,
 * 2 tid, 3 request_tid (the tid of the request answered), 4 previous_tid, 5 sequence_id, 6 uid
 * (the user the envelope is for, 0 for any), 7 flag, 8 code, 9 error_msg.
 * Flag bits: FLAG_PIPELINE, FLAG_GZIP, 0x10 spread, 0x40 no ack wanted.
 */
public class ResponseHeader {
    public static final int FLAG_PIPELINE = 0x01;
    public static final int FLAG_GZIP = 0x02;

    private final HashMap<Integer, Object> fields;

    public ResponseHeader(HashMap<Integer, Object> fields) {
        this.fields = fields == null ? new HashMap<Integer, Object>() : fields;
    }

    public int getType() {
        return (int) PacketUtils.getLongValue(fields, 0, -1L);
    }

    public int getProto() {
        return (int) PacketUtils.getLongValue(fields, 1, -1L);
    }

    public long getTid() {
        return PacketUtils.getLongValue(fields, 2, 0L);
    }

    public long getRequestTid() {
        return PacketUtils.getLongValue(fields, 3, -1L);
    }

    public long getPreviousTid() {
        return PacketUtils.getLongValue(fields, 4, 0L);
    }

    public long getSequenceId() {
        return PacketUtils.getLongValue(fields, 5, 0L);
    }

    public long getUid() {
        return PacketUtils.getLongValue(fields, 6, 0L);
    }

    public int getFlag() {
        return (int) PacketUtils.getLongValue(fields, 7, 0L);
    }

    public int getCode() {
        return (int) PacketUtils.getLongValue(fields, 8, 0L);
    }

    public String getErrorMsg() {
        return PacketUtils.getStringValue(fields, 9);
    }

    public boolean isPipeline() {
        return (getFlag() & FLAG_PIPELINE) != 0;
    }

    public boolean needsUnzip() {
        return (getFlag() & FLAG_GZIP) != 0;
    }

    @Override
    public String toString() {
        return "ResponseHeader{type=" + getType() + ", proto=" + getProto() + ", tid=" + getTid()
                + ", requestTid=" + getRequestTid() + ", sequenceId=" + getSequenceId()
                + ", uid=" + getUid() + ", flag=" + getFlag() + ", code=" + getCode() + "}";
    }
}
