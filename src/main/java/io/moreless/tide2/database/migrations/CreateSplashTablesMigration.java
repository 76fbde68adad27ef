/*
 * Upgrades the schema from 30 to 31 by creating splashes and splash_records in one transaction.
 */
package io.moreless.tide2.database.migrations;

public final class CreateSplashTablesMigration extends androidx.room.migration.Migration {
    public CreateSplashTablesMigration() {
        super(30, 31);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.beginTransaction();
        // Only cronLocal, regions, versions and androidChannel may be NULL, so every other splash
        // column needs a value on insert.
        database.execSQL("CREATE TABLE IF NOT EXISTS `splashes` (`id` TEXT NOT NULL, `resource` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `cronLocal` TEXT, `showDuration` INTEGER NOT NULL, `maxShowCount` INTEGER NOT NULL, `minInterval` INTEGER NOT NULL, `canSkip` INTEGER NOT NULL, `vipVisible` INTEGER NOT NULL, `link` TEXT NOT NULL, `regions` TEXT, `versions` TEXT, `androidChannel` TEXT, PRIMARY KEY(`id`))");
        // Rows are keyed by splashId, so each splash has a single row holding its show count and
        // last show time.
        database.execSQL("CREATE TABLE IF NOT EXISTS `splash_records` (`splashId` TEXT NOT NULL, `showCount` INTEGER NOT NULL, `lastShowAt` INTEGER NOT NULL, PRIMARY KEY(`splashId`))");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
