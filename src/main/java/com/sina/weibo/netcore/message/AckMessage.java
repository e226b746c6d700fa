/*
 * Builds the frame that acknowledges received messages. The caller passes AckEntry items through
 * setAcks before buildFrame. Each entry becomes a nested extension holding its tid, client time
 * and message id, and all of them sit in one list field. With no entries the frame has neither
 * header nor body.
 */
package com.sina.weibo.netcore.message;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.push.AckEntry;
import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;
import com.sina.weibo.netcore.request.Request;

import java.util.ArrayList;
import java.util.List;

public class AckMessage extends BaseMessage{
    private final String tag="AckMessage";
    /**
     * Starts empty; setAcks replaces it, null included, and buildFrame treats null like empty.
     */
    private List<AckEntry> acks = new ArrayList<AckEntry>();
    private Request request2;
    public AckMessage(AuthInfo connection, Request request){
        super(connection, request);
        // Kept in its own field so buildFrame can pass the request on to PostData.
        this.request2=request;
        this.packet=new RequestHeader(1, 2, connection, request.getTid());
        NetLog.d(tag, "constructor, " +  getMessageName());
    }

    @Override
    public PostData buildFrame(boolean useTrace) {
        // An empty or missing list still yields a PostData, but with null header and body in place
        // of the ack extension.
        if (acks==null || acks.size()<1) {
            return new PostData(this, null, null, useTrace, true, request2);
        }
        StringBuffer debugInfo = new StringBuffer();

        // Example: two entries give a two-element array, each with fields 0 tid, 1 client_time and
        // 2 message_id, wrapped as field 0 "acks" of the outer extension.
        Extension[] extensions = new Extension[acks.size()];
        for (int i=0; i < extensions.length; i++) {
            AckEntry item = acks.get(i);
            Extension extension = new Extension();
            extension.add(new ProtoField("tid", 0, item.getTid()));
            extension.add(new ProtoField("client_time", 1, item.getClientTime()));
            extension.add(new ProtoField("message_id", 2, item.getMessageId()));
            extensions[i] = extension;

            debugInfo.append("trans:").append(item.getTid()).append(", time:")
                    .append(item.getClientTime()).append(", ");
        }
        NetLog.d(tag, "build, requestId=" + getMessageName() + ", ACK data infos=" + debugInfo.toString());
        Extension sunExt = new Extension();
        sunExt.add(new ProtoField("acks", 0, extensions));
        return new PostData(this, packet, sunExt, useTrace, true, request2);
    }

    @Override
    public String getMessageName() {
        return "AckMessage";
    }

    public void setAcks(List<AckEntry> acks) {
        this.acks = acks;
    }
}
