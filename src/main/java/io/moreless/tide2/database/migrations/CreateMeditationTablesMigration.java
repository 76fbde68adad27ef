/*
 * Upgrades the schema from 41 to 42 by creating three meditation tables in one transaction, which
 * commits only once all three statements have run. IF NOT EXISTS leaves an existing table of the
 * same name as it is, so its columns may differ from the ones listed here.
 */
package io.moreless.tide2.database.migrations;

public final class CreateMeditationTablesMigration extends androidx.room.migration.Migration {
    public CreateMeditationTablesMigration() {
        super(41, 42);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.beginTransaction();
        // Rows are keyed by localId, not by id, so several records may share the same id.
        database.execSQL("CREATE TABLE IF NOT EXISTS `meditation_records` (`createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `id` TEXT NOT NULL, `localId` TEXT NOT NULL, `clientPlatform` TEXT NOT NULL, `clientVersion` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `albumId` TEXT NOT NULL, `sectionId` TEXT NOT NULL, `finished` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `endedAt` INTEGER NOT NULL, `resource_duration` INTEGER NOT NULL, `resource_languages` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, `resource_hashKey` TEXT NOT NULL, PRIMARY KEY(`localId`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `recent_meditations` (`sectionId` TEXT, `lastUsed` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `image` TEXT NOT NULL, `description` TEXT NOT NULL, `regions` TEXT NOT NULL, `tags` TEXT NOT NULL, `durationDescription` TEXT NOT NULL, `primaryColor` INTEGER NOT NULL, `maskColors` TEXT, `freshUntil` INTEGER NOT NULL, `sections` TEXT NOT NULL, `requireContinuous` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // There is one progress row per albumId, and remoteId is the only column here that may be
        // NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `meditation_progresses` (`albumId` TEXT NOT NULL, `remoteId` TEXT, `finished` INTEGER NOT NULL, `progress` TEXT NOT NULL, PRIMARY KEY(`albumId`))");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
