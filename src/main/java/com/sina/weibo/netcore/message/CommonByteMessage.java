/*
 * Sends a byte payload that the caller has already prepared, without changing it. The header's
 * type and protocol values and the message name all come from the CommonByteBody, and buildFrame
 * passes the body's bytes straight to PostData.
 */
package com.sina.weibo.netcore.message;

import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.request.CommonByteBody;
import com.sina.weibo.netcore.request.Request;

public class CommonByteMessage extends BaseMessage{
	private CommonByteBody byteBody;
	public CommonByteMessage(AuthInfo connection, CommonByteBody byteBody, Request request){
		super(connection,request);
		this.byteBody=byteBody;
		this.packet = new RequestHeader(this.byteBody.getType(), this.byteBody.getProtol(), connection, request.getTid());
	}

	@Override
	public PostData buildFrame(boolean useTrace) {
		return new PostData(this, packet, byteBody.getByteBody(), useTrace, true, request);
	}

	@Override
	public String getMessageName() {
		return byteBody.getName();
	}

}
