/*
 * Declares what a connection must offer: sending a PostData payload, which can fail with
 * IOException, and closing, with a flag for a forced close.
 */
package com.sina.weibo.netcore.interfaces;

import com.sina.weibo.netcore.connection2.PostData;

import java.io.IOException;

/**
 * abstract of Connection
 */
public interface IConnection {

    public void close(boolean force);

    public void send(PostData data) throws IOException;

}
