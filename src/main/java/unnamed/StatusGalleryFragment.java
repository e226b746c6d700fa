/*
 * Shows a three-column picture grid for one container id, loaded page by page through
 * LoadPresenter. A TextInputItem carries the container id as its title and the next since id as
 * its text. onLoadFinished flattens the card tree into section titles and pictures, builds a strip
 * of shortcut tiles when the first card has type 3, stores the cursor and decides whether more can
 * load. Tapping a picture plays its media or opens the gallery; the gallery's pictures are handed
 * over through a static field that getExtras clears. Tiles open another gallery or a card list for
 * their scheme.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import com.dalsaza.share.ui.widget.image.StatusImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardList.Card.CardPic;

public class StatusGalleryFragment extends BaseListFragment<Object> implements LoadContract.View2, RecyclerHost.RecyclerHostView {

    public static StatusGalleryFragment newInstance(String uid) {
        StatusGalleryFragment fragment = new StatusGalleryFragment();

        // The container id is a fixed prefix followed by the uid.
        fragment.setArguments(buildArgs(String.format("107803%s", uid)));

        return fragment;
    }

    public static Bundle buildArgs(String containerId) {
        Bundle bundle = new Bundle();
        bundle.putString("containerid", containerId);

        return bundle;
    }

    String containerId;
    ImageRequestManagerBuilder imageBuilder;
    LinearLayout headerContainer;
    BaseRefreshListFragment.RefreshListener refreshHelper;

    @Override
    protected void onInitData(Bundle bundle) {
        containerId = bundle.getString("containerid");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: the adapter and requestParams must exist before the updater and
        // presenter that take them.
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(this);
        setAdapter2(adapter15 = new StatusCardAdapter(this, imageBuilder, new ArrayList<Object>()));
        setPageStrategy(requestParams = new TextInputItem());
        requestParams.setMaxLength(20);
        requestParams.setTitle(containerId);
        setUpdater(new ListCountAdapter(adapter15, requestParams));
        presenter = new LoadPresenter(this, requestParams);
        adapter15.setFooterFullSpan(true);
        adapter15.setHeaderFullSpan(true);
        adapter15.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Titles are Strings, so only CardPic items react.
                Object object = adapter15.getItem(i);
                if (object instanceof CardPic) {
                    CardPic pic = (CardPic) object;
                    // Pictures with card content are played instead of opened in the gallery.
                    if (pic.getCardContent() != null) {
                        MediaPlayerService.play(getContext(), pic.getCachedCard().getLabel(), pic.getCardContent());
                        return;
                    }
                    // currentItems holds only pictures without card content; when the picture is
                    // not found, the gallery opens at 0.
                    int index = currentItems.indexOf(pic);
                    index = index == -1 ? 0 : index;
                    // Stored in the static field for getExtras to hand to the gallery screen.
                    galleryItems = currentItems;
                    GalleryActivity.startDefaultGallery(getActivity(), false, null, index);
                }
            }
        });
        // Pull-to-refresh is off; the first load runs through markVisibleAndLoad.
        setRefreshEnabled(false);
        showLoading();
        markVisibleAndLoad();
    }

    TextInputItem requestParams;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    StatusCardAdapter adapter15;
    LoadContract.Presenter presenter;

    @Override
    public ViewGroup getRecyclerContainer() {
        return getRecyclerView();
    }

    /**
     * Created on first use unless one was set before.
     */
    public BaseRefreshListFragment.RefreshListener getRefreshHelper() {
        if (refreshHelper == null) {
            refreshHelper = new RefreshHelper();
        }
        return refreshHelper;
    }

    public void setRefreshHelper(BaseRefreshListFragment.RefreshListener refreshHelper) {
        this.refreshHelper = refreshHelper;
    }

    @Override
    protected void loadInitialData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.load(true);
    }

    /**
     * Loads the next page; onRefresh loads from the start.
     */
    @Override
    public void markVisible() {
        presenter.load(false);
    }

    /**
     * onRefresh does nothing; onLoadMode only drives the refresh spinner.
     */
    public class RefreshHelper implements BaseRefreshListFragment.RefreshListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMode(boolean load) {
            getRefreshLayout().setRefreshing(load);
        }
    }

    @Override
    public void onLoadError(boolean refresh, Throwable e) {
        super.onLoadError(refresh, e);
        if (refresh) {
            getRefreshHelper().onLoadMode(false);
        }
    }

    /**
     * Cleared on each refresh and grown by flattenCards on every page, so gallery indexes cover
     * all loaded pages.
     */
    ArrayList<CardPic> currentItems = new ArrayList<>();

    @Override
    public void onLoadFinished(boolean refresh, CardList cards, Throwable e) {
        // The list is updated only when the load has no error.
        if (ErrorUtil.isErrorNull(e)) {
            if (refresh) {
                currentItems.clear();
                // The header strip is rebuilt only on a refresh whose first card has type 3 and
                // carries pictures.
                if (!EmptyUtils.isEmpty(cards.getCards())) {
                    CardList.Card card = cards.getCards().get(0);
                    if (card.getCardType() == 3) {
                        if (!EmptyUtils.isEmpty(card.getPics())) {
                            updateHeader(card.getPics());
                        }
                    }
                }
            }
            ArrayList<Object> newItems = flattenCards(currentItems, cards.getCards());
            onItemsLoaded(refresh, newItems);

            // The since id becomes the next cursor; a missing list info clears it, which turns
            // load-more off.
            if (cards.getCardlistInfo() != null) {
                requestParams.setText(cards.getCardlistInfo().getSinceId());
            } else {
                requestParams.setText(null);
            }
            setLoadEnabled(!EmptyUtils.isEmpty(requestParams.getRawText()));
            // newItems counts titles as well as pictures. A page of 12 entries with a cursor set
            // loads the next page at once, so a short first page is topped up.
            if (newItems != null && newItems.size() <= 15) {
                if (getRefreshLayout().isLoadEnabled()) {
                    markVisible();
                }
            }
        }
        onLoadError(refresh, e);
    }

    /**
     * Returns the stored pictures once and clears the field, so a second call returns null.
     */
    public static ArrayList<CardPic> getExtras() {
        ArrayList<CardPic> tempExtras = galleryItems;
        galleryItems = null;
        return tempExtras;
    }

    /**
     * Shared by every instance; the most recent gallery click wins.
     */
    static ArrayList<CardPic> galleryItems;

    /**
     * Needs a non-empty scheme. A tile whose desc1 contains the fixed keyword opens a card list,
     * and any other tile opens another gallery. Both use the container id from the scheme and
     * desc1 as the title.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CardPic pic = (CardPic) view.getTag();
            if (!EmptyUtils.isEmpty(pic.scheme)) {
                if (pic.desc1 != null && pic.desc1.contains("视频")) {
                    Intent intent = FragmentActivity.createIntent(
                            getContext(),
                            CardListFragment.class,
                            CardListFragment.createArguments(WeiboUrls.getContainerId(pic.scheme))
                    );
                    intent.putExtra("title", pic.desc1);
                    startActivity(intent);
                } else {
                    Intent intent = FragmentActivity.createIntent(
                            getContext(),
                            StatusGalleryFragment.class,
                            StatusGalleryFragment.buildArgs(WeiboUrls.getContainerId(pic.scheme))
                    );
                    intent.putExtra("title", pic.desc1);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * The first call creates the strip and pads the grid's top. Later calls empty the strip and
     * reset the grid padding to 0. Tiles are made only for pictures whose desc1 contains one of
     * the fixed keywords. The strip is added as a header when it has children and removed
     * otherwise.
     */
    public void updateHeader(List<CardPic> pics) {

        if (headerContainer == null) {
            headerContainer = new LinearLayout(getContext());
            headerContainer.setBackgroundColor(ThemeManager.getInstance().getDisabledColor());
            headerContainer.setOrientation(LinearLayout.HORIZONTAL);
            headerContainer.setWeightSum(4.0f);
            int padding = DisplayUtils.resDpToPx(2131165260);
            headerContainer.setPadding(padding, padding / 2, padding, 0);
            getRecyclerView().setPadding(0, DisplayUtils.resDpToPx(2131165487), 0, 0);
            getRecyclerView().setClipToPadding(false);
        } else {
            headerContainer.removeAllViews();
            getRecyclerView().setPadding(0, 0, 0, 0);
        }
        int dimension = DisplayUtils.resDpToPx(2131165492);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < pics.size(); i++) {
            CardPic cardPic = pics.get(i);
            if (!EmptyUtils.isEmpty(cardPic.desc1) && (cardPic.desc1.contains("视频") || cardPic.desc1.contains("头像") || cardPic.desc1.contains("面孔") || cardPic.desc1.contains("签到足迹") || cardPic.desc1.contains("赞过的图"))) {

                View layout = inflater.inflate(2131427554, headerContainer, false);
                layout.setTag(cardPic);
                layout.setOnClickListener(itemClickListener);
                headerContainer.addView(layout);
                // A spacer dimension wide with wrap-content height (-2) follows each tile unless
                // the picture is the last in the list, even when later pictures were skipped.
                if (i != pics.size() - 1) {
                    View space = new View(getContext());
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dimension, -2);
                    headerContainer.addView(space, layoutParams);
                }

                StatusImageView imageView = (StatusImageView) layout.findViewById(me.zhanghai.android.materialprogressbar.R.id.image);
                imageView.setImageBuilder(imageBuilder);
                imageView.setForceShow(true);
                imageView.setAutoSize(true);
                imageView.setUrl(cardPic.pic);

                TextView titleTextView = (TextView) layout.findViewById(2131297129);
                titleTextView.setText(cardPic.desc1);
            }
        }

        // isHeader keeps the strip from being added twice on later refreshes.
        if (headerContainer.getChildCount() > 0) {
            if (!adapter15.isHeader(headerContainer)) {
                adapter15.addHeader(headerContainer);
            }
        } else {
            adapter15.removeHeader(headerContainer);
        }
    }

    /**
     * Recurses into card groups, adding a group's title (when present) before its contents, and
     * adds the pictures of type-47 cards. A group titled "A" holding two type-47 cards of three
     * pictures each yields "A" followed by six pictures. Pictures without card content are also
     * appended to currentItems.
     */
    public static ArrayList<Object> flattenCards(List<CardPic> currentItems, List<CardList.Card> cards) {
        ArrayList<Object> list = new ArrayList<>();
        if (EmptyUtils.isEmpty(cards)) return list;
        for (CardList.Card card : cards) {
            if (!EmptyUtils.isEmpty(card.getCardGroup())) {
                if (!EmptyUtils.isEmpty(card.getTitle())) {
                    list.add(card.getTitle());
                }
                list.addAll(flattenCards(currentItems, card.getCardGroup()));
            } else {
                List<CardPic> pics = card.getPics();
                if (pics != null && card.getCardType() == 47) {
                    list.addAll(pics);
                    for (CardPic pic : pics) {
                        // only items without card content are opened in the gallery
                        if (pic.getCardContent() == null) {
                            currentItems.add(pic);
                        }
                    }
                }
            }
        }

        return list;
    }

    @Override
    public int getEmptyLayoutRes() {
        return 2131427661;
    }

    @Override
    public int getNoNetworkLayoutRes() {
        return 2131427667;
    }

    @Override
    public int getLoadingLayoutRes() {
        return 2131427670;
    }

    @Override
    public int getErrorLayoutRes() {
        return 2131427664;
    }

    @Override
    public int getLayoutRes() {
        return 2131427448;
    }

    @Override
    public int getRecyclerLayoutRes() {
        return 2131427479;
    }
}
