/*
 * Lists SortableItem users under NameItem section headers. Each row shows names, an avatar, an
 * optional subtitle and a checkbox that the constructor flag can hide. Avatar and checkbox clicks
 * are bound in the holder, and the checkbox carries its row position as a tag for the click
 * handler.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.Collections;

public class UserSelectAdapter extends SectionAdapter<UserSelectAdapter.NameItem, SortableItem> {
    /**
     * Set once per adapter and passed to every item holder it creates.
     */
    private boolean hideCheckbox;
    private ImageRequestManagerBuilder imageBuilder;

    public UserSelectAdapter(Context context, boolean hideCheckbox) {
        super(context, Collections.emptyList());
        imageBuilder = new ImageRequestManagerBuilder().fromContext(context);
        this.hideCheckbox = hideCheckbox;
    }

    /**
     * A section header whose shown text is the alias when one is set, and the name otherwise.
     */
    public static class NameItem implements SectionAdapter.SectionHeader {
        String name;
        String alias;

        public NameItem() {

        }

        public NameItem(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return alias == null ? name : alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NameItem nameItem = (NameItem) o;

            // Equality uses only name, so headers with the same name but different aliases are
            // equal; NameItem("A") with alias "x" equals NameItem("A") with no alias. Two null
            // names are also equal.
            return name != null ? name.equals(nameItem.name) : nameItem.name == null;
        }

        @Override
        public int hashCode() {
            // Matches equals: only the name counts, and a null name hashes to 0.
            return name != null ? name.hashCode() : 0;
        }
    }

    @Override
    public ClickViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new NameViewHolder(inflate(R.layout.chat_lib_list_item_name, parent));
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent) {
        return new UserSelectViewHolder(inflate(R.layout.chat_lib_list_item_user_select, parent), hideCheckbox, imageBuilder);
    }

    public static class UserSelectViewHolder extends ClickViewHolder<SortableItem> {
        TextView nameView;
        TextView remarkView;
        TextView subtitleView;
        AvatarImageView avatarView;
        CheckBox checkBox;

        public UserSelectViewHolder(View itemView, boolean hideCheckbox, ImageRequestManagerBuilder builder) {
            super(itemView);
            nameView = (TextView) findView(R.id.name_tv);
            remarkView = (TextView) findView(R.id.remark_tv);
            subtitleView = (TextView) findView(R.id.text_tv);
            avatarView = (AvatarImageView) findView(R.id.avatar_iv);
            avatarView.setImageBuilder(builder);
            checkBox = (CheckBox) findView(R.id.check_cb);
            // The name colour is taken from the theme once, when the holder is created.
            nameView.setTextColor(ThemeManager.getInstance().getTextColor());

            bindClick(avatarView);
            bindClick(checkBox);
            // The click stays bound, but a GONE view receives no taps.
            if (hideCheckbox) {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(Context context, SortableItem item, int position) {
            // The position tag lets the click handler find the row from the checkbox alone; the
            // checked state comes from isChecked.
            checkBox.setTag(position);
            checkBox.setChecked(item.isChecked());
            ChatUser user = item.getItem();
            // Without a user, only the checkbox is bound.
            if(user == null) return;
            ChatUser.bindNames(user, nameView, remarkView);
            avatarView.setUrl(user.getAvatarUrl());

            // Empty subtitle text clears the line and hides it.
            if(EmptyUtils.isEmpty(user.getSubtitleText())) {
                subtitleView.setText(null);
                subtitleView.setVisibility(View.GONE);
            }else{
                subtitleView.setText(user.getSubtitleText());
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class NameViewHolder extends ClickViewHolder<NameItem> {

        TextView titleView;

        public NameViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.title_tv);

        }

        @Override
        public void bind(Context context, NameItem item, int position) {
            titleView.setText(item.getDisplayName());
        }
    }
}
