/*
 * Runs on its own thread and submits the call's original request to the native library, then adds
 * the request to the push engine's request map. A GraphqlBody is sent with its query, variables
 * and operation name. Any other body is sent by path, with Bundle parameters turned into a
 * form-encoded string by WeiboCall.getMethodParameters. In both cases the native task id returned
 * by the library is stored on the request before it goes into the map. The caller's callback is
 * attached to the request first.
 */
package com.sina.weibo.netcore;

import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.nativeinterface.NetcoreAdapterUtils;
import com.sina.weibo.netcore.request.GraphqlBody;
import com.sina.weibo.netcore.request.RequestBody;

class NativeRequestTask implements Runnable {

    final WeiboCall call;
    final CallBack back;

    NativeRequestTask(WeiboCall call, CallBack back) {
        this.call = call;
        this.back = back;
    }

    @Override
    public void run() {
        long taskid;
        String method;
        String params = "";
        String url;
        RequestBody body = call.originRequest.body();
        // The callback is set before submission, so it is already on the request when the request
        // is added to the map.
        call.originRequest.setCallBack(back);
        if (body instanceof GraphqlBody) {
            GraphqlBody graphqlBody = (GraphqlBody) body;
            Log.i("cpp_netcore_", "graphql url:" + call.originRequest.url());
            taskid = NetcoreAdapterUtils.requestWithGraphQL(call.originRequest.url(),
                    call.originRequest.method(), call.originRequest.getHostcode(),
                    graphqlBody.getQuery(),
                    graphqlBody.getVariables(),
                    graphqlBody.getOperationName());
            call.originRequest.setNativeTaskid(taskid);
            Log.i("cpp_netcore_", "graphql taskid:" + taskid);
        } else {
            method = call.originRequest.method();
            url = call.originRequest.url();
            // The method is compared to exactly "post" and "get". For any other value params stays
            // "" and the URL is unchanged. For post, the post bundle becomes params and the net
            // bundle becomes the query, so url "/a" with net bundle {x=1} turns into "/a?x=1".
            if (method.equals("post")) {
                Bundle postBody = body.getNetRequestPostBody();
                if (postBody != null) {
                    params = call.getMethodParameters(postBody);
                }
                Bundle netBody = body.getNetRequestNetBody();
                if (netBody != null) {
                    String queryParam = call.getMethodParameters(netBody);
                    url = url + "?" + queryParam;
                }
            } else if (method.equals("get")) {
                // For get, the net bundle is sent as params and is not appended to the URL.
                Bundle netBody = body.getNetRequestNetBody();
                if (netBody != null) {
                    params = call.getMethodParameters(netBody);
                }
            }
            Log.i("cpp_netcore_", "graphql url:" + url);
            taskid = NetcoreAdapterUtils
                    .requestWithPath(url, method, call.originRequest.getHostcode(), params);
            call.originRequest.setNativeTaskid(taskid);
            Log.i("cpp_netcore_", "path taskid:" + taskid);
            NetLog.i("TestCase", "before add to native map");
        }
        // This runs for both branches and only after the task id has been set.
        call.netCore.getPushEngine().getRequestMap().add(call.originRequest);
    }
}
