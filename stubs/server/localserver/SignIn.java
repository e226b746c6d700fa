package localserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * The sign-in stand-in: an OAuth-like authorize page over the local accounts, a password token call, SMS codes
 * this server issues and checks itself, and QR login (the page a phone scans, its confirm call and the poll of the
 * device that shows the code). An account with smsOnSignIn (dave) signing in on the page for the WEICO client
 * (the session that carries the gsid) is asked to verify its phone: the redirect carries a json value with the
 * phone, its area code and a retcode instead of the token, and the SMS code sign-in completes it.
 */
final class SignIn {

    static final long EXPIRES_IN = 30L * 24 * 3600;
    static final long QR_LIFETIME = 180000L;
    static final int QR_OK = 20000000;
    static final int QR_WAITING = 50114001;
    static final int QR_SCANNED = 50114002;
    static final int QR_EXPIRED = 50114004;

    private final Store store;
    private final Api api;
    private final SecureRandom random = new SecureRandom();
    String passportBase;

    SignIn(Store store, Api api) {
        this.store = store;
        this.api = api;
    }

    void register(Http.Router r) {
        r.on(api.locked(this::authorize), "oauth2/authorize");
        r.on(api.locked(this::accessToken), "oauth2/access_token");
        r.on(api.locked(this::passwordLogin), "account/login");
        r.on(api.locked(this::sendSms), "account/sms/send");
        r.on(api.locked(this::smsLogin), "account/sms/login");
        r.on(api.locked(this::outbox), "sms/outbox");
        r.on(api.locked(this::qrNew), "signin/qrcode/image", "signin/qrcode/new");
        r.on(api.locked(this::qrScan), "signin/qrcode/scan");
        r.on(api.locked(this::qrConfirm), "account/qrcode/poll");
        r.on(api.locked(this::qrCheck), "signin/qrcode/check");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String html(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A fresh token, gsid and cookie JSON for the account, as the login answers carry them. */
    JsonObject session(Store.User u) {
        String token = store.issueToken(u.id, "2.00");
        String gsid = store.issueToken(u.id, "_2A");
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(u.id));
        o.addProperty("screen_name", u.name);
        o.addProperty("access_token", token);
        o.addProperty("gsid", gsid);
        o.addProperty("expires_in", EXPIRES_IN);
        o.addProperty("remind_in", EXPIRES_IN);
        o.addProperty("refresh_token", store.issueToken(u.id, "rt."));
        o.addProperty("cookie", cookieJson(gsid).toString());
        return o;
    }

    static JsonObject cookieJson(String gsid) {
        JsonObject domains = new JsonObject();
        domains.addProperty(".weibo.cn", "SUB=" + gsid + "; path=/; domain=.weibo.cn; httponly");
        JsonObject cookie = new JsonObject();
        cookie.add("cookie", domains);
        return cookie;
    }

    Object authorize(Http.Req req) {
        String redirect = req.get("redirect_uri", "weiboconnect://success.html");
        String clientId = req.get("client_id", "");
        String state = req.get("state");
        String error = null;
        if ("POST".equals(req.method)) {
            String name = req.get("userId", req.get("username"));
            String password = req.params.get("passwd") != null ? req.params.get("passwd") : req.params.get("password");
            Store.User u = store.userByName(name);
            if (u != null && u.password.equals(password) && u.smsOnSignIn && "WEICO".equals(clientId)) {
                JsonObject ask = new JsonObject();
                ask.addProperty("phone", u.phone);
                ask.addProperty("code", "86");
                ask.addProperty("retcode", Long.toHexString(store.newId()));
                return Http.Resp.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "json="
                        + enc(ask.toString()) + "&account=" + enc(name));
            }
            if (u != null && u.password.equals(password)) {
                JsonObject s = session(u);
                StringBuilder sb = new StringBuilder(redirect);
                sb.append(redirect.contains("?") ? '&' : '?');
                for (String k : new String[] {"access_token", "expires_in", "remind_in", "refresh_token", "uid", "gsid",
                    "cookie"}) {
                    sb.append(k).append('=').append(enc(s.get(k).getAsString())).append('&');
                }
                sb.append("account=").append(enc(name));
                if (state != null) {
                    sb.append("&state=").append(enc(state));
                }
                return Http.Resp.redirect(sb.toString());
            }
            error = "Wrong user name or password.";
        }
        if ("cancel".equals(req.get("action"))) {
            return Http.Resp.redirect(redirect + (redirect.contains("?") ? "&" : "?")
                    + "error=access_denied&error_code=21330");
        }
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>");
        page.append("<h1>Sign in</h1><p>Application ").append(html(clientId)).append(" asks to use your account.</p>");
        if (error != null) {
            page.append("<p id=\"error\" style=\"color:red\">").append(error).append("</p>");
        }
        page.append("<form method=\"post\" action=\"").append(passportBase).append("/oauth2/authorize\">");
        page.append("<input type=\"hidden\" name=\"client_id\" value=\"").append(html(clientId)).append("\">");
        page.append("<input type=\"hidden\" name=\"redirect_uri\" value=\"").append(html(redirect)).append("\">");
        if (state != null) {
            page.append("<input type=\"hidden\" name=\"state\" value=\"").append(html(state)).append("\">");
        }
        page.append("<p><label>User name <input id=\"userId\" name=\"userId\" type=\"text\"></label></p>");
        page.append("<p><label>Password <input id=\"passwd\" name=\"passwd\" type=\"password\"></label></p>");
        page.append("<p><button id=\"submit\" type=\"submit\">Sign in</button></p></form>");
        page.append("<p><a id=\"cancel\" href=\"").append(passportBase)
                .append("/oauth2/authorize?action=cancel&redirect_uri=")
                .append(html(enc(redirect))).append("\">Cancel</a></p>");
        page.append("</body></html>");
        return Http.Resp.html(page.toString());
    }

