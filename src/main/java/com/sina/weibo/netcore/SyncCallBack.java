/*
 * Turns the asynchronous callback into the result of WeiboCall.execute. Each outcome writes into
 * one-element arrays shared with the waiting caller and then counts the latch down once, which
 * releases await. Success fills responses[0]; failure fills the code, message and request. execute
 * treats a null responses[0] as a failure. onStart does nothing.
 */
package com.sina.weibo.netcore;

import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.util.concurrent.CountDownLatch;

class SyncCallBack implements CallBack {

    final WeiboCall call;
    final int[] codes;
    final String[] messages;
    final Request[] requests;
    final CountDownLatch latch;
    final Response[] responses;

    SyncCallBack(WeiboCall call, int[] codes, String[] messages, Request[] requests,
            CountDownLatch latch, Response[] responses) {

        this.call = call;
        this.codes = codes;
        this.messages = messages;
        this.requests = requests;
        this.latch = latch;
        this.responses = responses;
    }

    @Override
    public void onFail(int code, String msg, Request request) {

        // The values are written before countDown, so the CountDownLatch happens-before rule makes
        // them visible to the thread returning from await.
        codes[0] = code;
        messages[0] = msg;
        requests[0] =  request;
        latch.countDown();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Response response) {

        responses[0] = response;
        latch.countDown();
    }
}
