/*
 * Keeps the signed-in account and its stored list groups in the local database. A static field
 * caches the current account, and getCurrentUser never returns null: it loads the uid saved in
 * AppPrefs, then falls back to any stored row, and last to an unsaved placeholder with empty
 * fields. The keyword field carries the uid throughout: setCurrentUser and saveLoginUser write it
 * to AppPrefs, and lookups match it against the Uid column. Group rows are scoped by uid, and the
 * containsAllSelf flag keeps or skips rows of type -1.
 */
package unnamed;

import android.graphics.Bitmap;

import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.UserDao;

import java.util.List;
import org.greenrobot.greendao.query.QueryBuilder;

public class AccountManager {

    /**
     * Cached current account; null means not loaded, so the next getCurrentUser call reads the
     * database again.
     */
    private static ShareItem currentUser;

    public static ShareItem getCurrentUser() {
        if (currentUser == null) {
            currentUser = loadStoredUser();
            applyUserSettings(currentUser);
        }

        // No account is stored, so a placeholder with empty uid and tokens is built and cookies
        // are applied as null. It is not inserted but stays cached, so later calls return it until
        // setCurrentUser, saveLoginUser or reloadCurrentUser replaces it.
        if (currentUser == null) {
            currentUser = new ShareItem();
            currentUser.setKeyword("");
            currentUser.setContent("");
            currentUser.setUrl("");
            applyUserSettings(null);
        }

        return currentUser;
    }

    /**
     * Rereads the database without touching cookies. It may leave the cache null, in which case
     * getCurrentUser will then create the placeholder.
     */
    public static ShareItem reloadCurrentUser() {
        currentUser = loadStoredUser();
        return currentUser;
    }

    /**
     * The uid is persisted first so that the sync and refresh started below read the new account.
     * The sync runs on the io scheduler without being awaited. A null user clears the stored uid.
     */
    public static void setCurrentUser(ShareItem user) {
        ShareItem targetUser = user;
        String uid = targetUser == null ? null : targetUser.getKeyword();

        AppPrefs.setUid(uid);
        currentUser = targetUser;
        applyUserSettings(user);
        StartupSyncHelper.syncAll().subscribeOn(RxSchedulers.io()).subscribe();
        RemindManager.getInstance().clearAllNotifications();
        NetCoreManager.initOrRefresh();
    }

    public static void removeUser(ShareItem user) {
        ShareItem targetUser = user;

        // The cache and stored uid are cleared only when the removed row is the current account;
        // the next getCurrentUser then picks another stored row or the placeholder.
        if (currentUser != null && currentUser.equals(targetUser)) {
            currentUser = null;
            AppPrefs.setUid(null);
        }

        UserDao dao = DbHelper.getSession().getUserDao();
        dao.delete(targetUser);
    }

    public static ChatUser getCurrentUserWrapper() {
        return ChatUser.from(getCurrentUser());
    }

    public static String getCurrentUid() {
        return getCurrentUser().getKeyword();
    }

    /**
     * The screen name is read from userId; isScreenNameMissing checks the same field.
     */
    public static String getCurrentScreenName() {
        return getCurrentUser().getUserId();
    }

    public static String getCurrentAccessToken() {
        return getCurrentUser().getContent();
    }

    public static String getCurrentClientToken() {
        return getCurrentUser().getUrl();
    }

    /**
     * Falls back to the access token when the client token is null or empty.
     */
    public static String getCurrentDisplayName() {
        String clientToken = getCurrentClientToken();

        if (!EmptyUtils.isEmpty(clientToken)) {
            return clientToken;
        } else {
            return getCurrentAccessToken();
        }

    }

    public static String getCurrentProfileImage() {
        return getCurrentUser().getSource();
    }

    public static String getCurrentCover() {
        return getCurrentUser().getSourceName();
    }

    public static Bitmap getCurrentAvatar() {
        return getUserAvatar(getCurrentUser());
    }

