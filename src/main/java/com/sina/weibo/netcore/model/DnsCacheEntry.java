package com.sina.weibo.netcore.model;

/**
 * One resolved host, with the time it was resolved.
 */
public class DnsCacheEntry {
    private final String host;
    private final String ip;
    private final long time;

    public DnsCacheEntry(String host, String ip, long time) {
        this.host = host;
        this.ip = ip;
        this.time = time;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public long getTime() {
        return time;
    }
}
