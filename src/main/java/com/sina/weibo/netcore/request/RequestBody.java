/*
 * Base for request bodies: each subclass builds a Bundle per method, and outside code reads them
 * only through the final public wrappers.
 */
package com.sina.weibo.netcore.request;

import android.os.Bundle;

public abstract class RequestBody {
    protected abstract Bundle getPostBody();
    protected abstract Bundle getGetBody();
    public final Bundle getNetRequestPostBody() {
        return getPostBody();
    }
    public final Bundle getNetRequestNetBody(){
        return getGetBody();
    }
    /**
     * 获取path类型的参数
     */
    public String getPathParams(){
        return "";
    }
}
