package unnamed;

public class UserInfoPresenterImpl extends DetachPresenter<UserInfoContract.UserInfoView> implements UserInfoContract.UserInfoPresenter {

    public UserInfoPresenterImpl(UserInfoContract.UserInfoView view) {
        super(view);
    }

    @Override
    public void loadUserInfo(final String uid) {
        // Unlike the profile edit calls, this request carries the base params plus uid. It runs on
        // the io scheduler and results arrive on the main thread.
        ApiProvider.tokenObservable().a(new cqz<String, cqf<WBUserInfo>>() {
            @Override
            public cqf<WBUserInfo> a(String token) {
                ParamBuilder params = new ParamBuilder();
                ParamsSigner.putBaseParams(params.getParams());
                params.put2("uid", uid);
                return ApiService.getIpService().getUserInfo(params.getParams());
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new UserInfoObserver(this, uid));
    }

}
