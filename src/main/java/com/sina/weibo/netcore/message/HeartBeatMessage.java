/*
 * Builds the heartbeat frame: a header with the values 1 and 0 plus the request tid, and a body
 * with a single field 0 holding the timeout from HeartBeatRequestBody, read each time buildFrame
 * runs.
 */
package com.sina.weibo.netcore.message;

import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;
import com.sina.weibo.netcore.request.HeartBeatRequestBody;
import com.sina.weibo.netcore.request.Request;

public class HeartBeatMessage extends BaseMessage{

	private HeartBeatRequestBody heartBeatBody;
	public HeartBeatMessage(AuthInfo connection,HeartBeatRequestBody heartBeatBody, Request request){
		super(connection, request);
		this.heartBeatBody=heartBeatBody;
		this.packet = new RequestHeader(1, 0, connection, request.getTid());
	}
	
	@Override
    public PostData buildFrame(boolean useTrace) {
		int timeout=heartBeatBody.getTimeout();
		Extension extension = new Extension();
        extension.add(new ProtoField("timeout", 0, Integer.valueOf(timeout)));
		return new PostData(this, packet, extension, useTrace, true, request);
	}

	@Override
	public String getMessageName() {
		return "HeartBeatMessage";
	}
}
