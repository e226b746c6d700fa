/*
 * Inflates item_expandable rows and binds each ExpandableText. A row shows its text on one line
 * when collapsed and in full when expanded, with the icon state to match.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.ExpandIconView;

public class ExpandableAdapter extends BaseListAdapter<ExpandableText> {

    public ExpandableAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflate(R.layout.item_expandable, parent));
    }

    /**
     * Holds the row's icon and text views; ExpandListFragment toggles expandIcon directly through
     * this holder on click.
     */
    public static class ViewHolder extends ClickViewHolder<ExpandableText> {
        ExpandIconView expandIcon;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            BackgroundHelper.getInstance().setDefaultBackground(itemView);
            expandIcon = (ExpandIconView) findView(R.id.expand_icon);
            textView = (TextView) findView(R.id.text1);
        }

        @Override
        public void bind(Context context, ExpandableText expandableText, int position) {
            textView.setText(expandableText.getText());

            // Expanded rows get multi-line text and icon state 1, collapsed rows a single line and
            // state 0. Both branches set both views, so a recycled holder never keeps the previous
            // row's look.
            if (expandableText.isExpanded()) {
                textView.setSingleLine(false);
                expandIcon.setState(1, false);
            } else {
                textView.setSingleLine(true);
                expandIcon.setState(0, false);
            }
        }
    }
}
