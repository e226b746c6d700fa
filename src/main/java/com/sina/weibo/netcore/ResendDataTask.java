/*
 * After a reconnect, walks the thread's map of in-flight PostData, resends each entry over the new
 * connection and puts it back, then starts the post engine. Poll messages are dropped and not
 * resent. Each resend increments the request's retry count and marks it as a retry. If a send
 * throws, the task records code 14, hands the request's callback to the thread's handleCallBack
 * and removes the entry.
 */
package com.sina.weibo.netcore;

import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RealConnection;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ResendDataTask implements Runnable {

    final ReConnectCallback parent;

    ResendDataTask(ReConnectCallback parent) {

        this.parent = parent;
    }

    @Override
    public void run() {
        ConcurrentHashMap map = parent.thread.requestMap.getRequestMap();
        if(map != null){
            Iterator it = map.entrySet().iterator();
            while(it.hasNext()){
                NetLog.i("ReConnectThread", "ReConnectThread resend data");
                Map.Entry entry = (Map.Entry) it.next();
                PostData data = (PostData) entry.getValue();
                try {
                    // Poll-message entries are removed through the iterator and skipped.
                    if (data.getRequest().isPollMessage()) {
                        it.remove();
                        continue;
                    }
                    //重发先设置重发时间
                    data.getRequestInfo().setTimestamp(System.currentTimeMillis());
                    // The retry count goes up by one per resend; for example, a request sent once
                    // before goes from 0 to 1.
                    int retryCount = data.getRequest().getRetryCount();
                    data.getRequest().setRetryCount(retryCount + 1);
                    data.getRequest().setRetry(true);
                    // QUIC is used only if the request was sent over QUIC and the gray switch
                    // still allows QUIC, with mode 4. Otherwise the data is resent through
                    // RealConnection.send.
                    if (data.getRequest().getProtocol() == Protocol.QUIC && NetCoreGrayUtil.quicEnable(parent.thread.mCore)) {
                        RealConnection.getInstance(parent.thread.mCore.getContext(), parent.thread.mCore).sendWithQuic(data, 4);
                    } else {
                        RealConnection.getInstance(parent.thread.mCore.getContext(), parent.thread.mCore).send(data);
                    }
                    NetLog.i("ReConnectThread", "set data after retry send success");
                    //重发后放回map
                    map.put(entry.getKey(),data);
                } catch (Exception e) {
                    // Code 14 is one of the codes CallRetryCallBack.shouldRetry treats as
                    // retryable.
                    RecordLogUtil.getCurrentData(data.getRequest().getTid(),
                            parent.thread.mCore.getContext()).setCode(14);
                    parent.thread.handleCallBack(data.getRequest().getCallBack(), data.getRequest());
                    it.remove();
                    e.printStackTrace();
                }
            }
        }
        // The post engine is started whether the map was null or not, and after every entry has
        // been handled.
        parent.thread.postEngine.start();
    }
}
