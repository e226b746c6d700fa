package com.sina.weibo.netcore.interfaces;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Supplied by the host app when it has a QUIC capable HttpURLConnection.
 */
public interface IQuicConnection {
    HttpURLConnection createQuic(URL url);

    boolean enableQuic();

    /**
     * Must return a HashMap, with the keys dl, sc, ssc, sr, ws, rb, ws_rb, cronet_dl, ne and sch.
     */
    Map<String, String> getQuicLog(HttpURLConnection connection);

    void handleNetChange();
}
