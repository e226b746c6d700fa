/*
 * Builds a view holder around a new LoadStateView that carries the content_container id, the
 * theme's selected color as background and fixed layout params; contentView keeps the typed view
 * so callers reach it without casting.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public class ContentContainer extends ClickViewHolder {
    public LoadStateView contentView;

    public static ContentContainer createContainer(Context context) {
        LoadStateView contentLayout = new LoadStateView(context);
        contentLayout.setId(R.id.content_container);
        contentLayout.setBackgroundColor(ThemeManager.getInstance().getSelectedColor());
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new ContentContainer(contentLayout);
    }

    public ContentContainer(LoadStateView view) {
        super(view);
        this.contentView = view;
    }
}
