package com.sina.weibo.netcore.exception;

import com.sina.weibo.netcore.request.Request;

import java.io.IOException;

/**
 * Carries the failure code, message and request of a blocking call.
 */
public class WeiboCallIOException extends IOException
{
    private final int code;
    private final Request request;

    public WeiboCallIOException(int code, String message, Request request)
    {
        super("code:" + code + ", msg:" + message);
        this.code = code;
        this.request = request;
    }

    public int getCode()
    {
        return code;
    }

    public Request getRequest()
    {
        return request;
    }
}
