package com.sina.weibo.netcore.interfaces;

import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;

/**
 * One link of the chain a request passes through before it is sent.
 */
public interface PostBaseHandler {
    Response handle(LinkHelper chain) throws IOException;

    interface LinkHelper {
        Request request();
    }
}
