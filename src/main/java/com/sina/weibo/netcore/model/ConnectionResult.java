/*
 * Holds a connection outcome as three strings and picks one of them as an identifier.
 */
package com.sina.weibo.netcore.model;

import android.text.TextUtils;

public class ConnectionResult {
    private String result;
    private String gdid;
    private String connType;

    /**
     * Prefers gdid, falls back to connType, and returns null when both are null or empty, since
     * TextUtils.isEmpty treats null and "" alike.
     */
    public String getIdentifier() {
        if (!TextUtils.isEmpty(gdid)) {
            return gdid;
        }

        if (!TextUtils.isEmpty(connType)) {
            return connType;
        }

        return null;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    @Override
    public String toString() {
        return "Result = " + "Result:" + result + " gdid:" + gdid + " conn_type:" + connType;
    }
}
