/*
 * Static helpers for the push client: building multipart form text from a Bundle, reading device
 * identifiers and the locale, hex-dumping bytes to the log, and reading a stream into one string.
 * The MAC and serial lookups catch every exception and return null, so PreferenceUtil can cache a
 * null and ask again on the next call.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class PushUtil {

    private static final String TAG = "PushUtil";

    /**
     * Builds the text of multipart parts; e.g. key "a", value "b c", boundary "X" give
     * Content-Disposition: form-data; name="a", a blank line, then "b+c", followed by CRLF and
     * "--X" plus CRLF. No opening boundary is written; each part ends with the next one.
     */
    public static String encodePostBody(Bundle parameters, String boundary) {

        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            // A byte[] value is skipped entirely, delimiter included.
            if (parameter != null && parameter instanceof byte[]) {
                continue;
            } else {
                // Bundle.getString returns null for any non-String value, so such values are sent
                // as an empty field.
                String paramStr = parameters.getString(key);
                if (paramStr == null) paramStr = "";
                sb.append("Content-Disposition: form-data; name=\"" + URLEncoder.encode(key) + "\"\r\n\r\n" + URLEncoder.encode(paramStr));
            }
            // Written after each non-byte[] part, so the text ends with an open boundary line.
            sb.append("\r\n" + "--" + boundary + "\r\n");
        }

        return sb.toString();
    }

    public static String getDeviceMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            NetLog.i(TAG, "device mac: " + mac);
            return mac;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceSerial(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mImei = telephonyManager.getDeviceId();
            String mImsi = telephonyManager.getSubscriberId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            // Null ids are concatenated as the text "null", so missing identifiers still give a
            // fixed input.
            String deviceInfo = mImei + mImsi + mac;
            NetLog.i(TAG, "deviceInfo : imei = " + mImei + ",imsi = " + mImsi + ",mac = " + mac);
            // The combined string is returned through MD5.hexdigest.
            return MD5.hexdigest(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getLanguage(Context context) {
        // E.g. "zh_CN" becomes "zh_cn", and any locale starting with "en", such as "en_US",
        // becomes just "en".
        String lang = context.getResources().getConfiguration().locale.toString().toLowerCase();
        if (!TextUtils.isEmpty(lang) && lang.startsWith("en")) {
            lang = "en";
        }
        return lang;
    }

    public static void printByte2HexString(String tag, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        if (bytes.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops a negative byte from sign-extending, so -1 prints "ff";
            // there is no zero padding, so 0x05 prints "5".
            String tmp = Integer.toHexString(b & 0xFF);
            sb.append(tmp + " ");
        }
        NetLog.i(tag, sb.toString());
    }

    public static String streamToStr(InputStream is) {
        String jsonstr = "";
        // InputStreamReader without a charset uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            // readLine strips line terminators, so lines are joined with no separator between
            // them.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // Rethrows the IOException itself, unwrapped, even though this method declares no
            // checked exception.
            throw PushUtil.<RuntimeException>sneakyThrow(e);
        }

        jsonstr = sb.toString();
        return jsonstr;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T inferred as RuntimeException, the cast is unchecked and erased, so any Throwable
        // passes through; the RuntimeException return type lets the caller write "throw" so the
        // catch block visibly ends.
        throw (T) thrown;
    }
}
