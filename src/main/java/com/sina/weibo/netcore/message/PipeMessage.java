/*
 * Builds the outgoing frame for a pipe request. The constructor fixes a request header from the
 * auth info and the request's tid. buildFrame reads the long array stored under "packets" in the
 * request body and wraps it as field 0 of an extension. It then hands the message, header,
 * extension and request to a new PostData.
 */
package com.sina.weibo.netcore.message;

import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;
import com.sina.weibo.netcore.request.PipeRequestBody;
import com.sina.weibo.netcore.request.Request;

public class PipeMessage extends BaseMessage
{
    private PipeRequestBody body = null;

    public PipeMessage(AuthInfo authInfo, PipeRequestBody requestBody, Request request)
    {
        super(authInfo, request);
        this.body = requestBody;
        // The header is built once here, so every buildFrame call reuses the same header and tid.
        this.packet = new RequestHeader(1,
                4, authInfo, request.getTid());
    }

    @Override
    public PostData buildFrame(boolean useQuicFirst)
    {
        long[] packets = body.getNetRequestPostBody().getLongArray("packets");
        Extension ext1 = new Extension();
        ext1.add(new ProtoField("packets", 0, packets));
        return new PostData(this, packet, ext1, useQuicFirst, true, request);
    }

    @Override
    public String getMessageName()
    {
        return "PipeMessage";
    }
}
