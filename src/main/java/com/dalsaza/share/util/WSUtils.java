package com.dalsaza.share.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AppPrefs;

/**
 * Signs the sign-in requests: "s" is an HMAC of the account and password under a key made once per
 * installation.
 */
public class WSUtils {

    private static final String PIN_KEY = "ws_pin";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static WSUtils instance;

    public static synchronized WSUtils getInstance() {
        if (instance == null) {
            instance = new WSUtils();
        }
        return instance;
    }

    public synchronized String getWeiboPin() {
        String pin = AppPrefs.getString(PIN_KEY, null);
        if (pin == null) {
            pin = UUID.randomUUID().toString().replace("-", "");
            AppPrefs.putString(PIN_KEY, pin);
        }
        return pin;
    }

    /**
     * Lower-case hex of HMAC-SHA1(pin, data).
     */
    public String encrypt(String data, String pin) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(pin.getBytes(UTF_8), "HmacSHA1"));
            byte[] sum = mac.doFinal(String.valueOf(data).getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(sum.length * 2);
            for (byte b : sum) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password as the sign-in service takes it: the service checks it as typed, over its own connection.
     */
    public String securePsd(String password) {
        return password == null ? "" : password;
    }
}
