/*
 * Sends one integer under the key timeout, the same for POST and GET; it stays 0 until setTimeout
 * is called.
 */
package com.sina.weibo.netcore.request;

import android.os.Bundle;

public class HeartBeatRequestBody extends RequestBody{
    private int timeout;


    @Override
    protected Bundle getPostBody() {
        Bundle bundle = new Bundle();
        bundle.putInt("timeout", timeout);
        return bundle;
    }

    @Override
    protected Bundle getGetBody() {
        Bundle bundle = new Bundle();
        bundle.putInt("timeout", timeout);
        return bundle;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
