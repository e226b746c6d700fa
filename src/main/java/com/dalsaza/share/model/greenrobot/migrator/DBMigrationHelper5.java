/*
 * Schema upgrade step creating the status draft table through its DAO, only if absent.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import com.dalsaza.share.model.greenrobot.StatusDraftDao;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper5 extends AbstractMigratorHelper {

  @Override
  public void onUpgrade(Database db) {
    StatusDraftDao.createTable(db, true);
  }
}
