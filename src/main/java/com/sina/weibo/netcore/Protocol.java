package com.sina.weibo.netcore;

/**
 * The transport a request went over.
 */
public enum Protocol {
    HTTP_1_1,
    TCP,
    QUIC
}
