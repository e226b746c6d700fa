/*
 * Builds the bind frame from values in the request's post bundle. The constructor fixes the header
 * to the values 1 and 1 with the request tid. buildFrame copies eight keys from the bundle into
 * numbered protocol fields and wraps them, together with the header, in a PostData.
 */
package com.sina.weibo.netcore.message;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.connection2.AuthInfo;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RequestHeader;
import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;
import com.sina.weibo.netcore.request.BindRequestBody;
import com.sina.weibo.netcore.request.Request;

public class BindMessage extends BaseMessage{
	private BindRequestBody bindBody;
	public BindMessage(AuthInfo connection, BindRequestBody bindBody, Request request){
		super(connection,request);
		this.bindBody=bindBody;
		this.packet = new RequestHeader(1, 1, connection, request.getTid());
	}
	
	@Override
    public PostData buildFrame(boolean useTrace) {
		// Bundle getters return 0 for a missing numeric key and null for a missing string, so
		// absent values are sent as those defaults rather than causing a failure.
		int connType = this.bindBody.getNetRequestPostBody().getInt("conn_type");
		String version = this.bindBody.getNetRequestPostBody().getString("version");
        String previousVersion = this.bindBody.getNetRequestPostBody().getString("previous_version");
		int platform = bindBody.getNetRequestPostBody().getInt("platform");
        String model = this.bindBody.getNetRequestPostBody().getString("model");
		long pushId = this.bindBody.getNetRequestPostBody().getLong("push_id");
		int appId = this.bindBody.getNetRequestPostBody().getInt("app_id");
		String did = this.bindBody.getNetRequestPostBody().getString("did");
        NetLog.i("BindTest", "BindMessage: did = " + did);
		Extension extension = new Extension();
		
		// Field numbers run 0, then 2 to 8; index 1 is not used here.
		extension.add(new ProtoField("conn_type", 0, Integer.valueOf(connType)));
		
		extension.add(new ProtoField("version", 2, version));
        extension.add(new ProtoField("previous_version", 3, previousVersion));
		extension.add(new ProtoField("platform", 4, Integer.valueOf(platform)));
		extension.add(new ProtoField("model", 5, model));
		
		extension.add(new ProtoField("push_id", 6, Long.valueOf(pushId)));
		extension.add(new ProtoField("app_id", 7, Integer.valueOf(appId)));
		extension.add(new ProtoField("did", 8, did));
		return new PostData(this, packet, extension, useTrace, true, request);
	}
	@Override
	public String getMessageName() {
		return "BindMessage";
	}
}
