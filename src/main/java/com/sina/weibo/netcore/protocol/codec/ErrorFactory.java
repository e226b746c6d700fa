package com.sina.weibo.netcore.protocol.codec;

import java.io.IOException;

/**
 * Thrown when a frame does not follow the wire format.
 */
public class ErrorFactory extends IOException {
    public ErrorFactory(String message) {
        super(message);
    }
}
