/*
 * Holds a decoded bitmap, possibly null, and a flag for natural heights of 1300 pixels or more.
 */
package unnamed;

import android.graphics.Bitmap;

public class DecodedImage {
    private Bitmap bitmap;
    private boolean tooLarge;


    public DecodedImage(Bitmap img, boolean flag) {
        bitmap = img;
        tooLarge = flag;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

}
