/*
 * Saves group edits through the group update endpoint and reports back to the attached view. Both
 * save paths end in updateGroup, which sends only the fields that are not null. So a text save
 * leaves the avatar untouched, and an avatar save leaves the name and summary untouched. Work runs
 * on the io scheduler and callbacks on the main thread.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class GroupSavePresenter extends DetachPresenter<GroupSaveContract.View2> implements GroupSaveContract.Presenter {

    public GroupSavePresenter(GroupSaveContract.View2 view) {
        super(view);
    }


    @Override
    public void saveGroup(final String name, final String summary, final String gid) {
        updateGroup(name, summary, null, gid)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Boolean>() {
                    @Override
                    public void onSuccess(GroupSaveContract.View2 view, Boolean type) {
                        // A true result reports no error, and false becomes
                        // ApiException.DEFAULT_ERROR, so the view only has to test for null.
                        view.onGroupSaved(name, summary, type ? null : ApiException.DEFAULT_ERROR);
                    }

                    @Override
                    public void onError(GroupSaveContract.View2 view, Throwable e) {
                        view.onGroupSaved(name, summary, e);
                    }
                });
    }


    @Override
    public void saveAvatar(final String avatar, final String gid) {
        ApiClient.start().flatMap(new Function<String, ObservableSource<PendingMessage>>() {
            @Override
            public ObservableSource<PendingMessage> apply(String uid) {
                // Resolves the local path, writes a rotated copy and uploads that copy rather than
                // the picked file.
                String path = ImageUtils.saveRotatedCopy(FileUtils.resolvePath(avatar));
                return UploadManager.getInstance().initPicUpload(path);
            }
        }).flatMap(new Function<PendingMessage, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(final PendingMessage item) {
                // The upload's mime type field is sent as the avatar picture id. An empty value
                // fails the chain with an ApiException before any group update.
                if(EmptyUtils.isEmpty(item.getMimeType())){
                    throw new ApiException("上传图片失败");
                }else{
                    return updateGroup(null, null, item.getMimeType(), gid);
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Boolean>() {
                    @Override
                    public void onSuccess(GroupSaveContract.View2 view, Boolean type) {
                        view.onAvatarSaved(avatar, type ? null : ApiException.DEFAULT_ERROR);
                    }

                    @Override
                    public void onError(GroupSaveContract.View2 view, Throwable e) {
                        view.onAvatarSaved(avatar, e);
                    }
                });
    }

    /**
     * Always sends the group id plus the signed common and version parameters, encoded as
     * multipart parts. The value of BooleanResult.getResult becomes the emitted result.
     */
    private Observable<Boolean> updateGroup(final String name, final String summary, final String avatar, final String gid){
        return ApiClient.start().flatMap(new Function<String, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(String stp) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putSignedCommonParams(builder.getParams());
                WeiboUrls.putVersionParams(builder.getParams());
                builder.put2("id", gid);
                // A null field is left out. For example, updateGroup(null, null, pid, gid) sends
                // only id and avatarpid besides the common parameters.
                if(name != null){
                    builder.put2("name", name);
                }

                if(summary != null){
                    builder.put2("summary", summary);
                }

                if(avatar != null){
                    builder.put2("avatarpid", avatar);
                }

                return ApiClients.getIpService().updateGroupInfo(StatusRequests.toMultipartParts(builder.getParams()))
                        .map(new Function<BooleanResult, Boolean>() {
                            @Override
                            public Boolean apply(BooleanResult booleanResult) {
                                return booleanResult.getResult();
                            }
                        });
            }
        });
    }
}
