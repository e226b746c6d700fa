/*
 * Root checked exception type for the net core, with optional message text.
 */
package com.sina.weibo.netcore.exception;

/*
 * Base class for Weibo Exceptions
 */
public class NetCoreException extends Exception
{
    public NetCoreException()
    {
        super();
    }
    
    public NetCoreException(String message)
    {
        super(message);
    }
}
