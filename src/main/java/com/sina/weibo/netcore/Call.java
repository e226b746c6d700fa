package com.sina.weibo.netcore;

import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;

/**
 * A request prepared to run once, asynchronously through enQueue or blocking through execute.
 */
public interface Call extends Cloneable {
    Request request();

    boolean isExecuted();

    Call clone();

    void enQueue(CallBack callBack);

    Response execute() throws IOException;

    interface CallFactory {
        Call createCall(Request request);
    }
}
