/*
 * Schema upgrade step adding an ASSIGN_GROUP_TYPE integer column to STATUS_DRAFT; SQLite treats
 * the COLUMN keyword as optional.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper7 extends AbstractMigratorHelper {

  @Override
  public void onUpgrade(Database db) {
    db.execSQL("ALTER TABLE STATUS_DRAFT ADD ASSIGN_GROUP_TYPE INTEGER");
  }
}
