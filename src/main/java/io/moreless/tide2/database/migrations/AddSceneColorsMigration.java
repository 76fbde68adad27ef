/*
 * Upgrades the schema from 33 to 34 by adding three columns to scenes inside one transaction.
 */
package io.moreless.tide2.database.migrations;

public final class AddSceneColorsMigration extends androidx.room.migration.Migration {
    public AddSceneColorsMigration() {
        super(33, 34);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL("ALTER TABLE scenes ADD COLUMN `access` TEXT");
        // Existing rows get NULL access and 0 for both colors, because SQLite only accepts an
        // added NOT NULL column when it has a default.
        database.execSQL("ALTER TABLE scenes ADD COLUMN `primaryColor` INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE scenes ADD COLUMN `secondaryColor` INTEGER NOT NULL DEFAULT 0");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
