package unnamed;

import java.util.List;

public class UserSearchModel extends ListPresenter2<ChatUser, UserSearchContract2.UserSearchView> implements UserSearchContract2.UserSearchPresenter {

    public UserSearchModel(UserSearchContract2.UserSearchView view) {
        super(view);
    }

    @Override
    public void loadUsers(String keyword, final boolean isInitialRequest, int page, int count) {
        // The view is told a load started before the request is assembled.
        getView().onLoadStart();
        final UrlBuilder builder = new UrlBuilder();
        ParamsSigner.putVersionParams(builder.getParams());
        builder.putInt("page", page);
        builder.putInt("count", count);
        // The keyword is appended to containerid as given, without encoding.
        builder.put("containerid", "100303type=17&q=" + keyword);
        builder.put("extparam", "tuid%253D0");

        ApiProvider.getClient()
                .a(new cqz<String, cqf<CardList>>() {
                    @Override
                    public cqf<CardList> a(String s) {
                        // Signed common params are added inside the deferred function, after page,
                        // count and the query are in place, so the signing covers them.
                        ParamsSigner.putSignedCommonParams(builder.getParams());
                        return ApiService.getIpService().getCardList(builder.getParams());
                    }
                })
                .a(ApiProvider.<CardList>getScheduler())
                .b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new ListLoadCallback(isInitialRequest) {
                    @Override
                    public void onSuccess(UserSearchContract2.UserSearchView view, List<ChatUser> value) {
                        super.onSuccess(view, value);
                    }
                });
    }
}
