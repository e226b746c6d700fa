/*
 * Draws a small badge bitmap in the bottom-right corner of an image view after the normal image is
 * drawn: a GIF mark when the current URL ends in "gif", otherwise a cut mark when the bound image
 * info says so. The cut flag is set from setImageUrl and the GIF flag is refreshed each time a
 * request starts, so both follow the latest bind. Badge bitmaps are decoded from drawables and
 * scaled to dimensions read once in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalsaza.share.ui.widget.image.StatusImageView;

import java.lang.ref.SoftReference;

public class BadgeImageView extends StatusImageView {

    public static SoftReference<Bitmap> gifBitmap;
    public static SoftReference<Bitmap> cutBitmap;
    private Paint paint = new Paint();
    private boolean isGif;
    /**
     * Badge size in pixels, read in applyPriority; it stays 0 when the view is built in the layout
     * editor.
     */
    private int iconWidth;
    private int iconHeight;
    private boolean isCut = false;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Returning here in the layout editor skips the ResourceUtils lookups, which need the
        // running app.
        if (isInEditMode()) return;

        applyPriority();
    }

    private void applyPriority() {
        iconWidth = ResourceUtils.getDimensionPixelSize(R.dimen.gif_icon_width);
        iconHeight = ResourceUtils.getDimensionPixelSize(R.dimen.gif_icon_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the view has a real size, because the badge position is computed
        // from it.
        if (canvas == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // The GIF badge takes precedence; the cut badge is only considered when the image is not a
        // GIF.
        if (isGif) {
            Bitmap gifBitmap = getGifBitmap();
            if (gifBitmap != null) {
                // The badge's right and bottom edges meet the view's, e.g. a 200x150 view with a
                // 40x20 icon draws it at (160, 130).
                canvas.drawBitmap(gifBitmap, getWidth() - gifBitmap.getWidth(),
                        getHeight() - gifBitmap.getHeight(), paint);
            }
        } else if (shouldDrawCut()) {
            Bitmap cutBitmap = getCutBitmap();
            if (cutBitmap != null) {
                canvas.drawBitmap(cutBitmap, getWidth() - cutBitmap.getWidth(),
                        getHeight() - cutBitmap.getHeight(), paint);
            }
        }
    }

    private Bitmap getGifBitmap() {
        return loadBitmap(gifBitmap, R.drawable.bmp_ic_gif);
    }

    private Bitmap getCutBitmap() {
        return loadBitmap(cutBitmap, R.drawable.bmp_ic_cut);
    }

    private Bitmap loadBitmap(SoftReference<Bitmap> cacheBitmap, int drawableId){
        // Decodes only when the given reference is null or its bitmap has been cleared; otherwise
        // the referenced bitmap is returned as is.
        if (cacheBitmap == null || cacheBitmap.get() == null) {
            try {
                Bitmap temp = BitmapFactory.decodeResource(getResources(), drawableId);
                Bitmap newBitmap = Bitmap.createScaledBitmap(temp, iconWidth, iconHeight, true);
                // createScaledBitmap can return the source itself when no scaling is needed, so
                // the decoded bitmap is recycled only when a separate copy was made.
                if (temp != newBitmap) {
                    temp.recycle();
                }
                cacheBitmap = new SoftReference<>(newBitmap);
            } catch (OutOfMemoryError error) {
                return null;
            }
        }
        return cacheBitmap.get();
    }

    private void updateGifFlag() {
        // Only the suffix is checked, so "a.gif" and "xgif" both count, and a null url clears the
        // flag.
        isGif = url != null && url.endsWith("gif");
    }

    private boolean shouldDrawCut(){
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public boolean applyDefaultImage() {
        return isGif;
    }

    @Override
    public void setImageUrl(ImageInfo imageUrl) {
        super.setImageUrl(imageUrl);
        // A null image info clears the cut flag.
        setCut(imageUrl != null && imageUrl.isCut());
    }

    @Override
    protected void onRequestStarted() {
        super.onRequestStarted();

        // The GIF flag is recomputed from the superclass url here rather than in setImageUrl, so
        // it matches the URL of the request actually started.
        updateGifFlag();
    }
}
