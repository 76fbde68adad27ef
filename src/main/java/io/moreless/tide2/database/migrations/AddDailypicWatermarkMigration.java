/*
 * Upgrades the schema from version 29 to 30 by adding a nullable watermark text column to
 * dailypics, left NULL on existing rows.
 */
package io.moreless.tide2.database.migrations;

public final class AddDailypicWatermarkMigration extends androidx.room.migration.Migration {
    public AddDailypicWatermarkMigration() {
        super(29, 30);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        db.execSQL("ALTER TABLE `dailypics` ADD COLUMN `watermark` TEXT");
    }
}
