package com.sina.weibo.netcore.exception;

import java.io.IOException;

public class TransientIOException extends IOException
{
    public TransientIOException(String message)
    {
        super(message);
    }
}
