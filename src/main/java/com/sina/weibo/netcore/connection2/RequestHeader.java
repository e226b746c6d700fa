package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.protocol.codec.Extension;
import com.sina.weibo.netcore.protocol.codec.ProtoField;

/**
 * The header map that starts every request envelope. Field numbers: 0 type, 1 proto, 2 tid,
 * 3 request_id, 4 uid, 5 auth_token, 6 from, 7 wm, 8 ua, 9 app_key, 10 gsid, 11 lang, 12 gdid,
 * 13 retry. Fields 3 and 4 to 12 are written only when asked for.
 */
public class RequestHeader {
    private final int type;
    private final int proto;
    private final AuthInfo authInfo;
    private final long tid;
    private final String requestId;

    public RequestHeader(int type, int proto, AuthInfo authInfo, long tid) {
        this.type = type;
        this.proto = proto;
        this.authInfo = authInfo;
        this.tid = tid;
        this.requestId = (authInfo == null ? 0 : authInfo.getUid()) + "-" + tid;
    }

    public int getType() {
        return type;
    }

    public int getProto() {
        return proto;
    }

    public long getTid() {
        return tid;
    }

    public String getRequestId() {
        return requestId;
    }

    public Extension toExtension(boolean withTrace, boolean withAuth, boolean retry) {
        Extension ext = new Extension();
        ext.add(new ProtoField("type", 0, type));
        ext.add(new ProtoField("proto", 1, proto));
        ext.add(new ProtoField("tid", 2, tid));
        if (withTrace) {
            ext.add(new ProtoField("request_id", 3, requestId));
        }
        if (withAuth && authInfo != null) {
            AuthInfo.ClientInfo client = authInfo.getClientInfo();
            ext.add(new ProtoField("uid", 4, authInfo.getUid()));
            ext.add(new ProtoField("auth_token", 5, authInfo.getAuthToken()));
            ext.add(new ProtoField("from", 6, client.getFrom()));
            ext.add(new ProtoField("wm", 7, client.getWm()));
            ext.add(new ProtoField("ua", 8, client.getUa()));
            ext.add(new ProtoField("app_key", 9, client.getAppKey()));
            ext.add(new ProtoField("gsid", 10, authInfo.getGsid()));
            ext.add(new ProtoField("lang", 11, client.getLanguage()));
            ext.add(new ProtoField("gdid", 12, authInfo.getGdid()));
        }
        if (retry) {
            ext.add(new ProtoField("retry", 13, Boolean.TRUE));
        }
        return ext;
    }

    @Override
    public String toString() {
        return "RequestHeader{type=" + type + ", proto=" + proto + ", tid=" + tid + ", requestId=" + requestId + "}";
    }
}
