/*
 * Upgrades from 40 to 41 by deleting the scenes row with the bound id; if no row matches, nothing
 * changes.
 */
package io.moreless.tide2.database.migrations;

public final class DeletePresetSleepEveningMigration extends androidx.room.migration.Migration {
    public DeletePresetSleepEveningMigration() {
        super(40, 41);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.execSQL("DELETE FROM `scenes` WHERE `id` = ?", new String[]{"preset_sleep_evening"});
    }
}
