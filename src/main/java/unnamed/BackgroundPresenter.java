/*
 * Builds a custom background theme from a user-picked image: it extracts a color scheme with
 * Palette, produces blurred previews, and writes the final background and its derived crops to the
 * theme image files. Each public request runs its work on an io or computation scheduler and
 * delivers the result to the view on the main thread, with errors reported as a null or false
 * result. The decoded source bitmap is cached in a field shared by decodeBlurred and detach, both
 * of which lock on the presenter. Only the blur preview task is tracked, so detach can cancel it
 * before freeing the cached bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.File;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import android.support.v7.graphics.Palette;

/**
 * Presenter for custom theme based on image.
 */
public class BackgroundPresenter extends DetachPresenter<ThemeCustomContract.ThemeCustomView>
  implements ThemeCustomContract.ThemeCustomPresenter {
  /**
   * Source image decoded for lastPath, reused across preview requests that differ only in blur
   * settings; guarded by the presenter lock and recycled on detach.
   */
  private Bitmap bitmap; // decoded bitmap
  private String lastPath; // last image path
  /**
   * In this class it is set only by loadBlurredBitmap, so color extraction and saving are not
   * cancelled through it.
   */
  Disposable subscription; // background task

  public BackgroundPresenter(ThemeCustomContract.ThemeCustomView view) {
    super(view);
  }

  @Override
  public void detach() {
    super.detach();
    if (subscription != null) { // cancel loading task
      subscription.dispose();
    }
    // Locking waits for any decodeBlurred still running on the computation thread before the
    // bitmap is recycled.
    synchronized (this) {
      if (bitmap != null) { // free bitmap
        bitmap.recycle();
        bitmap = null;
      }
    }
  }

  @Override
  public void loadInfo(String path) {
    // Errors thrown while decoding or reading the palette reach onError, which reports null to the
    // view instead of colors.
    Observable.just(path)
      // extract colors
      .flatMap(new Function<String, ObservableSource<ColorInfo>>() {
        @Override
        public ObservableSource<ColorInfo> apply(String path) {
          return Observable.just(extractColors(path));
        }
      })
      .subscribeOn(RxSchedulers.io())
      .observeOn(RxSchedulers.mainThread())
      .subscribe(new RequestObserver<ColorInfo>() {
        @Override
        public void onSuccess(ThemeCustomContract.ThemeCustomView view, ColorInfo data) {
          view.showColorInfo(data);
        }

        @Override
        public void onError(ThemeCustomContract.ThemeCustomView view, Throwable e) {
          view.showColorInfo(null);
        }
      });
  }

  @Override
  public void saveBackground(String path, int modifyColor, int blurRadius, int blurScale) {
    Observable.just(path)
      // save image file
      .flatMap(new Function<String, ObservableSource<Boolean>>() {
        @Override
        public ObservableSource<Boolean> apply(String path) {
          // resetIcons runs on the io thread, and only after every output file was written.
          boolean success = buildBackground(path, modifyColor, blurRadius, blurScale);
          if (success) {
            ViewLayoutHelper.getInstance().resetIcons();
          }
          return Observable.just(success);
        }
      })
      .subscribeOn(RxSchedulers.io())
      .observeOn(RxSchedulers.mainThread())
      .subscribe(new RequestObserver<Boolean>() {
        @Override
        public void onSuccess(ThemeCustomContract.ThemeCustomView view, Boolean data) {
          view.onSaveFinished(data);
        }

        @Override
        public void onError(ThemeCustomContract.ThemeCustomView view, Throwable e) {
          view.onSaveFinished(false);
        }
      });
  }

  @Override
  public void loadBlurredBitmap(final String path, final int blurRadius, final int blurScale) {
    // Runs on the computation scheduler; a null from decodeBlurred is turned into an error so the
    // view receives showBitmap(null).
    Observable.just(path)
      // handle bitmap
      .flatMap(new Function<String, ObservableSource<Bitmap>>() {
        @Override
        public ObservableSource<Bitmap> apply(String path) throws Exception {
          Bitmap outBitmap = decodeBlurred(path, blurRadius, blurScale);
          if (outBitmap == null) {
            throw new Exception("handle bitmap fail");
          }
          return Observable.just(outBitmap);
        }
      })
      .subscribeOn(RxSchedulers.computation())
      .observeOn(RxSchedulers.mainThread())
      .subscribe(new RequestObserver<Bitmap>() {
        @Override
        public void onSubscribe(Disposable loadTask) {
          // Disposing the earlier task means only the latest request can reach showBitmap, so
          // results from quick successive requests do not arrive out of order.
          if (subscription != null) { // cancel previous task
            subscription.dispose();
          }
          subscription = loadTask;
        }

        @Override
        public void onSuccess(ThemeCustomContract.ThemeCustomView view, Bitmap data) {
          view.showBitmap(data);
        }

        @Override
        public void onError(ThemeCustomContract.ThemeCustomView view, Throwable e) {
          view.showBitmap(null);
        }
      });
  }

  /**
   * Decode and blur the image.
   */
  public synchronized Bitmap decodeBlurred(String path, int blurRadius, int blurScale) {
    // Decodes only when nothing is cached or the path changed; changing only the radius or scale
    // reuses the cached bitmap.
    if (bitmap == null || lastPath == null || !lastPath.equals(path)) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      options.inPreferQualityOverSpeed = true;
      bitmap = BitmapFactory.decodeFile(path, options);
      lastPath = path;
    }
    // A radius outside 1..25, such as 0, skips blurring and returns the cached bitmap itself
    // rather than a copy.
    if (blurRadius > 0 && blurRadius <= 25) {
      return BitmapUtils.blurBitmap(bitmap, blurRadius, blurScale);
    } else {
      return bitmap;
    }
  }

  /**
   * Modify image according the options.
   */
  private boolean buildBackground(String path, int modifyColor, int blurRadius, int blurScale) {
    // save ori image to file
    File file = AppSettings.getCustomThemeImageFile(0);
    // Slot 0 keeps an unmodified copy of the picked file; the rest of the method works from that
    // copy.
    if (!FileUtils.copyFile(new File(path), file)) {
      return false;
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inPreferQualityOverSpeed = true;
    Bitmap oriBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    Bitmap modifiedBitmap;

    // A color of 0 means no tint. SRC_ATOP paints the color only where the source has pixels, so
    // transparent areas stay transparent.
    if (modifyColor != 0) { // modify color
      modifiedBitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(modifiedBitmap);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      PorterDuffColorFilter filter = new PorterDuffColorFilter(modifyColor, PorterDuff.Mode.SRC_ATOP);
      paint.setColorFilter(filter);
      canvas.drawBitmap(oriBitmap, 0.0f, 0.0f, paint);
    } else {
      modifiedBitmap = oriBitmap;
    }

    if (blurRadius > 0 && blurRadius <= 25) { // blur image
      modifiedBitmap = BitmapUtils.blurBitmap(modifiedBitmap, blurRadius, blurScale);
    }

    // create second image
    int paddingV = DisplayUtils.getNavigationBarHeight();
    int[] screenSize = DisplayUtils.getRealScreenSize();
    int screenWidth = screenSize[0];
    int screenHeight = screenSize[1];
    // The ratios convert screen pixels into image pixels. Example: a 1440 px wide image on a 1080
    // px screen gives wRatio 1.33, so 80 dp at density 3 (240 px) becomes paddingH 320.
    float wRatio = modifiedBitmap.getWidth() / (float) screenWidth;
    float hRatio = modifiedBitmap.getHeight() / (float) screenHeight;
    int paddingH = (int) (DisplayUtils.dpToPxFloat(80.0f) * wRatio);
    int width = modifiedBitmap.getWidth() - paddingH;
    int height = modifiedBitmap.getHeight() - paddingV;
    // Trims paddingH/2 from each side and the navigation bar height from the bottom; with the
    // example above the crop starts at x 160 and is 1120 px wide.
    Bitmap secondBitmap = Bitmap.createBitmap(modifiedBitmap, paddingH / 2, 0, width, height);
    if (!ImageUtils.saveBitmapToFile(AppSettings.getCustomThemeImageFile(2), secondBitmap)) {
      return false;
    }

    // create strip image
    int minHeight = (int) (hRatio * DisplayUtils.resDpToPx(R.dimen.strip_card_last_padding_bottom));
    // The strip is a full-width band minHeight tall that ends offset pixels above the image
    // bottom, both scaled by hRatio.
    int offset = (int) (hRatio * paddingV);
    Bitmap stripBitmap = Bitmap.createBitmap(modifiedBitmap, 0, modifiedBitmap.getHeight() - (offset + minHeight),
      modifiedBitmap.getWidth(), minHeight);
    if (!ImageUtils.saveBitmapToFile(AppSettings.getCustomThemeImageFile(3), stripBitmap)) {
      return false;
    }

    // save bitmap to file
    File targetFile = AppSettings.getCustomThemeImageFile(1);
    // When neither tint nor blur produced a new bitmap, the copy in slot 0 is moved to slot 1
    // instead of being re-encoded.
    if (oriBitmap != modifiedBitmap) {
      return ImageUtils.saveBitmapToFile(targetFile, modifiedBitmap);
    } else {
      return FileUtils.moveFile(file, targetFile) != null;
    }
  }

  /**
   * Palette get color from image.
   */
  private ColorInfo extractColors(String path) {
    // valid is set up front; a failed decode or palette call throws instead, and loadInfo reports
    // that as null.
    final ColorInfo info = new ColorInfo();
    info.valid = true;
    info.path = path;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    Palette palette = Palette.from(bitmap).generate();

    // Zero marks a missing swatch: try muted, then light vibrant, then dark muted, and fall back
    // to light grey 0xffdddddd.
    int mainColor = palette.getMutedColor(0);
    if (mainColor == 0) {
      mainColor = palette.getLightVibrantColor(0);
      if (mainColor == 0) {
        mainColor = palette.getDarkMutedColor(0xffdddddd);
      }
    }
    // Example: a swatch with value 0.6 is replaced by the grey; one with HSV (200, 0.05, 0.9)
    // keeps hue and value but gets saturation 0.15, with alpha preserved.
    if (mainColor != 0xffdddddd) {
      float[] hsv = new float[3];
      Color.colorToHSV(mainColor, hsv);
      if (hsv[2] < 0.70f) {
        mainColor = 0xffdddddd;
      } else {
        if (hsv[1] < 0.15f) {
          hsv[1] = 0.15f;
          mainColor = Color.HSVToColor(Color.alpha(mainColor), hsv);
        }
      }
    }

    // Text falls back from dark muted to vibrant, then to 0xff666666; sub text uses light muted,
    // then dark vibrant, then the same grey.
    int textColor = palette.getDarkMutedColor(0);
    if (textColor == 0) {
      textColor = palette.getVibrantColor(0xff666666);
    }

    int subTextColor = palette.getLightMutedColor(0);
    if (subTextColor == 0) {
      subTextColor = palette.getDarkVibrantColor(0xff666666);
    }

    info.mainColor = mainColor;
    info.textColor = textColor;
    info.subTextColor = subTextColor;
    return info;
  }

  /**
   * Result of extractColors; valid stays false unless extractColors filled it in.
   */
  public static class ColorInfo {
    int mainColor, textColor, subTextColor;
    String path;
    boolean valid = false;
  }
}
