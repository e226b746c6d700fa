/*
 * Lists ClientInfo entries, each with a display name, an optional description and a check mark on
 * the adapter's selected row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TipAdapter extends BaseListAdapter<ClientInfo> {
    TipAdapter(Context context) {
        super(context);
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TipViewHolder(inflate(R.layout.chat_lib_list_item_tip, parent));
    }

    /**
     * An inner, non-static class, so bind can read the enclosing adapter's selected position.
     */
    class TipViewHolder extends ClickViewHolder<ClientInfo>{
        TextView titleView;
        TextView subtitleView;
        View currentMarkView;

        private TipViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.title_tv);
            subtitleView = (TextView) findView(R.id.desc_tv);
            currentMarkView = findView(R.id.check_cb);
        }

        @Override
        public void bind(Context context, ClientInfo item, int position) {
            titleView.setText(item.getDisplayName());
            // An empty description hides the subtitle line.
            if(!EmptyUtils.isEmpty(item.getDesc())) {
                subtitleView.setText(item.getDesc());
                subtitleView.setVisibility(View.VISIBLE);
            }else{
                subtitleView.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the mark's space on unselected rows, so their text
            // stays aligned with the selected row.
            currentMarkView.setVisibility(TipAdapter.this.getSelectedPosition() == position ? View.VISIBLE:View.INVISIBLE);
        }
    }
}