    /**
     * An empty uid or the current uid uses the cached account; any other uid is looked up in the
     * database, and an unknown uid yields null.
     */
    public static Bitmap getAvatarBitmap(String uid) {
        if (EmptyUtils.isEmpty(uid) || isCurrentUser(uid)) {
            return getUserAvatar(getCurrentUser());

        } else {
            return getUserAvatar(queryUserByUid(uid));
        }

    }

    public static Bitmap getUserAvatar(ShareItem user) {
        ShareItem targetUser = user;

        if (targetUser == null) {
            return null;
        }

        // The avatar URL lives in the userName field, which updateUserInfo fills from the
        // profile's avatar URL.
        ImageLoader loader = ImageLoader.getInstance();
        String avatar = targetUser.getUserName();
        return loader.loadBitmap(avatar);
    }

    /**
     * True for the placeholder user, whose uid and access token are empty.
     */
    public static boolean isCurrentUserIncomplete() {
        return isAccessTokenEmpty() || isUidEmpty();
    }

    /**
     * True when no account is stored at all.
     */
    public static boolean hasNoAccount() {
        return DbHelper.getSession().getUserDao().count() == 0;
    }

    public static boolean isUidEmpty() {
        return EmptyUtils.isEmpty(getCurrentUid());
    }

    /**
     * Only null counts as missing; an empty screen name does not.
     */
    public static boolean isScreenNameMissing() {
        return getCurrentUser().getUserId() == null;
    }

    public static boolean isAccessTokenEmpty() {
        return EmptyUtils.isEmpty(getCurrentAccessToken());
    }

    public static boolean isClientTokenEmpty() {
        return EmptyUtils.isEmpty(getCurrentClientToken());
    }

    public static boolean isCurrentUser(String uid) {
        // The empty-uid check means the placeholder never matches, not even for an empty uid
        // argument.
        return !isUidEmpty() && getCurrentUid().equals(uid);
    }

    public static boolean isOfficialAccount() {
        return "1000000001".equals(getCurrentUid()) || "1000000002".equals(getCurrentUid());
    }

    private static ShareItem loadStoredUser() {
        // When the saved uid is null or matches no row, the first row of any type from an
        // unordered limit-1 query is used; an empty table gives null.
        String uid = AppPrefs.getUid();
        ShareItem user = queryUserByUid(uid);

        if (user == null) {
            UserDao dao = DbHelper.getSession().getUserDao();
            List<ShareItem> userList = dao.queryBuilder().limit(1)
                    .list();

            if (!EmptyUtils.isEmpty(userList)) {
                user = userList.get(0);
            }

        }

        return user;
    }

    // null if not exist
    public static ShareItem getUserOrCurrent(String uid) {
        if (uid == null) {
            return null;
        }

        // The current uid returns the cached instance, so callers see its in-memory state; other
        // uids return the first database match or null.
        return uid.equals(getCurrentUid()) ? getCurrentUser() : queryUserByUid(uid);
    }

    private static ShareItem queryUserByUid(String uid) {
        // A null uid returns without a query. Rows of any type match, and with several rows for
        // one uid the first one returned wins.
        if (uid == null) {
            return null;
        }

        UserDao dao = DbHelper.getSession().getUserDao();
        List<ShareItem> userList = dao.queryBuilder().where(UserDao.Properties.Uid.eq((Object) uid))
                .list();

        if (!EmptyUtils.isEmpty(userList)) {
            return userList.get(0);
        }

        return null;
    }

