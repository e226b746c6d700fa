package com.sina.weibo.netcore.connection2;

/**
 * The identity a request is sent with. Its fields go into every request header.
 */
public class AuthInfo {
    protected final long uid;
    protected final String authToken;
    protected final String gsid;
    protected final ClientInfo clientInfo;

    public AuthInfo(long uid, String authToken, String wm, String from, String ua, int appKey, String gsid) {
        this.uid = uid;
        this.authToken = authToken == null ? "" : authToken;
        this.gsid = gsid == null ? "" : gsid;
        this.clientInfo = new ClientInfo(wm, from, ua, appKey);
    }

    public long getUid() {
        return uid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getGsid() {
        return gsid;
    }

    public String getGdid() {
        return "";
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public static class ClientInfo {
        private final String wm;
        private final String from;
        private final String ua;
        private final int appKey;
        volatile String language = "";

        ClientInfo(String wm, String from, String ua, int appKey) {
            this.wm = wm == null ? "" : wm;
            this.from = from == null ? "" : from;
            this.ua = ua == null ? "" : ua;
            this.appKey = appKey;
        }

        public String getWm() {
            return wm;
        }

        public String getFrom() {
            return from;
        }

        public String getUa() {
            return ua;
        }

        public int getAppKey() {
            return appKey;
        }

        public String getLanguage() {
            return language;
        }
    }
}
