/*
 * Schema upgrade step that adds nullable COOKIE and EXTRA text columns to the USER table.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper1 extends AbstractMigratorHelper {

  @Override
  public void onUpgrade(Database db) {
    db.execSQL("ALTER TABLE USER ADD COLUMN COOKIE TEXT");
    db.execSQL("ALTER TABLE USER ADD COLUMN EXTRA TEXT");
  }
}
