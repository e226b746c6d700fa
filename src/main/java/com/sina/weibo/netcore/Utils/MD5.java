/*
 * Computes MD5 digests and renders them as 32 lowercase hex characters, from a String, a byte
 * array or an already fed MessageDigest. hexdigest16 cuts the middle 16 characters from the String
 * form. Any exception, including one from a null String, makes these methods return null.
 */
package com.sina.weibo.netcore.Utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * 获取字符串的MD5值
     * 
     * @param string
     * @return
     */
    public static String hexdigest(String string) {

        final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        byte[] datas;
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset, so the same text can hash
            // differently where that charset differs.
            alg.update(string.getBytes());
            datas = alg.digest();

            char[] chars = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte b = datas[i];
                // The byte is sign-extended to int, so the mask keeps only its high nibble: byte
                // 0xA5 yields 'a' then '5'.
                chars[k++] = hexChars[b >>> 4 & 0xf];
                chars[k++] = hexChars[b & 0xf];
            }

            return new String(chars);
        } catch (Exception e) {
        }

        return null;
    }

    public static String hexdigest(MessageDigest digest) {

        if (digest == null) {
            return null;
        }

        final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        byte[] datas;
        try {

            // digest() completes and resets the passed digest; the loop reads 16 bytes, so a
            // shorter result throws and becomes null.
            datas = digest.digest();

            char[] chars = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte b = datas[i];
                chars[k++] = hexChars[b >>> 4 & 0xf];
                chars[k++] = hexChars[b & 0xf];
            }

            return new String(chars);
        } catch (Exception e) {
        }

        return null;
    }

    public static String hexdigest(byte[] bytes){
        if (bytes == null) {
            return null;
        }

        final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        byte[] datas;
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            alg.update(bytes);
            datas = alg.digest();

            char[] chars = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte b = datas[i];
                chars[k++] = hexChars[b >>> 4 & 0xf];
                chars[k++] = hexChars[b & 0xf];
            }

            return new String(chars);
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * 获取字符串的MD5-16值
     * 
     * @param string
     * @return
     */
    public static String hexdigest16(String string) {
        try {
            // Characters 8 to 23 of the 32, which are bytes 4 to 11 of the digest.
            return hexdigest(string).substring(8, 24);
        } catch (NullPointerException e) {
        } catch (IndexOutOfBoundsException e) {
        }

        return null;
    }
}
