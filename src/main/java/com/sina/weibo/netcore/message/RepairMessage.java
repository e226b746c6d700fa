/*
 * Builds the outgoing frame for a repair request, shaped like the pipe message but with header
 * codes 1 and 3. The frame carries the "tids" long array as field 0 of its extension, read from
 * the request body each time buildFrame runs. useQuicFirst is handed through to PostData
 * unchanged.
 */
package com.sina.weibo.netcore.message;

import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;
import com.sina.weibo.netcore.request.RepairRequestBody;
import com.sina.weibo.netcore.request.Request;

public class RepairMessage extends BaseMessage
{
    private RepairRequestBody body = null;

    public RepairMessage(AuthInfo authInfo, RepairRequestBody body, Request request)
    {
        super(authInfo, request);
        this.body = body;
        // Built once in the constructor, so repeated buildFrame calls share one header and tid.
        this.packet = new RequestHeader(1, 3,
                authInfo, request.getTid());
    }

    @Override
    public PostData buildFrame(boolean useQuicFirst)
    {
        long[] tids = body.getNetRequestPostBody().getLongArray("tids");
        Extension ext1 = new Extension();
        ext1.add(new ProtoField("tids", 0, tids));
        return new PostData(this, packet, ext1, useQuicFirst, true, request);
    }

    @Override
    public String getMessageName()
    {
        return "RepairMessage";
    }
}
