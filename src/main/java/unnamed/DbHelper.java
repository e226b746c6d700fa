package unnamed;

import android.content.Context;
import android.database.SQLException;

import com.dalsaza.share.model.greenrobot.migrator.AbstractMigratorHelper;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper1;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper11;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper2;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper3;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper4;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper5;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper6;
import com.dalsaza.share.model.greenrobot.migrator.DBMigrationHelper7;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database once and hands out its session.
 */
public class DbHelper {

    public static final String DATABASE_NAME = "share.db";

    private static volatile DaoSession session;

    public static DaoSession getSession() {
        if (session == null) {
            synchronized (DbHelper.class) {
                if (session == null) {
                    UpgradeHelper helper = new UpgradeHelper(AppHolder.getApplication(), DATABASE_NAME);
                    session = new DaoMaster(helper.getWritableDb()).newSession();
                }
            }
        }
        return session;
    }

    /**
     * Helper N moves the schema from version N to N + 1; versions without a helper need no change.
     */
    static AbstractMigratorHelper getMigrator(int version) {
        switch (version) {
            case 1:
                return new DBMigrationHelper1();
            case 2:
                return new DBMigrationHelper2();
            case 3:
                return new DBMigrationHelper3();
            case 4:
                return new DBMigrationHelper4();
            case 5:
                return new DBMigrationHelper5();
            case 6:
                return new DBMigrationHelper6();
            case 7:
                return new DBMigrationHelper7();
            case 11:
                return new DBMigrationHelper11();
            default:
                return null;
        }
    }

    static class UpgradeHelper extends DaoMaster.OpenHelper {

        UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            for (int version = oldVersion; version < newVersion; version++) {
                AbstractMigratorHelper migrator = getMigrator(version);
                if (migrator == null) {
                    continue;
                }
                // A step whose column or table is already there fails alone; the rest still run.
                try {
                    migrator.onUpgrade(db);
                } catch (SQLException e) {
                    Logger.logError("db upgrade to %s : %s", version + 1, e.getMessage());
                }
            }
            DaoMaster.createAllTables(db, true);
        }
    }
}
