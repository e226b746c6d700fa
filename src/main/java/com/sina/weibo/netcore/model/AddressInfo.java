/*
 * Describes one connection endpoint as a host, a port and a host type, where the type is one of
 * the four TYPE_ constants below. The constructors differ only in which of these they set;
 * anything left out keeps its default.
 */
package com.sina.weibo.netcore.model;

/**
 * Connection's Address info class.
 */

public class AddressInfo {

    /**
     * The type codes are plain ints; setHostType accepts any value, and nothing here checks it
     * against these constants.
     */
    public static final int TYPE_TCP = 1;

    public static final int TYPE_SSL = 2;

    public static final int TYPE_HTTP = 3;

    public static final int TYPE_QUIC = 4;

    private int hostType;

    /**
     * Host defaults to an empty string and port to 0 when a constructor does not supply them.
     */
    private String host = "";

    private int port = 0;

    public AddressInfo() {

    }

    public AddressInfo(String host) {
        // With only a host given, the type defaults to TYPE_HTTP and the port stays 0.
        this.host = host;
        this.setHostType(TYPE_HTTP);
    }

    public AddressInfo(String host, int type) {
        this.host = host;
        this.setHostType(type);
    }

    public AddressInfo(String host, int port, int hostType) {
        this.host = host;
        this.port = port;
        this.setHostType(hostType);
    }

    public String getHost() {
        return host;
    }

    public int getHostType() {
        return hostType;
    }

    public int getPort() {
        return port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
