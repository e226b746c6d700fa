/*
 * Resolves the cache and data directory paths once, when the class is initialized, so the
 * Application must already exist; dataPath prefers the external "data" files directory and
 * otherwise uses the internal files directory.
 */
package unnamed;

public class StoragePaths {
    public static final boolean isDebug = false;

    public static final String cachePath = AppHolder.getApplication().getCacheDir().getAbsolutePath();
    public static final String dataPath;

    static {
        dataPath = (AppHolder.getApplication().getExternalFilesDir("data") != null ? AppHolder.getApplication().getExternalFilesDir("data") : AppHolder.getApplication().getFilesDir()).getPath();
    }
}
