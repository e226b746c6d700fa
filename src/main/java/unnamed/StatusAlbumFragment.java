/*
 * Shows a user's status list with a tappable header that switches between several feeds, where
 * each feed is a title from a string array paired with an id built by
 * WeiboUrls.getProfileStatFormat and the uid. onViewCreated builds the parallel titles and urls
 * lists, puts the first feed into the adapter's paging state, then sets ready and starts loading.
 * collectPaidItems may append one more title and id pair from profile tab data. The picker dialog
 * writes selectedIndex and calls switchTab, which pushes that index and its id into the paging
 * state and refreshes.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;

public class StatusAlbumFragment extends StatusListFragment {

    private static final String[] tabIndices = new String[]{"0", "1", "2", "3"};

    /**
     * Indexes titles and urls together, so both lists must stay the same length.
     */
    int selectedIndex = 0;
    TextView titleView;
    ArrayList<String> titles;
    ArrayList<String> urls;
    TabLayout.Tab tabHolder;

    /**
     * Set once an extra feed has been appended, so a later collectPaidItems call returns at once.
     */
    boolean paidFound = false;

    public static StatusAlbumFragment newInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        StatusAlbumFragment fragment = new StatusAlbumFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Stays false until onViewCreated has built titles and urls; markVisibleAndLoad ignores calls
     * made before that.
     */
    boolean ready = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Another user's profile gets display mode 0; the signed-in user keeps the adapter's
        // default mode.
        if (!AccountManager.isCurrentUser(getUid())) {
            adapter3.setDisplayMode(0);
        }

        View header = LayoutInflater.from(getContext()).inflate(2131427489, getRecyclerView(), false);
        adapter3.addHeader(header);

        ((ImageView) header.findViewById(2131296655)).setImageDrawable(DrawableTints.getColorTintedDrawable(2131231149, ThemeManager.getInstance().getDividerColor()));

        // Copied into an ArrayList because Arrays.asList is fixed-size and collectPaidItems needs
        // to append to it.
        titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(2130903056)));
        urls = new ArrayList<>();

        // Index i selects the format for feed i, so title i and url i describe the same feed; a
        // four-entry array yields four urls.
        for (int i = 0; i < titles.size(); i++) {
            String url = String.format(WeiboUrls.getProfileStatFormat(i), getUid());
            urls.add(url);
        }
        // The paging state's offset carries the selected feed index instead of a position, and
        // lastId carries that feed's id; the first feed starts at offset 0.
        getAdapter2().setOffset(0);
        getAdapter2().setLastId(urls.get(selectedIndex));

        titleView = (TextView) header.findViewById(2131297051);
        titleView.setText(titles.get(0));
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerDialog();
            }
        });

        // The host activity may have no such TabLayout, and then tabHolder stays null.
        TabLayout loadingIndicator = (TabLayout) getActivity().findViewById(2131296990);
        if (loadingIndicator != null) {
            tabHolder = loadingIndicator.getTabAt(1);
        }
        // Pull-to-refresh is off, so loads only start from markVisibleAndLoad and switchTab.
        setRefreshEnabled(false);

        ready = true;
        markVisibleAndLoad();
    }

    @Override
    public void markVisibleAndLoad() {
        if (ready) {
            super.markVisibleAndLoad();
        }
    }

    @Override
    protected boolean isAutoRefresh() {
        return true;
    }

    @Override
    public void onItemsLoaded(boolean refresh, List<Status> items) {
        super.onItemsLoaded(refresh, items);
        // Only a refresh with at least one item is passed to the host activity; load-more pages
        // are not forwarded.
        if (refresh && !EmptyUtils.isEmpty(items)) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof PersonalHomepageActivity) {
                ((PersonalHomepageActivity) activity).bindFirstStatus(items);
            }
        }
    }

    @Override
    protected void handleError(boolean refresh, Throwable e) {
        // showContent is used instead of the error layout, so items already shown stay visible
        // while the error is reported.
        showContent();
        ErrorUtil.showError(e);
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

    /**
     * Needs titles and urls built, so it must run after onViewCreated. Only TabsInfoWrapper data
     * is read. In each tab of type "weibo" that has a filter group, the first channel whose name
     * equals the fixed label is appended as a title, with its container id as the url. The break
     * ends only the scan of that filter group.
     */
    public void collectPaidItems(User card) {
        if (paidFound) return;
        if (card.getData() == null) return;
        if (card.getData() instanceof TabsInfoWrapper) {
            TabsInfoWrapper tabsInfoWrapper = (TabsInfoWrapper) card.getData();
            if (tabsInfoWrapper.tabsInfo == null) return;
            if (tabsInfoWrapper.tabsInfo.tabs == null) return;

            for (TabsInfoWrapper.TabItem item : tabsInfoWrapper.tabsInfo.tabs) {
                if ("weibo".equals(item.tabType) && item.filterGroup != null) {
                    for (PageInfo.ChannelInfo tab : item.filterGroup) {
                        if ("付费内容".equals(tab.getName())) {
                            paidFound = true;
                            titles.add(tab.getName());
                            urls.add(tab.getContainerid());
                            break;
                        }
                    }
                }
            }

            if (paidFound) {
                return;
            }
        }
    }

    /**
     * Lists the current titles with the selected one checked; picking the same entry only
     * dismisses the dialog.
     */
    private void showPickerDialog() {
        DialogUtils.createThemedBuilder(getContext())
                .setTitle(2131755751)
                .setSingleChoiceItems(titles.toArray(new CharSequence[titles.size()]), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (selectedIndex != which) {
                            selectedIndex = which;
                            switchTab();
                        }
                    }
                })
                .show();
    }

    /**
     * Choosing index 2, for example, shows titles.get(2), then sets offset 2 and lastId
     * urls.get(2) before refreshing.
     */
    public void switchTab() {
        String title = titles.get(selectedIndex);
        titleView.setText(title);
        showLoading();
        getAdapter2().setOffset(selectedIndex);
        getAdapter2().setLastId(urls.get(selectedIndex));
        if (selectedIndex == 0) {
            onRefresh();
        } else if (selectedIndex == 1) {
            onRefresh();
        } else if (selectedIndex == 2) {
            onRefresh();
        } else {
            onRefresh();
        }
    }
}
