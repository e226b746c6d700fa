/*
 * Schema upgrade step that adds an integer STATE column and an EXTRA text column to STATUS_DRAFT.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper11 extends AbstractMigratorHelper {

  @Override
  public void onUpgrade(Database db) {
    db.execSQL("ALTER TABLE STATUS_DRAFT ADD COLUMN STATE INTEGER");
    db.execSQL("ALTER TABLE STATUS_DRAFT ADD COLUMN EXTRA TEXT");
  }
}
