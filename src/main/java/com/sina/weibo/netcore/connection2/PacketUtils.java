package com.sina.weibo.netcore.connection2;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Reads typed values out of a decoded field map.
 */
public class PacketUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static long getLongValue(HashMap<Integer, Object> fields, int index, long defaultValue) {
        Object value = fields == null ? null : fields.get(index);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof byte[] || value instanceof String) {
            try {
                return Long.parseLong(value instanceof String ? (String) value : new String((byte[]) value, UTF_8));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Bytes are read as UTF-8. A missing field gives "".
     */
    public static String getStringValue(HashMap<Integer, Object> fields, int index) {
        Object value = fields == null ? null : fields.get(index);
        if (value == null) {
            return "";
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, UTF_8);
        }
        return String.valueOf(value);
    }

    /**
     * The first max bytes as unsigned numbers, for example "[1, 255]".
     */
    public static String toByteList(byte[] data, int max) {
        StringBuilder sb = new StringBuilder("[");
        int count = data == null ? 0 : Math.min(data.length, max);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(data[i] & 0xFF);
        }
        return sb.append("]").toString();
    }
}
