package unnamed;

import android.os.Build;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Values that requests carry about the client: its user agent, the hash of an uploaded file, and a status id
 * read from a link.
 */
public class AppConfig {
    public static final String USER_AGENT = Build.MANUFACTURER + "-" + Build.MODEL + "__android__android" + Build.VERSION.RELEASE;

    private static final String BASE62 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String getFileHash(File file) {
        return getFileHash(file, 0, file.length());
    }

    /**
     * The MD5 of length bytes from start, in hex; null when the file cannot be read.
     */
    public static String getFileHash(File file, long start, long length) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = length;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                digest.update(buffer, 0, read);
                left -= read;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * A status link names the status by its base-62 mid: each group of four characters, from the end, is a
     * group of seven decimal digits of the id.
     */
    public static String convertMidToId(String mid) {
        StringBuilder id = new StringBuilder();
        for (int end = mid.length(); end > 0; end -= 4) {
            String group = mid.substring(Math.max(0, end - 4), end);
            long value = 0;
            for (int i = 0; i < group.length(); i++) {
                int digit = BASE62.indexOf(group.charAt(i));
                if (digit < 0) {
                    return mid;
                }
                value = value * 62 + digit;
            }
            String digits = String.valueOf(value);
            if (end - 4 > 0) {
                while (digits.length() < 7) {
                    digits = "0" + digits;
                }
            }
            id.insert(0, digits);
        }
        return id.toString();
    }
}
