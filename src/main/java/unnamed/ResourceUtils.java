/*
 * Static accessors for the application's resources and theme attributes. Most calls go straight to
 * getApplication().getResources(). The theme lookups resolve an attribute into a TypedValue and
 * return either its data or its resource id, and getThemeAttrData prefers the current activity's
 * theme over the application's.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;

/**
 * 资源获取类
 */
public class ResourceUtils extends AppHolder {

    public static Resources getResources() {
        return getApplication().getResources();
    }

    public static CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String formatString(int resId, Object... formatArgs) {
        // String.format uses the default locale, with the resource string as the pattern.
        return String.format(getString(resId), formatArgs);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getThemeAttrData(int attr) {
        // The activity theme can differ from the application theme, so the current activity is
        // tried first.
        Context context = BaseActivity.getCurrentActivity();
        if (context == null) {
            context = getApplication();
        }
        return resolveAttrData(context, attr);
    }

    public static int resolveAttrData(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows attribute references down to a final value; an unknown
        // attribute leaves the fresh TypedValue at data 0 and resourceId 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        int id = resolveAttrResourceId(context, attr);
        // An attribute that resolves to no resource yields id 0, which getDrawable rejects with
        // NotFoundException.
        return context.getResources().getDrawable(id);
    }

    public static int resolveAttrResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static int getDrawableIdByName(String name) {
        Context context = getApplication();
        // getIdentifier returns 0 when no drawable of this name exists in the app package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Drawable getDrawable(int resId) {
        return ResourceUtils.getResources().getDrawable(resId);
    }

    /**
     * One shared TypedValue is reused by every getFloatValue call instead of allocating one per
     * call.
     */
    public static TypedValue typedValue;

    public static int getIntValue(int resId) {
        // The cast truncates toward zero, so a dimension of 12.7 gives 12.
        return (int) getFloatValue(resId);
    }

    public static float getFloatValue(int resId) {
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        Resources resources = getResources();
        resources.getValue(resId, typedValue, true);
        // Only dimension resources are accepted; an integer or float resource throws, with the id
        // and type shown in hex.
        if (typedValue.type != TypedValue.TYPE_DIMENSION) {
            throw new Resources.NotFoundException("Resource ID #0x"
                    + Integer.toHexString(resId) + " type #0x"
                    + Integer.toHexString(typedValue.type)
                    + " is not valid");
        }

        // complexToFloat drops the unit without converting to pixels, so 16dp and 16sp both give
        // 16.0.
        return TypedValue.complexToFloat(typedValue.data);
    }

    public static int getDimensionPixelSize(int resId) {
        return ResourceUtils.getResources().getDimensionPixelSize(resId);
    }

    public static int getStyledDimensionPixelSize(int attr, int defValue) {
        int[] attrs = new int[]{attr};
        TypedArray a = getApplication().obtainStyledAttributes(attrs);
        // Falls back to defValue when the application theme does not define the attribute; the
        // array must be recycled after reading.
        defValue = a.getDimensionPixelSize(0, defValue);
        a.recycle();
        return defValue;
    }

    public static Uri getResourceUri(int resource) {
        // The resource id is appended in decimal after a fixed package segment.
        String path = "android.resource://share.example/" + resource;
        return Uri.parse(path);
    }
}
