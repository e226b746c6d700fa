package unnamed;

import java.util.ArrayList;

public class UserListPresenterImpl extends BasePresenter<UserListContract2.UserListView> implements UserListContract2.UserListPresenter {

    private cqz<UserListResult, cqf<Object[]>> userMapper;

    public UserListPresenterImpl(UserListContract2.UserListView view) {
        super(view);
    }

    @Override
    public void loadUsers(final boolean refresh, final String statusId, final int page, final int count) {
        // Gets the token first, then requests like users with the base params plus id, page and
        // count. Work runs in the background, and the result reaches UserListLoadCallback on the
        // main thread.
        ApiProvider.obtainToken().a(new cqz<String, cqf<UserListResult>>() {
            @Override
            public cqf<UserListResult> a(final String s) {
                ParamBuilder p = new ParamBuilder();
                ParamsSigner.putBaseParams(p.getParams());
                p.put2("id", statusId);
                p.putInt("page", page);
                p.putInt("count", count);
                return ApiService.getIpService().getLikeUsers(p.getParams());
            }
        }).a(getUserMapper())
                .b(RxSchedulers.background())
                .a(RxSchedulers.mainThread()).a(new UserListLoadCallback(this, refresh));
    }

    /**
     * Built once and reused. The record order [users, total] is what UserListLoadCallback indexes,
     * so it must stay the same.
     */
    private cqz<UserListResult, cqf<Object[]>> getUserMapper() {
        if(userMapper == null){
            userMapper = new cqz<UserListResult, cqf<Object[]>>() {
                @Override
                public cqf<Object[]> a(UserListResult r) {
                    ArrayList<ChatUser> users = ChatUser.parseList(r.getUsers());
                    return cqb.a(RecordFactory.of(users, Long.valueOf(r.getTotalNumber())));
                }
            };
        }
        return userMapper;
    }
}
