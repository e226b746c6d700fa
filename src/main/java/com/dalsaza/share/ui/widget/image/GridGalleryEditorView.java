/*
 * Editable grid of picked media paths, built on a RecyclerView. The adapter holds the path strings
 * and shows an add-button header while the count is below the limit. Tapping add opens the Matisse
 * picker for the remaining slots. Picked paths come back through an activity-result listener on
 * the BaseActivity lifecycle dispatcher and are appended to the list. Items can be dragged to
 * reorder, tapped to preview in GalleryActivity, or removed. After every change, refreshState
 * brings visibility, the add button and the video flag back in line. A single video blocks further
 * picking and shows a mark on the items.
 */
package com.dalsaza.share.ui.widget.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.util.image.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityCallbackHub;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.BaseListAdapter;
import unnamed.ClickViewHolder;
import com.zhihu.matisse.SelectionCreator;
import unnamed.DisplayUtils;
import unnamed.DragTouchAttacher;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageInfo;
import unnamed.ImageRequestManagerBuilder;
import unnamed.OnItemClickListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.MimeType;
import unnamed.ThemeUtils;
import unnamed.ToastUtils;
import unnamed.ItemTouchCallback;
import java.util.Collections;

public class GridGalleryEditorView extends RecyclerView implements OnItemClickListener{

    /**
     * When true, the view is GONE while the list is empty.
     */
    boolean autoHide = true;
    boolean hasVideo = false;
    boolean original = false;
    /**
     * Changing this through setMaxSelectImageSize does not refresh the add button; the new limit
     * is only applied at the next refreshState.
     */
    int maxSelectCount = 9;
    boolean onlyImage = false;

    GridLayoutManager gridLayoutManager;
    ImageAdapter adapter;
    /**
     * Screen width divided by the column count; used only to size each item's remove button.
     */
    int itemWidth;
    int columnCount;

    public GridGalleryEditorView(Context context) {
        this(context, null);
    }

