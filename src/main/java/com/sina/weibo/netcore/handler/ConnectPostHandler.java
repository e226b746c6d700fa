/*
 * Turns a request from the handler chain into a protocol frame and sends it on the shared
 * connection. handle drops cancelled requests first. Otherwise createMessage picks a BaseMessage
 * subclass by the body's runtime type, the message builds a PostData frame, and RealConnection
 * sends it. After a normal send, and also when the send fails with something other than
 * IOException, the frame is added to the push engine's pending requests; HTTP messages also get an
 * onHttpDataPut notice. handle returns null on every path, so it yields no Response itself.
 */
package com.sina.weibo.netcore.handler;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RealConnection;
import com.sina.weibo.netcore.message.BaseMessage;
import com.sina.weibo.netcore.message.BindMessage;
import com.sina.weibo.netcore.message.CommonByteMessage;
import com.sina.weibo.netcore.message.CustomizationMessage;
import com.sina.weibo.netcore.message.GraphqlMessage;
import com.sina.weibo.netcore.message.HeartBeatMessage;
import com.sina.weibo.netcore.message.HttpMessage;
import com.sina.weibo.netcore.message.PipeMessage;
import com.sina.weibo.netcore.message.RepairMessage;
import com.sina.weibo.netcore.interfaces.PostBaseHandler;
import com.sina.weibo.netcore.request.BindRequestBody;
import com.sina.weibo.netcore.request.CommonByteBody;
import com.sina.weibo.netcore.request.CustomizationBody;
import com.sina.weibo.netcore.request.GraphqlBody;
import com.sina.weibo.netcore.request.HeartBeatRequestBody;
import com.sina.weibo.netcore.request.PipeRequestBody;
import com.sina.weibo.netcore.request.RepairRequestBody;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.request.RequestBody;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;

public class ConnectPostHandler implements PostBaseHandler{
	/**
	 * Supplies the context, auth provider and push engine used here for sending, queuing and
	 * logging.
	 */
	private WeiboNetCore weiboNetCore;
	public ConnectPostHandler(WeiboNetCore weiboNetCore){
		this.weiboNetCore=weiboNetCore;
	}

	@Override
	public Response handle(LinkHelper chain) throws IOException {
        NetLog.i("ConnectPostHandler", "ConnectPostHandler handle");
		Request request=chain.request();
		// A cancelled request is logged and dropped before any message is built, so nothing is
		// sent or queued for it.
		if(request.isCancel()){
            RecordLogUtil.recordCancel(weiboNetCore.getContext(), request, weiboNetCore.getAuthProvider(), "netcore");
			return null;
		}
		BaseMessage baseMessage=createMessage(request.body(), request);
		// Copies the retry mark set by RetryPostHandler onto the message, where
		// BaseMessage.shouldRetry reads it.
		if(request.isRetry()){
			baseMessage.setRetry(true);
		}
		// Passing true turns on the trace option for every frame built by this handler.
		PostData postData=baseMessage.buildFrame(true);
        NetLog.i("WeiboPushEngine", "real send data!");
        // set after a successful send or an IOException; any other error queues the data in finally
        boolean s = false;
        // send to server
        try {
            // The connection is a shared instance obtained from the core's context; an IOException
            // from it is rethrown without the frame being queued.
            RealConnection.getInstance(weiboNetCore.getContext(), weiboNetCore).send(postData);
            s = true;
        } catch (IOException e) {
            s = true;
            throw e;
        } finally {
            if (!s) {
                NetLog.i("WeiboPushEngine", "put data to map");
                weiboNetCore.getPushEngine().addPendingRequest(postData);
                if (baseMessage instanceof HttpMessage) {
                    weiboNetCore.getPushEngine().onHttpDataPut();
                }
            }
        }
        // Reached only when send returned normally: the sent frame is added to the push engine's
        // pending requests, and only HttpMessage frames also call onHttpDataPut.
        NetLog.i("WeiboPushEngine", "put data to map");
        weiboNetCore.getPushEngine().addPendingRequest(postData);
        if (baseMessage instanceof HttpMessage) {
            weiboNetCore.getPushEngine().onHttpDataPut();
        }
		return null;
	}

	
	/**
	 * The checks run in a fixed order and the first matching body type wins. A body that matches
	 * none of them, null included, becomes an HttpMessage. GraphqlMessage is the one branch that
	 * passes the body uncast, because its constructor takes any RequestBody.
	 */
	public BaseMessage createMessage(RequestBody body, Request request){
		BaseMessage result=null;
		if(body instanceof HeartBeatRequestBody){
			NetLog.i("ConnectPostHandler", "body is HeartBeatRequestBody");
			result = new HeartBeatMessage(weiboNetCore.getAuthProvider(), (HeartBeatRequestBody) body, request);
		}else if(body instanceof BindRequestBody){
			NetLog.i("ConnectPostHandler", "body is BindRequestBody");
			result = new BindMessage(weiboNetCore.getAuthProvider(), (BindRequestBody) body, request);
		}else if(body instanceof RepairRequestBody){
			NetLog.i("ConnectPostHandler", "body is RepairRequestBody");
			result = new RepairMessage(weiboNetCore.getAuthProvider(), (RepairRequestBody) body, request);
		}else if(body instanceof PipeRequestBody){
			NetLog.i("ConnectPostHandler", "body is PipeRequestBody");
			result = new PipeMessage(weiboNetCore.getAuthProvider(), (PipeRequestBody) body, request);
		}else if(body instanceof CommonByteBody){
			NetLog.i("ConnectPostHandler", "body is CommonByteBody");
			result = new CommonByteMessage(weiboNetCore.getAuthProvider(), (CommonByteBody) body, request);
		}else if(body instanceof GraphqlBody){
			NetLog.i("ConnectPostHandler", "body is GraphqlBody");
			result = new GraphqlMessage(weiboNetCore.getAuthProvider(), body, request);
		}else if(body instanceof CustomizationBody){
			NetLog.i("ConnectPostHandler", "body is CustomizationBody");
			result = new CustomizationMessage(weiboNetCore.getAuthProvider(), (CustomizationBody) body, request);
		}else{
			NetLog.i("ConnectPostHandler", "body is HttpBody");
			result = new HttpMessage(weiboNetCore.getAuthProvider(), body, request);
		}
		return result;
	}
}
