/*
 * Lists ChatUser rows under TitleItem section headers. Headers bind to a single title view, and
 * rows use StatusViewHolder in mode 1 with avatars shown. Images load through a builder tied to
 * the hosting fragment.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import android.support.v4.app.Fragment;

public class StatusListAdapter extends SectionAdapter<FeedContract2.TitleItem, ChatUser> {
    private ImageRequestManagerBuilder imageBuilder;

    public static class TitleViewHolder extends ClickViewHolder<FeedContract2.TitleItem> {

        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.title_tv);

        }

        @Override
        public void bind(Context context, FeedContract2.TitleItem item, int position) {
            titleView.setText(item.getTitle());
        }


    }

    public StatusListAdapter(Fragment fragment) {
        super(fragment.getContext(), Collections.emptyList());
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
    }

    @Override
    public ClickViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new TitleViewHolder(inflate(R.layout.chat_lib_list_item_title, parent));
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent) {
        return new StatusViewHolder(inflate(R.layout.chat_lib_list_item_status, parent), 1, true, imageBuilder);
    }


    @Override
    public void bindItem(ClickViewHolder holder, int position) {
        super.bindItem(holder, position);
        // Dividers are set only on rows of view type 1: hidden on the last row and on a row right
        // after a type 0 row, shown otherwise. For example, types [0,1,1,1] hide the dividers at
        // positions 1 and 3 and show the one at 2.
        if(getItemViewType2(position) == 1) {
            StatusViewHolder statusViewHolder = (StatusViewHolder)holder;
            if(getLastItemPosition() == position) {
                statusViewHolder.dividerView.setVisibility(View.GONE);
            }else if(getItemViewType2(position - 1) == 0) {
                statusViewHolder.dividerView.setVisibility(View.GONE);
            }else{
                statusViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
