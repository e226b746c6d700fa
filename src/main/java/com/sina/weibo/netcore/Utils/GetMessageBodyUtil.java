/*
 * Builds readable log text from a response header plus either a JSON string or an integer-keyed
 * map of values. The map form decodes byte arrays as UTF-8, appends plain values directly, and
 * passes arrays, collections and maps to printObject, which recurses into nested containers and
 * joins their elements with " , ". A lazily created singleton from getInstance serves callers, and
 * since the instance holds no state, its methods can be called in any order.
 */
package com.sina.weibo.netcore.Utils;

import android.text.TextUtils;

import com.sina.weibo.netcore.connection2.ResponseHeader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class GetMessageBodyUtil {
    private static GetMessageBodyUtil utils;

    private GetMessageBodyUtil() {
    }

    public static GetMessageBodyUtil getInstance() {
        if (utils == null) {
            synchronized (GetMessageBodyUtil.class) {
                if (utils == null) {
                    utils = new GetMessageBodyUtil();
                }
            }
        }
        return utils;
    }

    /**
     * Decodes as UTF-8 and returns an empty string if that charset is reported unsupported, so
     * callers never get null.
     */
    private String getStringFromBytes(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True for arrays, collections and maps, which printObject expands. A null argument yields
     * false.
     */
    private boolean isMutliEleType(Object o) {
        if (o != null && (o.getClass().isArray() || o instanceof Collection
                || o instanceof Map)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null becomes an empty string and byte arrays are decoded as text before any container
     * handling. Nested containers are expanded only one element at a time through isMutliEleType,
     * so depth is bounded only by the data.
     */
    private String printObject(Object o) {
        if (o == null) {
            return "";
        } else if (o instanceof byte[]) {
            return getStringFromBytes((byte[]) o);
        }
        StringBuilder sb = new StringBuilder();
        if (o.getClass().isArray()) {
            // Array.get boxes primitive elements, so int[] and similar arrays print their numbers
            // rather than an array reference.
            int length = Array.getLength(o);
            for (int i = 0; i < length; i++) {
                Object obj = Array.get(o, i);
                if (isMutliEleType(obj)) {
                    sb.append(printObject(obj));
                } else {
                    sb.append(obj);
                }
                sb.append(" , ");
            }
        } else if (o instanceof Collection) {
            Collection<Object> tempO = (Collection<Object>) o;
            for (Object obj : tempO) {
                if (isMutliEleType(obj)) {
                    sb.append(printObject(obj));
                } else {
                    sb.append(obj);
                }
                sb.append(" , ");
            }
        } else if (o instanceof Map) {
            Map<Object, Object> tempO = (Map<Object, Object>) o;
            for (Map.Entry<Object, Object> obj : tempO.entrySet()) {
                if (isMutliEleType(obj.getValue())) {
                    sb.append(obj.getKey()).append(" : ");
                    sb.append(printObject(obj.getValue()));
                } else {
                    sb.append(obj.getKey()).append(" : ");
                    sb.append(obj.getValue());
                }
                sb.append(" , ");
            }
        } else {
            // Anything that is not a container, such as a String or Integer, is returned in its
            // String.valueOf form with no separator.
            return String.valueOf(o);
        }
        // Only the final character is cut, not the whole separator: elements a and b give "a , b ,
        // " (8 chars), which becomes "a , b ," (7 chars).
        if (sb.length() > 1) {
            return sb.subSequence(0, sb.length() - 1).toString();
        } else {
            return sb.toString();
        }
    }

    /**
     * The header line, when present, ends with a newline; a null or empty body is printed as the
     * literal "JsonString :: null".
     */
    public String getPrintBody(String jsonBody, ResponseHeader header) {
        StringBuilder stringBuilder = new StringBuilder();
        if (header != null) {
            stringBuilder.append("ResponseHeader :: ").append(header.toString())
                    .append("\n");

        }
        if (!TextUtils.isEmpty(jsonBody)) {
            stringBuilder.append("JsonString :: ")
                    .append(jsonBody);
        } else {
            stringBuilder.append("JsonString :: null");
        }

        return stringBuilder.toString();
    }


    /**
     * Each entry is written as " index : key value : text  ; ". A null map leaves only the
     * "MapBody :: " label, and a null value prints as "null" because isMutliEleType(null) is
     * false.
     */
    public String getPrintBody(Map<Integer, Object> map, ResponseHeader header) {
        StringBuilder stringBuilder = new StringBuilder();
        if (header != null) {
            stringBuilder.append("ResponseHeader :: ").append(header.toString())
                    .append("\n");

        }
        stringBuilder.append("MapBody :: ");
        if (map != null) {
            for (Map.Entry<Integer, Object> entry : map.entrySet()) {
                stringBuilder.append(" index : ").append(entry.getKey()).append(" value : ");
                if (entry.getValue() instanceof byte[]) {
                    stringBuilder.append(getStringFromBytes((byte[]) entry.getValue()));
                } else if (!isMutliEleType(entry.getValue())) {
                    stringBuilder.append(entry.getValue());
                } else {
                    stringBuilder.append(printObject(entry.getValue()));
                }
                stringBuilder.append("  ; ");
            }
        }

        return stringBuilder.toString();
    }

}
