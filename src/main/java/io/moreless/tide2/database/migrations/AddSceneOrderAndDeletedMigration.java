/*
 * Upgrades the schema from 31 to 32 in one transaction: scenes gains position and deleted columns
 * and loses its preset rows.
 */
package io.moreless.tide2.database.migrations;

public final class AddSceneOrderAndDeletedMigration extends androidx.room.migration.Migration {
    public AddSceneOrderAndDeletedMigration() {
        super(31, 32);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `position` INTEGER NOT NULL DEFAULT -1");
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `deleted` INTEGER NOT NULL DEFAULT 0");
        // The bare column is the condition, so rows whose preset value is nonzero are removed,
        // while rows with 0 or NULL stay.
        database.execSQL("DELETE FROM `scenes` WHERE `preset`");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
