package com.sina.weibo.netcore.exception;

import java.io.IOException;

/**
 * An IO failure after which the same request may be sent again.
 */
public class RecoverableIOException extends IOException
{
    public RecoverableIOException(String message)
    {
        super(message);
    }
}
