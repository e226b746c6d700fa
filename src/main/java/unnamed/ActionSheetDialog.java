/*
 * Shows a list of icon-and-label rows in a dialog sized to its content. The constructors build or
 * take an ItemAdapter and settle a width and a maximum height. initView then inflates the layout,
 * wires a RecyclerView to the adapter and calls updateLayout. updateLayout sizes the list
 * container as the adapter's row height times its row count, capped at the maximum. A scroll
 * listener keeps a bottom shadow visible only while the last row is not fully shown. Tint and
 * click settings pass straight to the adapter, and SheetAdapter reads the tint only when it
 * creates each row view.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ActionSheetDialog extends Dialog {
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Pixel width applied to the list container and the height cap the list may not exceed;
     * updateLayout reads both through the getters.
     */
    private int dialogWidth;
    private int dialogHeight;

    private LinearLayoutManager layoutManager;
    private FrameLayout recyclerContainer;
    /**
     * Shown while more rows lie below the visible area; updateLayout and the scroll listener both
     * toggle it.
     */
    private View bottomShadow;

    public ActionSheetDialog(@NonNull Context context, List<SheetItem> adapter) {
        // Wraps a plain item list in the default SheetAdapter row style and uses the default size.
        this(context, new SheetAdapter(context, adapter));
    }

    public ActionSheetDialog(@NonNull Context context, ItemAdapter adapter) {
        // Passes 0 for width and height, which the main constructor turns into the
        // dimension-resource defaults.
        this(context, adapter, 0, 0);
    }

    public ActionSheetDialog(@NonNull Context context, ItemAdapter adapter, int dialogWidth, int dialogHeight) {
        super(context, R.style.MyActionSheetDialog);
        this.adapter = adapter;
        if (this.dialogWidth == 0 && dialogHeight == 0) {
            loadDefaultSize();
        } else {
            this.dialogWidth = dialogWidth;
            this.dialogHeight = dialogHeight;
        }
        initView();
    }

    private void loadDefaultSize() {
        // Pixel sizes from dimension resources, used as the fallback width and the height cap.
        dialogWidth =  getContext().getResources().getDimensionPixelSize(R.dimen.sheet_dialog_width);
        dialogHeight =  getContext().getResources().getDimensionPixelSize(R.dimen.sheet_dialog_height);
    }

    private void initView() {
        // setContentView must come first so the findViewById calls below resolve; the layout has
        // to contain bottom_shadow, recycler_container and recycler_view.
        setContentView(R.layout.dialog_action_sheet);

        bottomShadow = findViewById(R.id.bottom_shadow);
        recyclerContainer = findViewById(R.id.recycler_container);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After every scroll step the shadow hides once the adapter's last position is
                // fully on screen, and it returns as soon as the user scrolls back and that row is
                // cut off again.
                if (adapter.getLastItemPosition() == layoutManager.findLastCompletelyVisibleItemPosition()) {
                    bottomShadow.setVisibility(View.GONE);
                } else {
                    bottomShadow.setVisibility(View.VISIBLE);
                }
            }
        });

        // This runs after the views are bound, since updateLayout sets recyclerContainer's params
        // and shows or hides bottomShadow.
        updateLayout();
        // Tapping outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Public so callers can resize after changing the adapter's items. Example: rows of 48 px and
     * 5 items give 240 px; with a 200 px cap the container is 200 px tall and the shadow shows,
     * while 3 items give 144 px and no shadow.
     */
    public void updateLayout() {
        int targetWidth = getDialogWidth();
        int calcHeight = adapter.getItemHeight() * adapter.getItemCount();

        int targetHeight;
        if (calcHeight > getDialogHeight()) {
            targetHeight = getDialogHeight();
            bottomShadow.setVisibility(View.VISIBLE);
        } else {
            targetHeight = calcHeight;
            bottomShadow.setVisibility(View.GONE);
        }

        // Reuses the container's existing params so only width and height change; setLayoutParams
        // makes the new size take effect.
        ViewGroup.LayoutParams lp = recyclerContainer.getLayoutParams();
        lp.width = targetWidth;
        lp.height = targetHeight;
        recyclerContainer.setLayoutParams(lp);
    }
    
    /**
     * Takes a color resource id, not a color value; only rows created after this call pick it up.
     */
    public void setTintColor(@ColorRes int colorRes) {
        adapter.setTintColor(colorRes);
    }

    /**
     * Forwards to the adapter and does nothing when there is none.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }
    
    public int getDialogWidth() {
        return dialogWidth;
    }
    
    public int getDialogHeight() {
        return dialogHeight;
    }
    
    /**
     * Base for adapters the dialog can size: getItemHeight must return the fixed pixel height of
     * one row, because updateLayout multiplies it by the item count.
     */
    public static abstract class ItemAdapter<T> extends BaseListAdapter<T> {
        private int textColor;
        /**
         * Color resource id; 0 means SheetAdapter applies no ripple background.
         */
        private int tintColor;
        
        public ItemAdapter(Context context, List<T> list) {
            super(context, list);
        }
        
        public int getTextColor() {
            return textColor;
        }
        
        public int getTintColor() {
            return tintColor;
        }

        public void setTintColor(@ColorRes int colorRes) {
            tintColor = colorRes;
        }

        protected abstract int getItemHeight();
    }

    public static class SheetAdapter extends ItemAdapter {
        /**
         * Field initializers run after the superclass constructor returns, so getContext() is
         * called only once that constructor has run.
         */
        private int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.sheet_item_height);

        public SheetAdapter(Context context, List<SheetItem> list) {
            super(context, list);
        }

        @Override
        protected int getItemHeight() {
            return itemHeight;
        }

        @Override
        public ClickViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        public ItemHolder createItemHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_action_dialog_sheet, viewGroup, false);
            // A nonzero tint gives the row a ripple background built from resources, with the tint
            // passed as the last color.
            if(getTintColor() != 0) {
                BackgroundHelper.getInstance().setRippleBackgroundFromResources(view, R.color.color_white_translucence, R.color.color_white_translucence, getTintColor());
            }
            return new ItemHolder(view);
        }

        /**
         * The divider on the last row uses INVISIBLE rather than GONE, so it keeps its space and
         * that row lays out like the others.
         */
        @Override
        public void bindItem(ClickViewHolder viewHolder, int i) {
            super.bindItem(viewHolder, i);
            ItemHolder holder = (ItemHolder)viewHolder;

            if(getTextColor() != 0) {
                holder.labelView.setTextColor(getTextColor());
            }
            // 最后一项隐藏分割线
            holder.selectedIndicator.setVisibility(i == getLastItemPosition() ? View.INVISIBLE : View.VISIBLE);
        }

        public static class ItemHolder extends ClickViewHolder<SheetItem> {
            /**
             * Field initializers run after super(view), so these lookups search the view passed to
             * the constructor.
             */
            ImageView iconView = findView(R.id.icon);
            TextView labelView = findView(R.id.label);
            View selectedIndicator = findView(R.id.selected_indicator);

            public ItemHolder(View view) {
                super(view);
            }

            @Override
            public void bind(Context context, SheetItem item, int i) {
                // Icons are always tinted white, whatever tint color the dialog was given.
                iconView.setImageDrawable(DrawableTints.getTintedDrawable(item.getIconRes(), R.color.white));
                labelView.setText(item.getLabel());
            }
        }
    }

    /**
     * Immutable pair of an icon drawable resource id and the row's label text.
     */
    public static class SheetItem {
        private int iconRes;
        private String label;

        public SheetItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }
    }
}
