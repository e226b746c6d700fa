/*
 * Binds one status into a row built from cooperating sub-holders: a header with counts and like
 * and favorite icons, a body with top-level and quoted text, media binders, place tags, a source
 * label, a comment summary and a footer. StatusViewHolder's constructor builds every sub-holder
 * once and routes their clicks and touches back to the row. TimelineStatusHolder.bind then walks
 * them in a fixed order for each status. Media goes through ContentBinder, which picks a
 * BaseHolder subclass from the status type and hides the others. Most optional views start as
 * ViewStubs and are inflated on first use, so each bind must show what applies and also hide
 * whatever an earlier status left visible.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.article.ArticleActivity;
import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.module.music.MusicPlayerService;
import com.dalsaza.share.module.nearby.NearByActivity;
import com.dalsaza.share.module.status.view.MediaPlayerItemView;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.topic.TopicHomePageActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import com.dalsaza.share.ui.widget.DrawableTextView;
import com.dalsaza.share.ui.widget.image.GridGalleryView;
import com.dalsaza.share.ui.widget.image.StatusImageView;
import com.dalsaza.share.ui.widget.image.StatusSingleImageView;
import unnamed.TextLayoutView;
import com.dalsaza.share.common.media.player.ui.RatioFrameLayout;

import java.util.ArrayList;
import java.util.List;
import unnamed.TextLayoutWrapper.TextLayoutSource;

/**
 * Holds no state of its own and only groups the holder types as static nested classes, so each can
 * be built and reused on its own.
 */
public class StatusViewHolders {

    /**
     * Row whose height switches between zero and wrap-content depending on whether the status has
     * a retweeted status, and which can show the status's folded text.
     */
    public static class PaddingHolder extends ClickViewHolder<Status> {

        /**
         * When true, a status without a retweeted status collapses the row to height 0, and bind
         * does not set the folded text.
         */
        boolean hideWhenEmpty;
        /**
         * When true, a status that does have a retweeted status collapses the row to height 0.
         */
        boolean showWhenRetweet;
        TextView textView;
        
        public PaddingHolder(View itemView, boolean hideWhenEmpty, boolean showWhenRetweet) {
            super(itemView);
            this.hideWhenEmpty = hideWhenEmpty;
            this.showWhenRetweet = showWhenRetweet;
            textView = (TextView) findView(R.id.folded);

            // Starts collapsed so the row takes no space before its first bind; bind restores
            // wrap-content where the flags allow it.
            if (hideWhenEmpty) itemView.getLayoutParams().height = 0;
        }

        @Override
        public void bind(Context context, Status item, int position) {
            Status rs = item.getRetweetedStatus();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, kept unless a flag collapses the row.
            // Trace: no retweet with hideWhenEmpty gives 0; no retweet without it gives -2 and
            // sets the text; a retweet with showWhenRetweet gives 0; a retweet without it gives
            // -2.
            int final_height = -2;
            if (rs == null) {
                if (hideWhenEmpty) final_height = 0;
                // The text is set from the folded part, or cleared when there is none, so a
                // recycled view does not keep the previous text.
                if (!hideWhenEmpty) {
                    textView.setText(item.getFolded() != null ? item.getFolded().getSpannableText() : null);
                }
            } else {
                if (showWhenRetweet) final_height = 0;
            }
            // Layout is only requested when the height really changes, so binding a row that is
            // already the right size costs no layout pass.
            if (itemView.getLayoutParams().height != final_height) {
                itemView.getLayoutParams().height = final_height;
                itemView.requestLayout();
            }
        }
    }

    /**
     * Header bar views as the code uses them: the comments count on nameView, the reposts count on
     * screenNameView, the attitudes count on timeView, the like icon in avatarView and the
     * favorite icon in verifiedIcon. placeholderView takes the bar's place when it is hidden.
     */
    public static class HeaderHolder {

        public View rootView;
        public View placeholderView;
        /**
         * Package-private because StatusViewHolder binds its clicks directly; bindText sets its
         * content description from the like state.
         */
        View actionView;
        public DrawableTextView nameView;
        public DrawableTextView screenNameView;
        public TextView timeView;
        public ImageView verifiedIcon;
        public ImageView avatarView;
        public ImageView badgeView;

        public HeaderHolder(View rootView, View placeholderView) {
            this.rootView = rootView;
            this.placeholderView = placeholderView;
            actionView = rootView.findViewById(R.id.action);
            nameView = (DrawableTextView) rootView.findViewById(R.id.name);
            screenNameView = (DrawableTextView) rootView.findViewById(R.id.screenName);
            timeView = (TextView) rootView.findViewById(R.id.time);
            verifiedIcon = (ImageView) rootView.findViewById(R.id.verifiedIcon);
            avatarView = (ImageView) rootView.findViewById(R.id.avatar);
            badgeView = (ImageView) rootView.findViewById(R.id.badge);

            // Each tappable view gets the default background so it shows its own pressed state,
            // apart from the row's.
            BackgroundHelper.getInstance().setDefaultBackground(nameView);
            BackgroundHelper.getInstance().setDefaultBackground(screenNameView);
            BackgroundHelper.getInstance().setDefaultBackground(actionView);
            BackgroundHelper.getInstance().setDefaultBackground(verifiedIcon);
            BackgroundHelper.getInstance().setDefaultBackground(badgeView);

            // Icons are tinted with the control color once, here; none of the bind methods tint
            // them again.
            int iconColor = ThemeManager.getInstance().getControlColor();

            int drawableSize = DisplayUtils.resDpToPx(R.dimen.timeline_topBanner_iconSize);
            nameView.setLeftDrawableSize(drawableSize);
            nameView.setCompoundDrawablesRelative(DrawableTints.getColorTintedDrawable(R.drawable.banner_comment, iconColor), null, null, null);
            screenNameView.setLeftDrawableSize(drawableSize);
            screenNameView.setCompoundDrawablesRelative(DrawableTints.getColorTintedDrawable(R.drawable.banner_retweet, iconColor), null, null, null);
            badgeView.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.thumbup_orange_full, iconColor));

