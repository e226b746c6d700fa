package unnamed;

import android.graphics.Color;

public class ColorUtils {

    /**
     * The color with its alpha replaced by {@code alpha} (0..1) of full opacity.
     */
    public static int withAlpha(int color, float alpha) {
        return (color & 0x00FFFFFF) | (Math.round(255 * alpha) << 24);
    }

    /**
     * The color with its HSV brightness multiplied by {@code factor}; alpha is kept.
     */
    public static int darken(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
