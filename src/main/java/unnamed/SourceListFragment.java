/*
 * Lists publish sources and keeps the chosen one saved for uid. onRefresh asks SourceListPresenter
 * for devices. onDataLoaded builds the rows around two fixed entries, an optional custom entry and
 * a trailing entry, then reselects the saved choice. Clicking the custom entry opens
 * NicknameEditFragment, whose saved result is written back into the row at insertIndex. The
 * selection is saved again in onPause.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;

public class SourceListFragment extends BaseListFragment<ClientInfo> implements SourceListContract.View2 {
    private TipAdapter adapter;
    private SourceListContract.Presenter presenter;
    private String uid;
    /**
     * Saved publish source read at start; it decides the selection in onDataLoaded.
     */
    private ClientInfo currentItem;
    /**
     * Non-VIP devices that have an id; they are passed to the editor, and the custom entry is
     * added only when this list is non-empty.
     */
    private ArrayList<ClientInfo> editableItems;
    /**
     * Row index of the custom entry, equal to the number of fixed entries (2).
     */
    private int insertIndex;

    public static Bundle newArguments(String uid) {
        final Bundle b = new Bundle();
        b.putString("uid", uid);
        return b;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.str_source_text);
    }

    @Override
    protected void onInitData(final Bundle bundle) {
        super.onInitData(bundle);
        uid = bundle.getString("uid");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(uid == null){
            uid = AccountManager.getCurrentUid();
        }

        setRefreshEnabled(false);
        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));
        setAdapterAndListen(adapter = new TipAdapter(getContext()), true);
        presenter = new SourceListPresenter(this);

        currentItem = AppSettings.getPublishSource(uid);
        // Triggers the first load, which ends in onDataLoaded.
        setRefreshing2(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves whatever is selected when leaving; a null item leaves the saved choice unchanged.
        ClientInfo clientInfo = adapter.getItem(adapter.getSelectedPosition());
        if(clientInfo != null){
            AppSettings.setPublishSource(uid, clientInfo);
        }

    }

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    private ArrayList<ClientInfo> getExtras(){
        ArrayList<ClientInfo> items = new ArrayList<>();
        items.add(new ClientInfo(0));
        items.add(new ClientInfo(3));
        return items;
    }

    @Override
    public void onDataLoaded(final DeviceList data, Throwable error) {
        editableItems = new ArrayList<>();
        ArrayList<ClientInfo> items = getExtras();
        // The fixed entries fill rows 0 and 1, so the custom entry, when added, goes to row 2.
        insertIndex = items.size();

        final boolean noError = ErrorUtil.isErrorNull(error);
        if(noError){
            boolean hasVipItem = false;
            if(!EmptyUtils.isEmpty(data.getDevices())){
                for(Device device : data.getDevices()){
                    final ClientInfo clientInfo = device.toDeviceInfo();
                    if(clientInfo.getType() == 1){
                        hasVipItem = true;
                    }
                    items.add(clientInfo);
                    if(!device.isVip() && !EmptyUtils.isEmpty(device.getId())){
                        editableItems.add(clientInfo);
                    }
                }

                if(!EmptyUtils.isEmpty(editableItems)){
                    // 4: the user's own custom tail, placed right after the fixed entries
                    ClientInfo clientInfo = new ClientInfo(4);
                    ClientInfo item = AppSettings.getPublishSource(uid);
                    // The saved source is copied into the new entry only when the saved item is
                    // type 4 and has a source.
                    if(item.getType() == 4 && !EmptyUtils.isEmpty(item.getSource())){
                        clientInfo.setSource(item.getSource());
                        clientInfo.setSourceText(item.getSourceText());
                        clientInfo.setId(item.getId());
                    }

                    items.add(insertIndex, clientInfo);
                }

                // Type 5 is added last, and only when the response had devices.
                items.add(new ClientInfo(5));
            }

            // Refresh stays off once any device maps to type 1.
            setRefreshEnabled(!hasVipItem);
        } else {
            // On error only the two fixed entries are shown.
            ErrorUtil.showError(error);
        }

        int selectedIndex = -1;
        // Type 1 items must also match on id; other types take the first row of the same type.
        // Example: a saved type 3 selects row 1, and no match leaves -1.
        for (int i = 0, size = items.size(); i < size; i++) {
            ClientInfo temp = items.get(i);
            int type = currentItem.getType();
            if (type == 1 && temp.getType() == 1) {
                if(EmptyUtils.isEqualOrBothEmpty(currentItem.getId(), temp.getId())){
                    selectedIndex = i;
                    break;
                }
            } else {
                if (type == temp.getType()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        adapter.replaceItems(items);
        adapter.setSelectedPosition(selectedIndex);

        onLoadError(true, error);
    }

    @Override
    public void onItemClick(final View view, final int position) {
        ClientInfo clientInfo = adapter.getItem(position);
        // Rows other than the custom entry are only selected and do not open the editor.
        if(clientInfo == null || clientInfo.getType() != 4){
            adapter.setSelectedPosition(position);
            return;
        }

        if(EmptyUtils.isEmpty(editableItems)){
            return;
        }

        // Request code 1 is the one checked in onActivityResult.
        startActivityForResult(FragmentActivity.createIntent(getContext(),
                NicknameEditFragment.class, NicknameEditFragment.newInstance(uid, editableItems, clientInfo.getSourceText())), 1);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1
                && resultCode == Activity.RESULT_OK){
            ClientInfo custom = AppSettings.getPublishSource(uid);
            if(custom.getType() == 4){
                // The clicked custom row always sits at insertIndex: it is added only when
                // editableItems is non-empty, the same condition checked before the editor opens.
                adapter.getItems().set(insertIndex, custom);
                adapter.updateItem(insertIndex);
                adapter.setSelectedPosition(insertIndex);
            }
        }
    }
}
