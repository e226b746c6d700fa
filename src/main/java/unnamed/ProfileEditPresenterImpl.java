package unnamed;

import java.io.FileNotFoundException;

public class ProfileEditPresenterImpl extends DetachPresenter<ProfileEditContract.ProfileEditView> implements ProfileEditContract.ProfileEditPresenter {

    public ProfileEditPresenterImpl(ProfileEditContract.ProfileEditView view) {
        super(view);
    }

    @Override
    public void updateProfile(final String screenName, final String description, final String gender) {
        // Only non-null fields are added to the request, next to the common params. Work runs on
        // the io scheduler and results arrive on the main thread.
        ApiProvider.tokenObservable().a(new cqz<String, cqf<WBUserProfile>>() {
            @Override
            public cqf<WBUserProfile> a(String s) {
                ParamBuilder params = new ParamBuilder();
                ParamsSigner.putCommonParams(params.getParams());
                // screen_name is also left out when it equals AppContext.getCurrentToken().
                if (screenName != null && !screenName.equals(AppContext.getCurrentToken())) {
                    params.put2("screen_name", screenName);
                }
                if (description != null) {
                    params.put2("description", description);
                }
                if (gender != null) {
                    params.put2("gender", gender);
                }
                return ApiService.getIpService().updateUserProfile(params.getParams());
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new ProfileEditObserver(this, screenName, description, gender));
    }

    @Override
    public void uploadAvatar(final String avatarPath) {
        ApiProvider.tokenObservable().a(new cqz<String, cqf<WBUserInfo>>() {
            @Override
            public cqf<WBUserInfo> a(String s) throws FileNotFoundException {
                ParamBuilder params = new ParamBuilder();
                ParamsSigner.putCommonParams(params.getParams());
                // The file at avatarPath goes as the "image" part. A FileNotFoundException raised
                // while building it ends in onError.
                return ApiService.getIpService().uploadAvatar(params.getParams(), StatusRequests.newFilePart("image", avatarPath, (cwx) null));
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new AvatarUploadObserver(this, avatarPath));
    }

}
