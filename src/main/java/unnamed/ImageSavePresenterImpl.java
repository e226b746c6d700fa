package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public class ImageSavePresenterImpl extends SimplePresenter<ImageSaveContract.ImageSaveView> implements ImageSaveContract.ImageSavePresenter {

    public ImageSavePresenterImpl(ImageSaveContract.ImageSaveView view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    /**
     * Copies the file at the given path to the custom drawer cover file. The result is reported
     * through onSaveError, where a null error means success.
     */
    public void checkLocalImage(final String url) {
        cqb.a(url)
                .a(new cqz<String, cqf<String>>() {
                    @Override
                    public cqf<String> a(String s) {
                        return cqb.a(getCachedPath(s));
                    }
                })
                .b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new RequestObserver<String>() {
                    @Override
                    public void onSuccess(ImageSaveContract.ImageSaveView view, String response) {
                        // A null path means the copy failed, and it is reported as
                        // CONNECT_EXCEPTION.
                        view.onSaveError(response == null ? ApiError.CONNECT_EXCEPTION : null);
                    }

                    @Override
                    public void onError(ImageSaveContract.ImageSaveView view, Throwable e) {
                        view.onSaveError(e);
                    }
                });
    }

    /**
     * Looks up the user for uid, then downloads the avatar from the returned info.
     */
    public void downloadAvatar(final String uid) {
        ApiProvider.getClient()
                .a(new cqz<String, cqf<UserInfo>>() {
                    @Override
                    public cqf<UserInfo> a(String s) {
                        return ApiService.getIpService().getTabsInfo(buildUidParams(uid))
                                .a(new cqz<TabsInfoWrapper, cqf<UserInfo>>() {
                                    @Override
                                    public cqf<UserInfo> a(TabsInfoWrapper tabsInfoWrapper) {
                                        return cqb.a(tabsInfoWrapper.getUserInfo());
                                    }
                                });
                    }
                })
                .b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new RequestObserver<UserInfo>() {
                    @Override
                    public void onSuccess(ImageSaveContract.ImageSaveView view, UserInfo user) {
                        final String avatarUrl = ParamsSigner.normalizeSinaUrl(user.getAvatarUrl());
                        downloadImage(avatarUrl);
                    }

                    @Override
                    public void onError(ImageSaveContract.ImageSaveView view, Throwable e) {
                        // A failure before the download starts is reported through onSaveSuccess
                        // with a null file.
                        view.onSaveSuccess(null, e);
                    }
                });
    }

    private Map<String, String> buildUidParams(String uid) {
        final UrlBuilder builder = new UrlBuilder();
        ParamsSigner.putBaseParams(builder.getParams());
        // An empty or null uid is left out of the params.
        if (!TextUtils.isEmpty(uid)) {
            builder.put("uid", uid);
        }
        return builder.getParams();
    }

    /**
     * Both callbacks check isViewAttached, since the load can finish after the view detaches.
     */
    final void downloadImage(String url) {
        ImageLoader2.with(AppHolder.getApplication())
                .l()
                .b(new adh<File>() {
                    @Override
                    public boolean a(xn e, Object model, adt<File> target, boolean isFirstResource) {
                        if (isViewAttached()) {
                            getView().onSaveSuccess(null, ApiError.CONNECT_EXCEPTION);
                        }
                        return false;
                    }

                    @Override
                    public boolean a(File resource, Object model, adt<File> target, vr dataSource, boolean isFirstResource) {
                        if (isViewAttached()) {
                            // A reported file that doesn't exist on disk is treated as
                            // DEFAULT_ERROR.
                            if (resource.exists()) {
                                getView().onSaveSuccess(resource, null);
                            } else {
                                getView().onSaveSuccess(null, ApiError.DEFAULT_ERROR);
                            }
                        }
                        return true;
                    }
                })
                .b(url)
                .c();
    }

    /**
     * Returns the source path only when the copy succeeded, otherwise null, which checkLocalImage
     * treats as failure.
     */
    private String getCachedPath(String path) {
        File topicCover = AppSettings.getCustomDrawerCoverFile();
        if (PaletteUtils.copyFile(new File(path), topicCover)) {
            return path;
        }
        return null;
    }
}
