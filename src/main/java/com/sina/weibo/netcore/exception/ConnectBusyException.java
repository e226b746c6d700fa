package com.sina.weibo.netcore.exception;

import java.io.IOException;

/**
 * Thrown by a connect while another connect is running or a connection is already up.
 */
public class ConnectBusyException extends IOException
{
    public ConnectBusyException()
    {
        super("connect busy");
    }
}
