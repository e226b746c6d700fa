/*
 * Schema upgrade step that adds GSID, S_VALUE and I_VALUE text columns to the USER table.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper6 extends AbstractMigratorHelper {

  @Override
  public void onUpgrade(Database db) {
    db.execSQL("ALTER TABLE USER ADD COLUMN GSID TEXT");
    db.execSQL("ALTER TABLE USER ADD COLUMN S_VALUE TEXT");
    db.execSQL("ALTER TABLE USER ADD COLUMN I_VALUE TEXT");
  }
}
