/*
 * Fills a CommonToolBar from a ShareItem. It loads a bitmap through ImageLoader2 and sets it, with
 * rounded corners, as the navigation icon. It then sets the title and the subtitle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.dalsaza.share.ui.widget.common.CommonToolBar;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ToolBarHelper {

    public static void setupToolBar(final Context context, final CommonToolBar toolBar, final ShareItem shareItem) {
        toolBar.setContentInsetStartWithNavigation(DisplayUtils.dpToPx(10f));

        // The bitmap is requested as a square of the size32 dimension.
        int avatarSize = ResourceUtils.getDimensionPixelSize(R.dimen.size32);

        ImageLoader2.with(context)
                .asBitmap()
                .placeholder(R.drawable.def_avatar)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(ResourceUtils.getResources(), resource);
                        // The corner radius scales with the bitmap width. For example, width 64
                        // and ratio 0.5 give radius 32, which is a circle.
                        drawable.setCornerRadius(resource.getWidth() * AppSettings.getAvatarStyle().getCornerRatio());
                        drawable.setTintMode(PorterDuff.Mode.SRC);
                        toolBar.setNavigationIcon(drawable);

                        // Returning true tells Glide the result was handled, so the target itself
                        // is not updated and the icon is set only here.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // false lets Glide report the failure to the target as usual, and the icon
                        // stays unchanged.
                        return false;
                    }
                })
                .load(shareItem.getUserName())
                .submit(avatarSize, avatarSize);

        // Appending an empty string turns the title into a String. A null title becomes the text
        // "null".
        toolBar.setTitle(toolBar.getTitle() + "");

        String secTitle = shareItem.getUserId();
        // A null or empty user id leaves the subtitle empty.
        secTitle = EmptyUtils.isEmpty((CharSequence) secTitle) ? "" : secTitle;
        toolBar.setSubtitle(secTitle + "");
    }
}
