/*
 * Lists the current user's liked statuses by reusing the keyword search fragment. getExtras builds
 * it with a MY_LIKE list type and a null second argument.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import android.os.Build;

public class LikeListFragment extends KeywordSearchFragment{
    public static LikeListFragment getExtras(){
        LikeListFragment fragment = new LikeListFragment();
        Bundle bundle = createArguments(new StatusLoader.ListType(StatusLoader.ChannelType.MY_LIKE), null);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected DefaultCountParams createAdapter() {
        return new DefaultCountParams(1, 30);
    }

    /**
     * Load more is off below API level 10. Otherwise it needs a non-empty list and a total other
     * than 5 or 2; for example, a total of 30 allows it.
     */
    @Override
    public boolean isLoadMoreAllowed(List<Status> statusList, int total) {
        if(Build.VERSION.SDK_INT < 10){
            return false;
        }

        return !EmptyUtils.isEmpty(statusList) && (total != 5 && total != 2);
    }
}
