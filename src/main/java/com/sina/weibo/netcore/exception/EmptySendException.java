package com.sina.weibo.netcore.exception;

import java.io.IOException;

public class EmptySendException extends IOException
{
    public EmptySendException(String message)
    {
        super(message);
    }

    public EmptySendException(Throwable cause)
    {
        super(cause);
    }
}
