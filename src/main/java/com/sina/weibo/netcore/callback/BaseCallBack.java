package com.sina.weibo.netcore.callback;

import com.sina.weibo.netcore.interfaces.CallBack;

/**
 * Base of the callbacks the core wraps around a caller's callback.
 */
public abstract class BaseCallBack implements CallBack {
}
