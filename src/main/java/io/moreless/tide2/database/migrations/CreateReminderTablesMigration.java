/*
 * Upgrades the schema from 32 to 33 by creating the reminders and dailypic_states tables together
 * in one transaction.
 */
package io.moreless.tide2.database.migrations;

public final class CreateReminderTablesMigration extends androidx.room.migration.Migration {
    public CreateReminderTablesMigration() {
        super(32, 33);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.beginTransaction();
        // Because rowId is AUTOINCREMENT, SQLite never reuses the id of a removed row; description
        // and presetId are the only nullable columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `time` TEXT NOT NULL, `repeat` TEXT NOT NULL, `description` TEXT, `enabled` INTEGER NOT NULL, `presetId` TEXT, `deleted` INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `dailypic_states` (`date` TEXT NOT NULL, `likeCount` INTEGER NOT NULL, `liked` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
