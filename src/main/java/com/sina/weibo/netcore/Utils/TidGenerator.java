package com.sina.weibo.netcore.Utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out request ids: positive, increasing and unique within the process.
 */
public class TidGenerator {
    private static final AtomicLong last = new AtomicLong(System.currentTimeMillis());

    public static long generateTid() {
        return last.incrementAndGet();
    }
}
