/*
 * Turns a string into printable ASCII by replacing every code point outside 32 to 126 with '?'; a
 * null argument throws NullPointerException at length().
 */
package unnamed;

import okio.Buffer;

public class UrlEncoder {

    /**
     * 将不可打印或非 ASCII 的字符替换为 '?'，得到 ASCII 字符串。
     *
     * @param value 需要编码的字符串
     */
    public static String sanitizeAscii(String value) {
        int i = 0;
        int length = value.length();
        while (i < length) {
            int c = value.codePointAt(i);
            // A string made only of codes 32 to 126 is returned as the same object with no copy;
            // the buffer is built only from the first out-of-range code point on.
            if (c <= 31 || c >= 127) {
                Buffer out = new Buffer();
                out.writeUtf8(value, 0, i);

                while (i < length) {
                    int codePoint = value.codePointAt(i);
                    out.writeUtf8CodePoint(codePoint > 31 && codePoint < 127 ? codePoint : '?');
                    // Stepping by charCount treats a surrogate pair as one code point, so an emoji
                    // becomes a single '?', and "ab" followed by an accented e and "c" becomes
                    // "ab?c".
                    i += Character.charCount(codePoint);
                }
                return out.readUtf8();
            }
            i += Character.charCount(c);
        }
        return value;
    }

}
