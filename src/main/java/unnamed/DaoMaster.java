package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsaza.share.model.greenrobot.BlackListDao;
import com.dalsaza.share.model.greenrobot.FollowerDao;
import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.ShareJsonDao;
import com.dalsaza.share.model.greenrobot.StatusDraftDao;
import com.dalsaza.share.model.greenrobot.StatusHistoryDao;
import com.dalsaza.share.model.greenrobot.UserDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /** The migration helpers in ...greenrobot.migrator step the schema up to this version. */
    public static final int SCHEMA_VERSION = 12;

    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        GroupListDao.createTable(db, ifNotExists);
        StatusDraftDao.createTable(db, ifNotExists);
        BlackListDao.createTable(db, ifNotExists);
        FollowerDao.createTable(db, ifNotExists);
        StatusHistoryDao.createTable(db, ifNotExists);
        ShareJsonDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(GroupListDao.class);
        registerDaoClass(StatusDraftDao.class);
        registerDaoClass((Class) BlackListDao.class);
        registerDaoClass((Class) FollowerDao.class);
        registerDaoClass((Class) StatusHistoryDao.class);
        registerDaoClass(ShareJsonDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
