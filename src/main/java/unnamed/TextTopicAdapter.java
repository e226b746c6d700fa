/*
 * Lists hot-search items as plain text rows, and each holder sets only the item's title;
 * SearchHistoryFragment uses it for its grid and attaches the click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextTopicAdapter extends BaseListAdapter<HotSearchItem>{
    public TextTopicAdapter(Context context){
        super(context);
    }

    @Override
    public TextViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The holder is a static nested class, so it holds no reference to the adapter.
        return new TextViewHolder(inflate(R.layout.list_item_topic_text, parent));
    }

    public static class TextViewHolder extends ClickViewHolder<HotSearchItem>{
        TextView title;

        public TextViewHolder(View itemView){
            super(itemView);
            title = (TextView) findView(R.id.tv_title);
        }

        @Override
        public void bind(Context context, HotSearchItem model, int position) {
            title.setText(model.getTitle());
        }
    }
}