    public GridGalleryEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridGalleryEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In edit mode initView is skipped, so adapter stays null.
        if (isInEditMode()) {
            return;
        }
        initView();
    }

    private void initView() {
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // The adapter must exist before refreshState and DragTouchAttacher use it below.
        adapter = new ImageAdapter(getContext(), new ArrayList<String>());
        setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        setColumnCount(3);

        DragTouchAttacher.attach(this, adapter);

        // The list starts empty, so the add button is shown (0 < 9), and with autoHide on the view
        // is GONE.
        refreshState();

        // Picker results are received only when the context is a BaseActivity. openImagePicker
        // also casts the context to Activity.
        if(getContext() instanceof BaseActivity) {
            ((BaseActivity)getContext()).getLifecycleDispatcher().addLifecycleListener(new ActivityCallbackHub.LifecycleAdapter() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if(onPickResult(requestCode, resultCode, data)) return;
                }
            });
        }
    }

    private GridLayoutManager getGridLayoutManager() {
        // The span count of 3 only matters on first creation; later calls return the existing
        // manager.
        return ensureLayoutManager(3);
    }

    private GridLayoutManager ensureLayoutManager(int spanCount) {
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
            setLayoutManager(gridLayoutManager);
        }

        return gridLayoutManager;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Dispatches on the id of the view clicked inside the holder: the image opens a preview,
        // and the remove container deletes the item.
        switch (view.getId()) {
            case R.id.widget_load_more_area: {
                previewImage(position);
                break;
            }

            case R.id.remove: {
                removeImage(position);
                break;
            }
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnNum) {
        // Values below 1 are ignored, which also keeps updateItemWidth from dividing by zero.
        if(columnNum < 1) return;

        columnCount = columnNum;
        getGridLayoutManager().setSpanCount(columnCount);

        updateItemWidth();
    }

    public void setStringPaths(List<String> paths) {
        adapter.replaceItems(paths);
        refreshState();

        // Recomputed after refreshState: the flag is true only for exactly one path whose file
        // name is a video. ["a.mp4"] gives true, while ["a.mp4", "b.jpg"] gives false.
        hasVideo = false;

        if(adapter.size() == 1) {
            String path = adapter.getItem(0);
            if(path != null && FileUtils.isVideo(new File(path).getName())) {
                hasVideo = true;
            }
        }
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * 是否有选择原图
     */
    public boolean isOriginal() {
        return original;
    }

    private void refreshState() {
        updateVisibility();
        updateAddButton();
        if(adapter.isEmpty()) {
            hasVideo = false;
        }
    }

    private void updateVisibility() {

        // With autoHide off, visibility is left to the caller.
        if(!isAutoHide()) return;

        if(adapter.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void updateAddButton() {
        // For example, with 9 items and a limit of 9 the add button is hidden; removing one shows
        // it again.
        adapter.setAddButtonVisible(adapter.size() < maxSelectCount);
    }

    public List<String> getPaths() {
        return adapter.getItems();
    }

    public void onAddClick() {
        openImagePicker();
    }

    public void removeImage(int position) {
        adapter.removeItemAt(position);
        refreshState();
    }

    public void setMaxSelectImageSize(int size) {
        maxSelectCount = size;
    }

    public void setOnlyImage(boolean onlyImage) {
        this.onlyImage = onlyImage;
    }

    private void openImagePicker() {

        // A picked video fills the grid, and nothing more can be added.
        if (hasVideo) {
            ToastUtils.show("只能选择一个视频");
            return;
        }

        // For example, a limit of 9 with 4 paths leaves 5 slots; a full grid returns without
        // opening the picker.
        int remainSelecCount = maxSelectCount - adapter.size();
        if (remainSelecCount <= 0) {
            return;
        }

        SelectionCreator builder;
        // Once any path exists, or onlyImage is set, only images can be chosen, so a video can
        // only be picked into an empty grid. In the all-types case, maxSelectablePerMediaType
        // below caps videos at 1.
        if(onlyImage || !adapter.isEmpty()) {
            builder = Matisse.from((Activity) getContext())
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true);
        } else {
            builder = Matisse.from((Activity) getContext())
                    .choose(MimeType.ofAll());
        }

                    // The camera capture saves through FileUtils' file-provider authority. The
                    // original-quality toggle is offered only when AppSettings allows high-quality
                    // upload.
                    builder.capture(true)
                    .countable(true)
                    .autoHideToolbarOnSingleTap(true)
                    .originalEnable(AppSettings.shouldUploadHighQuality())
                    .maxSelectablePerMediaType(remainSelecCount, 1)
                    .restrictOrientation(-1)
                    .thumbnailScale(0.85F)
                    .imageEngine(new GlideImageLoader())
                    .captureStrategy(new CaptureStrategy(true, FileUtils.getAuthority()));
        // The theme is applied to the builder before forResult launches the picker.
        ThemeUtils.applyDialogTheme(builder);
                    builder.forResult(REQUEST_CODE);
    }

    private static final int REQUEST_CODE = 11;
    /**
     * Returns true only for this picker's successful result. The returned paths are appended to
     * the current list, and the original-quality flag comes from the same result.
     */
    private boolean onPickResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The current list is copied first because setStringPaths replaces the adapter's
            // items. That call also recomputes hasVideo, so picking one video into an empty grid
            // sets the flag.
            List<String> paths = new ArrayList<>(adapter.getItems());
            paths.addAll(Matisse.obtainPathResult(data));
            setStringPaths(paths);
            original = Matisse.obtainOriginalState(data);
            return true;
        }
        return false;
    }

    private void updateItemWidth() {
        // Integer division of the full screen width, ignoring padding. For example, 1080 / 3 =
        // 360, which makes each remove button 90px.
        itemWidth = DisplayUtils.getScreenWidth() / columnCount;
    }

    public void previewImage(int position) {

        // Every path is wrapped, so the gallery can page through all items, opening at the tapped
        // one.
        ArrayList<ImageInfo> urls = new ArrayList<>();
        for(int i = 0; i < adapter.size(); ++i) {
            urls.add(new ImageInfo(adapter.getItem(i)));
        }
        GalleryActivity.showImages(getContext(), urls, position);
    }

    /**
     * List adapter whose header slot holds the add button. It implements the drag callbacks used
     * by DragTouchAttacher.
     */
    class ImageAdapter extends BaseListAdapter<String> implements ItemTouchCallback {

        @Override
        public boolean moveItem(int from, int to) {
            // from and to are list indices. Collections.swap exchanges only those two entries, and
            // the move notification shifts both by the header count, so with the add button shown,
            // list index 0 is adapter position 1.
            if (from < 0 || to < 0 || from >= size() || to >= size()) {
                return false;
            }
            Collections.swap(getItems(), from, to);
            notifyItemMoved(from + getHeaderCount(), to + getHeaderCount());
            return true;
        }

        @Override
        public Object removeItem(int position) {
            // Converts the adapter position first. It goes through removeImage so that
            // refreshState also runs.
            String item = getItem(toRealPosition(position));
            removeImage(toRealPosition(position));
            return item;
        }

        @Override
        public boolean canDrag(int position) {
            return position >= 0 && position < size();
        }

        @Override
        public boolean canSwipe(int position) {
            // Swiping is always disabled; items are removed through the remove button.
            return false;
        }

        @Override
        public int getAdapterIndex(int position) {
            return toRealPosition(position);
        }

        /**
         * Shared by every holder's image view.
         */
        ImageRequestManagerBuilder imageBuilder;

        public ImageAdapter(Context context, List<String> list) {
            super(context, list);
            imageBuilder = new ImageRequestManagerBuilder().fromContext(context);
        }

        @Override
        public ClickViewHolder<String> createItemViewHolder(ViewGroup viewGroup, int i) {
            return new PhotoViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.widget_load_more_grid_item, viewGroup, false));
        }

        /**
         * Mirrors whether the header is attached, so headers are added or removed only when
         * visibility actually changes and never twice.
         */
        boolean addButtonShown = false;
        View addButton;
        /**
         * Created once and then reused across show and hide; its click opens the picker.
         */
        private View getAddButton() {
            if(addButton == null) {
                addButton = createView(R.layout.widget_load_more_grid_add_button);
                addButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddClick();
                    }
                });
            }
            return addButton;
        }

        public void setAddButtonVisible(boolean visible) {
            if(addButtonShown != visible) {
                addButtonShown = visible;

                if(visible) {
                    addHeader(getAddButton());
                } else {
                    removeHeader(getAddButton());
                }
            }
        }

        public class PhotoViewHolder extends ClickViewHolder<String> {
            ShareImageView image;
            View container;
            View selectedMark;
            TextView label;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                image = (ShareImageView) findView(R.id.widget_load_more_area);
                image.setImageBuilder(imageBuilder);
                container = findView(R.id.remove);
                selectedMark = findView(R.id.image_selected_mark);
                label = (TextView) findView(R.id.label);
                // These two bound views carry the ids that onItemClick switches on.
                bindClick(image);
                bindClick(container);
            }

            @Override
            public void bind(Context context, String url, int position) {
                image.setUrl(url);

                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // The remove button is a square a quarter of the item width, and layout is
                // requested only when that size changes.
                int width = itemWidth / 4;
                if(layoutParams.width != width) {
                    layoutParams.width = width;
                    layoutParams.height = width;
                    container.requestLayout();
                }

                // The mark is shown on every item whenever the list holds a video.
                if(hasVideo()) {
                    selectedMark.setVisibility(VISIBLE);
                } else {
                    selectedMark.setVisibility(GONE);
                }
            }
        }
    }
}
