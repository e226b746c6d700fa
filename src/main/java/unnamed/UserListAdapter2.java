/*
 * Recycler adapter that shows ChatUser rows as StatusViewHolder items. Both holder-creation hooks
 * go through createItemHolder. That method passes the current mode, the divider setting and the
 * image loader builder into each new holder, so setMode only affects rows created after it is
 * called. Binding hides the divider under the last row only.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import android.support.v4.app.Fragment;

public class UserListAdapter2 extends BaseListAdapter<ChatUser> {
    private boolean groupMode;
    /**
     * Defaults to true; only mode 2 replaces it with AppSettings.isShowCommentAvatar().
     */
    private boolean dividerEnabled = true;
    private ImageRequestManagerBuilder builder;
    private int mode;

    public UserListAdapter2(Context context, boolean z) {
        super(context, null);
        groupMode = z;
        // Image requests are tied to the context here and to the fragment in the fragment-based
        // constructors.
        builder = new ImageRequestManagerBuilder().fromContext(context);
    }

    public UserListAdapter2(Fragment fragment, ArrayList<ChatUser> arrayList, boolean z) {
        super(fragment.getContext(), arrayList);
        groupMode = z;
        builder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
    }

    public UserListAdapter2(Fragment fragment, boolean z) {
        this(fragment, null, z);
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 2) {
            dividerEnabled = AppSettings.isShowCommentAvatar();
        }
    }

    public StatusViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new StatusViewHolder(inflate(2131427603, viewGroup), mode, dividerEnabled, builder);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder2(holder, i);
        StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
        // Both branches set the visibility because holders are recycled: a holder moved from the
        // last row to another row must show its divider again.
        if (getLastItemPosition() == i) {
            statusViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            statusViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }
}
