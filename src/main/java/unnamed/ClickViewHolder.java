/*
 * A RecyclerView holder that puts itself in its item view's tag and routes clicks in two ways.
 * setClickListener and setLongClickListener set the listener directly on the item view. bindClick
 * and bindLongClick instead attach a proxy that is built on first use and reads the stored
 * listener at event time, so a child view bound once follows later listener changes. Subclasses
 * override either bind variant to fill their views.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class ClickViewHolder<T> extends RecyclerView.ViewHolder {

    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    /**
     * Built once by getClickProxy and shared by every view passed to bindClick.
     */
    View.OnClickListener clickProxy;
    View.OnLongClickListener longClickProxy;

    public ClickViewHolder(View itemView) {
        super(itemView);
        // Lets the holder be found from its view
        itemView.setTag(this);
    }


    public void bind(Context ctx, T item, int position) {}

    public void bind(Context ctx, T item, int position, List<Object> payloads) { }

    /**
     * The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
     * caller's assignment.
     */
    public <V extends View> V findView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    public void bindClick(View view) {
        view.setOnClickListener(getClickProxy());
    }

    public void bindLongClick(View view) {
        view.setOnLongClickListener(getLongClickProxy());
    }

    public View.OnClickListener getClickProxy() {
        if (clickProxy == null) {
           clickProxy = new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // With no listener stored, the click does nothing.
                   if (clickListener != null) {
                       clickListener.onClick(v);
                   }
               }
           };
        }
        return clickProxy;
    }

    public View.OnLongClickListener getLongClickProxy() {
        if (longClickProxy == null) {
            longClickProxy = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener stored, the long press reports false, meaning not handled.
                    return longClickListener == null ? false : longClickListener.onLongClick(v);
                }
            };
        }
        return longClickProxy;
    }

    public void setClickListener(View.OnClickListener mClickListener) {
        this.clickListener = mClickListener;
        // A null argument removes the item view's own listener, and the proxies then do nothing
        // because they read the same field.
        this.itemView.setOnClickListener(this.clickListener);
    }

    public void setLongClickListener(View.OnLongClickListener mLongClickListener) {
        this.longClickListener = mLongClickListener;
        this.itemView.setOnLongClickListener(this.longClickListener);
    }
}
