/*
 * Decodes images from files or byte arrays and resizes, crops, blurs or rounds bitmaps, with
 * size-only functions that predict the same results. decodeSource reads bounds first, derives a
 * target with computeTargetDimension, decodes at a power-of-two sample, then enlarges, crops and
 * rescales. resizeAndCrop chains enlargeIfSmall, limitSize and cropToFit, and computeTargetSize
 * mirrors it with computeEnlargedSize, computeLimitedSize and computeCropSize; scaleAndCropCenter
 * scales, enlarges, then applies cropCenter and cropToFit. The limit and crop helpers treat
 * maximums of 0, negative or above 2048 as 2048, and inputs are recycled only in decodeSource's
 * final rescale.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.renderscript.RSRuntimeException;
import android.widget.ImageView;
import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

/**
 * bitmap工具类
 * 该功能有裁剪，缩放，转换长宽对象
 */
public class BitmapUtils {
    /**
     * RGB_565 stores 2 bytes per pixel and no alpha; decodeRequest and decodeFile always decode
     * with it.
     */
    public static final Bitmap.Config defaultConfig = Bitmap.Config.RGB_565;
    private static final Bitmap.Config qualityConfig = Bitmap.Config.ARGB_8888;

    public static DecodedImage decodeRequest(ImageRequest request) {
        return decodeFileWithOptions(request.path, request.minWidth, request.minHeight, request.maxWidth,
                request.maxHeight, defaultConfig, request.scaleType);
    }

    /**
     * No minimums and FIT_XY: the crop step is skipped. When both sizes are nonzero and the
     * sampled decode is larger than width x height, it is stretched to exactly that size, ignoring
     * the aspect ratio.
     */
    public static DecodedImage decodeFile(String path, int width, int height) {
        return decodeFileWithOptions(path, 0, 0, width, height, defaultConfig, ImageView.ScaleType.FIT_XY);
    }

    public static DecodedImage decodeFileWithOptions(String path, int minWidth, int minHeight,
                                                     int maxWidth, int maxHeight, Bitmap.Config inPreferredConfig,
                                                     ImageView.ScaleType scaleType) {
        return decodeSource(null, path, minWidth, minHeight, maxWidth, maxHeight,
                inPreferredConfig, scaleType);
    }

