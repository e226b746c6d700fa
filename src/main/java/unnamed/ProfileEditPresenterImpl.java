/*
 * Sends profile edits and avatar uploads. Each call waits for the token observable and builds the
 * common request parameters. The request runs on the io scheduler, and the result reaches an
 * observer on the main thread that calls the view once.
 */
package unnamed;

import java.io.FileNotFoundException;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import okhttp3.MediaType;

public class ProfileEditPresenterImpl extends DetachPresenter<ProfileEditContract.ProfileEditView> implements ProfileEditContract.ProfileEditPresenter {

    public ProfileEditPresenterImpl(ProfileEditContract.ProfileEditView view) {
        super(view);
    }

    @Override
    public void updateProfile(final String screenName, final String description, final String gender) {
        // The emitted token is not read; the flatMap only orders the request after it.
        ApiClient.tokenObservable().flatMap(new Function<String, ObservableSource<User>>() {
            @Override
            public ObservableSource<User> apply(String s) {
                UrlBuilder params = new UrlBuilder();
                WeiboUrls.putCommonParams(params.getParams());
                // screen_name is also left out when it equals AccountManager.getCurrentScreenName().
                if (screenName != null && !screenName.equals(AccountManager.getCurrentScreenName())) {
                    params.put2("screen_name", screenName);
                }
                // Null fields are left out, so only the given values are sent; an empty string is
                // still sent.
                if (description != null) {
                    params.put2("description", description);
                }
                if (gender != null) {
                    params.put2("gender", gender);
                }
                return ApiClients.getIpService().updateUserProfile(params.getParams());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ProfileEditObserver(this, screenName, description, gender));
    }

    @Override
    public void uploadAvatar(final String avatarPath) {
        ApiClient.tokenObservable().flatMap(new Function<String, ObservableSource<User>>() {
            @Override
            public ObservableSource<User> apply(String s) throws FileNotFoundException {
                UrlBuilder params = new UrlBuilder();
                WeiboUrls.putCommonParams(params.getParams());
                // The file is sent as the image part. An exception thrown while building it ends
                // the stream in the observer's onError.
                return ApiClients.getIpService().uploadAvatar(params.getParams(), StatusRequests.newFilePart("image", avatarPath, (MediaType) null));
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new AvatarUploadObserver(this, avatarPath));
    }

}
