package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.dalsaza.share.ui.widget.common.CommonToolBar;

public class ToolBarHelper {

    public static void setupToolBar(final Context context, final CommonToolBar toolBar, final ShareItem shareItem) {
        toolBar.setContentInsetStartWithNavigation(DimenUtil.dpToPx(10f));

        int avatarSize = ResourceUtil.getDimensionPixelSize2(R.dimen.size32);

        // Loads the avatar as a bitmap at avatarSize square, with def_avatar as the placeholder.
        bvt.a(context)
                .j()
                .a(R.drawable.def_avatar)
                .b(new adh<Bitmap>() {
                    @Override
                    public boolean a(Bitmap resource, Object model, adt<Bitmap> target, vr dataSource, boolean isFirstResource) {
                        fe drawable = fg.a(ResourceUtil.getResources2(), resource);
                        // The value is bitmap width times the avatar style ratio. Example: 96 px ×
                        // 0.5 = 48.
                        drawable.a(resource.getWidth() * AppSettings.getAvatarStyle().getRatio());
                        drawable.setTintMode(PorterDuff.Mode.SRC);
                        toolBar.setNavigationIcon(drawable);

                        return true;
                    }

                    @Override
                    public boolean a(xn exception, Object model, adt<Bitmap> target, boolean isFirstResource) {
                        // On failure, false is returned and the toolbar icon is not changed.
                        return false;
                    }
                })
                .b(shareItem.getUserName())
                .a(avatarSize, avatarSize);

        // Reapplies the current title as a String.
        toolBar.setTitle(toolBar.getTitle() + "");

        String secTitle = shareItem.getUserId();
        // An empty user id becomes "", so the subtitle is blank.
        secTitle = CollectionUtils.isEmpty((CharSequence) secTitle) ? "" : secTitle;
        toolBar.setSubtitle(secTitle + "");
    }
}
