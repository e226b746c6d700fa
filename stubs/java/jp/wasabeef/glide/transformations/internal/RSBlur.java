// Stand-in for jp.wasabeef.glide.transformations.internal.RSBlur (glide-transformations 3.x), not served by Maven Central; blurs in plain Java, not RenderScript.
package jp.wasabeef.glide.transformations.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

public class RSBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        return FastBlur.blur(bitmap, radius, true);
    }
}