    public static void saveLoginUser(OAuthToken accessToken, String screenName, String userName) {
        UserDao dao = DbHelper.getSession().getUserDao();
        // Only a type-1 row for this uid is reused; a row of another type does not match, so a new
        // type-1 row is inserted beside it.
        List<ShareItem> userList = dao.queryBuilder()
                .where(UserDao.Properties.Uid.eq((Object) accessToken.getUid()), UserDao.Properties.Type.eq(1)).list();
        ShareItem user;

        if (EmptyUtils.isEmpty(userList)) {
            user = new ShareItem();
            user.setType(1);
            user.setKeyword(accessToken.getUid());
            user.setContent(accessToken.getAccessToken());
            user.setExtra(accessToken.getRefreshToken());
            user.setTimestamp(accessToken.getExpiresAt());

            // Both names are stored only when both are non-empty; otherwise an existing row keeps
            // its earlier values.
            if (EmptyUtils.isNoneEmpty(screenName, userName)) {
                user.setReason(screenName);
                user.setTag(userName);
            }

            dao.insert(user);

        } else {
            user = userList.get(0);
            user.setContent(accessToken.getAccessToken());
            user.setExtra(accessToken.getRefreshToken());
            user.setTimestamp(accessToken.getExpiresAt());

            if (EmptyUtils.isNoneEmpty(screenName, userName)) {
                user.setReason(screenName);
                user.setTag(userName);
            }

            dao.update(user);
        }

        // Unlike setCurrentUser, cookies and sync are left as they are; the long link follows the
        // new user.
        currentUser = user;

        AppPrefs.setUid(user.getKeyword());
        NetCoreManager.initOrRefresh();
    }

    /**
     * No-op when no type-1 row exists for the uid. The whole User is also kept as JSON next to
     * the copied fields.
     */
    public static void updateUserInfo(User userInfo) {
        UserDao dao = DbHelper.getSession().getUserDao();
        List<ShareItem> userList = dao.queryBuilder()
                .where(UserDao.Properties.Uid.eq((Object) userInfo.getUid()), UserDao.Properties.Type.eq(1)).list();

        if (!EmptyUtils.isEmpty(userList)) {
            ShareItem user = userList.get(0);
            // Screen name goes to userId, which getCurrentScreenName and isScreenNameMissing read.
            // The avatar URL goes to userName, which getUserAvatar reads, and the cover URL goes
            // to note.
            user.setUserId(userInfo.getScreenName());
            user.setUserName(WeiboUrls.normalizeUrl(userInfo.getAvatarUrl()));
            user.setNote(WeiboUrls.normalizeUrl(userInfo.getCoverUrl()));
            user.setLocation(userInfo.getLocation());
            user.setStatus(userInfo.getDescription());
            user.setJson(JsonUtils.toJson(userInfo));

            dao.update(user);
        }

    }

    public static void saveUser(ShareItem shareItem) {
        updateUser(shareItem, true);
    }

    public static void updateUser(ShareItem user, boolean updateCurrentUser) {
        ShareItem targetUser = user;

        if (targetUser.getKeyword() == null) {
            return;
        }

        UserDao dao = DbHelper.getSession().getUserDao();
        List<ShareItem> items = dao.queryBuilder().where(UserDao.Properties.Uid.eq((Object) targetUser.getKeyword()))
                .list();

        // This only updates: when no row has this uid, nothing is inserted. Copying the row id of
        // the first match makes update overwrite that row whatever id the caller's object holds.
        if (!EmptyUtils.isEmpty(items)) {
            targetUser.setRowId(items.get(0).getRowId());
            dao.update(targetUser);

            if (updateCurrentUser && getCurrentUser().equals(targetUser)) {
                reloadCurrentUser();
            }

        }

    }

    public static List<ShareItem> getAllUsers() {
        return DbHelper.getSession().getUserDao().queryBuilder().list();
    }

