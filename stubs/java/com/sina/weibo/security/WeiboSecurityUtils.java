// Stand-in for com.sina.weibo.security.WeiboSecurityUtils (the network's security library), not served by Maven Central; a hex digest of the build fingerprint, no secret.
package com.sina.weibo.security;

import android.os.Build;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WeiboSecurityUtils {

    private static final int LENGTH = 10;

    private WeiboSecurityUtils() {
    }

    public static String getIValue() {
        String input = Build.FINGERPRINT + "/" + Build.MODEL;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(input.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, LENGTH);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
