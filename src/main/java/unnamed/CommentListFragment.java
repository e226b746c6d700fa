/*
 * Shows a paged list of comment cards and lets the user act on one. onViewCreated wires the
 * counter, adapter, updater and a CommentListPresenter, then starts the first refresh; the
 * presenter answers through onLoaded and onDeleted. A refresh asks for the counter's start value
 * and scrolling asks for its next value, both with the same page size. Tapping a row opens a
 * two-item dialog: one item launches the status detail screen, the other calls presenter.repost
 * with the mid parsed from the card's scheme.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.ui.widget.image.ShareImageView;

import java.util.List;
import android.support.v4.app.Fragment;

public class CommentListFragment extends BaseListFragment<CardList.Card> implements CommentListContract.CommentListViewContract {

    CommentListContract.CommentListPresenterContract presenter;
    CounterSettings paginator;
    CommentAdapter adapter12;

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.comment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));

        // The same CounterSettings instance sets the request size here and, through getPageSize,
        // the updater's size, so the two always match.
        setPageStrategy(paginator = new CounterSettings(20));
        setAdapterAndListen(adapter12 = new CommentAdapter(getContext(),this),true);
        setUpdater(new ListDataUpdater(adapter12, paginator.getPageSize()));

        // The presenter is created only after the adapter and updater exist, because the onRefresh
        // call below sends its results to them.
        presenter = new CommentListPresenter(this);

        showLoading();

        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadComments(true,paginator.getStartValue(),paginator.getPageSize());
    }

    @Override
    public void markVisible() {
        presenter.loadComments(false,paginator.getNextValue(),paginator.getPageSize());
    }

    @Override
    public void onLoaded(boolean refresh, CardList data, Throwable error) {
        if(ErrorUtil.isErrorNull(error)){
            // Only the first card's card group becomes the row list. An empty or missing card list
            // gives null, which is passed on to onItemsLoaded unchanged.
            List<CardList.Card> list = !EmptyUtils.isEmpty(data.getCards()) ? data.getCards().get(0).getCardGroup() : null;
            onItemsLoaded(refresh, list);
        }

        // onLoadError runs on both paths and receives a null error after a successful load.
        onLoadError(refresh, error);
    }

    @Override
    public void onDeleted(CardList.Card data, Throwable error) {
        // A null error means the request succeeded, so the card is removed from the adapter;
        // otherwise the card stays and the error is shown.
        if(ErrorUtil.isErrorNull(error)){
            adapter12.removeItem(data);
        }else{
            ErrorUtil.showError(error);
        }
    }

    @Override
    public void onItemClick(View child, int position) {
        super.onItemClick(child, position);

        final CardList.Card card = adapter12.getItem(position);

        if(card == null){
            return;
        }

        CharSequence[] array = new CharSequence[2];
        array[0] = ResourceUtils.getString(2131755356);
        array[1] = ResourceUtils.getString(2131755320);

        DialogUtils.createThemedBuilder(getContext())
                .setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The status id is the mid query parameter of the card's scheme. Without
                        // it, neither dialog choice does anything.
                        String id = new UrlBuilder(card.getScheme()).getParams().get("mid");
                        if(id == null){
                            return;
                        }

                        // Choice 0 opens the status detail screen. Any other choice sends
                        // presenter.repost, whose result comes back through onDeleted.
                        if(which == 0){
                            StatusDetailActivity.launchByStatusId(getContext(), id);
                        }else{
                            presenter.repost(card, id);
                        }

                    }
                })
                .show();
    }

    public static class CommentAdapter extends BaseListAdapter<CardList.Card>{

        private ImageRequestManagerBuilder imageBuilder;

        public CommentAdapter(Context context, Fragment fragment) {
            super(context);
            // Image requests follow the hosting fragment's lifecycle through fromSupportFragment.
            imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
        }

        @Override
        public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(inflate(R.layout.item_comment, parent),imageBuilder);
        }

        public static class CommentViewHolder extends ClickViewHolder<CardList.Card>{
            ShareImageView imageView;

            TextView titleView;
            TextView subtitleView;

            public CommentViewHolder(View itemView, ImageRequestManagerBuilder imageBuilder) {
                super(itemView);
                imageView = findView(2131296651);
                imageView.setImageBuilder(imageBuilder);
                imageView.setDefaultImageResId(R.drawable.user_default_pic);

                titleView = findView(R.id.title);
                subtitleView = findView(R.id.subtitle);

                // The whole row is bound for clicks, so taps reach the fragment's onItemClick.
                bindClick(itemView);
            }

            @Override
            public void bind(Context context, CardList.Card object, int position) {
                imageView.setUrl(object.getPicUrl());

                titleView.setText(object.getTitleSub());
                subtitleView.setText(object.getDesc1());
            }
        }
    }
}