    Object accessToken(Http.Req req) throws Http.Failure {
        Store.User u = store.userByName(req.get("username"));
        if (u == null || !u.password.equals(req.params.get("password"))) {
            throw Api.error("21327", "wrong user name or password");
        }
        return session(u);
    }

    JsonObject accountInfo(Store.User u) {
        JsonObject s = session(u);
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(u.id));
        o.addProperty("screen_name", u.name);
        o.addProperty("gsid", s.get("gsid").getAsString());
        o.add("cookie", cookieJson(s.get("gsid").getAsString()));
        JsonObject oauth = new JsonObject();
        oauth.addProperty("access_token", s.get("access_token").getAsString());
        oauth.addProperty("expires", EXPIRES_IN);
        oauth.addProperty("expires_in", EXPIRES_IN);
        oauth.addProperty("refresh_token", s.get("refresh_token").getAsString());
        o.add("oauth2.0", oauth);
        o.add("user", api.views.user(u, u));
        return o;
    }

    /** Password login with the plain password in p. */
    Object passwordLogin(Http.Req req) throws Http.Failure {
        Store.User u = store.userByName(req.get("u"));
        if (u == null || !u.password.equals(req.params.get("p"))) {
            throw Api.error("-100", "wrong user name or password");
        }
        return accountInfo(u);
    }

    Object sendSms(Http.Req req) throws Http.Failure {
        String phone = req.get("phone", "");
        Store.User u = store.userByName(phone);
        if (u == null || !phone.equals(u.phone)) {
            throw Api.error("-100", "this phone number is not bound to an account");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[local sms] to " + phone + ": " + code);
        JsonObject o = new JsonObject();
        String masked = phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 3);
        o.addProperty("msg", "A code was sent to " + masked);
        o.addProperty("number", Long.toHexString(store.newId()));
        return o;
    }

    Object smsLogin(Http.Req req) throws Http.Failure {
        String phone = req.get("phone", "");
        String code = store.smsCodes.get(phone);
        if (code == null || !code.equals(req.get("smsverifycode"))) {
            throw Api.error("-200", "wrong verification code");
        }
        Store.User u = store.userByName(phone);
        if (u == null) {
            throw Api.error("-100", "this phone number is not bound to an account");
        }
        store.smsCodes.remove(phone);
        return accountInfo(u);
    }

    /** The last code sent to a phone: the stand-in's outbox, for trying by hand and for tests. */
    Object outbox(Http.Req req) throws Http.Failure {
        String phone = req.get("phone", "");
        String code = store.smsCodes.get(phone);
        if (code == null) {
            throw Api.error("20003", "no code sent to this phone");
        }
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("code", code);
        return o;
    }

    Store.QrTicket ticket(String id) {
        Store.QrTicket t = id == null ? null : store.qr.get(id);
        if (t != null && System.currentTimeMillis() - t.createdAt > QR_LIFETIME && t.state != 2) {
            store.qr.remove(id);
            return null;
        }
        return t;
    }

    JsonObject qrAnswer(int retcode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("msg", msg);
        o.add("data", new JsonObject());
        return o;
    }

    Object qrNew(Http.Req req) {
        Store.QrTicket t = new Store.QrTicket();
        t.id = Long.toHexString(store.newId()) + Integer.toHexString(random.nextInt());
        t.createdAt = System.currentTimeMillis();
        store.qr.put(t.id, t);
        JsonObject o = qrAnswer(QR_OK, "succ");
        JsonObject data = o.getAsJsonObject("data");
        data.addProperty("qrid", t.id);
        data.addProperty("scan_url", passportBase + "/signin/qrcode/scan?qr=" + t.id);
        String image = Seed.picture(store, "qr" + t.id, 120, 120, 0x000000, 0);
        data.addProperty("image", api.views.picUrl(image, "original"));
        return o;
    }

    /** The page the phone fetches after scanning; its hidden inputs are the confirm call's parameters. */
    Object qrScan(Http.Req req) throws Http.Failure {
        Store.QrTicket t = ticket(req.get("qr"));
        Store.User u = null;
        try {
            u = api.viewer(req);
        } catch (Http.Failure ignored) {
            u = null;
        }
        StringBuilder page = new StringBuilder();
        page.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">");
        page.append("</head><body>");
        if (t == null) {
            page.append("<p>This QR code has expired.</p>");
        } else if (u == null) {
            page.append("<p>Sign in on this phone first.</p>");
        } else {
            t.state = Math.max(t.state, 1);
            page.append("<p>Sign in as ").append(html(u.name)).append(" on the other device?</p>");
            page.append("<input id=\"qr\" type=\"hidden\" value=\"").append(html(t.id)).append("\"/>");
            page.append("<input id=\"uid\" type=\"hidden\" value=\"").append(u.id).append("\"/>");
            page.append("<input id=\"display\" type=\"hidden\" value=\"mobile\"/>");
        }
        page.append("</body></html>");
        return Http.Resp.bytes("text/html; charset=gb2312", page.toString().getBytes(Charset.forName("GB2312")));
    }

    Object qrConfirm(Http.Req req) throws Http.Failure {
        Store.User u = api.viewer(req);
        Store.QrTicket t = ticket(req.get("qr"));
        if (t == null) {
            return qrAnswer(QR_EXPIRED, "qr code expired");
        }
        if (u == null) {
            return qrAnswer(50114003, "sign in on this phone first");
        }
        t.state = 2;
        t.uid = u.id;
        t.token = session(u).toString();
        return qrAnswer(QR_OK, "succ");
    }

    Object qrCheck(Http.Req req) {
        Store.QrTicket t = ticket(req.get("qrid", req.get("qr")));
        if (t == null) {
            return qrAnswer(QR_EXPIRED, "qr code expired");
        }
        if (t.state == 0) {
            return qrAnswer(QR_WAITING, "waiting for a scan");
        }
        if (t.state == 1) {
            return qrAnswer(QR_SCANNED, "scanned, waiting for confirmation");
        }
        JsonObject o = qrAnswer(QR_OK, "succ");
        o.add("data", new com.google.gson.JsonParser().parse(t.token));
        store.qr.remove(t.id);
        return o;
    }
}
