/*
 * Binds ThemeItem rows for the theme grid: each cell shows the item's default color as a swatch,
 * its title in its accent color, and a check mark only on the theme currently saved in settings.
 * Clicks go to the adapter's item click listener with the bound position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ThemeAdapter extends BaseListAdapter<ThemeItem> {
  public ThemeAdapter(Context context, List<ThemeItem> list) {
    super(context, list);
  }

  @Override
  public ClickViewHolder<ThemeItem> createItemViewHolder(ViewGroup parent, int viewType) {
    return new ThemeViewHolder(inflate(R.layout.item_theme_list, parent));
  }

  public class ThemeViewHolder extends ClickViewHolder<ThemeItem> {
    TextView nameText = (TextView) findView(R.id.name);
    View colorView = findView(R.id.color);
    ImageView checkIcon = (ImageView) findView(R.id.check);

    public ThemeViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(Context context, final ThemeItem item, final int position) {
      super.bind(context, item, position);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is captured at bind time, so the adapter must be rebound after the list
          // changes.
          getItemClickListener().onItemClick(itemView, position);
        }
      });

      colorView.setBackgroundColor(item.getDefaultColor());
      nameText.setText(item.getTitle());
      nameText.setTextColor(item.getColor());
      if (item.isCurrent()) {
        // The check is tinted with the active theme's card color.
        checkIcon.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.vector_drawable_check,
          ThemeManager.getInstance().getCardColor()));
        checkIcon.setVisibility(View.VISIBLE);
      } else {
        checkIcon.setVisibility(View.GONE);
      }
    }
  }
}
