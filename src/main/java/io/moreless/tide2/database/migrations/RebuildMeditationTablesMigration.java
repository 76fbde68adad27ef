/*
 * Upgrades the schema from 42 to 43 by reading the meditation tables' columns first and then
 * changing the tables in one transaction. meditation_records is dropped and recreated only when it
 * still has chapterId. meditation_progresses gains remoteId only when it lacks one, so both steps
 * are skipped on a database already in the new shape. recent_meditations is always dropped and
 * recreated with a style column, so its stored rows are lost.
 */
package io.moreless.tide2.database.migrations;

import android.annotation.SuppressLint;

import java.util.Map;

public final class RebuildMeditationTablesMigration extends androidx.room.migration.Migration {
    public RebuildMeditationTablesMigration() {
        super(42, 43);
    }

    /**
     * TableInfo is a Room internal API, and the RestrictedApi lint check would otherwise flag it.
     */
    @SuppressLint({"RestrictedApi"})
    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        Map<String, androidx.room.util.TableInfo.Column> columns = androidx.room.util.TableInfo.read(database, "meditation_records").columns;
        // An older schema of meditation_records still has a chapterId column and has to be recreated.
        boolean containsKey = columns.containsKey("chapterId");
        Map<String, androidx.room.util.TableInfo.Column> progressColumns = androidx.room.util.TableInfo.read(database, "meditation_progresses").columns;
        boolean needsRemoteId = !progressColumns.containsKey("remoteId");
        database.beginTransaction();
        if (containsKey) {
            // Rebuilding the table discards every stored record, and the new table keys its rows
            // by localId.
            database.execSQL("DROP TABLE IF EXISTS `meditation_records`");
            database.execSQL("CREATE TABLE `meditation_records` (`createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `id` TEXT NOT NULL, `localId` TEXT NOT NULL, `clientPlatform` TEXT NOT NULL, `clientVersion` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `albumId` TEXT NOT NULL, `sectionId` TEXT NOT NULL, `finished` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `endedAt` INTEGER NOT NULL, `resource_duration` INTEGER NOT NULL, `resource_languages` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, `resource_hashKey` TEXT NOT NULL, PRIMARY KEY(`localId`))");
        }
        // SQLite rejects adding a column that already exists, so this check lets the step run only
        // when the column is missing.
        if (needsRemoteId) {
            database.execSQL("ALTER TABLE `meditation_progresses` ADD COLUMN `remoteId` TEXT DEFAULT NULL");
        }
        database.execSQL("DROP TABLE IF EXISTS `recent_meditations`");
        database.execSQL("CREATE TABLE `recent_meditations` (`sectionId` TEXT, `lastUsed` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `image` TEXT NOT NULL, `description` TEXT NOT NULL, `regions` TEXT NOT NULL, `tags` TEXT NOT NULL, `durationDescription` TEXT NOT NULL, `primaryColor` INTEGER NOT NULL, `maskColors` TEXT, `style` TEXT NOT NULL, `freshUntil` INTEGER NOT NULL, `sections` TEXT NOT NULL, `requireContinuous` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
