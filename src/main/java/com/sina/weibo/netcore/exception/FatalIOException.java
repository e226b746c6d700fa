package com.sina.weibo.netcore.exception;

import java.io.IOException;

/**
 * An IO failure that a retry cannot fix, such as no network or no open socket.
 */
public class FatalIOException extends IOException
{
    public FatalIOException()
    {
        super("no connection");
    }

    public FatalIOException(String message)
    {
        super(message);
    }
}
