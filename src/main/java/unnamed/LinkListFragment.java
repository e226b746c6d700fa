/*
 * Shows a fixed list of links. Each row displays a title, and a tap either opens the item's URL
 * through HttpDispatchActivity or, for type 2 items, starts NearByActivity. The items are built
 * once in onViewCreated, and pull-to-refresh is off.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.nearby.NearByActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;

import java.util.ArrayList;
import java.util.List;

public class LinkListFragment extends BaseListFragment<LinkListFragment.LinkItem> {

    LinkListAdapter adapter;

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(2131755683);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds a divider between rows.
        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));
        setRefreshEnabled(false);
        
        List<LinkItem> list = new ArrayList<>();
        // All four items use the two-argument constructor, so each has type 1 and opens its URL.
        // The last URL comes from a helper rather than a literal.
        list.add(new LinkItem(ResourceUtils.getString(R.string.link_list_item_title1), "https://m.weibo.cn/msg"));  
        list.add(new LinkItem(ResourceUtils.getString(R.string.link_list_item_title2), "https://huati.weibo.cn"));  
        list.add(new LinkItem(ResourceUtils.getString(R.string.link_list_item_title4), "https://huati.weibo.cn/discovery/super"));  
        list.add(new LinkItem(ResourceUtils.getString(R.string.link_list_item_title3),WeiboUrls.buildClearNoticeUrl()));
        setAdapter2(adapter = new LinkListAdapter(getContext(), list));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only type 2 starts the nearby screen; every other type opens the item URL.
                if(adapter.getItem(position).getType()!=2) {
                    HttpDispatchActivity.open(getContext(), adapter.getItem(position).getUrl());
                }else{
                    startActivity(new Intent(getContext(), NearByActivity.class));
                }
            }
        });
    }

    /**
     * A title, a URL and a type. The two-argument constructor sets the type to 1.
     */
    public static class LinkItem{

        String title, url;

        int type;
        public LinkItem(String title, String url) {
            this(title, url,1);
        }

        public LinkItem(String title, String url,int type) {

            this.title = title;
            this.url = url;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getType(){
            return  type;
        }
    }
    /**
     * Has a single row type, so every row is inflated from the same layout.
     */
    public static class LinkListAdapter extends BaseListAdapter<LinkItem>{

        public LinkListAdapter(Context context, List<LinkItem> items) {
            super(context, items);
        }

        @Override
        public ClickViewHolder<LinkItem> createItemViewHolder(ViewGroup root, int type) {
            return new LinkItemHolder(inflate(2131427568, root));
        }

        public static class LinkItemHolder extends ClickViewHolder<LinkItem>{

            TextView titleView;

            public LinkItemHolder(View rootView) {
                super(rootView);
                titleView = (TextView) findView(2131297129);
                BackgroundHelper.getInstance().setSolidBackground(rootView);
            }

            @Override
            public void bind(Context context, LinkItem bean, int position) {
                // Only the title is shown; the URL is read only by the click listener.
                titleView.setText(bean.getTitle());
            }
        }
    }
}
