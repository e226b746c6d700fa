package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.accountmanage.AccountManageActivity;
import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.List;

/**
 * The stored accounts, avatar and screen name, with a mark on the row the screen has selected.
 */
public class AccountManageAdapter extends BaseListAdapter<ShareItem> {

    private final AccountManageActivity.SelectionState selectionState;

    public AccountManageAdapter(Context context, List<ShareItem> accounts, AccountManageActivity.SelectionState selectionState) {
        super(context, accounts);
        this.selectionState = selectionState;
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(inflate(R.layout.item_account_manage, parent));
    }

    class AccountViewHolder extends ClickViewHolder<ShareItem> {

        AvatarImageView avatarView;
        TextView nameView;
        View currentView;

        AccountViewHolder(View itemView) {
            super(itemView);
            avatarView = findView(R.id.account_avatar);
            avatarView.setImageBuilder(new ImageRequestManagerBuilder().fromContext(itemView.getContext()));
            nameView = findView(R.id.account_name);
            currentView = findView(R.id.iv_current);
        }

        @Override
        public void bind(Context context, ShareItem item, int position) {
            avatarView.setUrl(item.getUserName());
            nameView.setText(EmptyUtils.isEmpty(item.getUserId()) ? item.getKeyword() : item.getUserId());
            boolean selected = selectionState.getPosition() == position;
            currentView.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (selected) {
                selectionState.setView(currentView);
            }
        }
    }
}
