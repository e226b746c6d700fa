/*
 * Declares the single upgrade hook each schema migration step implements.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public abstract class AbstractMigratorHelper {

    public abstract void onUpgrade(Database db);
}
