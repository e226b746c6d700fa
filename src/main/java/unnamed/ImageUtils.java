/*
 * Image helpers: reading image sizes from file headers, resolving a Uri to a file path, making
 * JPEG bytes or compressed or rotated copies with Luban and EXIF orientation, writing bitmaps and
 * captured views to files, and saving a copy in the background with a toast. getExifRotation and
 * rotateBitmap serve both loadJpegBytes and saveRotatedCopy. saveBitmap and saveBitmapTo end in
 * saveBitmapToFile, and saveAndNotify reports through showSaveError.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.dalsaza.share.module.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import top.zibin.luban.Luban;

public class ImageUtils {

  public static boolean isImageTooLarge(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the header is read, so no pixel memory is allocated; the size arrives in outWidth and
    // outHeight.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int width = options.outWidth;
    int height = options.outHeight;

    boolean tooLargeImage = Math.max(width, height) > 3072;
    // With a 1080x1920 screen, a 4000x3000 image scales by 0.27 to a height of 810, which fits, so
    // it is not too large; a 1000x5000 image scales to 5400 and stays too large. The width check
    // keeps the divisor positive.
    if (tooLargeImage && width > 0) {
      float f = DisplayUtils.getScreenWidth() / (float) width;
      float outHeight = height * f;
      if (outHeight < DisplayUtils.getScreenHeight()) {
        tooLargeImage = false;
      }
    }

    return tooLargeImage;
  }

  public static boolean isImageOverDimensionLimit(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int width = options.outWidth;
    int height = options.outHeight;

    // Either side above 2048 counts, without the screen-fit exception that isImageTooLarge makes.
    boolean tooLargeImage = width > 2048 || height > 2048;
    return tooLargeImage;
  }

  public static boolean isNotGifOrJpeg(String path) {
    // The suffix checks are case-sensitive, so "a.JPG" returns true, as does a null path.
    return path == null || (!path.endsWith(".gif") && !path.endsWith(".jpg") && !path.endsWith(".jpeg"));
  }

  public static boolean isGif(String path) {
    return !TextUtils.isEmpty(path) && path.endsWith(".gif");
  }

  public static String getFilePathFromUri(Uri uri) {
    if (uri == null) {
      return null;
    }

    String uriString = uri.toString();

    if (uriString == null) {
      return null;
    }

    if (uriString.startsWith("file")) {
      return uri.getPath();
    }

    String selection = null;
    String[] selectionArgs = null;
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      // Asks the content resolver for the MediaStore DATA column; a null cursor returns null at
      // once without trying the copy below.
      cursor = BaseApplication.getInstance().getContentResolver().query(uri, proj, selection, selectionArgs, null);
      if (cursor == null) {
        return null;
      }
      // An empty cursor, or any exception from the query, falls through to the copy below; the
      // finally block closes the cursor either way.
      if (cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String filePath = cursor.getString(columnIndex);
        return filePath;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    // Fall back to copying the content into a temporary file
    try {
      if (uriString.startsWith("content")) {
        ParcelFileDescriptor parcelFileDescriptor = BaseApplication.getInstance().getContentResolver().openFileDescriptor(uri, "r");
        if (parcelFileDescriptor != null) {
          FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
          FileInputStream inputStream = new FileInputStream(fileDescriptor);
          try {
            // The caller gets the path of this copy, not of the original content.
            File temp = FileUtils.createTempFile(isGif(uriString));
            if (FileUtils.copyStreamToFile(inputStream, temp)) {
              return temp.getAbsolutePath();
            }
          } finally {
            // Stream and descriptor are closed whether or not the copy worked; a failed copy ends
            // in null.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(parcelFileDescriptor);
          }
        }
      }
    } catch (FileNotFoundException | SecurityException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static boolean isFileTooLarge(String path) {
    File file = new File(path);
    long length = file.length();
    // 8 * 1024 * 1024 = 8,388,608 bytes; a missing file has length 0, so it never counts as too
    // large.
    return length > 8 * 1024 * 1024;
  }

  public static byte[] loadJpegBytes(String path, boolean compress) {
    String targetPath = path;
    File cacheFile = null;
    // With compress, Luban writes a smaller copy into the cache directory and that copy is decoded
    // instead; an IOException is ignored and leaves the original path.
    if (compress) {
      try {
        cacheFile = Luban.with(AppHolder.getApplication()).setTargetDir(StoragePaths.cachePath).get(path);
        if (cacheFile != null) {
          targetPath = cacheFile.getAbsolutePath();
        }
      } catch (IOException ex) {
      }
    }

    int quality = 100;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    Bitmap bitmap = BitmapFactory.decodeFile(targetPath);

    Bitmap resultBitmap;
    // EXIF rotation is applied only when compress is false.
    if (compress) {
      resultBitmap = bitmap;
    } else {
      resultBitmap = rotateBitmap(getExifRotation(path), bitmap);
    }

    // Compression was asked for but gave no cache file, so the original is re-encoded at quality
    // 50 instead of 100.
    if (compress && cacheFile == null) {
      quality = 50;
    }
    resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    return baos.toByteArray();
  }

  public static String getCompressedPath(String originalPath, boolean forDownload) {
    // Downloads and GIFs skip Luban and only get a copy when the EXIF data asks for rotation.
    if (forDownload || isGif(originalPath)) {
      return saveRotatedCopy(originalPath);
    } else {
      String path;
      try {
        // A null result or an IOException both fall back to the original path.
        File cacheFile = Luban.with(AppHolder.getApplication()).setTargetDir(StoragePaths.cachePath).get(originalPath);
        if (cacheFile != null) {
          path = cacheFile.getAbsolutePath();
        } else {
          path = originalPath;
        }
      } catch (IOException ex) {
        path = originalPath;
      }
      return path;
    }
  }

  public static String saveRotatedCopy(String filePath) {
    ByteArrayOutputStream baos = null;
    FileOutputStream fos = null;
    try {
      int rotation = getExifRotation(filePath);
      // With no EXIF rotation, nothing is written and the original path comes back.
      if (rotation <= 0) {
        return filePath;
      }

      // The copy keeps the original file name inside the compress directory, so an earlier copy
      // with that name is overwritten.
      File targetFile = new File(FileUtils.getCompressDir(), new File(filePath).getName());
      if (!targetFile.exists()) {
        targetFile.createNewFile();
      }

      BitmapFactory.Options options = new BitmapFactory.Options();
      Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
      baos = new ByteArrayOutputStream();

      Bitmap resultBitmap = rotateBitmap(getExifRotation(filePath), bitmap);
      resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      // Only the rotated bitmap is recycled, after its bytes are already in baos.
      resultBitmap.recycle();
      fos = new FileOutputStream(targetFile);
      fos.write(baos.toByteArray());
      fos.flush();
      return targetFile.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(baos);
      IoUtils.closeQuietly(fos);
    }
    // Reached after an IOException; the caller then gets the unrotated original path.
    return filePath;
  }

  public static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
    // With rotation 0 the same instance comes back; otherwise a new filtered bitmap is made and
    // the source is left for the caller to handle.
    if (rotation == 0) {
      return bitmap;
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(rotation);
    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
        bitmap.getHeight(), matrix, true);
    return rotatedBitmap;
  }

  /**
   * 得到图片照片的旋转角度
   *
   * @param filepath 图片路径
   */
  public static int getExifRotation(String filepath) {
    int digree = 0;
    ExifInterface exif = null;
    try {
      exif = new ExifInterface(filepath);
    } catch (IOException e) {
      e.printStackTrace();
      exif = null;
    }
    if (exif != null) {
      // 读取图片中相机方向信息
      int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      // Only the three plain rotations map to degrees; normal, flipped and transposed values, a
      // missing tag and an unreadable file all give 0.
      switch (ori) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          digree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          digree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          digree = 270;
          break;
      }
    }
    return digree;
  }

  /**
   * An existing file is deleted and recreated, and missing parent directories are created. Returns
   * false when an IOException is thrown or the file cannot be recreated or created.
   */
  public static boolean saveBitmapToFile(File file, Bitmap bm) {
    FileOutputStream fis = null;
    try {
      boolean result = false;
      if (file.exists()) {
        // 如果文件存在 重新创建文件
        result = file.delete();
        if (result) {
          result = file.createNewFile();
        }
      } else {
        // 如果文件不存在 创建其父目录
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
          result = parent.mkdirs();
        } else {
          // An existing parent, or no parent at all, lets creation go ahead.
          result = true;
        }

        if (result) {
          result = file.createNewFile();
        }
      }

      if (result) {
        fis = new FileOutputStream(file);
        // The bitmap is always written as JPEG at quality 100, whatever the file's extension.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fis);
        fis.flush();
        // Closing here lets a flush or close failure reach the catch and return false.
        fis.close();
      }

      return result;

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(fis);
    }

    return false;
  }

  public static Bitmap captureView(View view) {
    return captureViewWithBackground(view, null, Color.WHITE);
  }

  public static Bitmap captureViewWithBackground(View view, Drawable backgroundDrawable, int backgroundColor) {
    int width = view.getWidth();
    int height = view.getHeight();
    // RGB_565 has no alpha, so transparent parts of the view show the fill drawn first; a zero
    // width or height makes createBitmap throw.
    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(b);
    int left = view.getLeft();
    int top = view.getTop();
    int right = view.getRight();
    int bottom = view.getBottom();
    // Lays the view out again at its current bounds before drawing.
    view.layout(left, top, right, bottom);

    if (backgroundDrawable != null) {
      // The drawable draws within its own bounds as the caller set them; with no drawable the
      // canvas is filled with the color, white for captureView.
      backgroundDrawable.draw(c);
    } else {
      c.drawColor(backgroundColor);
    }
    view.draw(c);

    return b;
  }

  public static String saveBitmap(Bitmap bitmap, boolean isJpg) {
    File path = AppSettings.getSavePhotoDir();
    File imageFile = FileUtils.createImageFile(isJpg, path);
    return saveBitmapTo(bitmap, imageFile);
  }

  public static String saveBitmapTo(Bitmap bitmap, File imageFile) {
    if (bitmap != null) {
      try {
        String path = imageFile.getPath();
        // Gives the path only on success; a null bitmap, a failed create or write, or an exception
        // gives null.
        boolean isSuccess = ImageUtils.saveBitmapToFile(imageFile, bitmap);

        if (isSuccess) {
          return path;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static void saveAndNotify(final String path, final boolean compress) {
    // Copies on the io scheduler and handles the result on the main thread; a null copy result
    // becomes an exception, so it reaches onError.
    Observable.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        String saveResult = FileUtils.copyToSaveDir(path, compress);
        if (saveResult == null) {
          throw new Exception("save fail");
        } else {
          return saveResult;
        }
      }
    }).subscribeOn(RxSchedulers.io())
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new Observer() {

          @Override
          public void onSubscribe(Disposable subscription) {

          }

          @Override
          public void onNext(Object t) {
            this.onSaved((String) t);
          }

          public void onSaved(String saveResult) {
            // The media scan lets other apps see the new file; showSaveError with a path shows the
            // message formatted with that path.
            FileUtils.scanFile(AppHolder.getApplication(), saveResult);
            showSaveError(saveResult, null);
          }

          @Override
          public void onError(Throwable e) {
            showSaveError(null, e);
          }

          @Override
          public void onComplete() {
          }
        });
  }

  public static void showSaveError(String saveResult, Throwable exception) {
    // With a path, the formatted message shows it; with only an exception, the base message gets
    // the exception's simple class name in parentheses, such as "(IOException)"; with neither, the
    // base message shows alone.
    if (saveResult != null) {
      ToastUtils.show(ResourceUtils.formatString(2131755560,
          saveResult));
    } else if (exception != null) {
      ToastUtils.show(ResourceUtils.getString(2131755559) + "(" + exception.getClass()
          .getSimpleName() + ")");
    } else {
      ToastUtils.show(ResourceUtils.getString(2131755559));
    }
  }

}
