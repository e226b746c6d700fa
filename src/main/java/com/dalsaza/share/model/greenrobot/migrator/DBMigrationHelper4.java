/*
 * Schema upgrade step that adds an ADDRESS text column to the TOPIC_DRAFT table.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper4 extends AbstractMigratorHelper {

  @Override
  public void onUpgrade(Database db) {
    db.execSQL("ALTER TABLE TOPIC_DRAFT ADD COLUMN ADDRESS TEXT");
  }
}
