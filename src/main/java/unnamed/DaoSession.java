package unnamed;

import java.util.Map;

import com.dalsaza.share.model.greenrobot.BlackListDao;
import com.dalsaza.share.model.greenrobot.FollowerDao;
import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.ShareJsonDao;
import com.dalsaza.share.model.greenrobot.StatusDraftDao;
import com.dalsaza.share.model.greenrobot.StatusHistoryDao;
import com.dalsaza.share.model.greenrobot.UserDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig groupListDaoConfig;
    private final DaoConfig statusDraftDaoConfig;
    private final DaoConfig blackListDaoConfig;
    private final DaoConfig followerDaoConfig;
    private final DaoConfig statusHistoryDaoConfig;
    private final DaoConfig shareJsonDaoConfig;

    private final UserDao userDao;
    private final GroupListDao groupListDao;
    private final StatusDraftDao statusDraftDao;
    private final BlackListDao blackListDao;
    private final FollowerDao followerDao;
    private final StatusHistoryDao statusHistoryDao;
    private final ShareJsonDao shareJsonDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        groupListDaoConfig = daoConfigMap.get(GroupListDao.class).clone();
        groupListDaoConfig.initIdentityScope(type);

        statusDraftDaoConfig = daoConfigMap.get(StatusDraftDao.class).clone();
        statusDraftDaoConfig.initIdentityScope(type);

        blackListDaoConfig = daoConfigMap.get(BlackListDao.class).clone();
        blackListDaoConfig.initIdentityScope(type);

        followerDaoConfig = daoConfigMap.get(FollowerDao.class).clone();
        followerDaoConfig.initIdentityScope(type);

        statusHistoryDaoConfig = daoConfigMap.get(StatusHistoryDao.class).clone();
        statusHistoryDaoConfig.initIdentityScope(type);

        shareJsonDaoConfig = daoConfigMap.get(ShareJsonDao.class).clone();
        shareJsonDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        groupListDao = new GroupListDao(groupListDaoConfig, this);
        statusDraftDao = new StatusDraftDao(statusDraftDaoConfig, this);
        blackListDao = new BlackListDao(blackListDaoConfig, this);
        followerDao = new FollowerDao(followerDaoConfig, this);
        statusHistoryDao = new StatusHistoryDao(statusHistoryDaoConfig, this);
        shareJsonDao = new ShareJsonDao(shareJsonDaoConfig, this);

        registerDao(ShareItem.class, userDao);
        registerDao(BillingItem.class, groupListDao);
        registerDao(StatusDraft.class, statusDraftDao);
        registerDao(BlackList.class, blackListDao);
        registerDao(Follower.class, followerDao);
        registerDao(StatusHistory.class, statusHistoryDao);
        registerDao(ShareJson.class, shareJsonDao);
    }

    public void clear() {
        userDaoConfig.clearIdentityScope();
        groupListDaoConfig.clearIdentityScope();
        statusDraftDaoConfig.clearIdentityScope();
        blackListDaoConfig.clearIdentityScope();
        followerDaoConfig.clearIdentityScope();
        statusHistoryDaoConfig.clearIdentityScope();
        shareJsonDaoConfig.clearIdentityScope();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public GroupListDao getGroupListDao() {
        return groupListDao;
    }

    public StatusDraftDao getStatusDraftDao() {
        return statusDraftDao;
    }

    public BlackListDao getBlackListDao() {
        return blackListDao;
    }

    public FollowerDao getFollowerDao() {
        return followerDao;
    }

    public StatusHistoryDao getStatusHistoryDao() {
        return statusHistoryDao;
    }

    public ShareJsonDao getShareJsonDao() {
        return shareJsonDao;
    }
}
