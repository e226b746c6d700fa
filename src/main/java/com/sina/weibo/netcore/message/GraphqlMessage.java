/*
 * Builds a GraphQL frame with the header values 10 and 2 from three strings in the body's post
 * bundle: query, variables and operationName become fields 0, 1 and 2. buildFrame also stores
 * operationName, which getOperationName reads back.
 */
package com.sina.weibo.netcore.message;

import android.os.Bundle;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.request.RequestBody;

public class GraphqlMessage extends BaseMessage{
	private RequestBody body;
	private String operationName;
	private Request request4;
	public GraphqlMessage(AuthInfo connection, RequestBody body, Request request){
		super(connection, request);
		this.body=body;
		this.request4=request;
		this.packet = new RequestHeader(10, 2, connection, request.getTid());
	}
	
	@Override
    public PostData buildFrame(boolean useTrace) {
		// The post bundle must be non-null here; a missing key is sent as a null string.
		Bundle bodyBundle=this.body.getNetRequestPostBody();
		String query = bodyBundle.getString("query");
		String variables= bodyBundle.getString("variables");
		operationName= bodyBundle.getString("operationName");
		NetLog.i("GraphqlMessage", "query: " +query+", variables: "+variables+", operationName: "+operationName);
		Extension extension = new Extension();
		extension.add(new ProtoField("query", 0, query));
		extension.add(new ProtoField("variables", 1, variables));
		extension.add(new ProtoField("operationName", 2, operationName));
		return new PostData(this, packet, extension, useTrace, true, request4);
	}

	@Override
	public String getMessageName() {
		return "GraphqlMessage";
	}
	/**
	 * Returns null until buildFrame has run, since only buildFrame assigns the field.
	 */
	public String getOperationName(){
		return operationName;
	}
}
