package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.message.BaseMessage;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.request.Request;

import java.io.ByteArrayOutputStream;

/**
 * A built request. Its frame is a 4-byte little-endian length followed by one envelope: the
 * header map, then the body map. A byte[] body is taken as the already encoded body fields. A
 * message without a header gives an empty frame, which is not sent.
 */
public class PostData {
    private final BaseMessage message;
    private final RequestHeader header;
    private final Object body;
    private final boolean useTrace;
    private final boolean withAuth;
    private final Request request;
    public long tid;

    public PostData(BaseMessage message, RequestHeader header, Object body, boolean useTrace, boolean withAuth, Request request) {
        this.message = message;
        this.header = header;
        this.body = body;
        this.useTrace = useTrace;
        this.withAuth = withAuth;
        this.request = request;
        this.tid = header != null ? header.getTid() : (request != null ? request.getTid() : 0);
    }

    public byte[] getData() {
        return buildFrame(false);
    }

    /**
     * The frame with the header's retry field set.
     */
    public byte[] resend() {
        return buildFrame(true);
    }

    private byte[] buildFrame(boolean retry) {
        if (header == null) {
            return new byte[0];
        }
        ByteArrayOutputStream envelope = new ByteArrayOutputStream();
        byte[] head = header.toExtension(useTrace, withAuth, retry).toByteArray();
        envelope.write(head, 0, head.length);
        byte[] fields;
        if (body instanceof Extension) {
            fields = ((Extension) body).encodeFields();
        } else if (body instanceof byte[]) {
            fields = (byte[]) body;
        } else {
            fields = new byte[0];
        }
        writeVarint(envelope, fields.length);
        envelope.write(fields, 0, fields.length);

        int length = envelope.size();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(length + 4);
        frame.write(length & 0xFF);
        frame.write((length >>> 8) & 0xFF);
        frame.write((length >>> 16) & 0xFF);
        frame.write((length >>> 24) & 0xFF);
        byte[] data = envelope.toByteArray();
        frame.write(data, 0, data.length);
        return frame.toByteArray();
    }

    private static void writeVarint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public Object getBody() {
        return body;
    }

    public RequestHeader getHeader() {
        return header;
    }

    public Request getRequest() {
        return request;
    }

    public BaseMessage getRequestInfo() {
        return message;
    }

    @Override
    public String toString() {
        return "PostData{tid=" + tid + ", header=" + header + ", message="
                + (message == null ? "" : message.getMessageName()) + "}";
    }
}
