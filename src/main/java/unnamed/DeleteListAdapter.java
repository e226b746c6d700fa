/*
 * Shows the account's lists as rows with a name, a member count and edit and delete buttons,
 * inside an adapter that also carries header and footer rows. Adapter positions are turned into
 * backing-list indices with toRealPosition and back with toAdapterPosition. That way drag moves
 * and removals change the backing list, while change notifications use adapter positions. Rows
 * whose type is -1 get no edit or delete buttons, cannot be dragged and report as not enabled.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Collections;

public class DeleteListAdapter extends BaseListAdapter<BillingItem> implements DialogInterface.OnClickListener, ItemTouchCallback {

    private Dialog deleteDialog;

    /**
     * The adapter builds its own themed dialog with itself as the click listener, and keeps it in
     * deleteDialog.
     */
    public DeleteListAdapter(Context context, List<BillingItem> items) {
        super(context, items);
        this.deleteDialog = DialogUtils.showThemedDialog(context, this, "删除");
    }

    // A list type of -1 marks a built-in list that cannot be edited or deleted
    public boolean isItemEnabled(int position) {
        // Header and footer rows are ruled out first, so getItem only ever sees the mapped index
        // of a content row.
        return (!isHeaderPosition(position) && !isFooterPosition(position)) && (getItem(toRealPosition(position)).getType() != -1);
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflate(R.layout.list_group_item_delete, parent));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public boolean moveItem(int from, int to) {
        // from and to are backing-list indices. If either is negative or not below the real item
        // count, the method returns false and the list is left as it was.
        if (from < 0 || to < 0 || from >= getRealItemCount() || to >= getRealItemCount()) {
            return false;
        }
        Collections.swap(getItems(), from, to);
        // The swap uses backing indices, but the notification needs adapter positions so that
        // header rows are counted.
        notifyItemMoved(toAdapterPosition(from), toAdapterPosition(to));
        return true;
    }

    @Override
    public Object removeItem(int position) {
        // The item is read before it is removed so it can be returned to the caller.
        BillingItem item = getItem(toRealPosition(position));
        removeItemAt(toRealPosition(position));
        return item;
    }

    @Override
    public boolean canDrag(int position) {
        // position is checked against the real item count and passed straight to getItem, so here
        // it is a backing-list index, not an adapter position.
        return position >= 0 && position < getRealItemCount() && getItem(position).getType() != -1;
    }

    @Override
    public boolean canSwipe(int position) {
        return false;
    }

    @Override
    public int getAdapterIndex(int position) {
        return toRealPosition(position);
    }

    /**
     * Its view fields are initialised with findView after the super constructor returns and before
     * the constructor body runs, so the buttons already exist when bindClick is called on them.
     */
    public static class ItemViewHolder extends ClickViewHolder<BillingItem> {
        TextView countView = ((TextView) findView(R.id.count));
        View deleteButton = findView(R.id.delete);
        View editButton = findView(R.id.edit);
        TextView titleView = ((TextView) findView(R.id.title));

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindClick(this.deleteButton);
            bindClick(this.editButton);
        }

        @Override
        public void bind(Context context, BillingItem billingItem, int position) {
            this.titleView.setText(billingItem.getName());
            this.countView.setText(String.format(context.getString(R.string.list_num), String.valueOf(billingItem.getMemberCount())));
            // Visibility is set in both branches because a recycled holder may last have shown a
            // row of the other kind. 4 is View.INVISIBLE, which hides the buttons but keeps their
            // space; 0 is View.VISIBLE.
            if (billingItem.getType().intValue() == -1) {
                this.deleteButton.setVisibility(4);
                this.editButton.setVisibility(4);
                return;
            }
            this.deleteButton.setVisibility(0);
            this.editButton.setVisibility(0);
        }
    }
}
