/*
 * Checked exception that keeps an ErrMsg and builds its message from that object's error number
 * and text; msg must be non-null.
 */
package com.sina.weibo.netcore.exception;

import com.sina.weibo.netcore.response.ErrMsg;

public class ErrMsgException extends NetCoreException
{
    private ErrMsg errMsg = null;
    
    public ErrMsgException()
    {
        super();
    }
    
    public ErrMsgException(ErrMsg msg)
    {
        super("Error Code:" + msg.getErrno() + ",Reason:" + msg.getErrmsg());
        errMsg = msg;
    }
}
