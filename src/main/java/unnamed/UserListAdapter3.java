/*
 * Shows SortableItem entries as a grid of avatars, with a checked overlay on selected ones.
 * Selection changes through setChecked or setCurrentChecked, which update the item's flag and
 * redraw only that row, and only when the flag actually changes. When avatars use rounded corners,
 * each holder reshapes the overlay's plain colour background to match.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.List;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class UserListAdapter3 extends BaseListAdapter<SortableItem> {
    private ImageRequestManagerBuilder imageBuilder;

    public UserListAdapter3(Context context, List<SortableItem> items) {
        super(context, items);
        imageBuilder = new ImageRequestManagerBuilder().fromContext(context);
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, since createHolder ignores viewType.
        return createHolder(parent, viewType);
    }

    public static class UserViewHolder extends ClickViewHolder<SortableItem> {
        AvatarImageView avatarView;
        View checkedView;

        public UserViewHolder(View itemView, ImageRequestManagerBuilder imageBuilder) {
            super(itemView);
            avatarView = (AvatarImageView) findView(R.id.avatar_iv);
            avatarView.setImageBuilder(imageBuilder);
            checkedView = findView(R.id.checked_view);
            Drawable selectedDrawable = checkedView.getBackground();
            // The style is read when the holder is created, so existing holders keep their shape
            // after it changes.
            ThemeManager.CornerStyle avatarCornerStyle = AppSettings.getAvatarStyle();
            // Only a plain ColorDrawable is reshaped; other backgrounds, and square avatar styles,
            // keep the layout's background.
            if(avatarCornerStyle.isRounded() && selectedDrawable instanceof ColorDrawable) {
                // The colour is painted into a 2x2 bitmap so RoundedBitmapDrawable can clip it.
                // The corner radius is the grid avatar size times the style's ratio, so 96 px with
                // ratio 0.5 gives 48 px.
                Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(bitmap);
                selectedDrawable.setBounds(0, 0, cv.getWidth(), cv.getHeight());
                selectedDrawable.draw(cv);
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(itemView.getResources(), bitmap);
                d.setCornerRadius(ResourceUtils.getDimensionPixelSize(R.dimen.chat_lib_grid_avatar_size) * avatarCornerStyle.getCornerRatio());
                checkedView.setBackground(d);
            }
        }

        @Override
        public void bind(Context context, SortableItem item, int position) {
            if (item.isSelected()) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }
            ChatUser user = item.getItem();
            // A row without a user still gets its overlay state but no avatar URL.
            if(user != null) {
                avatarView.setUrl(user.getAvatarUrl());
            }

        }
    }

    public UserViewHolder createHolder(ViewGroup v, int viewType) {
        return new UserViewHolder(inflate(R.layout.chat_lib_grid_item_user, v), imageBuilder);
    }

    public void setCurrentChecked(boolean isChecked) {
        // Does nothing when no item is selected.
        SortableItem item = getSelectedItem();
        if (item != null) {
            setChecked(isChecked, item, getSelectedPosition());
        }
    }

    public void setChecked(boolean isChecked, SortableItem item, int position) {
        // Skips the update when the item already has the requested state, avoiding a needless
        // rebind.
        if (item.isSelected() != isChecked) {
            item.setSelected(isChecked);
            updateItem(position);
        }
    }

    public int getDataCount() {
        return size();
    }
}
