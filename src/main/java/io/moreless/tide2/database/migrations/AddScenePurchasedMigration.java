/*
 * Upgrades the schema from 35 to 36 by adding a NOT NULL purchased integer to scenes, with
 * existing rows set to 0.
 */
package io.moreless.tide2.database.migrations;

public final class AddScenePurchasedMigration extends androidx.room.migration.Migration {
    public AddScenePurchasedMigration() {
        super(35, 36);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `purchased` INTEGER NOT NULL DEFAULT 0");
    }
}
