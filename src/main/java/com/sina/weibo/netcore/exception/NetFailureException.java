/*
 * NetCoreException subtype, built with or without a message, that callers can catch apart from
 * other net core errors.
 */
package com.sina.weibo.netcore.exception;

public class NetFailureException extends NetCoreException
{
    public NetFailureException()
    {
        super();
    }
    
    public NetFailureException(String message)  
    {
        super(message);
    }
}
