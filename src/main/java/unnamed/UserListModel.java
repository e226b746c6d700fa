/*
 * Loads pages of users for followers, fans, group members and a bulk user list, and reads a cached
 * list. Each load follows the same chain. ApiClient.start() emits a value, flatMap issues the
 * service call with signed parameters, and a mapper turns the response into a UserPage. An
 * optional step then marks every user, and a UserListModelCallback carrying the refresh flag
 * observes the result on the main thread. The uid given at construction selects whose list is
 * fetched; markFollowed only affects fans loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class UserListModel extends ListPresenter2<ChatUser, UserListContract.UserListView> {
    /**
     * Created on first use, after which the same instance serves every group load.
     */
    private Function<UserPage, ObservableSource<UserPage>> followedMapper;
    /**
     * Created on first use and then shared by the followers and fans loads.
     */
    private Function<CardList, ObservableSource<UserPage>> cardMapper;
    private String uid;
    /**
     * When true, every fan in a loaded page gets setFollowMe(true).
     */
    private boolean markFollowed;

    public UserListModel(UserListContract.UserListView view, String uid) {
        super(view);
        this.uid = uid;
    }

    public void setMarkFollowed(boolean markFollowed) {
        this.markFollowed = markFollowed;
    }

    public ArrayList<SortableItem> createEmptyList() {
        return new ArrayList<>();
    }

    public ArrayList<SortableItem> loadCache() {
        // the cached list is only used within two days of its last update
        boolean update = (System.currentTimeMillis() - AppPrefs.getLong(String.format("at_user_%s_update_save", uid), 0L)) > 172800000;
        ArrayList<SortableItem> atUserList = !update ? (ArrayList<SortableItem>) StatusCache.loadValue(SortableItem.class.getSimpleName() + uid, new TypeToken<ArrayList<SortableItem>>() {}.getType()) : null;
        // Always returns a list, which is empty when the cache is stale or holds nothing.
        return atUserList == null ? new ArrayList<>() : atUserList;
    }

    public void refresh() {
        // Asks for a single request with cursor 1 and count 200 and delivers the result with
        // refresh set to true.
        ApiClient.start().flatMap(new Function<String, ObservableSource<UserListResult>>() {
            @Override
            public ObservableSource<UserListResult> apply(String fid) {
                return ApiClients.getIpService().getUserList(buildCursorParams(1, 200));
            }
        }).flatMap(getGroupMapper()).flatMap(new Function<UserPage, ObservableSource<UserPage>>() {
            @Override
            public ObservableSource<UserPage> apply(UserPage userPage) {
                ChatUser user;
                if (!EmptyUtils.isEmpty(userPage.getUsers())) {
                    for (ChatUser chatUser : userPage.getUsers()) {
                        user = chatUser;
                        // Each avatar URL is replaced by the resolved large avatar when one
                        // exists, otherwise by the resolved current URL. Users are changed in
                        // place and the same page is emitted.
                        user.setAvatarUrl(AvatarUrls.resolve(!EmptyUtils.isEmpty(user.getLargeAvatar()) ? user.getLargeAvatar() : user.getAvatarUrl()));
                    }
                }

                return Observable.just(userPage);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(createSubscriber(true));
    }

    public void loadFollowersPage(boolean refresh, int page, int count) {
        ApiClient.start().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String fid) {
                // The page number and count go straight into the request, and the response passes
                // through the shared card mapper.
                return ApiClients.getIpService().getCardList(buildFollowersParams(page, count));
            }
        }).flatMap(getCardMapper()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(createSubscriber(refresh));
    }

    public void loadFansPage(boolean refresh, final String sinceId, int count) {
        // Only a refresh of the current account's own fans marks reminder type 115 as read;
        // loading more pages, or another user's fans, leaves it unchanged.
        if (refresh && AccountManager.isCurrentUser(uid)) {
            RemindManager.getInstance().markTypeRead(115);
        }

        ApiClient.start().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String s) {
                // sinceId comes from the previous page and is null before the first one.
                return ApiClients.getIpService().getCardList(buildFansParams(sinceId, count));
            }
        }).flatMap(getCardMapper()).flatMap(new Function<UserPage, ObservableSource<UserPage>>() {
            @Override
            public ObservableSource<UserPage> apply(UserPage userPage) {
                ChatUser user;
                // This step runs after the card mapper, so only users that survived conversion are
                // marked.
                if (markFollowed && !EmptyUtils.isEmpty(userPage.getUsers())) {
                    for (ChatUser chatUser : userPage.getUsers()) {
                        user = chatUser;
                        user.setFollowMe(true);
                    }
                }

                return Observable.just(userPage);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(createSubscriber(refresh));
    }

    public void loadGroupPage(final String listId, boolean refresh, int page, int count) {
        // list_id, page and count are added when the method is called; the signed and version
        // params are added inside apply, when the chain is subscribed.
        final UrlBuilder paramBuilder = new UrlBuilder();
        paramBuilder.put("list_id", listId);
        paramBuilder.putInt("page", page);
        paramBuilder.putInt("count", count);
        ApiClient.start().flatMap(new Function<String, ObservableSource<UserListResult>>() {
            @Override
            public ObservableSource<UserListResult> apply(String s) {
                WeiboUrls.putSignedCommonParams(paramBuilder.getParams());
                WeiboUrls.putVersionParams(paramBuilder.getParams());
                // The group response is converted to a UserPage, and every member is marked as
                // followed before delivery.
                return ApiClients.getIpService().getGroupMembers(paramBuilder.getParams());
            }
        }).flatMap(getGroupMapper()).flatMap(getFollowedMapper()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(createSubscriber(refresh));
    }

    private Map<String, String> buildCursorParams(int cursor, int count) {
        UrlBuilder paramBuilder = new UrlBuilder();
        // The signed common params are added first, then cursor, the list owner's uid and count.
        WeiboUrls.putSignedCommonParams(paramBuilder.getParams());
        paramBuilder.putInt("cursor", cursor);
        paramBuilder.put("uid", uid);
        paramBuilder.putInt("count", count);
        return paramBuilder.getParams();
    }

    private Map<String, String> buildFollowersParams(int page, int count) {
        UrlBuilder paramBuilder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(paramBuilder.getParams());
        WeiboUrls.putVersionParams(paramBuilder.getParams());
        paramBuilder.putInt("page", page);
        paramBuilder.putInt("count", count);

        // The profile's uid goes into containerid and fid, while the uid param holds the signed-in
        // account. For example, uid 123 gives "231051_-_followers_-_123" for both.
        String containerId = String.format("231051_-_followers_-_%s", uid);
        paramBuilder.put("containerid", containerId);
        paramBuilder.put("fid", containerId);
        paramBuilder.put("uid", AccountManager.getCurrentUid());
        return paramBuilder.getParams();
    }

    private Map<String, String> buildFansParams(String sinceId, int count) {
        UrlBuilder paramBuilder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(paramBuilder.getParams());
        paramBuilder.put("since_id", sinceId);
        paramBuilder.putInt("count", count);

        // Same container scheme as followers but with the fans prefix; there is no page param, so
        // paging relies on since_id alone.
        String containerId = String.format("231051_-_fans_-_%s", uid);
        paramBuilder.put("containerid", containerId);
        paramBuilder.put("fid", containerId);
        paramBuilder.put("uid", AccountManager.getCurrentUid());
        return paramBuilder.getParams();
    }

    private Observer<UserPage> createSubscriber(boolean refresh) {
        // A new callback is made for each request, so each one carries its own refresh flag.
        return new UserListModelCallback(this, refresh);
    }

    private Function<UserPage, ObservableSource<UserPage>> getFollowedMapper() {
        if (followedMapper == null) {
            followedMapper = new Function<UserPage, ObservableSource<UserPage>>() {
                @Override
                public ObservableSource<UserPage> apply(UserPage userPageV2) {
                    ChatUser user;
                    // A page with null users passes through unchanged; otherwise every listed user
                    // is set as followed.
                    if (userPageV2.getUsers() != null) {
                        for (ChatUser chatUser : userPageV2.getUsers()) {
                            user = chatUser;
                            user.setFollowing(true);
                        }
                    }

                    return Observable.just(userPageV2);
                }
            };
        }

        return followedMapper;
    }

    private Function<UserListResult, ObservableSource<UserPage>> getGroupMapper() {
        // Converts the response with UserPage.fromResponse; a new Function is created on every
        // call instead of being cached.
        return new Function<UserListResult, ObservableSource<UserPage>>() {
            @Override
            public ObservableSource<UserPage> apply(UserListResult userListResponse) {
                UserPage userPageV2 = UserPage.fromResponse(userListResponse);
                return Observable.just(userPageV2);
            }
        };
    }

    private Function<CardList, ObservableSource<UserPage>> getCardMapper() {
        if (cardMapper == null) {
            cardMapper = new Function<CardList, ObservableSource<UserPage>>() {
                @Override
                public ObservableSource<UserPage> apply(CardList cardList) {
                    ChatUser user;
                    // The users list is attached before it is filled, so the page always carries a
                    // list, empty when no card qualifies. Its since id is null when cardlistInfo
                    // is absent.
                    UserPage userPageV2 = new UserPage();
                    ArrayList<ChatUser> userList = new ArrayList<>();
                    userPageV2.setUsers(userList);
                    userPageV2.setSinceId(cardList.getCardlistInfo() == null ? null : cardList.getCardlistInfo().getSinceId());

                    if (!EmptyUtils.isEmpty(cardList.getCards())) {
                        for (CardList.Card card : cardList.getCards()) {
                            // Null cards, cards without a group and cards of style 1 are skipped.
                            // Group entries that do not convert to User are dropped, so a page
                            // can hold fewer users than the count asked for.
                            if (card != null && !EmptyUtils.isEmpty(card.getCardGroup()) && card.getCardStyle() != 1) {
                                for (CardList.Card card1 : card.getCardGroup()) {
                                    // Worked case: the cards [null, a style-1 group, a group of
                                    // three with one entry that does not convert] give a page of
                                    // two users.
                                    User userInfo = CardList.Card.toUserInfo(card1);
                                    if (userInfo != null) {
                                        user = ChatUser.convert(userInfo);
                                        // The two description lines come from the group card
                                        // entry, not from the converted user.
                                        user.setDesc1(card1.getDesc1());
                                        user.setDesc2(card1.getDesc2());
                                        userList.add(user);
                                    }
                                }
                            }
                        }
                    }

                    return Observable.just(userPageV2);
                }
            };
        }

        return cardMapper;
    }
}