    public static List<ShareItem> getOtherUsers() {
        // With the placeholder cached the uid is empty, so every row with a non-empty uid counts
        // as another user.
        return DbHelper.getSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.Uid.notEq(getCurrentUid())).list();
    }

    public static void deleteGroupList(String uid, boolean containsAllSelf) {
        QueryBuilder<BillingItem> qb = DbHelper.getSession().getGroupListDao().queryBuilder();
        // True deletes every group row of the uid; false spares rows whose type is -1. The delete
        // runs directly in the database and leaves entity objects that are already loaded attached
        // to the session.
        if (containsAllSelf) {
            qb.where(GroupListDao.Properties.Uid.eq((Object) uid));
        } else {
            qb.where(GroupListDao.Properties.Uid.eq((Object) uid), GroupListDao.Properties.Type.notEq("-1"));
        }
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteGroup(BillingItem group) {
        BillingItem targetGroup = group;
        DbHelper.getSession().getGroupListDao().queryBuilder().where(GroupListDao.Properties.ListId.eq((Object) targetGroup.getIdStr()))
                .where(GroupListDao.Properties.Uid.eq((Object) targetGroup.getUid())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void insertGroup(BillingItem group) {
        DbHelper.getSession().getGroupListDao().insert(group);
    }

    public static void insertGroups(List<BillingItem> groupList) {
        DbHelper.getSession().getGroupListDao().insertInTx(groupList);
    }

    public static void updateGroup(BillingItem group) {
        BillingItem targetGroup = group;
        GroupListDao dao = DbHelper.getSession().getGroupListDao();
        List<BillingItem> groupList = dao.queryBuilder()
                .where(GroupListDao.Properties.ListId.eq((Object) targetGroup.getIdStr()))
                .where(GroupListDao.Properties.Uid.eq((Object) targetGroup.getUid())).list();

        // An existing group found by list id and uid is overwritten using its database id; if no
        // row matches, nothing is written.
        if (!EmptyUtils.isEmpty(groupList)) {
            targetGroup.setId(groupList.get(0).getId());
            dao.update(targetGroup);
        }

    }

    public static void replaceCurrentGroups(List<BillingItem> groups, boolean containsAllSelf) {
        replaceGroups(groups, getCurrentUid(), containsAllSelf);
    }

    public static void replaceGroups(List<BillingItem> groups, String uid, boolean containsAllSelf) {
        // A null or empty list returns before deleting, so stored groups survive an empty refresh.
        if (EmptyUtils.isEmpty(groups)) {
            return;
        }

        deleteGroupList(uid, containsAllSelf);
        List<BillingItem> groupList = BillingItem.resetIdsAndIndexes(groups);
        BillingItem firstGroup = groupList.get(0);

        // A leading -1 entry is dropped when the delete spared stored -1 rows, so it is not stored
        // twice. For example, [all (-1), A, B] with false deletes A and B, keeps the stored -1 row
        // and inserts A and B. Only the first entry is checked.
        if (!containsAllSelf && firstGroup.getType() == -1) {
            groupList.remove(0);
        }

        insertGroups(groupList);
    }

    public static List<BillingItem> getGroups() {
        return getGroups(true);
    }

    public static List<BillingItem> getGroups(boolean containsAllSelf) {
        // An account missing its uid or access token, such as the placeholder, yields null rather
        // than an empty list.
        if (isCurrentUserIncomplete()) {
            return null;
        }

        return queryGroups(getCurrentUser().getKeyword(), containsAllSelf);
    }

    public static List<BillingItem> queryGroups(String uid, boolean containsAllSelf) {
        QueryBuilder<BillingItem> qb = DbHelper.getSession().getGroupListDao().queryBuilder();

        if (containsAllSelf) {
            qb.where(GroupListDao.Properties.Uid.eq((Object) uid));
        } else {
            qb.where(GroupListDao.Properties.Uid.eq((Object) uid), GroupListDao.Properties.Type.notEq("-1"));
        }

        // A failed query is logged and becomes null, so callers must handle null as well as an
        // empty list.
        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static BillingItem queryGroup(String uid, String listId) {
        QueryBuilder<BillingItem> qb = DbHelper.getSession().getGroupListDao().queryBuilder();
        qb.where(GroupListDao.Properties.Uid.eq((Object) uid), GroupListDao.Properties.ListId.eq((Object) listId));

        // unique returns null when nothing matches and throws when several rows match; that
        // exception is caught here and also yields null.
        try {
            return qb.unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void applyUserSettings(ShareItem user) {
        CookieHolder holder;

        // The path field holds the account's cookie holder as JSON. A null user, an empty path,
        // unparsed JSON or an empty cookie all pass null to applyCookies.
        if (user != null && !EmptyUtils.isEmpty(user.getPath())) {
            holder = JsonUtils.fromJson(user.getPath(),
                    CookieHolder.class);
        } else {
            holder = null;
        }

        WebHelper.applyCookies(holder != null && !EmptyUtils.isEmpty(holder.getCookie()) ? holder.getCookie() : null);
    }

}
