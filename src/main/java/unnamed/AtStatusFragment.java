/*
 * Shows the mentions timeline with a tappable header row that opens a dialog for choosing one of
 * the options from a string array. The chosen index lives in mSelectedIndex, is written to
 * AppPrefs on pause and read back when the view is created, and each choice is turned into a
 * filter type on the presenter. Loading waits for the header and filter to be set up, through the
 * mViewCreated gate on markVisibleAndLoad.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AtStatusFragment extends StatusGroupFragment {

    String[] mOptions;
    TextView mSelectedTextView;

    int mSelectedIndex = 0;
    boolean mViewCreated = false;

    /**
     * Builds a fragment for the STATUS_AT_ME group, passing the group both as arguments and
     * directly through setStatusGroup.
     */
    public static AtStatusFragment resetBadge() {
        StatusGroup mStatusGroup = new StatusGroup(TimelineType.STATUS_AT_ME);
        AtStatusFragment fragment = new AtStatusFragment();
        fragment.setArguments(createArguments(mStatusGroup, false, null, null));
        fragment.setStatusGroup(mStatusGroup);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_title, getRecyclerView(), false);

        adapter3.addHeader(headerView);

        ImageView imageView = (ImageView) headerView.findViewById(R.id.image_view);
        imageView.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.ic_action_filter_list, ThemeManager.getInstance().getDividerColor()));

        mOptions = getResources().getStringArray(R.array.array_at_status_choose);
        mSelectedTextView = (TextView) headerView.findViewById(R.id.text_secondary_view);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog();
            }
        });

        // A saved index of 0, or one past the end of the options array, keeps the default; with
        // three options, a saved 5 falls back to 0.
        int savedIndex = AppPrefs.getInt("AtStatusSelectItem", 0);
        if (savedIndex != 0 && savedIndex < mOptions.length) {
            mSelectedIndex = savedIndex;
        }

        // Applies the label and filter without refreshing, since the load below starts the first
        // request.
        updateSelection(false);

        // Must be set before markVisibleAndLoad, or the override below returns without loading.
        mViewCreated = true;
        markVisibleAndLoad();
    }

    @Override
    public void markVisibleAndLoad() {
        // Calls that arrive before onViewCreated are dropped, so the first load runs with the
        // filter type already set.
        if (!mViewCreated) {
            return;
        }
        super.markVisibleAndLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppPrefs.putInt("AtStatusSelectItem", mSelectedIndex);
    }

    private void showOptionDialog() {
        DialogUtils.createThemedBuilder(getContext()).setTitle(R.string.dialog_title_choose).setSingleChoiceItems(mOptions, mSelectedIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing the option already selected only closes the dialog.
                if (mSelectedIndex != which) {
                    mSelectedIndex = which;
                    updateSelection(true);
                }
            }
        }).show();
    }

    public void updateSelection(boolean isRefresh) {
        // mSelectedIndex must lie within mOptions; onViewCreated and the dialog only ever set
        // values inside it.
        String optionTitle = mOptions[mSelectedIndex];
        mSelectedTextView.setText(optionTitle);

        showLoading();

        // Option 1 maps to filter type 2, option 2 to filter type 1, anything else to 0
        int filterType;
        if (mSelectedIndex == 1) {
            filterType = 2;
        } else if (mSelectedIndex == 2) {
            filterType = 1;
        } else {
            filterType = 0;
        }

        getPresenter().setFilterType(filterType);

        // Only a user change refreshes; the initial call relies on markVisibleAndLoad instead.
        if (isRefresh) {
            onRefresh();
        }
    }
}
