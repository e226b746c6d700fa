package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils extends AppHolder {

    /**
     * The authority of the app's FileProvider, which shares the camera and crop files.
     */
    public static String getAuthority() {
        return getApplication().getPackageName() + ".fileprovider";
    }

    public static boolean isVideo(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ENGLISH);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".mkv")
                || lower.endsWith(".webm") || lower.endsWith(".avi");
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    private static File getDir(String name) {
        File dir = new File(getApplication().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCompressDir() {
        return getDir("compress");
    }

    public static File getPublishTempFile() {
        return new File(getDir("publish"), "publish.tmp");
    }

    public static File createTempFile(boolean isGif) {
        return new File(getDir("temp"), "TMP_" + System.currentTimeMillis() + (isGif ? ".gif" : ".jpg"));
    }

    public static File createImageFile(boolean isJpg, File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        return new File(dir, "IMG_" + time + (isJpg ? ".jpg" : ".png"));
    }

    public static boolean copyStreamToFile(InputStream in, File target) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean copyFile(File source, File target) {
        try {
            return copyStreamToFile(new FileInputStream(source), target);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the moved file, or null when neither rename nor copy succeeds.
     */
    public static File moveFile(File source, File target) {
        if (target.exists()) {
            target.delete();
        }
        if (source.renameTo(target) || (copyFile(source, target) && source.delete())) {
            return target;
        }
        return null;
    }

    public static String copyToTempFile(String path, boolean isGif) {
        File temp = createTempFile(isGif);
        return copyFile(new File(path), temp) ? temp.getAbsolutePath() : null;
    }

    /**
     * Copies the file into the photo save folder, named as a GIF or a JPEG. Returns the new path, or null on failure.
     */
    public static String copyToSaveDir(String path, boolean isGif) {
        if (path == null) {
            return null;
        }
        File dir = AppSettings.getSavePhotoDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        File target = new File(dir, "IMG_" + time + (isGif ? ".gif" : ".jpg"));
        return copyFile(new File(path), target) ? target.getAbsolutePath() : null;
    }

    public static void scanFile(Context context, String path) {
        if (path != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }

    /**
     * A file path for a plain path, a file:// URI or a content:// URI (copied to a temp file); null when unreadable.
     */
    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        if (path.startsWith("content://")) {
            try {
                InputStream in = getApplication().getContentResolver().openInputStream(Uri.parse(path));
                File temp = createTempFile(false);
                return in != null && copyStreamToFile(in, temp) ? temp.getAbsolutePath() : null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return path;
    }

    /**
     * Splits the file into chunk files of {@code chunkSize} bytes (the last may be shorter) and returns their paths.
     */
    public static List<String> splitFile(String path, int chunkSize) throws IOException {
        List<String> chunks = new ArrayList<>();
        File source = new File(path);
        if (!source.isFile() || chunkSize <= 0) {
            return chunks;
        }
        File dir = getDir("chunks");
        InputStream in = new FileInputStream(source);
        try {
            byte[] buffer = new byte[chunkSize];
            int index = 0;
            int read;
            while ((read = readFully(in, buffer)) > 0) {
                File chunk = new File(dir, source.getName() + "." + index++);
                OutputStream out = new FileOutputStream(chunk);
                try {
                    out.write(buffer, 0, read);
                } finally {
                    IoUtils.closeQuietly(out);
                }
                chunks.add(chunk.getAbsolutePath());
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
        return chunks;
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) != -1) {
            total += n;
        }
        return total;
    }
}
