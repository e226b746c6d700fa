/*
 * Shows a list of users with avatar and name and opens a user's homepage on tap. onViewCreated
 * sets up the adapter, a CountingRecord page strategy shared with the updater, and a
 * FansListPresenter for a fixed container id, then calls markVisibleAndLoad. A refresh asks for
 * the resolved first page and scrolling asks for the next one, both sized by the same counter.
 * Results reach the list through the ListMvpView contract.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.image.AvatarImageView;
import android.support.v4.app.Fragment;

public class FansListFragment extends BaseListFragment<ChatUser> implements KeywordFilterContract.KeywordFilterViewContract {

    private KeywordFilterContract.KeywordFilterPresenterContract presenter;
    private PageCounter pageParams;
    private FansAdapter adapter;

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.profile_tab_fans);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));

        setAdapter2(adapter = new FansAdapter(this));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The avatar view of the tapped row is passed to startWithTransition together with
                // the user at that position.
                PersonalHomepageActivity.startWithTransition(getContext(), view.findViewById(R.id.image), FansListFragment.this.adapter.getItem(position));
            }
        });
        // The same counter feeds the requests here and the ListDataUpdater, so their page
        // positions agree.
        setPageStrategy(pageParams = new CountingRecord(0));
        setUpdater(new ListDataUpdater(adapter, pageParams));

        presenter = new FansListPresenter(this, "231235");

        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        // The first load of data is handled as a refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // getResolvedPage(true) gives the page used for a refresh; markVisible asks
        // getResolvedPage(false) for the following one.
        presenter.loadPage(pageParams.getResolvedPage(true), pageParams.getPageSize(), true);
    }

    @Override
    public void markVisible() {
        presenter.loadPage(pageParams.getResolvedPage(false), pageParams.getPageSize(), false);
    }

    @Override
    protected boolean shouldRegisterLifecycle() {
        return true;
    }

    public static class FansAdapter extends BaseListAdapter<ChatUser>{

        private ImageRequestManagerBuilder imageBuilder;

        public FansAdapter(Fragment fragment2) {
            super(fragment2.getContext());
            // Image loading follows the fragment's lifecycle through fromSupportFragment.
            imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment2);
        }

        @Override
        public ClickViewHolder<ChatUser> createItemViewHolder(ViewGroup parent, int viewType) {
            return new FansViewHolder(inflate(R.layout.item_fans, parent), imageBuilder);
        }

        public static class FansViewHolder extends ClickViewHolder<ChatUser> {
            AvatarImageView avatarView;
            TextView nameView;
            public FansViewHolder(View view, ImageRequestManagerBuilder imageBuilder) {
                super(view);
                avatarView = findView(R.id.image);
                avatarView.setImageBuilder(imageBuilder);
                nameView = findView(R.id.name);
            }

            @Override
            public void bind(Context context, ChatUser object, int position) {
                super.bind(context, object, position);
                avatarView.setUrl(object.getAvatarUrl());
                nameView.setText(object.getName());
            }
        }
    }
}
