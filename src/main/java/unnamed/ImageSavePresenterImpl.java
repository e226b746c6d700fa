/*
 * Reports image-saving outcomes to an attached view. checkLocalImage copies a local file over the
 * custom drawer cover on the io scheduler and reports the outcome on the main thread through
 * onSaveError. downloadAvatar looks up a user by uid, normalizes the avatar URL and hands it to
 * downloadImage. downloadImage fetches the file through the image loader and reports through
 * onSaveSuccess with either the file or an error, after checking that the view is still attached.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ImageSavePresenterImpl extends SimplePresenter<ImageSaveContract.ImageSaveView> implements ImageSaveContract.ImageSavePresenter {

    public ImageSavePresenterImpl(ImageSaveContract.ImageSaveView view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    public void checkLocalImage(final String url) {
        Observable.just(url)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) {
                        final String cachedPath = getCachedPath(s);
                        // A failed copy returns null, which becomes an empty string because RxJava
                        // streams cannot emit null. The observer turns that empty string into an
                        // error.
                        return Observable.just(cachedPath == null ? "" : cachedPath);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<String>() {
                    // The view learns the result only through onSaveError. A successful copy
                    // passes null there.
                    @Override
                    public void onSuccess(ImageSaveContract.ImageSaveView view, String response) {
                        // An empty path means the copy failed, and it is reported as
                        // CONNECT_EXCEPTION.
                        view.onSaveError(TextUtils.isEmpty(response) ? ApiException.CONNECT_EXCEPTION : null);
                    }

                    @Override
                    public void onError(ImageSaveContract.ImageSaveView view, Throwable e) {
                        view.onSaveError(e);
                    }
                });
    }

    public void downloadAvatar(final String uid) {
        ApiClient.getClient()
                .flatMap(new Function<String, ObservableSource<User>>() {
                    @Override
                    public ObservableSource<User> apply(String s) {
                        // The avatar comes from the tabs info response for the given uid. The
                        // outer flatMap waits for ApiClient.getClient() to emit before this
                        // request is built.
                        return ApiClients.getIpService().getTabsInfo(buildUidParams(uid))
                                .flatMap(new Function<TabsInfoWrapper, ObservableSource<User>>() {
                                    @Override
                                    public ObservableSource<User> apply(TabsInfoWrapper tabsInfoWrapper) {
                                        return Observable.just(tabsInfoWrapper.getUserInfo());
                                    }
                                });
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<User>() {
                    @Override
                    public void onSuccess(ImageSaveContract.ImageSaveView view, User user) {
                        // The normalized URL is handed to downloadImage. The view hears of the
                        // result later through downloadImage's listener, not here.
                        final String avatarUrl = WeiboUrls.normalizeSinaUrl(user.getAvatarUrl());
                        downloadImage(avatarUrl);
                    }

                    @Override
                    public void onError(ImageSaveContract.ImageSaveView view, Throwable e) {
                        // Lookup failures are reported through onSaveSuccess, with a null file and
                        // the error.
                        view.onSaveSuccess(null, e);
                    }
                });
    }

    private Map<String, String> buildUidParams(String uid) {
        final UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putBaseParams(builder.getParams());
        // An empty or null uid is left out, so only the base parameters are sent.
        if (!TextUtils.isEmpty(uid)) {
            builder.put("uid", uid);
        }
        return builder.getParams();
    }

    final void downloadImage(String url) {
        // Loading uses the application context, so the download is not bound to a screen and may
        // finish after the view detaches. Both callbacks check isViewAttached for that reason.
        ImageLoader2.with(AppHolder.getApplication())
                .downloadOnly()
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        if (isViewAttached()) {
                            getView().onSaveSuccess(null, ApiException.CONNECT_EXCEPTION);
                        }
                        // Returning false lets the image loader carry on with its normal failure
                        // handling for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (isViewAttached()) {
                            // A downloaded file that no longer exists is reported as DEFAULT_ERROR
                            // instead of being passed on.
                            if (resource.exists()) {
                                getView().onSaveSuccess(resource, null);
                            } else {
                                getView().onSaveSuccess(null, ApiException.DEFAULT_ERROR);
                            }
                        }
                        // Returning true marks the result as handled, so the target itself is not
                        // notified.
                        return true;
                    }
                })
                .load(url)
                .submit();
    }

    private String getCachedPath(String path) {
        // Copies the file at path over the custom drawer cover file. Returns the original path
        // only if the copy succeeded, and null otherwise.
        File topicCover = AppSettings.getCustomDrawerCoverFile();
        if (FileUtils.copyFile(new File(path), topicCover)) {
            return path;
        }
        return null;
    }
}
