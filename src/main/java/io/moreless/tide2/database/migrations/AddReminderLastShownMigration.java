/*
 * Upgrades the schema from 38 to 39 by adding a nullable integer lastShown column to reminders, so
 * rows already stored get NULL.
 */
package io.moreless.tide2.database.migrations;

public final class AddReminderLastShownMigration extends androidx.room.migration.Migration {
    public AddReminderLastShownMigration() {
        super(38, 39);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `reminders` ADD COLUMN `lastShown` INTEGER");
    }
}