            // In the alternate layout the bar is shifted by the helper's indent minus
            // padding_normal_small, added to the existing start margin. For example, an indent of
            // 48 px and a padding of 8 px move it 40 px further in.
            if (ViewLayoutHelper.getInstance().isAltLayout()) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                params.setMarginStart(params.getMarginStart() + ViewLayoutHelper.getInstance().getIndent() - DisplayUtils.resDpToPx(R.dimen.padding_normal_small));
            }
        }

        /**
         * When visible is false, the bar is swapped for the placeholder and the method returns
         * without touching the texts. Otherwise the counts are set, and the like and favorite
         * parts are delegated to bindText and bindIcon, which also serve alone as partial updates.
         */
        public void bindHeader(Context context, Status status, boolean visible, boolean showIcons) {
            if (!visible) {
                rootView.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
                return;
            }

            rootView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            // An empty count clears the view, so a view bound to an earlier status does not keep
            // that status's value.
            if (EmptyUtils.isEmpty(status.getCommentsText())) {
                nameView.setText(null);
            } else {
                nameView.setText(status.getCommentsText());
            }
            if (EmptyUtils.isEmpty(status.getRepostsText())) {
                screenNameView.setText(null);
            } else {
                screenNameView.setText(status.getRepostsText());
            }
            bindText(status);
            bindIcon(status, showIcons);
        }

        /**
         * Refreshes the attitudes count, the like icon and its spoken text from isLiked.
         * TimelineStatusHolder calls it alone for payload 1, so a like toggle does not rebind the
         * whole header.
         */
        public void bindText(Status status) {
            if (EmptyUtils.isEmpty(status.getAttitudesText())) {
                timeView.setText(null);
            } else {
                timeView.setText(status.getAttitudesText());
            }
            avatarView.setImageDrawable(ThemeResources.getSelectedIcon(status.isLiked()));
            actionView.setContentDescription(ThemeResources.getSelectedText(status.isLiked()));
        }

        /**
         * Shows the favorite icon from isFavorited, or hides it with INVISIBLE so it keeps its
         * layout space and the views beside it do not shift. It is used alone for payload 2.
         */
        public void bindIcon(Status status, boolean showIcon) {
            if (showIcon) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageDrawable(ThemeResources.getUnselectedIcon(status.isFavorited()));
                verifiedIcon.setContentDescription(ThemeResources.getUnselectedText(status.isFavorited()));
            } else {
                verifiedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Chooses and binds the media holders for one status inside one container, caching each holder
     * it creates. The gallery holder exists from the start and the others are built the first time
     * their status type needs them. compact is passed on to each holder to pick its margins.
     */
    public static class ContentBinder {

        public boolean compact;
        public View containerView;
        /**
         * Cache of created holders keyed by status type; one holder can sit under two keys (3 and
         * 7, or 5 and 6). The video and gallery holders are not stored here, only in their fields.
         */
        private SparseArray<BaseHolder> holdersByType;
        public MediaViewOptions config;

        /**
         * Built in the constructor and used both for types 1 and 8 and for any status with images,
         * whatever its type.
         */
        public GalleryHolder defaultHolder;
        /**
         * Created lazily by getHolder(2) and kept only in this field, so bind handles its
         * visibility on its own.
         */
        public VideoHolder videoHolder;
        /**
         * Also stored under keys 5 and 6; the field lets bind add a link preview next to another
         * type's holder.
         */
        public LinkPreviewHolder linkHolder;

        public ContentBinder(View containerView, boolean compact, MediaViewOptions config) {
            this.containerView = containerView;
            this.compact = compact;
            this.config = config;
            holdersByType = new SparseArray<>();
            defaultHolder = new GalleryHolder(containerView, compact, config);
        }

        /**
         * A cached holder is returned at once; otherwise the holder is built from the matching
         * view under the container. Types 1 and 8 give the gallery, and types with no case give
         * null. Cached holders return before the listener line, so each new holder's itemView gets
         * the holder as its click listener only once, at creation.
         */
        public BaseHolder getHolder(int type) {
            BaseHolder h = holdersByType.get(type);
            if (h != null) {
                return h;
            }

            switch (type) {

                case 1:
                case 8:
                    return defaultHolder;

                case 2:
                    if (videoHolder != null) {
                        return videoHolder;
                    }
                    // The video holder is kept out of holdersByType, so the hide loop in bind
                    // never reaches it.
                    videoHolder = new VideoHolder(containerView.findViewById(R.id.videoLayout), compact, config);
                    h = videoHolder;
                    break;

                case 4:
                    // The ratio image holder is keyed under 4 only.
                    h = new RatioImageHolder(containerView.findViewById(R.id.contentImageStub), compact, config);
                    holdersByType.put(type, h);
                    break;

                case 3:
                case 7:
                    h = new ImageCardHolder(containerView.findViewById(R.id.cardLayout), compact, config);
                    // One card holder serves both 3 and 7, so after the first of either type the
                    // other finds it cached.
                    holdersByType.put(3, h);
                    holdersByType.put(7, h);
                    break;

                case 5:
                case 6:
                    // The field is assigned as well as the map, so the common-URL block in bind
                    // can reach the same holder.
                    linkHolder = new LinkPreviewHolder(containerView.findViewById(R.id.linkLayout), compact, config);
                    h = linkHolder;
                    holdersByType.put(6, h);
                    holdersByType.put(5, h);
                    break;

                case 9:
                    h = new MusicItemHolder(containerView.findViewById(R.id.musicLayout), compact, config);
                    holdersByType.put(9, h);
                    break;
            }
            // The gallery is left out because its clicks go through its own grid and single-image
            // listeners, not through its itemView.
            if (h != null && h != defaultHolder) h.itemView.setOnClickListener(h);
            return h;
        }

        /**
         * Shows the holder for the type and hides every other cached one, then shows the gallery,
         * video and link preview from the status's own data. Example: a type 4 status with two
         * images and no retweet shows the ratio image holder and the gallery grid. A retweet hides
         * all media in this binder; the retweeted status is bound through the quoted container
         * instead.
         */
        public void bind(Status status, boolean quote) {
            BaseHolder holder = getHolder(status.getStatusType());
            // If the type has no holder, or the status is a retweet, every cached holder is
            // hidden.
            boolean skipAll = holder == null || status.getRetweetedStatus() != null;
            for (int i = 0; i < holdersByType.size(); i++) {
                BaseHolder ih = holdersByType.valueAt(i);
                if (skipAll || ih != holder) {
                    ih.setVisible(false);
                    continue;
                }
                ih.setVisible(true);
                ih.bind(status, quote);
            }
            // The gallery follows only the images. GalleryHolder.setVisible(true) does nothing, so
            // bindImages decides which of its views appear.
            if (status.getRetweetedStatus() == null && !EmptyUtils.isEmpty(status.getImageInfos())) {
                defaultHolder.setVisible(true);
                defaultHolder.bind(status, quote);
            } else {
                defaultHolder.setVisible(false);
            }
            if (status.getRetweetedStatus() == null && status.getVideoInfo() != null) {
                // getHolder(2) is called for its side effect of assigning videoHolder before it is
                // used.
                if (videoHolder == null) getHolder(2);
                videoHolder.setVisible(true);
                videoHolder.bind(status, quote);
            } else if (videoHolder != null) {
                videoHolder.setVisible(false);
            }
            // A link preview is added for any status with a common URL, unless the link holder is
            // already the type's holder and was bound in the loop. getHolder(6) creates and
            // assigns linkHolder if needed.
            if (status.getRetweetedStatus() == null && status.getCommonUrl() != null && (holder == null || holder != linkHolder)) {
                if (linkHolder == null)
                    getHolder(6);
                linkHolder.setVisible(true);
                linkHolder.bind(status, quote);
            }
        }

        /**
         * Only the type's holder is refreshed, for example to reload images once loading is
         * allowed; visibility is left as it is.
         */
        public void bindUpdate(Status status, boolean isRetweet) {
            BaseHolder holder = getHolder(status.getStatusType());
            if (holder != null) holder.bindUpdate(status, isRetweet);
        }

        /**
         * Reaches every created holder, including linkHolder once it is in the map. A holder
         * created later keeps loadImages false until this is called again.
         */
        public void setLoadImages(boolean loadImages) {
            for (int i = 0; i < holdersByType.size(); i++) {
                holdersByType.valueAt(i).setLoadImages(loadImages);
            }
            defaultHolder.setLoadImages(loadImages);
            if (videoHolder != null) videoHolder.setLoadImages(loadImages);
        }

        /**
         * Only hiding is supported: true returns at once, and holders are shown through bind.
         */
        public void setVisibleAll(boolean visible) {
            if (visible) return;
            for (int i = 0; i < holdersByType.size(); i++) {
                holdersByType.valueAt(i).setVisible(visible);
            }
            defaultHolder.setVisible(visible);
            if (videoHolder != null) videoHolder.setVisible(visible);
        }

        /**
         * A 16:9 frame holding a player item view; a tap starts the media player service for the
         * bound status's video.
         */
        public static class VideoHolder extends BaseHolder {

            public MediaPlayerItemView playerView;
            TextView durationView;

            public VideoHolder(View view, boolean compact, MediaViewOptions config) {
                super(view, config);
                ViewLayoutHelper.getInstance().applyMargins(itemView, compact);
                this.config = config;
                RatioFrameLayout wrapper = (RatioFrameLayout) itemView;
                // In transparent mode the frame uses the theme's ink color as background,
                // otherwise black.
                wrapper.setBackgroundColor(ThemeManager.getInstance().isTransparentMode() ? ThemeManager.getInstance().getInkColor() : Color.BLACK);
                wrapper.setAspectRatio(16f / 9f);
                playerView = (MediaPlayerItemView) findView2(R.id.playerView);
                playerView.getArtworkView().setImageBuilder(config.getImageOptions());
                durationView = playerView.getDurationTxt();
                playerView.setStatusVideoManager(config.getMediaHost());
            }

            @Override
            public void onClick(View v) {
                // The tag is set to the status only at the end of a successful bind, so taps on a
                // frame that was never bound are ignored.
                if (v.getTag() == null || !(v.getTag() instanceof Status)) {
                    return;
                }
                MediaPlayerService.start(v.getContext(), playerView.getStatusId(), playerView.getVideoUrl());
            }

            @Override
            public void bind(Status status, boolean isQuote) {
                Status.VideoInfo videoInfo = status.getVideoInfo();
                // Media shows when either loadImages or the app's photo setting is true; with both
                // false the frame is hidden.
                if (videoInfo == null || (!loadImages && !AppSettings.isShowStatusPhoto())) {
                    setVisible(false);
                    return;
                }
                // Preloading follows the config's playing flag on a full bind.
                playerView.getArtworkView().setPreload(config.isPlaying());
                playerView.getArtworkView().setUrl(videoInfo.getCover());
                playerView.bindVideo(status.getLabel(), videoInfo);
                // A zero duration hides the label rather than showing a zero time.
                if (videoInfo.getDuration() != 0) {
                    durationView.setText(videoInfo.getFormatDuration());
                    durationView.setVisibility(View.VISIBLE);
                } else {
                    durationView.setVisibility(View.GONE);
                }
                itemView.setTag(status);
                setVisible(true);
            }

            @Override
            public void bindUpdate(Status status, boolean isQuote) {
                Status.VideoInfo videoInfo = status.getVideoInfo();
                if (videoInfo == null || (!loadImages && !AppSettings.isShowStatusPhoto())) {
                    return;
                }
                // The update path always turns preloading off and only reloads the cover; the
                // player, duration and tag stay as bound.
                playerView.getArtworkView().setPreload(false);
                playerView.getArtworkView().setUrl(videoInfo.getCover());
            }
        }

        /**
         * Shows one image in a single view or several in a grid, both inflated from stubs on first
         * need. When images are off it shows a text that opens the gallery instead. The image list
         * is kept in view tags under key -1, where the click handlers read it.
         */
        public static class GalleryHolder extends BaseHolder {

            public StatusSingleImageView singleView;
            public GridGalleryView gridView;
            DrawableTextView moreView;

            /**
             * Both must be set before the grid is first inflated, because initGrid copies them
             * once; StatusViewHolder assigns them in its constructor.
             */
            public View.OnClickListener clickListener;
            public View.OnTouchListener touchListener;
            boolean compact;

            public GalleryHolder(View view, boolean compact, MediaViewOptions config) {
                super(view, config);
                this.config = config;
                this.compact = compact;
            }

            /**
             * Each cell is created with id -1 and a tag under key 2131296541 that points back to
             * the grid. onItemClick uses these to reject other views and to find the list.
             */
            private void initGrid() {
                gridView = (GridGalleryView) ((ViewStub) findView2(R.id.galleryViewStub)).inflate();
                // The compact flag is stored as the grid's plain tag.
                gridView.setTag(compact);
                gridView.setOnClickListener(clickListener);
                gridView.setOnTouchListener(touchListener);
                ViewLayoutHelper.getInstance().applyMargins(gridView, compact);

                final Context context = gridView.getContext();
                gridView.setProvider(new GridGalleryView.ImageProvider() {
                    @Override
                    public ImageView createImageView() {
                        BadgeImageView imageView = new BadgeImageView(context);
                        imageView.setForceShow(true);
                        imageView.setImageBuilder(config.getImageOptions());
                        imageView.setTag(2131296541, gridView);
                        imageView.setId(-1);
                        return imageView;
                    }

                    @Override
                    public void bindImage(ImageView imageView, int position) {
                        // The list is read from the grid's tag when each cell binds, so the
                        // refresh that follows setTag(-1, infos) shows the new list. A position
                        // outside the list gives a null image info.
                        ArrayList<ImageInfo> imageInfos = (ArrayList<ImageInfo>) gridView.getTag(-1);
                        BadgeImageView view2 = (BadgeImageView) imageView;
                        ImageInfo imageInfo = null;
                        if (imageInfos != null && position >= 0 && position < imageInfos.size()) {
                            imageInfo = imageInfos.get(position);
                        }
                        // bindImages and bindUpdate write this tag before each refresh call, so
                        // cells bound by that refresh read the current preload flag.
                        view2.setPreload((Boolean) gridView.getTag(2131296863));
                        view2.setImageUrl(imageInfo);
                    }
                });
                gridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only cells made by the provider carry id -1; other views are ignored.
                        if (view.getId() != -1) {
                            return;
                        }
                        ViewGroup grid = (ViewGroup) view.getTag(2131296541);
                        ArrayList<ImageInfo> imageInfos = (ArrayList<ImageInfo>) grid.getTag(-1);
                        GalleryActivity.showImagesInGroup(context, grid, imageInfos, position);
                    }
                });
            }

            /**
             * FIT_XY stretches the image to the size bindSingleImage computed. A tap reads the
             * list from the view's own tag under key -1.
             */
            private void initSingle() {
                singleView = (StatusSingleImageView) ((ViewStub) findView2(R.id.singleViewStub)).inflate();
                ViewLayoutHelper.getInstance().applyMargins(singleView, compact);
                singleView.setScaleType(ImageView.ScaleType.FIT_XY);
                singleView.setForceShow(true);
                singleView.setImageBuilder(config.getImageOptions());
                singleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageInfo> imageInfos = (ArrayList<ImageInfo>) v.getTag(-1);
                        GalleryActivity.showImagesFrom(v.getContext(), singleView, imageInfos);
                    }
                });
            }

            /**
             * Only hiding does anything here; ContentBinder.bind's call with true is a no-op, and
             * bindImages picks the view to show.
             */
            @Override
            public void setVisible(boolean visible) {
                if (visible) return;
                hideGrid();
                hideSingle();
                if (moreView != null) moreView.setVisibility(View.GONE);
            }

            /**
             * Counts as visible when either the grid or the single view is showing; the itemView's
             * own visibility is not consulted.
             */
            @Override
            public boolean isVisible() {
                if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                return singleView != null && singleView.getVisibility() == View.VISIBLE;
            }

            @Override
            public void bind(Status status, boolean isQuote) {
                bindImages(status.getImageInfos(), isQuote);
            }

            private void hideGrid() {
                if (gridView != null) gridView.setVisibility(View.GONE);
            }

            private void hideSingle() {
                if (singleView != null) singleView.setVisibility(View.GONE);
            }

            /**
             * Limits come from the helper's width and are recomputed only when that width changes.
             * With a width of 1000 px, the maximum height is 1200 and the minimum width and height
             * are 500. calculateSize returns a width and a height; if either is not positive, the
             * view falls back to wrap-content.
             */
            private void bindSingleImage(ImageInfo imageInfo) {
                int maxWidth = ViewLayoutHelper.getInstance().getWidthFor(true);
                if (singleView.getMaxWidth() != maxWidth) {
                    int minimumWidthHeight = (int) (0.5D * maxWidth);
                    singleView.setMaxHeight((int) (1.2D * maxWidth));
                    singleView.setMaxWidth(maxWidth);
                    singleView.setMinimumWidth(minimumWidthHeight);
                    singleView.setMinimumHeight(minimumWidthHeight);
                }
                ViewGroup.LayoutParams params = singleView.getLayoutParams();
                int[] outSize = imageInfo.calculateSize(
                        singleView.getMaxWidth(), singleView.getMaxHeight(),
                        singleView.getMinimumWidth(), singleView.getMinimumHeight());
                if (outSize[0] <= 0 || outSize[1] <= 0) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = outSize[0];
                    params.height = outSize[1];
                }
                singleView.setLayoutParams(params);
            }

            /**
             * There are three outcomes. An empty or null list hides everything. With images off,
             * both views are hidden and the text shows the count. Otherwise one image goes to the
             * single view and two or more to the grid, and each branch hides the other view and
             * the text.
             */
            public void bindImages(final List<ImageInfo> infos, boolean isQuote) {
                if (EmptyUtils.isEmpty(infos)) {
                    hideGrid();
                    hideSingle();
                    bindMoreView(false, isQuote, null);
                    return;
                }
                if (!loadImages && !AppSettings.isShowStatusPhoto()) {
                    hideGrid();
                    hideSingle();
                    bindMoreView(true, isQuote, infos);
                    return;
                }
                if (infos.size() == 1) {
                    if (singleView == null) initSingle();
                    bindSingleImage(infos.get(0));
                    singleView.setPreload(config.isPlaying());
                    singleView.setImageUrl(infos.get(0));
                    // The list is stored on the view for its click listener, which opens the
                    // gallery from this image.
                    singleView.setTag(-1, infos);
                    singleView.setVisibility(View.VISIBLE);
                    hideGrid();
                    bindMoreView(false, isQuote, null);
                } else {
                    if (gridView == null) initGrid();
                    gridView.setTag(-1, infos);
                    gridView.setTag(2131296863, config.isPlaying());
                    // The grid count is the list size, for example 4 for four images, and is set
                    // before refresh rebinds the cells.
                    gridView.setGridCount(infos.size());
                    gridView.refresh();
                    gridView.setVisibility(View.VISIBLE);
                    hideSingle();
                    bindMoreView(false, isQuote, null);
                }
            }

            /**
             * The icon, background and margins are applied only on first inflation, using that
             * call's isQuote; later calls reuse them. The text is formatted with the list size,
             * for example 3 for three hidden images.
             */
            private void bindMoreView(boolean moreOrNot, boolean isQuote, List<ImageInfo> imageInfos) {
                if (!moreOrNot) {
                    if (moreView != null) moreView.setVisibility(View.GONE);
                    return;
                }
                if (moreView == null) {
                    moreView = (DrawableTextView) ((ViewStub) findView2(R.id.moreViewStub)).inflate();
                    ViewLayoutHelper.getInstance().applyMargins(moreView, isQuote);
                    BackgroundHelper.getInstance().setBackgroundForState(moreView, isQuote);
                    moreView.setLeftDrawableSize(DisplayUtils.resDpToPx(R.dimen.timeline_topBanner_iconSize));
                    moreView.setCompoundDrawablesRelative(DrawableTints.getColorTintedDrawable(R.drawable.ic_image_24dp, ThemeManager.getInstance().getAppBarColor()), null, null, null);
                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the gallery from the first image of the list stored on the
                            // view.
                            GalleryActivity.showImages(v.getContext(),
                                    (ArrayList<ImageInfo>) v.getTag(-1), 0);
                        }
                    });
                }
                moreView.setTag(-1, imageInfos);
                moreView.setText(ResourceUtils.formatString(R.string.gallery_author_seePics, imageInfos.size()));
                moreView.setVisibility(View.VISIBLE);
            }

            /**
             * Returns unless the single view or grid is showing and images may load. It then
             * reloads with preloading off, and the current image count decides between the single
             * view and the grid.
             */
            @Override
            public void bindUpdate(Status status, boolean isQuote) {
                super.bindUpdate(status, isQuote);
                if (!isVisible() || EmptyUtils.isEmpty(status.getImageInfos()) || (!loadImages && !AppSettings.isShowStatusPhoto())) {
                    return;
                }
                if (status.getImageInfos().size() == 1) {
                    if (singleView == null) initSingle();
                    singleView.setPreload(false);
                    singleView.setImageUrl(status.getImageInfos().get(0));
                } else {
                    if (gridView == null) initGrid();
                    gridView.setTag(2131296863, false);
                    gridView.setGridCount(status.getImageInfos().size());
                    gridView.refresh();
                }
            }
        }

        /**
         * Card for a status URL, preferring the common URL over the pic URL. A tap opens the URL
         * or a topic page.
         */
        public static class LinkPreviewHolder extends BaseHolder {

            public StatusImageView imageView;
            TextView titleView;
            TextView subtitleView;
            TextView urlView;
            View divider;

            public LinkPreviewHolder(View view, boolean compact, MediaViewOptions config) {
                super(view, config);
                ViewLayoutHelper.getInstance().applyMargins(itemView, compact);
                imageView = (StatusImageView) findView2(R.id.image);
                imageView.setImageBuilder(config.getImageOptions());
                titleView = (TextView) findView2(R.id.title);
                subtitleView = (TextView) findView2(R.id.subtitle);
                urlView = (TextView) findView2(R.id.url);
                divider = findView2(R.id.divider);
                BackgroundHelper.getInstance().setBackgroundForState(divider, compact);
            }

            @Override
            public void onClick(View v) {
                // A URL string comes first. Without one, a type 8 URL with a non-empty topic title
                // opens the topic home page; anything else does nothing.
                Object tag = v.getTag();
                if (tag instanceof StatusUrl) {
                    StatusUrl url = (StatusUrl) tag;
                    if (url.getUrl() != null) {
                        WeiboUrls.openUri(v.getContext(), Uri.parse(url.getUrl()), false);
                    } else if (url.getType() == 8 && url.getTopic() != null
                            && !EmptyUtils.isEmpty(url.getTopic().getTitle())) {
                        Intent intent = TopicHomePageActivity.createIntent(v.getContext(), url.getTopic().getTitle());
                        v.getContext().startActivity(intent);
                    }
                }
            }

            @Override
            public void bind(Status status, boolean isQuote) {
                StatusUrl statusUrl = status.getCommonUrl() == null ? status.getPicUrls() : status.getCommonUrl();
                if (statusUrl == null) {
                    itemView.setVisibility(View.GONE);
                    return;
                }
                // With images off, the image is cleared but the card still shows.
                if (!loadImages && !AppSettings.isShowStatusPhoto()) {
                    imageView.setUrl(null);
                } else {
                    imageView.setPreload(config.isPlaying());
                    imageView.setUrl(statusUrl.getDisplayUrl());
                }
                // The tag is what onClick reads, so it must be the same StatusUrl the card shows.
                itemView.setTag(statusUrl);
                if (statusUrl.getTopic() != null) {
                    Status.CardTextInfo info = statusUrl.getTopic();
                    titleView.setText(info.getTitle());
                    if (EmptyUtils.isEmpty(info.getDesc())) {
                        subtitleView.setVisibility(View.GONE);
                    } else {
                        subtitleView.setText(info.getDesc());
                        subtitleView.setVisibility(View.VISIBLE);
                    }
                    if (EmptyUtils.isEmpty(info.getTips())) {
                        urlView.setVisibility(View.GONE);
                    } else {
                        urlView.setText(info.getTips());
                        urlView.setVisibility(View.VISIBLE);
                    }
                    // The title gets two lines when the subtitle or the tips line is hidden, and
                    // one line when both show. For example, a description with empty tips gives
                    // two lines.
                    if (subtitleView.getVisibility() == View.GONE || urlView.getVisibility() == View.GONE) {
                        titleView.setMaxLines(2);
                    } else {
                        titleView.setMaxLines(1);
                    }
                } else {
                    // Without topic info, the card shows only the display name on up to two lines.
                    titleView.setText(statusUrl.getDisplayName());
                    titleView.setMaxLines(2);
                    subtitleView.setVisibility(View.GONE);
                    urlView.setVisibility(View.GONE);
                }
                itemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void bindUpdate(Status status, boolean isQuote) {
                // Refreshes the image of the URL that bind shows, with preload off; visibility is
                // untouched.
                StatusUrl statusUrl = status.getCommonUrl() == null ? status.getPicUrls() : status.getCommonUrl();
                if (statusUrl == null || (!loadImages && !AppSettings.isShowStatusPhoto())) {
                    return;
                }
                imageView.setPreload(false);
                imageView.setUrl(statusUrl.getDisplayUrl());
            }
        }

        /**
         * Link preview card with a play and pause button. The button's plain tag holds the pic
         * URL, and the tag under key 2131296964 holds whether it shows the playing state.
         */
        public static class MusicItemHolder extends LinkPreviewHolder {

            ImageView playButton;

            public MusicItemHolder(View view, boolean compact, MediaViewOptions config) {
                super(view, compact, config);
                playButton = (ImageView) findView2(R.id.play);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the pic URL set in bind; without one the tap is ignored.
                        StatusUrl statusUrl = (StatusUrl) playButton.getTag();
                        if (statusUrl == null) {
                            return;
                        }
                        // The holder registers itself with the playback manager before asking the
                        // service to act.
                        VideoPlaybackManager.getInstance().setListener(MusicItemHolder.this);
                        Boolean playing = (Boolean) playButton.getTag(2131296964);
                        Intent intent = new Intent(v.getContext(), MusicPlayerService.class);
                        intent.putExtra("objectId", statusUrl.getObjectId());
                        // The constructor seeds the playing tag with false, and setPlaying is the
                        // only other writer, so this unboxing has a value. A playing button sends
                        // the pause action, any other the start action, and both carry the object
                        // id.
                        intent.setAction(playing ? "com.dalsaza.share.pause" : "com.dalsaza.share.start");
                        v.getContext().startService(intent);
                    }
                });
                playButton.setTag(2131296964, false);
            }

            /**
             * Returns early when the state is unchanged; otherwise stores it and swaps the icon.
             */
            public void setPlaying(boolean playing) {
                Boolean current = (Boolean) playButton.getTag(2131296964);
                if (current == playing) return;
                playButton.setTag(2131296964, playing);
                playButton.setImageResource(playing ? R.drawable.ic_play_fab_pause : R.drawable.ic_play_fab_play);
            }

            @Override
            public void bind(Status status, boolean isQuote) {
                // super.bind shows the card from the common or pic URL, but the button only uses
                // the pic URL, which may be null.
                super.bind(status, isQuote);
                StatusUrl statusUrl = status.getPicUrls();
                playButton.setTag(statusUrl);
                if (statusUrl != null) {
                    // Counts as playing only when the player's source matches this object id and
                    // the player is actually playing; a paused match shows the play icon.
                    // setPlaying(false) also resets an icon left playing by an earlier status.
                    boolean playing = PlayerManager.getInstance().isPlayingSource(statusUrl.getObjectId()) && PlayerManager.getInstance().getPlayer().isPlaying();
                    setPlaying(playing);
                    if (playing) VideoPlaybackManager.getInstance().setListener(this);
                }
            }
        }

        /**
         * Article card that needs a pic URL with article info: a 16:9 image, title, description,
         * an optional sub-description, and a label chosen by URL type.
         */
        public static class ImageCardHolder extends BaseHolder {

            public StatusImageView imageView;
            TextView titleView;
            TextView subtitleView;
            TextView urlView;
            View divider;
            TextView actionLabel;

            public ImageCardHolder(View view, boolean compact, MediaViewOptions config) {
                super(view, config);
                ViewLayoutHelper.getInstance().applyMargins(itemView, compact);
                ((RatioFrameLayout) findView2(R.id.imageLayout)).setAspectRatio(16f / 9f);
                imageView = (StatusImageView) findView2(R.id.image);
                imageView.setImageBuilder(config.getImageOptions());
                imageView.setForceShow(true);
                titleView = (TextView) findView2(R.id.title);
                subtitleView = (TextView) findView2(R.id.subtitle);
                urlView = (TextView) findView2(R.id.desc);
                divider = findView2(R.id.divider);
                actionLabel = (TextView) findView2(R.id.label);
                actionLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableTints.getTintedDrawable(R.drawable.ic_article_12dp_shadow, R.color.menu_icon), null, null, null);
            }

            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof StatusUrl) {
                    StatusUrl url = (StatusUrl) tag;
                    // Type 4 opens the article screen by page id and status id; other types open
                    // the origin URL, with the plain URL as fallback.
                    if (url.getType() == 4)
                        v.getContext().startActivity(ArticleActivity.createIntent(
                                v.getContext(), url.getPageId(), url.getStatusId()));
                    else
                        IntentUtils.openUrlOrFallback(v.getContext(), url.getOriginUrl(), url.getUrl());
                }
            }

            @Override
            public void bind(Status status, boolean isQuote) {
                StatusUrl statusUrl = status.getPicUrls();
                // Without article info the card is hidden.
                if (statusUrl == null || statusUrl.getArticle() == null) {
                    itemView.setVisibility(View.GONE);
                    return;
                }
                Status.CardInfo info = statusUrl.getArticle();
                BackgroundHelper.getInstance().setBackgroundForState(divider, isQuote);
                // With images off, the image is cleared but the card still shows.
                if (!loadImages && !AppSettings.isShowStatusPhoto()) {
                    imageView.setUrl(null);
                } else {
                    imageView.setPreload(config.isPlaying());
                    imageView.setUrl(statusUrl.getDisplayUrl());
                }
                // Type 9 selects one label string and every other type the second one.
                actionLabel.setText(statusUrl.getType() == 9 ? R.string.complaint : R.string.pref_subhead_Place);
                titleView.setText(info.getTitle());
                subtitleView.setText(info.getDesc());
                if (EmptyUtils.isEmpty(info.getSubDesc())) {
                    urlView.setVisibility(View.GONE);
                } else {
                    urlView.setText(info.getSubDesc());
                    urlView.setVisibility(View.VISIBLE);
                }
                itemView.setTag(statusUrl);
                itemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void bindUpdate(Status status, boolean isQuote) {
                StatusUrl statusUrl = status.getPicUrls();
                if (statusUrl == null || statusUrl.getArticle() == null || (!loadImages && !AppSettings.isShowStatusPhoto())) {
                    return;
                }
                imageView.setPreload(false);
                imageView.setUrl(statusUrl.getDisplayUrl());
            }
        }

        /**
         * Single 16:9 image whose tag is the URL string for the dispatcher screen.
         */
        public static class RatioImageHolder extends BaseHolder {

            public StatusImageView imageView;

            public RatioImageHolder(View view, boolean compact, MediaViewOptions config) {
                super(view, config);
                ViewLayoutHelper.getInstance().applyMargins(itemView, compact);
                ((RatioFrameLayout) itemView).setAspectRatio(16f / 9f);
                imageView = (StatusImageView) findView2(R.id.image);
                imageView.setImageBuilder(config.getImageOptions());
                imageView.setForceShow(true);
            }

            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof String) {
                    HttpDispatchActivity.open(v.getContext(), (String) tag);
                }
            }

            @Override
            public void bind(Status status, boolean isQuote) {
                StatusUrl statusUrl = status.getPicUrls();
                // Unlike the cards, this holder hides entirely when there is no URL or images are
                // off.
                if (statusUrl == null || (!loadImages && !AppSettings.isShowStatusPhoto())) {
                    itemView.setVisibility(View.GONE);
                    return;
                }
                imageView.setPreload(config.isPlaying());
                imageView.setUrl(statusUrl.getDisplayUrl());
                // The tag is the plain URL string. If getUrl gives null, onClick finds no String
                // and does nothing.
                itemView.setTag(statusUrl.getUrl());
                itemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void bindUpdate(Status status, boolean isQuote) {
                StatusUrl statusUrl = status.getPicUrls();
                if (statusUrl == null || (!loadImages && !AppSettings.isShowStatusPhoto())) {
                    return;
                }
                imageView.setPreload(false);
                imageView.setUrl(statusUrl.getDisplayUrl());
            }
        }
    }

    /**
     * Shared base for the media holders: the item view, options, the image flag, and a click, bind
     * and update hook that all do nothing here.
     */
    public static class BaseHolder implements View.OnClickListener {

        public View itemView;
        public MediaViewOptions config;
        /**
         * Stays false until setLoadImages is called; while false, images depend on the app's photo
         * setting alone.
         */
        public boolean loadImages;

        public BaseHolder(View view, MediaViewOptions config) {
            // A stub is inflated at construction, so creating a holder is what puts its layout
            // into the tree; findView2 then searches the inflated view.
            if (view instanceof ViewStub) {
                this.itemView = ((ViewStub) view).inflate();
            } else {
                this.itemView = view;
            }
            // The tag under key 2131296970 links the item view back to this holder.
            itemView.setTag(2131296970, this);
            this.config = config;
        }

        public View findView2(int id) {
            return itemView.findViewById(id);
        }

        public void setVisible(boolean visible) {
            int target = visible ? View.VISIBLE : View.GONE;
            // Skips setting a visibility the view already has.
            if (itemView.getVisibility() == target) return;
            itemView.setVisibility(target);
        }

        public boolean isVisible() {
            return itemView.getVisibility() == View.VISIBLE;
        }

        public void setLoadImages(boolean loadImages) {
            this.loadImages = loadImages;
        }

        @Override
        public void onClick(View v) {

        }

        public void bind(Status status, boolean isQuote) {

        }

        public void bindUpdate(Status status, boolean isQuote) {

        }
    }

    /**
     * Place tag below a status, inflated from its stub the first time a status has place info.
     */
    public static class TagLinkHolder {

        public DrawableTextView tagView;
        public ViewStub stub;

        public TagLinkHolder(View stub) {
            this.stub = (ViewStub) stub;
        }

        /**
         * isQuote at first inflation fixes the background and margins for the tag's whole life.
         */
        private void inflateTag(boolean isQuote) {
            tagView = (DrawableTextView) stub.inflate();
            BackgroundHelper.getInstance().setBackgroundForState(tagView, isQuote);
            tagView.setLeftDrawableSize(DisplayUtils.resDpToPx(R.dimen.icon_def));
            ViewLayoutHelper.getInstance().applyMargins(tagView, isQuote);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status comes from the tag bind sets, so a tap always acts on the status
                    // last bound.
                    Status status = (Status) v.getTag();
                    Status.PlaceInfo info = status.getPlaceInfo();
                    // The address is tried first as a URI through the URL opener. If it is null or
                    // the opener returns false, a place with no latitude and a URL opens that URL,
                    // and any other place opens the nearby screen with its POI info.
                    if (info.getAddress() == null || !WeiboUrls.openUri(v.getContext(), Uri.parse(info.getAddress()), false)) {
                        if (info.getLatitude() == null && info.getUrl() != null) {
                            HttpDispatchActivity.open(v.getContext(), info.getUrl());
                        } else {
                            NearByActivity.start(v.getContext(), info.toPoiInfo());
                        }
                    }
                }
            });
        }

        public void bind(Status status, boolean isQuote) {
            // Hidden when there is no place or the status is folded; if it was never inflated,
            // nothing is created.
            if (status.getPlaceInfo() == null || status.hasFolded()) {
                if (tagView != null) {
                    tagView.setVisibility(View.GONE);
                }
                return;
            }
            if (tagView == null) inflateTag(isQuote);
            tagView.setText(status.getPlaceInfo().getAddress());
            tagView.setTag(status);
            tagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Body of a row: the top-level text, a container for the retweeted status with its own text
     * and count, media binders and place tags for both levels, complaint buttons, and an optional
     * replied hint.
     */
    public static class BodyHolder {

        public TextLayoutWrapper primaryText;
        public TextLayoutWrapper secondaryText;
        public TextView repliedHint;
        public TextView sourceView;
        public View containerView;
        public View bodyContainer;
        public DrawableTextView moreViewAlt;
        public DrawableTextView moreView;

        public ContentBinder contentHolder;
        public ContentBinder quoteHolder;
        public TagLinkHolder linkHolder;
        public TagLinkHolder quoteLinkHolder;
        public View rootView;

        /**
         * Both text wrappers need their layout views looked up first. The hint is inserted after
         * the primary text's view, so it must follow the wrapper's creation, and the
         * alternate-layout margins need the hint to exist.
         */
        public BodyHolder(View root, MediaViewOptions config) {
            TextLayoutView textLayoutView = (TextLayoutView) root.findViewById(R.id.primaryText);
            bodyContainer = root.findViewById(R.id.body);
            TextLayoutView bodyTextLayoutView = (TextLayoutView) bodyContainer.findViewById(R.id.secondaryText);
            sourceView = (TextView) bodyContainer.findViewById(R.id.source);
            // The source gives the wrapper a factory for a fallback TextView, styled with the
            // component style at the helper's text size, plus the existing layout view; bindText
            // handles both cases.
            primaryText = new TextLayoutWrapper(new TextLayoutSource() {
                @Override
                public TextView createTextView() {
                    TextView view = new TextView(root.getContext(), null, 0, R.style.TextAppearance_Component);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewLayoutHelper.getInstance().getTextPaint(false).getTextSize());
                    int padding = DisplayUtils.resDpToPx(R.dimen.padding_normal);
                    // Only the primary fallback view gets padding; the secondary one relies on the
                    // body container's padding.
                    view.setPaddingRelative(padding, DisplayUtils.resDpToPx(R.dimen.padding_timeline_status_content), padding, 0);
                    return view;
                }

                @Override
                public TextLayoutView getTextLayoutView() {
                    return textLayoutView;
                }
            });
            secondaryText = new TextLayoutWrapper(new TextLayoutSource() {
                @Override
                public TextView createTextView() {
                    TextView view = new TextView(root.getContext(), null, 0, R.style.TextAppearance_Component);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewLayoutHelper.getInstance().getTextPaint(false).getTextSize());
                    return view;
                }

                @Override
                public TextLayoutView getTextLayoutView() {
                    return bodyTextLayoutView;
                }
            });
            if (config.getShowRepost()) {
                addRepliedHint(root.getContext());
            }
            // The top-level binder works on the whole row without compact margins; the quoted
            // binder works inside the body container with compact ones.
            contentHolder = new ContentBinder(root, false, config);
            quoteHolder = new ContentBinder(bodyContainer, true, config);
            linkHolder = new TagLinkHolder(root.findViewById(R.id.linkViewStub));
            quoteLinkHolder = new TagLinkHolder(bodyContainer.findViewById(R.id.quoteLinkViewStub));
            this.rootView = this.containerView = root;
            // The body container's plain tag is true, matching the true tag StatusViewHolder puts
            // on the secondary text; top-level views get false.
            bodyContainer.setTag(true);

            // In the alternate layout the body container is inset on both sides and padded evenly,
            // and the primary text, body container and hint move by the indent. Otherwise the
            // container gets normal side padding, middle top padding and the quote padding at the
            // bottom.
            if (ViewLayoutHelper.getInstance().isAltLayout()) {
                int padding = DisplayUtils.resDpToPx(R.dimen.padding_normal);
                ViewGroup.MarginLayoutParams bodyParams = (ViewGroup.MarginLayoutParams) bodyContainer.getLayoutParams();
                bodyParams.setMarginStart(padding);
                bodyParams.setMarginEnd(padding);

                int paddingMore = DisplayUtils.resDpToPx(R.dimen.padding_middle);
                bodyContainer.setPadding(paddingMore, paddingMore, paddingMore, paddingMore);

                int indent = ViewLayoutHelper.getInstance().getIndent();
                addLeftMargin(primaryText.getView(), indent);
                addLeftMargin(bodyContainer, indent);
                if (repliedHint != null) addLeftMargin(repliedHint, indent);
            } else {
                int verticalPadding = DisplayUtils.resDpToPx(R.dimen.padding_middle);
                int horizontalPadding = DisplayUtils.resDpToPx(R.dimen.padding_normal);
                bodyContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, DisplayUtils.resDpToPx(R.dimen.padding_timeline_status_quote));
            }
        }

        /**
         * Adds to the existing start margin rather than replacing it, so the indent stacks on
         * margins from the layout file.
         */
        private void addLeftMargin(View view, int margin) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMarginStart(margin + params.getMarginStart());
        }

        /**
         * Built in code and given the id translationIv. The string set here is replaced by the
         * translation's display text on every bindText.
         */
        private void addRepliedHint(Context context) {
            repliedHint = new TextView(context);
            repliedHint.setId(R.id.translationIv);
            repliedHint.setText(R.string.text_repliedHint);
            repliedHint.setTextColor(ThemeManager.getInstance().getTextTertiaryColor());
            int padding = DisplayUtils.resDpToPx(R.dimen.padding_normal);
            int verticalPadding = DisplayUtils.resDpToPx(R.dimen.padding_timeline_status_content);
            repliedHint.setPadding(padding, verticalPadding, padding, verticalPadding);

            // the hint goes right after the primary text inside its parent
            ViewGroup parent = (ViewGroup) primaryText.getView().getParent();
            // The hint is placed at index + 1, right after the primary text inside the same
            // parent.
            int index = parent.indexOfChild(primaryText.getView());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(repliedHint, index + 1, params);
        }

        public boolean isVisible() {
            return bodyContainer.getVisibility() == View.VISIBLE;
        }

        /**
         * When the wrapper does not use its TextView, a prebuilt static layout is set; otherwise
         * spanned text is built at the TextView's current size. The hint, if present, gets the
         * status's translation text.
         */
        public void bindText(Status status) {
            if (!primaryText.isTextViewUsed()) {
                primaryText.getTextLayoutView().setTextLayout(status.getStaticLayout(false, true));
            } else {
                primaryText.getTextView().setText(status.buildSpanned(primaryText.getTextView().getTextSize(), false, true));
            }
            if (repliedHint != null) {
                repliedHint.setText(status.getTranslationOrCreate().getDisplayText());
            }
        }

        /**
         * The top level is bound first; a null retweeted status then hides the quoted container.
         */
        public void bind(Context context, Status status) {
            bindTop(context, status);
            bindRetweet(context, status.getRetweetedStatus());
        }

        /**
         * isSecondary picks the alternate stub and field. Without a complaint the button is
         * hidden. On first inflation the alternate button gets a bottom margin and the main one
         * gets the helper's margins.
         */
        private void bindMoreButton(Status status, boolean isSecondary) {
            boolean hasComplaint = status.getComplaint() != null;
            DrawableTextView target = isSecondary ? moreViewAlt : moreView;
            if (!hasComplaint) {
                if (target != null) target.setVisibility(View.GONE);
                return;
            }

            if (target == null) {
                ViewStub old = (ViewStub) containerView.findViewById(isSecondary ? R.id.actionViewStubAlt : R.id.actionViewStub);
                target = (DrawableTextView) old.inflate();
                if (isSecondary) {
                    moreViewAlt = target;
                    MarginUtils.setBottomMargin(target, DisplayUtils.resDpToPx(R.dimen.padding_timeline_status_content));
                } else {
                    moreView = target;
                    ViewLayoutHelper.getInstance().applyMargins(target, false);
                }
                target.setLeftDrawableSize(DisplayUtils.resDpToPx(R.dimen.icon_more));
                target.setCompoundDrawablesRelative(DrawableTints.getColorTintedDrawable(R.drawable.ic_complaint, Color.parseColor("#F48800")), null, null, null);
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status comes from the tag set below. A non-empty status id opens
                        // that status's detail; otherwise a non-empty URL is opened.
                        Status targetStatus = (Status) v.getTag();
                        if (targetStatus.getComplaint() != null) {
                            if (!EmptyUtils.isEmpty(targetStatus.getComplaint().getStatusId())) {
                                StatusDetailActivity.launchByStatusId(v.getContext(), targetStatus.getComplaint().getStatusId());
                            } else if (!EmptyUtils.isEmpty(targetStatus.getComplaint().getUrl())) {
                                HttpDispatchActivity.open(v.getContext(), targetStatus.getComplaint().getUrl());
                            }
                        }
                    }
                });
            }
            target.setTag(status);
            target.setText(status.getComplaint().getContent());
            target.setVisibility(View.VISIBLE);
        }

        /**
         * Order within the top level: complaint button, text, media, then place tag.
         */
        public void bindTop(Context context, Status status) {
            bindMoreButton(status, false);
            bindText(status);
            contentHolder.bind(status, false);
            linkHolder.bind(status, false);
        }

        /**
         * Binds the retweeted status into the quoted container, or hides the container when it is
         * null.
         */
        public void bindRetweet(Context context, Status status) {
            if (status != null) {
                bindMoreButton(status, true);
                // The count line is hidden for folded statuses and for empty counts.
                if (status.hasFolded() || EmptyUtils.isEmpty(status.getCountText())) {
                    sourceView.setVisibility(View.GONE);
                } else {
                    sourceView.setText(status.getCountText());
                    sourceView.setVisibility(View.VISIBLE);
                }
                if (!secondaryText.isTextViewUsed()) {
                    secondaryText.getTextLayoutView().setTextLayout(status.hasFolded() ? status.getFolded().getLayout(true) : status.getStaticLayout(true, true));
                } else {
                    secondaryText.getTextView().setText(status.hasFolded() ? status.getFolded().getSpannableText() : status.buildSpanned(secondaryText.getTextView().getTextSize(), true, true));
                }
                // A folded retweet shows only its folded text, and all of its media is hidden.
                if (!status.hasFolded()) {
                    quoteHolder.bind(status, true);
                } else {
                    quoteHolder.setVisibleAll(false);
                }
                // The quoted place tag hides itself when the status is folded.
                quoteLinkHolder.bind(status, true);
                bodyContainer.setVisibility(View.VISIBLE);
            } else {
                bodyContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Source line above a status with an optional icon and a divider drawn below it, both created
     * on first need.
     */
    public static class SourceLineHolder {

        private ViewStub stub;
        public DrawableTextView labelView;
        private ViewGroup parent;
        private View splitView;

        public SourceLineHolder(ViewGroup parent, ViewStub stub) {
            this.parent = parent;
            this.stub = stub;
        }

        /**
         * The index is read after inflate, which puts the label where the stub was. The divider
         * goes right after it: full width, divider height, start padding, header color at half
         * opacity.
         */
        private void inflateLabel() {
            labelView = (DrawableTextView) stub.inflate();
            labelView.setLeftDrawableSize(DisplayUtils.resDpToPx(R.dimen.icon_more));
            int index = parent.indexOfChild(labelView);
            splitView = new View(parent.getContext());
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.resDpToPx(R.dimen.divider_height));
            params.setMarginStart(DisplayUtils.resDpToPx(R.dimen.padding_normal));
            splitView.setBackgroundColor(ThemeManager.getInstance().getHeaderColor());
            splitView.setAlpha(0.5f);
            parent.addView(splitView, index + 1, params);
        }

        public void bind(Context context, Status status) {
            Status.TitleInfo info = status.getTitleInfo();
            // Without title info or a description, the label is hidden; splitView exists whenever
            // labelView does, since inflateLabel sets both.
            if (info == null || EmptyUtils.isEmpty(info.getDesc())) {
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                    splitView.setVisibility(View.GONE);
                }
                return;
            }
            if (labelView == null) inflateLabel();
            labelView.setText(info.getDesc());
            // Icon -1 means no icon; any other is the drawable of the type, tinted.
            labelView.setCompoundDrawablesRelative(info.getIconResId() == -1 ? null : DrawableTints.getColorTintedDrawable(info.getIconResId(), ThemeManager.getInstance().getControlColor()), null, null, null);
            labelView.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row holder that builds the footer, body, summary, header and source sub-holders and wires
     * their clicks and touches to the row.
     */
    public static class StatusViewHolder<T> extends ClickViewHolder<T> implements StatusItemHolder.HolderProvider {

        /**
         * Options kept for binding: playing state, image visibility and comment bar flags.
         */
        public MediaViewOptions config2;
        public BodyHolder bodyHolder;
        public SummaryHolder summaryHolder;
        public HeaderHolder headerHolder;
        public StatusItemHolder footerHolder;
        public View divider;
        public SourceLineHolder sourceHolder;

        public StatusViewHolder(View view, MediaViewOptions config) {
            super(view);
            this.config2 = config;

            // The source line is optional; the row view is cast to ViewGroup so the divider can be
            // inserted into it.
            ViewStub stub = (ViewStub) findView(R.id.sourceViewStub);
            if (stub != null) sourceHolder = new SourceLineHolder((ViewGroup) view, stub);

            footerHolder = new StatusItemHolder(view, config.getMaxLines(), config.getImageOptions());
            bodyHolder = new BodyHolder(view, config);
            summaryHolder = new SummaryHolder(view, config.getShowVideo());
            // The tag under key 2131296637 holds the container each text belongs to: the whole row
            // for the primary text and the body container for the secondary one.
            bodyHolder.primaryText.getView().setTag(2131296637, view);
            bodyHolder.secondaryText.getView().setTag(2131296637, bodyHolder.bodyContainer);
            bodyHolder.primaryText.getView().setTag(false);
            bodyHolder.secondaryText.getView().setTag(true);
            footerHolder.contentArea.setTag(false);
            itemView.setTag(false);

            divider = findView(R.id.itemDivider);
            // Without info, the divider is a flat header-colored line. With info, the navigation
            // icon becomes its background at 1.5 times the icon's height, for example 24 px for a
            // 16 px icon.
            if (!config.getShowInfo()) {
                divider.setBackgroundColor(ThemeManager.getInstance().getHeaderColor());
            } else {
                Drawable navigationIcon = ResourceUtils.getDrawable(ThemeManager.getInstance().getNavigationIconRes());
                divider.getLayoutParams().height = (int) (1.5 * navigationIcon.getIntrinsicHeight());
                divider.setBackground(navigationIcon);
            }

            // The header layout is optional; headerHolder stays null without it, and the bind
            // paths check for that.
            View headerLayout = findView(R.id.headerLayout);
            if (headerLayout != null) {
                headerLayout.setTag(false);
                bindClick(headerLayout);
                headerLayout.setOnTouchListener(itemTouchListener);
                headerHolder = new HeaderHolder(headerLayout, findView(R.id.placeholder));
                bindClick(headerHolder.verifiedIcon);
                bindClick(headerHolder.nameView);
                bindClick(headerHolder.screenNameView);
                bindLongClick(headerHolder.nameView);
                bindLongClick(headerHolder.screenNameView);
                bindClick(headerHolder.actionView);
                bindClick(headerHolder.badgeView);
            }

            bindClick(footerHolder.avatarView);
            bindClick(footerHolder.nameView);
            bindClick(footerHolder.contentView);
            bindClick(footerHolder.contentArea);
            bindClick(bodyHolder.rootView);
            bindClick(bodyHolder.bodyContainer);
            if (bodyHolder.repliedHint != null) {
                bindClick(bodyHolder.repliedHint);
                bindLongClick(bodyHolder.repliedHint);
            }
            // The click proxy is given to both gallery holders here, before any bind can inflate a
            // grid that copies it.
            bodyHolder.contentHolder.defaultHolder.clickListener = getClickProxy();
            bodyHolder.quoteHolder.defaultHolder.clickListener = getClickProxy();
            bindLongClick(bodyHolder.bodyContainer);

            footerHolder.contentView.setOnTouchListener(itemTouchListener);
            footerHolder.contentArea.setOnTouchListener(itemTouchListener);
            // Touches on the top-level gallery go to the row; those on the quoted gallery go to
            // the body container.
            bodyHolder.contentHolder.defaultHolder.touchListener = itemTouchListener;
            bodyHolder.quoteHolder.defaultHolder.touchListener = sideTouchListener;
            bodyHolder.primaryText.attachTouchListener(this, itemView);
            bodyHolder.secondaryText.attachTouchListener(this, bodyHolder.bodyContainer);
            BackgroundHelper.getInstance().setThemeBackground(itemView);
            BackgroundHelper.getInstance().setAccentBackground(bodyHolder.bodyContainer);
        }

        /**
         * Field initializers run right after super(view), before the constructor body, so this
         * listener exists when the constructor uses it. Each touch is passed on to the row so it
         * shows its pressed state, and false lets the touched child still handle the event.
         */
        private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                itemView.onTouchEvent(event);
                return false;
            }
        };

        /**
         * Same as itemTouchListener, but it passes touches to the quoted body container.
         */
        private View.OnTouchListener sideTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bodyHolder.bodyContainer.onTouchEvent(event);
                return false;
            }
        };

        /**
         * Replaces the theme background set in the constructor with a plain color drawable from
         * the theme_bgColor attribute.
         */
        public void applyBackground() {
            itemView.setBackground(new ColorDrawable(ResourceUtils.getThemeAttrData(R.attr.theme_bgColor)));
        }

        /**
         * Opens the detail screen of the given status; does nothing for null.
         */
        public static void openDetail(Context context, boolean isComment, Status status) {
            if (status == null) {
                return;
            }
            StatusDetailActivity.launch(context, status, isComment);
        }

        @Override
        public StatusItemHolder getHolder() {
            // The footer holder is what the HolderProvider interface hands out.
            return footerHolder;
        }

        /**
         * Inner, non-static, so it can call the enclosing holder's bindClick for its lines.
         */
        public class SummaryHolder {

            View container;
            boolean visible;

            View summaryView;
            public TextLayoutView firstLine;
            public TextLayoutView secondLine;
            public TextLayoutView thirdLine;
            public TextLayoutView fourthLine;
            boolean compact;

            /**
             * visible comes from the config's getShowVideo and stays fixed for the holder's life.
             */
            public SummaryHolder(View container, boolean visible) {
                this.container = container;
                this.visible = visible;
            }

            /**
             * The fourth line gets a fixed read-more layout once. compact is read once here and
             * used for every later comment layout.
             */
            private void inflateSummary() {
                summaryView = ((ViewStub) container.findViewById(R.id.summaryViewStub)).inflate();
                firstLine = (TextLayoutView) summaryView.findViewById(R.id.line1);
                secondLine = (TextLayoutView) summaryView.findViewById(R.id.line2);
                thirdLine = (TextLayoutView) summaryView.findViewById(R.id.line3);
                fourthLine = (TextLayoutView) summaryView.findViewById(R.id.line4);
                compact = ViewLayoutHelper.getInstance().isAltLayout();
                fourthLine.setTextLayout(ViewLayoutHelper.getInstance().createSubtitleLayout(new SpannableString(ResourceUtils.getString(R.string.action_readMore)), compact));
                BackgroundHelper.getInstance().setUnselectedBackground(firstLine);
                BackgroundHelper.getInstance().setUnselectedBackground(secondLine);
                BackgroundHelper.getInstance().setUnselectedBackground(thirdLine);
                BackgroundHelper.getInstance().setUnselectedBackground(fourthLine);
                ViewLayoutHelper.getInstance().applyMargins(summaryView, false);
                bindClick(firstLine);
                bindClick(secondLine);
                bindClick(thirdLine);
                bindClick(fourthLine);
            }

            /**
             * Shows up to three comments; with more than three only the first three appear. Each
             * shown line carries the status under key 2131296968 and its comment under key
             * 2131296969 for the click handlers. Lines without a comment are hidden.
             */
            public void bindSummary(Status status) {
                if (!visible || EmptyUtils.isEmpty(status.getStatusComments())) {
                    if (summaryView != null) summaryView.setVisibility(View.GONE);
                    return;
                }
                if (summaryView == null) inflateSummary();
                summaryView.setVisibility(View.VISIBLE);
                List<Comment> comments = status.getStatusComments();
                if (comments.size() == 1) {
                    firstLine.setTextLayout(comments.get(0).getBodyLayout(compact));
                    firstLine.setTag(2131296968, status);
                    firstLine.setTag(2131296969, comments.get(0));
                    firstLine.setVisibility(View.VISIBLE);
                    secondLine.setVisibility(View.GONE);
                    thirdLine.setVisibility(View.GONE);
                } else if (comments.size() == 2) {
                    firstLine.setTextLayout(comments.get(0).getBodyLayout(compact));
                    secondLine.setTextLayout(comments.get(1).getBodyLayout(compact));
                    firstLine.setTag(2131296968, status);
                    secondLine.setTag(2131296968, status);
                    firstLine.setTag(2131296969, comments.get(0));
                    secondLine.setTag(2131296969, comments.get(1));
                    firstLine.setVisibility(View.VISIBLE);
                    secondLine.setVisibility(View.VISIBLE);
                    thirdLine.setVisibility(View.GONE);
                } else {
                    firstLine.setTextLayout(comments.get(0).getBodyLayout(compact));
                    secondLine.setTextLayout(comments.get(1).getBodyLayout(compact));
                    thirdLine.setTextLayout(comments.get(2).getBodyLayout(compact));
                    firstLine.setTag(2131296968, status);
                    secondLine.setTag(2131296968, status);
                    thirdLine.setTag(2131296968, status);
                    firstLine.setTag(2131296969, comments.get(0));
                    secondLine.setTag(2131296969, comments.get(1));
                    thirdLine.setTag(2131296969, comments.get(2));
                    firstLine.setVisibility(View.VISIBLE);
                    secondLine.setVisibility(View.VISIBLE);
                    thirdLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Timeline row that binds a Status through every sub-holder and supports partial rebinds by
     * payload.
     */
    public static class TimelineStatusHolder extends StatusViewHolder<Status> implements ItemBinderContract {

        public TimelineStatusHolder(View itemView, MediaViewOptions config) {
            super(itemView, config);
        }

        /**
         * A null status is ignored. The order is source, footer, body, summary, then header, whose
         * visibility and icons come from the image and comment bar options.
         */
        @Override
        public void bind(Context context, Status status, final int position) {
            if (status == null) return;
            if (sourceHolder != null) sourceHolder.bind(context, status);
            footerHolder.bindStatus(context, status, config2.isPlaying());
            bodyHolder.bind(context, status);
            summaryHolder.bindSummary(status);

            if (headerHolder != null)
                headerHolder.bindHeader(context, status, config2.getShowImages(), config2.getShowCommentBar());
        }

        /**
         * The first payload must be an Integer, and an empty list throws. Payload 1 refreshes the
         * like text and icon, 2 the favorite icon and 3 the body text; any other value does
         * nothing beyond the super call.
         */
        @Override
        public void bind(Context context, Status status, int position, List payloads) {
            super.bind(context, status, position, payloads);
            switch ((Integer) payloads.get(0)) {
                case 1:
                    if (headerHolder != null) headerHolder.bindText(status);
                    break;
                case 2:
                    if (headerHolder != null) headerHolder.bindIcon(status, config2.getShowCommentBar());
                    break;
                case 3:
                    bodyHolder.bindText(status);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void rebind(Status status, int timelineStyle) {
            footerHolder.refreshAvatar();
            updateMedia(status, timelineStyle);
        }

        /**
         * The quoted media is refreshed only for a retweet whose body container is currently
         * visible.
         */
        public void updateMedia(Status status, int timelineStyle) {
            bodyHolder.contentHolder.bindUpdate(status, false);
            if (status.getRetweetedStatus() != null && bodyHolder.bodyContainer.getVisibility() == View.VISIBLE) {
                bodyHolder.quoteHolder.bindUpdate(status.getRetweetedStatus(), true);
            }
        }
    }

    /**
     * Contract for holders that can reload a status's images and avatar without a full bind.
     */
    public static interface ItemBinderContract {

        void rebind(Status status, int timelineStyle);
    }
}
