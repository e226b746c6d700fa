/*
 * Builds a KeywordSearchFragment for the FAVORITES channel, and after a repost error adds or
 * removes the status so the list matches its favorited flag.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class FavoritesFragment extends KeywordSearchFragment {

    public static FavoritesFragment getExtras() {
        final FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(createArguments(new StatusLoader.ListType(StatusLoader.ChannelType.FAVORITES), null));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter3.setHideMedia(true);
    }


    @Override
    public void onRepostError(Status status, Throwable t) {
        super.onRepostError(status, t);
        // Unfavorited statuses leave the list; favorited ones not yet shown go to the top, so a
        // duplicate is never added.
        if(!status.isFavorited()){
            adapter3.removeItem(status);
        }else{
            if(adapter3.isInList(status)){
                return;
            }
            setRefreshing2(false);
            adapter3.addItem(0, status);
        }
    }
}
