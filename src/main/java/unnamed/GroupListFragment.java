/*
 * Shows the available status groups as a selectable list and reports the chosen group to its
 * target fragment through ItemCallback. The selected position lives in this fragment and is
 * mirrored into the adapter for highlighting. It is saved in the instance state and in AppPrefs on
 * pause, then read back when the view is created. Each time the list is replaced, setGroups
 * resizes the panel, clamps the selection and notifies the target; onSwitchesChanged rebuilds the
 * list from StatusGroup with one extra NONE entry.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 群组列表
 */
public class GroupListFragment extends RecyclerListFragment<StatusGroup> implements ToggleCallback {

    LinearLayoutManager layoutManager;
    GroupListAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewInContent(R.id.recyclerview2).setBackground(null);
        adapter = new GroupListAdapter(getContext(), new ArrayList<StatusGroup>());
        setAdapter2(adapter);
        adapter.setOnItemClickListener(this);
        layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        getRecyclerView().setScrollbarFadingEnabled(true);
        // Sizes are converted from dp once here; collapsedWidth starts equal to itemWidth, and
        // maxPanelWidth, half the screen width, caps it in applyPanelSize.
        itemWidth = DisplayUtils.dpToPx(175);
        expandedHeight = DisplayUtils.dpToPx(340);
        collapsedWidth = itemWidth;
        maxPanelWidth = DisplayUtils.getScreenWidth() / 2;
        // On restore, the saved position and saved list are used when present. Otherwise the
        // groups are rebuilt from StatusGroup. A fresh start reads the last position from AppPrefs.
        if (savedInstanceState != null){
            selectedPosition = savedInstanceState.getInt("GroupListSelectPosition", 0);
            ArrayList<StatusGroup> oldList = savedInstanceState.getParcelableArrayList("StatusGroups");
            if (!EmptyUtils.isEmpty((Collection) oldList)){
                setGroups(oldList, false, false);
            }else{
                onSwitchesChanged(false, true);
            }
        }else{
            this.selectedPosition = AppPrefs.getInt("GroupListSelectPosition", 0);
            onSwitchesChanged(false, true);
        }
    }

    public void setSelectedPosition(int pos){
        this.selectedPosition = pos;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void scrollToSelected(){
        // Uses the adapter's selected row rather than the fragment's field, with itemWidth pixels
        // as the offset from the list's start edge.
        layoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), itemWidth);
    }

    int selectedPosition;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("GroupListSelectPosition", selectedPosition);
        //选择位置保存
        if(adapter.getItems().size() < 20) {
            outState.putParcelableArrayList("StatusGroups", (ArrayList<StatusGroup>)adapter.getItems());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This stored value is what a fresh onViewCreated reads when there is no saved state.
        AppPrefs.putInt("GroupListSelectPosition", selectedPosition);
        Logger.logInfo("save group list selection : %s", selectedPosition);
    }

    //经过计算后的初始化设置的宽和高
    int itemWidth;
    int expandedHeight;
    int collapsedWidth;
    //最大支持宽
    int maxPanelWidth;
    /**
     * Does nothing until the content view exists. Width is the smaller of collapsedWidth and
     * maxPanelWidth: 175dp at density 3 is 525px, and a 1080px-wide screen caps it at 540px, so
     * 525px is used. With more than 7 groups the panel gets the fixed expandedHeight; otherwise
     * the list matches the panel width and both wrap their content height.
     */
    private void applyPanelSize() {
        if(getContentView() == null) {
            return;
        }
        int width = collapsedWidth;
        if(width > maxPanelWidth) {
            width = maxPanelWidth;
        }
        if(adapter.getItemCount() > 7) {
            FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(width,  expandedHeight);
            getContentView().setLayoutParams(rp);
        } else {
            //使用默认的高度
            ViewGroup.LayoutParams lp = getRecyclerView().getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getRecyclerView().requestLayout();
            FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getContentView().setLayoutParams(rp);
        }
    }

    @Override
    public void onSwitchesChanged(boolean clearItems, boolean clearSelected) {
        // The NONE entry is appended after the available groups, so it is the last item; the add
        // call needs listAvailableGroups to return a list that accepts additions.
        List<StatusGroup> groups = StatusGroup.listAvailableGroups();
        StatusGroup other = new StatusGroup(TimelineType.NONE);
        groups.add(other);
        setGroups(groups, clearItems, clearSelected);
    }

    private void setGroups(List<StatusGroup> groups, boolean clearItems, boolean clearSelected){
        // The panel is resized after the items change because its height depends on the item
        // count.
        adapter.replaceItems(groups);
        applyPanelSize();
        if(clearItems) {
            selectedPosition = 0;
        } else if(selectedPosition < 0 || selectedPosition >= adapter.size()) {
            selectedPosition = 0;
        }
        //恢复选中状态
        adapter.setSelectedPosition(selectedPosition);
        // clearSelected reports through onItemSelected with index and item; otherwise the group
        // alone goes through onItemClick.
        if (clearSelected){
            notifySelected(selectedPosition);
        }else{
            notifySelectedGroup(adapter.getItem(selectedPosition));
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // The adapter is updated only on a change, but the target is notified on every click,
        // including a click on the row already selected.
        if(position != adapter.getSelectedPosition()) {
            this.selectedPosition = position;
            adapter.setSelectedPosition(position);
        }
        notifySelected(position);
    }

    /**
     * Both notifiers do nothing unless the target fragment implements ItemCallback.
     */
    protected void notifySelected(int index) {
        if (getTargetFragment() instanceof ItemCallback) {
            ((ItemCallback) getTargetFragment()).onItemSelected(index, adapter.getItem(index));
        }
    }

    protected void notifySelectedGroup(StatusGroup index) {
        if (getTargetFragment() instanceof ItemCallback) {
            ((ItemCallback) getTargetFragment()).onItemClick(index);
        }
    }

    @Override
    protected boolean shouldRegisterLifecycle() {
        return true;
    }

    public static class GroupListAdapter extends BaseListAdapter<StatusGroup> {

        public GroupListAdapter(Context context, List<StatusGroup> list) {
            super(context, list);
        }

        public GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_group_item, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
            return createGroupHolder(parent, viewType);
        }

        @Override
        public void bindItem(ClickViewHolder holder, int position) {
            super.bindItem(holder, position);
            //更新背景
            if (isSelected(position)) {
                BackgroundHelper.getInstance().setRippleBackground(holder.itemView, ColorUtils.withAlpha(ThemeManager.getInstance().getAccentColor(), 0.30f));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.item_group_background);
            }
        }

        @Override
        public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return createGroupHolder(parent, viewType);
        }

        public static class GroupViewHolder extends ClickViewHolder<StatusGroup> {

            TextView nameView;
            public GroupViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.item_group_name_tv);
            }

            @Override
            public void bind(Context context, StatusGroup item, int listItemPosition) {
                nameView.setText(item.getTitle());
            }
        }
    }

}
