/*
 * Shows the help entries as a list whose rows expand on tap. On view creation it sets up the
 * adapter and updater, creates an XmlListPresenter bound to this view and starts loading. A row
 * click flips that entry's expanded flag and rebinds the row.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class ExpandListFragment extends RecyclerListFragment<ExpandableText> implements ExpandListContract.ExpandListView {

    private ExpandableAdapter adapter;

    private ExpandListContract.ExpandListPresenter presenter;

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.settings_notice);
    }

    @Override
    protected boolean shouldRegisterLifecycle() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is kept in a field so the updater and the click listener use the same
        // instance.
        setAdapter2(adapter = new ExpandableAdapter(getContext()));
        setUpdater(new ListDataUpdater<ExpandableText>(adapter, 60));

        presenter = new XmlListPresenter(this);
        presenter.loadData();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The holder's icon is toggled right away. The flag change plus notifyItemChanged
                // then makes bind reapply the line mode and icon state from the flag.
                ExpandableAdapter.ViewHolder viewHolder = (ExpandableAdapter.ViewHolder) adapter.getViewHolder(position);
                viewHolder.expandIcon.toggle();
                ExpandableText expandableText = adapter.getItem(position);
                expandableText.setExpanded(!expandableText.isExpanded());
                adapter.notifyItemChanged(position);
            }
        });
    }
}
