/*
 * Keeps one process-wide instance that swaps a fixed set of drawable ids for bitmaps decoded from
 * asset files under "sbq/". getDrawable2 looks the id up in the file-name map; unmapped ids come
 * from resources, mapped ones go through a soft-reference cache that decodes the asset, scales it
 * to a square icon size and stores it. Both the map and the cache are created on first use.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.dalsaza.share.module.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class EmoticonBitmapCache {

    /**
     * Created eagerly when the class loads; the private constructor leaves all other state to lazy
     * getters.
     */
    private static EmoticonBitmapCache instance = new EmoticonBitmapCache();
    /**
     * Keyed by asset file name; soft references let the system reclaim bitmaps under memory
     * pressure, after which they are decoded again.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;
    private SparseArray<String> fileNames;

    public static EmoticonBitmapCache getInstance() {
        return instance;
    }

    private EmoticonBitmapCache() {
    }

    /**
     * 从缓存中读取生成好了的bitmap,如果没有则生成好后放到缓存里面
     */
    private Bitmap loadCachedBitmap(String fileName) {
        final HashMap<String, SoftReference<Bitmap>> bitmapCache = getBitmapCache();
        final SoftReference<Bitmap> ref = bitmapCache.get(fileName);
        Bitmap bitmap = ref != null ? ref.get() : null;

        // A cleared or absent entry both lead to a fresh decode.
        if (bitmap == null) {
            bitmap = loadAssetBitmap(fileName);
            // A failed load stores an empty reference, so the next call retries the decode.
            bitmapCache.put(fileName, new SoftReference<>(bitmap));
        }

        return bitmap;
    }

    /**
     * 获取一个bitmap cache的对象
     */
    private HashMap<String, SoftReference<Bitmap>> getBitmapCache() {
        if (bitmapCache != null) {
            return bitmapCache;
        }
        bitmapCache = new HashMap<>();
        return bitmapCache;
    }

    private String getFolder() {
        // Gives "sbq/" on Android, prefixed to the file name to form the asset path.
        return "sbq" + File.separator;
    }

    /**
     * 读取assets下路径的图片,即全路径为assets/sbq/fileName
     *
     * @param fileName filename under assets/sbq
     * @return bitmap
     */
    private Bitmap loadAssetBitmap(String fileName) {
        final String folder = fileName != null ? getFolder() : null;
        // A null file name yields null without touching the asset manager.
        if (fileName == null || folder == null) {
            return null;
        }

        return decodeAssetBitmap(fileName, folder);
    }

    private Bitmap decodeAssetBitmap(String fileName, String folder) {
        final AssetManager assetManager = BaseApplication.getInstance().getAssets();
        // try-with-resources closes the asset stream on every path, including a failed open.
        try (InputStream in = assetManager.open(folder + fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // Decoded images are scaled to a square of this dimension, e.g. 48x48 pixels if it
                // resolves to 48.
                int size = BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.updated_emotion_icon);
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                // The original is recycled only when scaling produced a new bitmap, since
                // createScaledBitmap can return the same object.
                if (bitmap != newBitmap) {
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
            }

            return bitmap;
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Built once; each listed drawable id maps to the asset file that replaces it.
     */
    private SparseArray<String> getFileNameMap() {
        if (fileNames != null) {
            return fileNames;
        }
        fileNames = new SparseArray<>();
        fileNames.put(R.drawable.ny_rd, "ny_rd.tmp");
        fileNames.put(R.drawable.ny_zgz, "ny_zgz.tmp");

        fileNames.put(R.drawable.xbq_nw, "xbq_nw.tmp");

        fileNames.put(R.drawable.zylm_bfx, "zylm_bfx.tmp");
        fileNames.put(R.drawable.zylm_gg, "zylm_gg.tmp");
        fileNames.put(R.drawable.zylm_hw, "zylm_hw.tmp");
        fileNames.put(R.drawable.zylm_lg, "zylm_lg.tmp");
        fileNames.put(R.drawable.zylm_sdx, "zylm_sdx.tmp");
        fileNames.put(R.drawable.zylm_sq, "zylm_sq.tmp");

        fileNames.put(R.drawable.fl_db, "fl_db.tmp");
        fileNames.put(R.drawable.fl_glt, "fl_glt.tmp");
        fileNames.put(R.drawable.fl_gtx, "fl_gtx.tmp");
        fileNames.put(R.drawable.fl_hgf, "fl_hgf.tmp");
        fileNames.put(R.drawable.fl_hk, "fl_hk.tmp");
        fileNames.put(R.drawable.fl_lj, "fl_lj.tmp");
        fileNames.put(R.drawable.fl_ls, "fl_ls.tmp");
        fileNames.put(R.drawable.fl_mgdz, "fl_mgdz.tmp");
        fileNames.put(R.drawable.fl_qybs, "fl_qybs.tmp");
        fileNames.put(R.drawable.fl_zzx, "fl_zzx.tmp");
        return fileNames;
    }

    public Drawable getDrawable2(Context context, int drawableRes) {
        String fileName = getFileNameMap().get(drawableRes);
        if (fileName == null) {
            try {
                // Ids without an asset are loaded from resources; any exception, such as a missing
                // resource, becomes null.
                return context.getResources().getDrawable(drawableRes);
            } catch (Exception e) {
                return null;
            }
        } else {
            // The bitmap may be null if the asset could not be read, and it is still wrapped in a
            // BitmapDrawable.
            Bitmap bitmap = loadCachedBitmap(fileName);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }


}
