/*
 * Shows one gallery image: on view creation it picks a local file to show at once (the item's own
 * path, its cached file, or an already cached larger copy) and, when a better copy is still
 * needed, downloads it through ImageLoader2, with ProgressManager feeding onProgress and
 * ImageLoadListener handing the finished file back to displayImage. Each displayImage call adds a
 * child fragment chosen by item type and image size, and the previous child is removed a second
 * later. The DragBackLayout listener scales the content and fades the activity background while
 * the user drags. Save, share, one-step drag and gallery copy go through setPendingAction and
 * storageTask, which first secure write-storage permission and then pick the action from
 * pendingAction and actionType.
 */
package unnamed;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.ui.widget.DragBackLayout;
import com.dalsaza.share.ui.widget.loading.SectorProgressView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import android.support.v4.app.Fragment;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageFragment extends BaseFragment implements View.OnLongClickListener, ProgressListener, EasyPermissions.PermissionCallbacks {

    View loadingView;
    SectorProgressView progressView;
    String localPath; //当前显示图片的本地文件路径
    String tempFilePath;  //保存或者分享时生成的临时路径
    PhotoFragment imageFragment;
    String url, thumbUrl;
    MediaItem imageArgs;
    boolean isRemote;
    ImageCacheItem imageState;
    boolean animateIn; //首次显示图片时是否需要动画
    boolean firstEnter; //是否所属的Gallery首次进入
    boolean autoDetach; //是否随着activity关闭而自动detach
    /**
     * pendingAction is PENDING_SAVE_AND_SHARE or PENDING_COPY; actionType picks the save-and-share
     * variant: 1 drags through the one-step helper, 2 shares through ShareParams3, any other value
     * shares the plain file.
     */
    private int pendingAction, actionType;
    /**
     * The one URL currently registered with ProgressManager; replaced in startLoad and
     * unregistered in onDestroy.
     */
    private String loadingUrl;
    private DragBackLayout dragLayout;
    private View rootView;
    private ColorDrawable rootBackground;
    private View longPressView;
    /**
     * Set by exitWithAnimation so the exit transition starts only once.
     */
    private boolean exiting = false;
    /**
     * Child fragment shown before the latest displayImage call, still attached until
     * removePreviousFragment runs.
     */
    private Fragment previousFragment;
    /**
     * Shared by every load of this fragment; once it passes 4, failed loads stop retrying and show
     * an error toast.
     */
    private int retryCount = 0;
    /**
     * Read only by the drag listener: when false, drag progress no longer scales the content or
     * fades the background.
     */
    private boolean dragEnabled = true;
    /**
     * Posted with a 1000 ms delay by showProgress(false) and cancelled by hideProgress, so a load
     * that ends within a second never shows the progress view.
     */
    private Runnable showProgressTask = new Runnable() {
        @Override
        public void run() {
            progressView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Packs the item and flags under the keys onInitData reads back; "autoDetach" is not set here,
     * so onInitData falls back to false.
     */
    public static ImageFragment newInstance(MediaItem imageUrl, ImageCacheItem lastState, boolean animateIn, boolean firstEnter) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("url", imageUrl);
        bundle.putBoolean("animationIn", animateIn);
        bundle.putBoolean("firstEnter", firstEnter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_image;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        autoDetach = bundle.getBoolean("autoDetach", false);
        imageArgs = bundle.getParcelable("url");
        animateIn = bundle.getBoolean("animationIn");
        firstEnter = bundle.getBoolean("firstEnter");

        // The item's title is used as the image url and its subtitle as the thumbnail url.
        url = imageArgs.getTitle();
        thumbUrl = imageArgs.getSubtitle();

        if (url != null) {
            // Transition state for this url from the shared request map; null when none, which
            // makes isZoomReady return false and skips re-keying in displayImage.
            imageState = ImageLoader.getInstance().getRequestMap().get(url);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle state) {

        //如果是单图，则自动脱离绑定
        if (getActivity() != null) {
            // Any container root other than a ZoomFragment counts as a single-image view;
            // autoDetach then makes startLoad bind the download to this fragment instead of the
            // application.
            Fragment root = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_frame);
            if (root != null && !(root instanceof ZoomFragment)) {
                autoDetach = true;
            }
        }

        //初始化拖动布局
        setupDragLayout();

        isRemote = false;

        progressView = (SectorProgressView) findViewInContent(R.id.progressView);
        loadingView = findViewInContent(R.id.progress);

        if (url != null) {
            Logger.logInfo("ImageFragment url : %s", url);
            // isRemote is set when NumberUtils.isUrl rejects url; the next line then uses url
            // itself as the file path instead of looking up a cached file.
            isRemote = !NumberUtils.isUrl(url);

            String fileUri = isRemote ? url : ImageLoader.getInstance().getCachedFilePath(url); //当前图片的本地路径
            // GIF URLs (not isRemote and ending in "gif") take the else branch below; everything
            // else takes this one.
            if (isRemote || !url.endsWith("gif")) {

                boolean callDisplayImage = false; //是否需要另行加载effectiveUrl
                String effectiveUrl = null; //不同情况下对此赋值
                String existingFile = null; //是否存在大图文件，对此赋值
                // Only real URLs look for a bigger cached file: the thumbnail url's cache when a
                // thumbUrl exists, otherwise WeiboUrls.findCachedFile.
                if (!isRemote) {
                    if (thumbUrl != null) {
                        existingFile = ImageLoader.getInstance().getCachedFilePath(thumbUrl);
                    } else {
                        existingFile = WeiboUrls.findCachedFile(url);
                    }
                    if (existingFile == null) {
                        //没有找到可用的大图文件，再加载一次图片
                        effectiveUrl = thumbUrl != null ? thumbUrl : WeiboUrls.toPreferredUrl(url);
                        // A second load is needed only when the preferred url differs; if it
                        // equals url, callDisplayImage stays false and the loader below fetches
                        // url itself.
                        if (effectiveUrl != null && !effectiveUrl.equals(url)) {
                            //与原图url不同时才需要另行加载
                            callDisplayImage = true;
                        }
                    }
                }

                // Type 1 items are shown as panoramas in displayImage; this branch covers type 0
                // items that already have a local file.
                if (fileUri != null && imageArgs.getType() == 0) {
                    if (existingFile == null) {
                        //也没有找到任何大图文件
                        displayImage(url, fileUri, animateIn);
                        animateIn = false;
                    } else {
                        // An oversized larger file is shown straight away, skipping the quick
                        // preview step.
                        if (ImageUtils.isImageTooLarge(existingFile)) {
                            displayImage(url, existingFile, animateIn);
                            animateIn = false;
                        } else {
                            //先显示当前图片，延迟后再切换到已存在的大图文件
                            displayImage(url, fileUri, animateIn);
                            setDragEnabled(false);
                            animateIn = false;
                            final String existingPath = existingFile;
                            getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    displayImage(url, existingPath, false);
                                }
                            }, 375);
                            fileUri = existingFile;
                        }
                    }
                } else if (existingFile != null) {
                    displayImage(url, existingFile, animateIn);
                    animateIn = false;
                } else if (fileUri != null && !callDisplayImage) {
                    displayImage(url, fileUri, animateIn);
                    animateIn = false;
                }

                //1.如果存在大图的本地缓存，则不再加载
                //2.如果原图都没有，则加载大图
                //3.如果calldiplayImage为true，则意味着需要重新加载图片。
                if (existingFile != null || (fileUri != null && !callDisplayImage)) {
                    hideProgress();
                } else {
                    String urlToLoad = callDisplayImage ? effectiveUrl : url;
                    // showProgress comes from whether the item is selected; needAnimated and
                    // hasThumb both mean a preview is already on screen.
                    loadImage(fileUri != null, imageArgs.isSelected(), urlToLoad, callDisplayImage, fileUri != null);
                }
            } else {
                // For GIF URLs the thumbnail url, or the toLargeIfGif form, is what gets cached or
                // downloaded; url's own cached file is only an interim preview.
                String effectiveUrl = thumbUrl != null ? thumbUrl : WeiboUrls.toLargeIfGif(url);
                String existingFile = ImageLoader.getInstance().getCachedFilePath(effectiveUrl);
                if (existingFile != null) {
                    displayImage(effectiveUrl, existingFile, animateIn);
                    animateIn = false;
                    hideProgress();
                } else {
                    if (fileUri != null) {
                        displayImage(url, fileUri, animateIn);
                        animateIn = false;
                    }
                    loadImage(fileUri != null, true, effectiveUrl, true, fileUri != null);
                }
            }
        }
        // Runs after the first image decision so any PhotoFragment already created is there for
        // visibility handling.
        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        // Starts GIF playback only when the current child is a PhotoFragment; other child types
        // ignore visibility.
        if (imageFragment != null) {
            imageFragment.markVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any share or drag copy and stops progress updates for an unfinished download.
        deleteTempFile();
        if (loadingUrl != null) {
            ProgressManager.remove(loadingUrl);
        }
    }

    /**
     * The ZoomFragment container, if present, decides the long-click result; when the one-step
     * panel is open the press also starts a drag of this image, which first goes through the
     * permission check.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        if (getActivity() != null) {
            Fragment current = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_frame);
            if (current != null && current instanceof ZoomFragment) {
                result = ((ZoomFragment) current).onLongClick(v);
            }
        }

        if (DeviceUtils.getOneStepHelper().isOneStepShowing()) {
            this.longPressView = v;
            requestDrag();
        }
        return result;
    }

    /**
     * Keeps at most one temporary copy: callers delete the old one before storing a new path.
     */
    private void deleteTempFile() {
        if (tempFilePath != null) {
            new File(tempFilePath).delete();
            tempFilePath = null;
        }
    }

    /**
     * tryLoadData, requestDrag and markVisible all request PENDING_SAVE_AND_SHARE and differ only
     * in the actionType they leave for storageTask and saveAndShare.
     */
    public void tryLoadData() {
        actionType = 0;
        setPendingAction(PENDING_SAVE_AND_SHARE);
    }

    private void requestDrag() {
        actionType = 1;
        setPendingAction(PENDING_SAVE_AND_SHARE);
    }

    public void markVisible() {
        actionType = 2;
        setPendingAction(PENDING_SAVE_AND_SHARE);
    }

    /**
     * Copies on the calling thread; the flag asks for GIF handling when url ends in "gif". A
     * failed copy leaves tempFilePath null, so no drag starts.
     */
    private void dragImage2() {
        deleteTempFile();
        try {
            // Runs only after the permission check in storageTask, with localPath holding the file
            // last passed to displayImage.
            tempFilePath = FileUtils.copyToTempFile(localPath, url.endsWith("gif"));
        } catch (Exception e) {

        }

        if (longPressView != null && tempFilePath != null) {
            DeviceUtils.getOneStepHelper().dragImage(longPressView, new File(tempFilePath), "image/*");
        }
    }

    /**
     * Does nothing until displayImage has set localPath. The copy runs on the io scheduler and the
     * result is handled on the main thread.
     */
    private void saveAndShare() {
        if (localPath != null) {
            loadingView.setVisibility(View.VISIBLE);
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    //使用临时文件分享, 复制到新的临时文件上
                    emitter.onNext(FileUtils.copyToTempFile(localPath, isReadyForSave()));
                }
            }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onNext(String value) {
                    // The new copy replaces any older one; if the fragment has left its activity
                    // the copy is removed again right away.
                    deleteTempFile();
                    tempFilePath = value;
                    if (getActivity() == null) {
                        deleteTempFile();
                        return;
                    }
                    if (actionType == 2) {
                        ShareParams3 shareParams = new ShareParams3();
                        shareParams.setContentType(4);
                        shareParams.setShareType(11);
                        shareParams.setContent(value);
                        ShareHistory.share((Activity) getActivity(), shareParams, null);
                    } else {
                        ShareHistory.shareFile(getActivity(), value);
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    // On a failed copy only the loading view is hidden; nothing is shared.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    public void requestCopy() {
        setPendingAction(PENDING_COPY);
    }

    /**
     * Uses the same localPath and isReadyForSave flag as sharing, but writes to the gallery
     * without a temp copy.
     */
    private void copyToGallery() {
        if (localPath != null) {
            ImageUtils.saveAndNotify(localPath, isReadyForSave());
        }
    }

    public boolean isReadyForSave() {
        // True for URLs ending in "gif", or when the current child is a PhotoFragment whose GIF
        // decode did not fail with GifIOException; false for all other child types.
        return  (url != null && url.endsWith("gif")) || (imageFragment != null && imageFragment.isLoadable());
    }

    /**
     * True when nothing larger applies (isRemote, or url already large), or when localPath already
     * is the cached large copy for thumbUrl or url with largeSuffix.
     */
    public boolean isLocalCopyReady() {
        //如果是本地文件，或者是大图，则跳过
        if (isRemote || WeiboUrls.isLargeImage(url)) {
            return true;
        }
        String effectiveUrl = thumbUrl != null ? thumbUrl : WeiboUrls.withSize(url, WeiboUrls.largeSuffix);
        String existingFile = ImageLoader.getInstance().getCachedFilePath(effectiveUrl);
        return existingFile != null && existingFile.equals(localPath);
    }

    /**
     * Same large-copy lookup as isLocalCopyReady: shows the cached copy if it is not already
     * displayed, otherwise downloads it with progress shown at once and hasThumb reflecting
     * whether anything is on screen.
     */
    public void loadLocalCopy() {
        if (url != null && !WeiboUrls.isLargeImage(url)) {
            String effectiveUrl = thumbUrl != null ? thumbUrl : WeiboUrls.withSize(url, WeiboUrls.largeSuffix);
            String existingFile = ImageLoader.getInstance().getCachedFilePath(effectiveUrl);
            if (existingFile != null) {
                if (existingFile.equals(localPath)) {
                    return;
                }
                displayImage(effectiveUrl, existingFile, false);
                animateIn = false;
                hideProgress();
            } else {
                loadImage(false, true, effectiveUrl, false, localPath != null);
            }
        }
    }

    /**
     * Opaque requests show progress immediately; others wait through showProgressTask's one-second
     * delay.
     */
    private void showProgress(boolean isOpaque) {
        if (isOpaque) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            getMainHandler().postDelayed(showProgressTask, 1000);
        }
    }

    private void hideProgress() {
        getMainHandler().removeCallbacks(showProgressTask);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Ignored once the fragment has no host, which guards the delayed calls posted before it.
     */
    private void displayImage(String url, String fileUri, boolean needAnimated) {
        if (getHost() == null) {
            return;
        }
        // Resets any half-finished drag (scale back to 1, opaque black background) so the new
        // child never starts shrunken or faded.
        dragLayout.cancelDrag();
        rootView.setBackgroundColor(Color.BLACK);
        dragLayout.getContentView().setScaleX(1);
        dragLayout.getContentView().setScaleY(1);

        // localPath is what save, share, drag and isLocalCopyReady work from.
        localPath = fileUri;
        // Only the first animated display of the gallery's first entry starts the parent
        // ZoomFragment's enter animator.
        if (firstEnter && needAnimated) {
            firstEnter = true;
            ZoomFragment root = (ZoomFragment) getParentFragment();
            if (root != null) {
                root.getEnterAnimator().start();
            }
        }

        //让按文件路径创建的子Fragment也能取到同一个过渡状态
        if (imageState != null) {
            // Re-keys the state under the file path because PhotoFragment looks it up by the path
            // it is given.
            ImageLoader.getInstance().getRequestMap().put(fileUri, imageState);
        }

        Fragment newFragment;
        imageFragment = null;
        // Drag follows the user setting and is then turned off for panoramas and the
        // dimension-limit viewer.
        setDragEnabled(AppSettings.isDragPhotoBack());
        // Choice order: panorama for type 1; else PhotoFragment when shouldLoadLarge; else
        // ImageViewerFragment when over the dimension limit; else PhotoFragment when not GIF or
        // JPEG; else ZoomBitmapFragment. imageFragment is set only for PhotoFragment children.
        if (imageArgs.getType() == 1) {
            newFragment = PanoramaFragment.newInstance(fileUri);
            setDragEnabled(false);
        } else {
            if (WeiboUrls.shouldLoadLarge(url)) {
                imageFragment = PhotoFragment.newInstance(fileUri, needAnimated, isDataLoaded());
                newFragment = imageFragment;
            } else if (ImageUtils.isImageOverDimensionLimit(fileUri)) {
                newFragment = ImageViewerFragment.newInstance(fileUri, needAnimated);
                setDragEnabled(false);
            } else if (ImageUtils.isNotGifOrJpeg(url)) {
                imageFragment = PhotoFragment.newInstance(fileUri, needAnimated, isDataLoaded());
                newFragment = imageFragment;
            } else {
                newFragment = ZoomBitmapFragment.newInstance(fileUri, needAnimated);
            }
        }

        // The old child stays for 1000 ms after the replace and is then removed. Showing another
        // image within that second removes the older child at once.
        removePreviousFragment();
        // Captured before the add, so it is the child that was on screen until now.
        previousFragment = getChildFragmentManager().findFragmentById(R.id.imageContent);
        // add, not replace, so both children are attached until the delayed removal.
        getChildFragmentManager().beginTransaction().add(R.id.imageContent, newFragment).commit();

        if (previousFragment != null) {
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removePreviousFragment();
                }
            }, 1000);
        }
    }

    public void removePreviousFragment() {
        if (previousFragment != null) {
            try {
                // A failing commit is swallowed; the reference is cleared either way so removal is
                // tried only once.
                getChildFragmentManager().beginTransaction().remove(previousFragment).commit();
            } catch (Exception e) {
            }
            previousFragment = null;
        }
    }

    public void onExitAnimation(final Animator animation) {
        exitWithAnimation(animation, null);
    }

    /**
     * finalRect may be null, as onExitAnimation passes. Only ZoomBitmapFragment and PhotoFragment
     * children run an exit transition; other children are left as they are, though the flag is
     * still set.
     */
    public void exitWithAnimation(final Animator animation, final int[] finalRect) {
        if (exiting) {
            return;
        }

        progressView.setVisibility(View.GONE);
        removePreviousFragment();
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.imageContent);
        if (fragment instanceof ZoomBitmapFragment) {
            ((ZoomBitmapFragment)fragment).startAnimationFrom(animation, finalRect);
        } else if (fragment instanceof PhotoFragment) {
            ((PhotoFragment) fragment).exitWithAnimation(animation, finalRect);
        }
        exiting = true;
    }

    /**
     * Needs transition state; a ZoomBitmapFragment must also fit the screen, a PhotoFragment is
     * always ready, and any other child is not.
     */
    public boolean isZoomReady() {
        if (imageState == null) {
            return false;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.imageContent);
        if (fragment instanceof ZoomBitmapFragment) {
            return ((ZoomBitmapFragment)fragment).isFitScreen();
        } else {
            return fragment instanceof PhotoFragment;
        }
    }

    /**
     * Always starts with retry-on-failure enabled.
     */
    protected void loadImage(boolean needAnimated, boolean showProgress, String effectiveUrl, boolean fromCache, boolean hasThumb) {
        startLoad(needAnimated, showProgress, effectiveUrl, fromCache, hasThumb, true);
    }

    /**
     * Only one URL is registered for progress at a time. The download is tied to this fragment
     * when autoDetach is set, otherwise to the application, and runs at IMMEDIATE priority while
     * the page is visible to the user.
     */
    protected void startLoad(boolean needAnimated, boolean showProgress, final String effectiveUrl, final boolean fromCache, final boolean hasThumb, final boolean timeout) {
        if (this.loadingUrl != null) {
            ProgressManager.remove(this.loadingUrl);
        }
        this.loadingUrl = effectiveUrl;
        ProgressManager.register(effectiveUrl, this);
        showProgress(showProgress);
        (autoDetach ? ImageLoader2.with(this) : ImageLoader2.with(AppHolder.getApplication())).downloadOnly().priority(getUserVisibleHint() ? Priority.IMMEDIATE : Priority.HIGH).listener(new ImageLoadListener(this, needAnimated, showProgress, effectiveUrl, fromCache, hasThumb, timeout)).load(new UrlLoadSubscriber(effectiveUrl)).submit();
    }

    @Override
    public void onProgress(long bytesRead, long totalBytes, boolean done) {
        if (totalBytes > 0) {
            progressView.setProgress((float) (bytesRead * 100.0) / totalBytes);
        }
    }

    /**
     * Holds the fragment weakly so a pending download does not keep it alive, and drops callbacks
     * once it is gone or detached. Returning true keeps Glide from passing the result on to the
     * target.
     */
    static class ImageLoadListener implements RequestListener<File> {

        final WeakReference<ImageFragment> activityRef;
        final boolean animateIn;
        final boolean firstEnter;
        final String url;
        final boolean fromCache;
        final boolean hasPreview;
        final boolean retryOnFail;

        /**
         * The second flag receives startLoad's showProgress and is passed back in that position on
         * retry.
         */
        ImageLoadListener(ImageFragment fragment, boolean animateIn, boolean firstEnter, final String url, boolean fromCache, boolean hasPreview, boolean retryOnFail) {
            this.activityRef = new WeakReference<>(fragment);
            this.animateIn = animateIn;
            this.firstEnter = firstEnter;
            this.url = url;
            this.fromCache = fromCache;
            this.hasPreview = hasPreview;
            this.retryOnFail = retryOnFail;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
            final ImageFragment fragment = activityRef.get();
            if (fragment == null || fragment.getHost() == null) {
                return true;
            }
            Logger.logInfo("requestImage, onLoadFailed");
            Logger.logException(e);

            // Only failures with a GlideException on a retrying load are retried, each 1000 ms
            // later: retryCount 1 to 4 retries, the fifth such failure falls through to the toast.
            boolean timeoutError = retryOnFail && (e != null);
            if (timeoutError) {
                fragment.retryCount++;
                if (fragment.retryCount <= 4) {
                    Logger.logInfo("loadFailed, retry again");
                    fragment.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.getHost() == null) {
                                return;
                            }
                            fragment.startLoad(animateIn, firstEnter, url, fromCache, hasPreview, true);
                        }
                    }, 1000);
                    return true;
                }
            }
            fragment.hideProgress();

            //根据是否有预览图以及加载来源给出不同提示
            if (!hasPreview) {
                ToastUtils.showError(ResourceUtils.getString(R.string.toast_gallery_detail_image_load_failed_fully));
            } else if (fromCache) {
                ToastUtils.showError(ResourceUtils.getString(R.string.toast_gallery_detail_image_load_failed_2));
            } else {
                ToastUtils.showError(ResourceUtils.getString(R.string.toast_gallery_detail_image_load_failed));
            }
            return true;
        }

        @Override
        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
            final ImageFragment fragment = activityRef.get();
            if (fragment == null || fragment.getHost() == null) {
                return true;
            }
            Logger.logInfo("requestImage, onResourceReady");
            final String path = resource == null ? null : resource.getAbsolutePath();
            if (path != null) {
                // animateIn here is needAnimated, set when a preview is already shown; the swap is
                // then delayed 250 ms.
                if (animateIn) {
                    final String resolved = path;
                    fragment.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.displayImage(url, resolved, false);
                        }
                    }, 250);
                } else {
                    fragment.displayImage(url, path, false);
                }
            }
            // Runs even when the file is null, so the spinner never stays up.
            fragment.hideProgress();
            return true;
        }
    }

    /**
     * Toggles the layout itself; the dragEnabled field is separate and only gates the scale and
     * fade listener.
     */
    public void setDragEnabled(boolean enabled) {
        dragLayout.setEnabled(enabled);
    }

    private void setupDragLayout() {
        // Needs an attached activity. rootView is the activity's content view, whose background
        // the drag fades; its background must be a ColorDrawable for the cast.
        rootView = getActivity().findViewById(android.R.id.content);
        rootBackground = (ColorDrawable) rootView.getBackground();

        dragLayout = (DragBackLayout) findViewInContent(R.id.drag_content);
        dragLayout.setEnabled(true);
        dragLayout.setActivity(getActivity());
        final boolean isNavigationAnim = AppSettings.isNavigationAnim();
        dragLayout.addListener(new DragBackLayout.DragListener() {

            @Override
            public void onDragPercentChanged(float percent) {
                if (!dragEnabled) {
                    return;
                }
                // Example: percent 0.3 gives scale 0.7 and black at alpha 0.7; values outside 0 to
                // 1 are clamped.
                float scale = 1 - percent;
                if (scale < 0) {
                    scale = 0;
                } else if (scale > 1) {
                    scale = 1;
                }
                // Changes under 0.005 skip the scale update.
                if (Math.abs(scale - dragLayout.getContentView().getScaleX()) >= 0.005f) {
                    dragLayout.getContentView().setScaleX(scale);
                    dragLayout.getContentView().setScaleY(scale);
                }
                int color = ColorUtils.withAlpha(Color.BLACK, scale);
                rootView.setBackgroundColor(color);
                // The navigation bar follows the fade only when the navigation-animation setting
                // is on.
                if (isNavigationAnim) {
                    getActivity().getWindow().setNavigationBarColor(color);
                }
            }

            @Override
            public boolean isSwipeBlocked() {
                return false;
            }

            @Override
            public boolean isOverScrollEnabled() {
                return true;
            }
        });
    }

    @Override
    protected String getExtraTitle() {
        return "ImageFragment";
    }

    /**
     * Values stored in pendingAction; anything other than PENDING_SAVE_AND_SHARE runs
     * copyToGallery.
     */
    private static final int PENDING_SAVE_AND_SHARE = 1;
    private static final int PENDING_COPY = 2;

    private void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
        storageTask();
    }

    /**
     * EasyPermissions calls this again once request 122 is granted; pendingAction and actionType
     * still hold the last request, so that action runs then.
     */
    @AfterPermissionGranted(value = 122)
    private void storageTask() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms[0])) {
            // Already have permission, do the thing
            if (pendingAction == PENDING_SAVE_AND_SHARE) {
                if (actionType == 1) {
                    dragImage2();
                } else {
                    saveAndShare();
                }
            } else {
                copyToGallery();
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.message_permission_write_external_storage), 2131755086, 2131755085, 122, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logging only; the action itself resumes through the annotated method.
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        ToastUtils.show(R.string.message_permission_write_external_storage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the callbacks below and the annotated method are triggered.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
