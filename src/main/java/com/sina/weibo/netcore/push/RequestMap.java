/*
 * Thread-safe map from a request's native task id to the request, filled by add and emptied entry
 * by entry by remove2.
 */
package com.sina.weibo.netcore.push;

import android.content.Context;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.request.Request;

import java.util.concurrent.ConcurrentHashMap;

public class RequestMap
{
    private ConcurrentHashMap<Long, Request> requests = null;
    private Context context;
    
    private PushEngine pushEngine;
    

    public RequestMap(Context context, PushEngine pushEngine)
    {
        this.context = context;
        this.pushEngine = pushEngine;
        requests = new ConcurrentHashMap<Long, Request>();
    }

    public int size()
    {
        return requests.size();
    }

    public Request remove2(long requestTid)
    {

        if(requests == null){
            NetLog.e("PushRequestMap", "map == null when remove, return");
            return null;
        }
        NetLog.i("PushRequestMap", "remove(long requestTid) : " + requestTid);
        // Returns null when no request has that id.
        return requests.remove(requestTid);
    }

    public void add(Request req)
    {
        long tid = req.getNativetaskId();
        // A second request with the same native task id replaces the first.
        requests.put(tid, req);
    }

}