    /**
     * A null byte array means the image is read from path. A failed decode yields a wrapper around
     * a null bitmap, and tooLarge stays false on the unsized path.
     */
    public static DecodedImage decodeSource(byte[] bs, String path, int minWidth, int minHeight,
                                            int maxWidth, int maxHeight, Bitmap.Config inPreferredConfig, ImageView.ScaleType scaleType) {
        Bitmap scaled = null;
        boolean tooLarge = false;
        boolean fromPath = bs == null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        // With no maximums the image is decoded at full resolution in one pass, ignoring the
        // minimums and the scale type.
        if (maxWidth == 0 && maxHeight == 0) {
            o.inPreferredConfig = inPreferredConfig;
            scaled = fromPath ? BitmapFactory.decodeFile(path, o) : BitmapFactory.decodeByteArray(bs, 0, bs.length, o);
        } else {
            // If we have to resize this image, first get the natural bounds.
            o.inJustDecodeBounds = true;
            // This bounds-only pass returns no pixels; it only fills outWidth and outHeight.
            if (fromPath) BitmapFactory.decodeFile(path, o);
            else BitmapFactory.decodeByteArray(bs, 0, bs.length, o);

            int actualWidth = o.outWidth;
            int actualHeight = o.outHeight;
            // Flags a natural height of 1300 pixels or more, measured before any sampling.
            tooLarge = actualHeight >= 1300;

            // Then compute the dimensions
            int desiredWidth = computeTargetDimension(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            // The same function with the width and height arguments swapped yields the height;
            // e.g. maximums 1000x1000 and a 3000x4000 FIT_CENTER image give 750x1000.
            int desiredHeight = computeTargetDimension(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);

            // Decode to the nearest power of two scaling factor.
            o.inJustDecodeBounds = false;
            o.inPreferQualityOverSpeed = true;
            o.inPreferredConfig = inPreferredConfig;
            // The sample keeps both decoded sides at or above the desired ones: 4000x3000 toward
            // 1000x750 samples by 4 and decodes 1000x750.
            o.inSampleSize = computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

            scaled = fromPath ? BitmapFactory.decodeFile(path, o) : BitmapFactory.decodeByteArray(bs, 0, bs.length, o);

            if (scaleType != ImageView.ScaleType.FIT_XY) {
                // Except for FIT_XY, the sampled bitmap is enlarged to the minimums and then
                // trimmed with cropToFit; both helpers hand back a null input unchanged.
                scaled = cropToFit(enlargeIfSmall(scaled, minWidth, minHeight), maxWidth, maxHeight);
            }

            // If necessary, scale down to the maximal acceptable size.
            if (scaled != null && (scaled.getWidth() > desiredWidth || scaled
                    .getHeight() > desiredHeight) && maxWidth != 0
                    && maxHeight != 0) {
                // This forces exactly maxWidth x maxHeight, so the aspect ratio can change. The
                // previous bitmap is recycled only when a new one was made, since
                // createScaledBitmap can return its input.
                Bitmap tmp = Bitmap.createScaledBitmap(scaled, maxWidth, maxHeight, true);
                if (tmp != scaled) scaled.recycle();
                scaled = tmp;
            }
        }

        return new DecodedImage(scaled, tooLarge);
    }

    /**
     * Bitmap counterpart of computeTargetSize. It enlarges to the minimums, limits, crops, then
     * forces maxWidth x maxHeight if both are nonzero and the result is still above the computed target. With both
     * maximums 0, only the 2048 cap in cropToFit applies. The input bitmap is never recycled here.
     */
    public static Bitmap resizeAndCrop(
            Bitmap bitmap,
            int imgMinWidth,
            int imgMinHeight,
            int imgMaxWidth,
            int imgMaxHeight,
            ImageView.ScaleType scaleType) {
        Bitmap source = bitmap;
        if (imgMaxWidth == 0 && imgMaxHeight == 0) {
            return cropToFit(source, imgMaxWidth, imgMaxHeight);
        } else {
            // Targets come from the original size, before enlargement, limiting and cropping
            // change it.
            int destWidth = computeTargetDimension(imgMaxWidth, imgMaxHeight, source.getWidth(), source.getHeight(), scaleType);
            int destHeight = computeTargetDimension(imgMaxHeight, imgMaxWidth, source.getHeight(), source.getWidth(), scaleType);
            source = enlargeIfSmall(source, imgMinWidth, imgMinHeight);
            // limitSize shrinks only while the sides exceed the clamped maximums, so a bitmap
            // already inside them passes through.
            source = limitSize(source, imgMaxWidth, imgMaxHeight, scaleType);
            source = cropToFit(source, imgMaxWidth, imgMaxHeight);
            return ((source != null) && (imgMaxWidth != 0) && (imgMaxHeight != 0) && ((source.getWidth() > destWidth) || (source.getHeight() > destHeight))) ?
                    Bitmap.createScaledBitmap(source, imgMaxWidth, imgMaxHeight, true) : source;
        }
    }

    /**
     * Scales to the computed target first, except for CENTER_CROP, then enlarges to the minimums
     * and center-crops. Unlike resizeAndCrop, it trims vertically from the middle and never forces
     * the exact maximum size.
     */
    public static Bitmap scaleAndCropCenter(Bitmap bitmap, int minWidth, int minHeight,
                                            int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        Bitmap source = bitmap;
        if (maxWidth == 0 && maxHeight == 0) {
            return cropToFit(source, maxWidth, maxHeight);
        } else {
            int destWidth = computeTargetDimension(maxWidth, maxHeight, source.getWidth(), source.getHeight(), scaleType);
            int destHeight = computeTargetDimension(maxHeight, maxWidth, source.getHeight(), source.getWidth(), scaleType);
            // CENTER_CROP skips this scale, so the later crops cut a region from the unscaled
            // bitmap; e.g. 3000x4000 in a 1000x1000 box ends as its middle 1000x1000 pixels.
            if (destWidth > 0 && destHeight > 0 && scaleType != ImageView.ScaleType.CENTER_CROP) {
                source = Bitmap.createScaledBitmap(source, destWidth, destHeight, true);
            }
            source = enlargeIfSmall(source, minWidth, minHeight);
            source = cropCenter(source, maxWidth, maxHeight);
            source = cropToFit(source, maxWidth, maxHeight);
            return source;
        }
    }

    /**
     * Predicts the size resizeAndCrop would produce without touching pixels. E.g. 3000x4000 with
     * no minimums, maximums 1000x1000 and FIT_CENTER: the target is 750x1000, the size is limited
     * to 1000x1333 and cropped to 1000x1000, and since 1000 exceeds 750 the maximums 1000x1000 are
     * returned.
     */
    public static int[] computeTargetSize(
            int bitmapWidth,
            int bitmapHeight,
            int imgMinWidth,
            int imgMinHeight,
            int imgMaxWidth,
            int imgMaxHeight,
            ImageView.ScaleType scaleType) {
        if (imgMaxWidth == 0 && imgMaxHeight == 0) {
            return computeCropSize(bitmapWidth, bitmapHeight, imgMaxWidth, imgMaxHeight);
        } else {
            int destWidth = computeTargetDimension(imgMaxWidth, imgMaxHeight, bitmapWidth, bitmapHeight, scaleType);
            int destHeight = computeTargetDimension(imgMaxHeight, imgMaxWidth, bitmapHeight, bitmapWidth, scaleType);
            int[] size = computeEnlargedSize(bitmapWidth, bitmapHeight, imgMinWidth, imgMinHeight);
            size = computeLimitedSize(size[0], size[1], imgMaxWidth, imgMaxHeight, scaleType);
            size = computeCropSize(size[0], size[1], imgMaxWidth, imgMaxHeight);
            return ((size[0] <= destWidth && size[1] <= destHeight) || imgMaxWidth == 0 || imgMaxHeight == 0) ? size : new int[]{imgMaxWidth, imgMaxHeight};
        }
    }

    /**
     * Returns the input when it is null, recycled, has no positive minimum or already meets both
     * minimums. Otherwise it returns a new uniformly scaled bitmap and leaves the input alive.
     */
    public static Bitmap enlargeIfSmall(Bitmap bitmap, int minWidth, int minHeight) {
        if ((bitmap == null) || (bitmap.isRecycled()) || ((minWidth <= 0) && (minHeight <= 0)) || ((bitmap.getWidth() >= minWidth) && (bitmap.getHeight() >= minHeight))) {
            return bitmap;
        } else {
            Logger.logInfo("bitmap width : %d, height : %d," +
                    "min width : %d, height : %d ", bitmap.getWidth(), bitmap.getHeight(), minWidth, minHeight);
            Logger.logInfo("bitmap is to small, decode it!");
            float scale = 0.0F;
            // With both minimums set, a side already above its minimum decides the scale through
            // the other side; if neither side is above, the side with the larger shortfall wins.
            // E.g. 100x50 with minimums 200x200 has shortfalls 100 and 150, so the scale 200 / 50
            // = 4 gives 400x200.
            if ((minWidth > 0) && (minHeight > 0)) {
                if (bitmap.getWidth() > minWidth) {
                    scale = minHeight / (float) bitmap.getHeight();
                } else if (bitmap.getHeight() > minHeight) {
                    scale = minWidth / (float) bitmap.getWidth();
                } else {
                    scale = ((minWidth - bitmap.getWidth()) > (minHeight - bitmap.getHeight())) ?
                            (minWidth / (float) bitmap.getWidth()) : (minHeight / (float) bitmap.getHeight());
                }
            } else if (minWidth > 0) {
                scale = minWidth / (float) bitmap.getWidth();
            } else {
                // Only the height minimum is positive here, since the case where both are at or
                // below zero returned earlier.
                scale = minHeight / (float) bitmap.getHeight();
            }
            if (scale > 0.0F) {
                bitmap = scaleBitmap(bitmap, scale, scale);
            }
            return bitmap;
        }
    }

    /**
     * Size-only twin of enlargeIfSmall with the same scale choice; the int casts truncate the
     * scaled sides toward zero.
     */
    public static int[] computeEnlargedSize(
            int bitmapWidth,
            int bitmapHeight,
            int minWidth,
            int minHeight) {
        if (((minWidth > 0) || (minHeight > 0)) && ((bitmapWidth < minWidth) || (bitmapHeight < minHeight))) {
            Logger.logInfo("bitmap width : %d, height : %d," +
                    "min width : %d, height : %d ", bitmapWidth, bitmapHeight, minWidth, minHeight);
            Logger.logInfo("bitmap is to small, decode it!");
            float scale = 0.0F;
            if ((minWidth > 0) && (minHeight > 0)) {
                if (bitmapWidth > minWidth) {
                    scale = minHeight / (float) bitmapHeight;
                } else if (bitmapHeight > minHeight) {
                    scale = minWidth / (float) bitmapWidth;
                } else {
                    scale = ((minWidth - bitmapWidth) > (minHeight - bitmapHeight)) ?
                            (minWidth / (float) bitmapWidth) : (minHeight / (float) bitmapHeight);
                }
            } else if (minWidth > 0) {
                scale = minWidth / (float) bitmapWidth;
            } else {
                scale = minHeight / (float) bitmapHeight;
            }
            if (scale > 0.0F) {
                bitmapWidth = (int) (bitmapWidth * scale);
                bitmapHeight = (int) (bitmapHeight * scale);
            }
            return new int[]{bitmapWidth, bitmapHeight};
        } else {
            return new int[]{bitmapWidth, bitmapHeight};
        }
    }

    /**
     * Maximums of 0, below 0 or above 2048 become 2048. FIT_CENTER shrinks when either side is
     * over; other types shrink only when both sides are over. The scale follows the side with the
     * smaller overflow (or the tighter ratio if that would enlarge), so the other side can stay over for the crop step to handle. E.g.
     * 3000x4000 with 2048 maximums scales by about 0.683 to roughly 2048x2730.
     */
    public static int[] computeLimitedSize(
            int bitmapWidth,
            int bitmapHeight,
            int maxWidth,
            int maxHeight,
            ImageView.ScaleType scaleType) {
        if ((maxHeight > 2048) || (maxHeight <= 0)) {
            maxHeight = 2048;
        }

        if ((maxWidth > 2048) || (maxWidth <= 0)) {
            maxWidth = 2048;
        }

        // E.g. a 3000x1000 image with 2048 maximums is shrunk to about 2048x682 only under
        // FIT_CENTER; other types leave it for the crop step.
        if ((((bitmapWidth > maxWidth) || (bitmapHeight > maxHeight)) && ((scaleType == ImageView.ScaleType.FIT_CENTER))) || ((bitmapWidth > maxWidth) && (bitmapHeight > maxHeight))) {
            float scale = (bitmapHeight - maxHeight) > (bitmapWidth - maxWidth) ?
                    (maxWidth / (float) bitmapWidth) : (maxHeight / (float) bitmapHeight);
            if (scale > 1.0F) scale = Math.min(maxWidth / (float) bitmapWidth, maxHeight / (float) bitmapHeight);
            if (scale > 0.0F) {
                bitmapWidth = (int) (bitmapWidth * scale);
                bitmapHeight = (int) (bitmapHeight * scale);
            }
            return new int[]{bitmapWidth, bitmapHeight};
        } else {
            return new int[]{bitmapWidth, bitmapHeight};
        }
    }

    /**
     * Bitmap counterpart of computeLimitedSize with the same clamping and scale choice; a null or
     * recycled input is returned as is, and a scaled result is a new bitmap.
     */
    public static Bitmap limitSize(Bitmap bitmap, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        if ((maxHeight > 2048) || (maxHeight <= 0)) {
            maxHeight = 2048;
        }

        if ((maxWidth > 2048) || (maxWidth <= 0)) {
            maxWidth = 2048;
        }

        if (!((bitmap == null) || (bitmap.isRecycled()))) {
            if ((((bitmap.getWidth() > maxWidth) || (bitmap.getHeight() > maxHeight)) && (scaleType == ImageView.ScaleType.FIT_CENTER)) || ((bitmap.getWidth() > maxWidth) && (bitmap.getHeight() > maxHeight))) {
                float scale = (bitmap.getHeight() - maxHeight) > (bitmap.getWidth() - maxWidth) ?
                        (maxWidth / (float) bitmap.getWidth()) : (maxHeight / (float) bitmap.getHeight());
                if (scale > 1.0F) scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
                if (scale > 0.0F) {
                    bitmap = scaleBitmap(bitmap, scale, scale);
                }
            }
        }
        return bitmap;
    }

    /**
     * 裁剪到目标尺寸内：过高时保留顶部，过宽时水平居中
     */
    public static Bitmap cropToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Clamping first means maximums of 0 act as a 2048 cap, not as no limit.
        if (maxHeight > 2048 || maxHeight <= 0) maxHeight = 2048;
        if (maxWidth > 2048 || maxWidth <= 0) maxWidth = 2048;
        if (bitmap == null || bitmap.isRecycled()) return bitmap;
        if (maxWidth <= 0 || maxHeight <= 0) return bitmap;
        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) return bitmap;
        // Only the side that overflows more is trimmed, so the other can stay over: 3000x2500 with
        // 2048 maximums becomes 2048x2500, a centered slice. Ties trim horizontally.
        if (bitmap.getHeight() - maxHeight > bitmap.getWidth() - maxWidth) {
            int w = bitmap.getWidth();
            if (w > 0 && maxHeight > 0 && maxHeight < bitmap.getHeight()) {
                // Keeps rows from the top; e.g. 1000x3000 with a 2048 cap becomes its top
                // 1000x2048.
                return Bitmap.createBitmap(bitmap, 0, 0, w, maxHeight);
            }
        } else {
            int h = bitmap.getHeight();
            int offsetX = (bitmap.getWidth() - maxWidth) / 2;
            if (maxWidth > 0 && h > 0 && offsetX >= 0 && offsetX + maxWidth < bitmap.getWidth()) {
                return Bitmap.createBitmap(bitmap, offsetX, 0, maxWidth, h);
            }
        }
        return bitmap;
    }

    /**
     * Same rules as cropToFit, except that a vertical trim takes the middle rows: 1000x3000 toward
     * 1000x1000 keeps rows 1000 to 1999.
     */
    public static Bitmap cropCenter(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (targetHeight > 2048 || targetHeight <= 0) targetHeight = 2048;
        if (targetWidth > 2048 || targetWidth <= 0) targetWidth = 2048;
        if (bitmap == null || bitmap.isRecycled()) return bitmap;
        if (targetWidth <= 0 || targetHeight <= 0) return bitmap;
        if (bitmap.getWidth() <= targetWidth && bitmap.getHeight() <= targetHeight) return bitmap;
        if (bitmap.getHeight() - targetHeight > bitmap.getWidth() - targetWidth) {
            int w = bitmap.getWidth();
            int offsetY = (bitmap.getHeight() - targetHeight) / 2;
            if (w > 0 && targetHeight > 0 && offsetY + targetHeight < bitmap.getHeight()) {
                return Bitmap.createBitmap(bitmap, 0, offsetY, w, targetHeight);
            }
        } else {
            int h = bitmap.getHeight();
            int offsetX = (bitmap.getWidth() - targetWidth) / 2;
            if (targetWidth > 0 && h > 0 && offsetX >= 0 && offsetX + targetWidth < bitmap.getWidth()) {
                return Bitmap.createBitmap(bitmap, offsetX, 0, targetWidth, h);
            }
        }
        return bitmap;
    }

    /**
     * Predicts cropToFit's output size with the same 2048 clamping and one-side trimming; e.g.
     * 1000x3000 with maximums of 0 gives {1000, 2048}.
     */
    public static int[] computeCropSize(
            int bitmapWidth,
            int bitmapHeight,
            int targetWidth,
            int targetHeight) {
        if ((targetHeight > 2048) || (targetHeight <= 0)) {
            targetHeight = 2048;
        }

        if ((targetWidth > 2048) || (targetWidth <= 0)) {
            targetWidth = 2048;
        }

        if (((targetWidth <= 0) || (targetHeight <= 0)) || ((bitmapWidth <= targetWidth) && (bitmapHeight <= targetHeight))) {
            return new int[]{bitmapWidth, bitmapHeight};
        } else {
            if ((bitmapHeight - targetHeight) > (bitmapWidth - targetWidth)) {
                if ((bitmapWidth > 0) && (targetHeight > 0) && (targetHeight < bitmapHeight)) {
                    return new int[]{bitmapWidth, targetHeight};
                }
            } else {
                int offsetX = (bitmapWidth - targetWidth) / 2;
                if ((targetWidth > 0) && (bitmapHeight > 0) && (offsetX >= 0) && (offsetX + targetWidth < bitmapWidth)) {
                    return new int[]{targetWidth, bitmapHeight};
                }
            }
            return new int[]{bitmapWidth, bitmapHeight};
        }

    }

    /**
     * 获得目标大小
     */
    public static int computeTargetDimension(int outWidth, int outHeight, int realWidth,
                                             int realHeight, ImageView.ScaleType type) {
        // Computes one side of the target box; the other side comes from the same call with both
        // width/height argument pairs swapped.
        int destWidth = realWidth;
        if (outWidth == 0 && outHeight == 0) {
            destWidth = realWidth;
        } else {
            // FIT_XY takes the requested side as is, or the real side when that request is 0.
            if (type == ImageView.ScaleType.FIT_XY) {
                if (outWidth == 0) {
                    destWidth = realWidth;
                } else {
                    destWidth = outWidth;
                }
            } else {
                // With only the other side requested, this side follows the aspect ratio; with
                // only this side requested, it is used as given.
                if (outWidth == 0) {
                    double ratio = (double) outHeight / realHeight;
                    destWidth = (int) (realWidth * ratio);
                } else if (outHeight == 0) {
                    destWidth = outWidth;
                } else {
                    // CENTER_CROP grows this side until the box is covered, and other types shrink
                    // it until the image fits. For 3000x4000 in 1000x1000, CENTER_CROP yields
                    // 1000x1333 and FIT_CENTER yields 750x1000.
                    double ratio = (double) realHeight / realWidth;
                    if (type == ImageView.ScaleType.CENTER_CROP) {
                        destWidth = outWidth * ratio < outHeight ? (int) (outHeight / ratio)
                                : outWidth;
                    } else {
                        destWidth = outWidth * ratio > outHeight ? (int) (outHeight / ratio)
                                : outWidth;
                    }
                }
            }
        }
        return destWidth;
    }

    /*
     * scale the bitmap.
     */
    private static Bitmap scaleBitmap(Bitmap bmp, float sx, float sy) {
        // Builds a new filtered bitmap of the whole source scaled by sx and sy; the source is left
        // untouched.
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    /**
     * 计算解码采样率（2的幂）
     */
    public static int computeSampleSize(int outWidth, int outHeight,
                                        int reqWidth, int reqHeight) {

        // The smaller ratio picks the side that needs the least reduction, so the sample never
        // shrinks a side below its request, and the result is at least 1. E.g. 4000x3000 toward
        // 900x900 gives ratios 4.44 and 3.33, so the sample is 2.
        final double heightRatio = outHeight / (double) reqHeight;
        final double widthRatio = outWidth / (double) reqWidth;

        final double ratio = Math.min(widthRatio, heightRatio);

        float inSampleSize = 1;
        while (inSampleSize * 2 <= ratio) {
            inSampleSize *= 2;
        }
        return (int) inSampleSize;
    }

    /**
     * @return bitmap | null
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {

        if (null == drawable) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof TransitionDrawable) {
            // Layers are searched from the last to the first, and the first BitmapDrawable met is
            // returned; other drawable types give null.
            int length = ((TransitionDrawable) drawable).getNumberOfLayers();
            if (length > 0) {
                for (int i = length - 1; i >= 0; i--) {
                    Drawable d = ((TransitionDrawable) drawable).getDrawable(i);
                    if (d instanceof BitmapDrawable) {
                        return ((BitmapDrawable) d).getBitmap();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads only the header: the options come back with outWidth, outHeight and outMimeType
     * filled, and no bitmap is kept.
     */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts;
    }

    /**
     * Draws the source shrunk by the integer factor downScale, which must be at least 1, into an
     * ARGB_8888 bitmap, then blurs that with RenderScript, falling back to FastBlur when
     * RenderScript throws. The result keeps the reduced size, e.g. 1080x1920 with downScale 4
     * gives 270x480.
     */
    public static Bitmap blurBitmap(Bitmap src, int radius, int downScale) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap dst = Bitmap.createBitmap(width/downScale, height/downScale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        float f = 1f/downScale;
        canvas.scale(f, f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, 0, 0, paint);
        Bitmap result;
        try {
            result = RSBlur.blur(AppHolder.getApplication(), dst, radius);
        } catch (RSRuntimeException e) {
            result = FastBlur.blur(dst, radius, true);
        }
        return result;
    }

    /**
    * 将图片四个角裁成圆角
    *
    * @param bitmap     原图
    * @param roundPixel 角的弧度
    * @return 圆角图片
    */
    public static Bitmap roundCorners(Bitmap bitmap, float roundPixel) {
        // Paints an opaque rounded rectangle as a mask, then draws the bitmap with SRC_IN so only
        // pixels inside the mask survive; the mask color matters only for its full alpha. The
        // output is a new ARGB_8888 bitmap of the same size with transparent corners.
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        final int color = 0xff424242;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPixel, roundPixel, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundConcerImage;

    }

}
