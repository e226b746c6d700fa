/*
 * ViewGroup that lays out up to nine image views in a grid. setProvider creates nine image views
 * once through the provider and tags each with its index. setGridCount caps the count at 9, and
 * refresh binds the first gridCount views through the provider and hides the rest. Cell size comes
 * from the width split into three columns minus spacing; exactly four items use two columns of
 * 1.2x cells. setProvider must come before refresh or measuring, because those read the created
 * children. A click reports its tagged index to the listener.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaza.share.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnItemClickListener;

public class GridGalleryView extends ViewGroup implements View.OnClickListener {

    boolean initialized = false;

    protected int itemSize;
    protected int itemSpacing;

    /**
     * updateViews runs only while this is set. refresh always sets it first, so every refresh
     * rebinds.
     */
    boolean dirty = true;

    List<ImageView> imageViews;

    ImageProvider provider;

    OnItemClickListener clickListener;

    int gridCount;

    public GridGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context);
    }

    public GridGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context);
    }

    public GridGalleryView(Context context) {
        super(context);
        readAttributes(context);
    }

    private void readAttributes(Context context) {
        // Read in every constructor from a dimension resource.
        itemSpacing = context.getResources().getDimensionPixelSize(
                R.dimen.widget_load_more_grid_item_spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        width -= getPaddingLeft() + getPaddingRight();
        // itemSize is only set here, so getChildSize returns 0 before the first measure.
        itemSize = calcItemWidth(width);

        // Loops over gridCount children rather than getChildCount, so the nine views from
        // setProvider must already exist. Children are not measured; onLayout gives them fixed
        // squares.
        int count = gridCount;
        int columnCount = getColumnsForCount(count);
        int currentRowWidth = 0;
        int currentRowHeight = 0;
        int totalHeight = 0;
        int totalWidth = 0;
        int childSize = getChildSize(columnCount);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                // Each row adds cell plus spacing to the height. With 5 items, 3 columns, 100px
                // cells and 10px spacing, the rows are 330 and 220 wide, giving a measured size of
                // 330x220. Padding and the height spec are not added in.
                if (i % columnCount == 0) {
                    currentRowHeight += childSize + itemSpacing;
                    totalWidth = Math.max(totalWidth, currentRowWidth);
                    currentRowWidth = 0;
                }
                currentRowWidth += childSize + itemSpacing;
            }
        }
        totalHeight = currentRowHeight;
        totalWidth = Math.max(totalWidth, currentRowWidth);
        setMeasuredDimension(totalWidth, totalHeight);
    }

    /**
     * 根据可用宽度计算每个格子的边长（每行3个）
     */
    protected int calcItemWidth(int maxWidth) {
        // For example, 330px of width with 10px spacing gives (330 - 30) / 3 = 100.
        return (maxWidth - (3 * itemSpacing)) / 3;
    }

    protected int getChildSize(int columnCount) {
        // 只有count=4时才有这个if else区分
        if (columnCount == 2) {
            // With 100px cells this gives 120, so a 2x2 grid with 10px spacing is 260 wide.
            return (int) (itemSize * 1.2);
        }

        return itemSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when this view's bounds change. A new gridCount that leaves the
        // size the same does not move them here.
        if (changed) {
            int count = gridCount;
            int columnCount = getColumnsForCount(count);
            int childSize = getChildSize(columnCount);
            int xPos = 0;
            int yPos = 0;

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    if (i % columnCount == 0) {
                        xPos = 0;
                        // Rows start at y = 0 and x = 0; padding is not applied.
                        yPos = (int) (((i / columnCount) * (childSize + itemSpacing)));
                    }
                    child.layout(xPos, yPos, xPos + childSize, yPos + childSize);
                    xPos += childSize + itemSpacing;
                }
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    public void refresh() {
        dirty = true;
        updateViews();
    }

    protected void updateViews() {
        if (!dirty) {
            return;
        }
        dirty = false;

        // Always walks all nine views. Those past gridCount have their bitmap cleared and are
        // hidden.
        for (int i = 0; i < 9; i++) {
            ImageView image = imageViews.get(i);
            if (i >= gridCount) {
                image.setImageBitmap(null);
                image.setVisibility(View.GONE);
            } else {
                provider.bindImage(image, i);
                image.setVisibility(View.VISIBLE);
            }
        }
    }

    private void createViews() {
        // Runs once. A later setProvider changes the provider used for binding but keeps the
        // existing views.
        if (initialized) {
            return;
        }

        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < 9; i++) {
            ImageView image = provider.createImageView();
            // The index is stored under key -1 and read back in onClick.
            image.setTag(-1, i);
            image.setOnClickListener(this);

            imageViews.add(image);

            addView(image, new GridLayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        initialized = true;
    }

    public GridGalleryView setProvider(ImageProvider provider) {
        this.provider = provider;
        createViews();
        return this;
    }

    public int getGridCount() {
        return gridCount;
    }

    public void setGridCount(int gridCount) {
        // Caps the count at 9, but refresh must be called to rebind. Negative values are kept and
        // make the loops do nothing.
        this.gridCount = gridCount > 9 ? 9 : gridCount;
    }

    public GridGalleryView setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(-1);
        if (clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }

    protected int getColumnsForCount(int count) {
        // Only exactly four items use a 2x2 layout; every other count uses three columns.
        if (count == 4) {
            return 2;
        }

        return 3;
    }

    /**
     * createImageView is called nine times by setProvider, and bindImage is called for each
     * visible index on refresh.
     */
    public static interface ImageProvider {
        void bindImage(ImageView imageBitmap, int position);

        ImageView createImageView();
    }

    /**
     * Margins are accepted here but are not applied by onLayout.
     */
    public static class GridLayoutParams extends MarginLayoutParams {

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }
    }

}
