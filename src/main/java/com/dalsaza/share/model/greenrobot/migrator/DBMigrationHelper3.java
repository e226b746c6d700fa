/*
 * Schema upgrade step that adds a DESCRIPTION text column to GROUP_LIST.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper3 extends AbstractMigratorHelper {

  @Override
  public void onUpgrade(Database db) {
    db.execSQL("ALTER TABLE GROUP_LIST ADD COLUMN DESCRIPTION TEXT");
  }
}
