/*
 * Builds and manages the app's local SQLite schema through Room, as the concrete implementation of
 * TideDatabase: seventeen data tables, their indexes, one foreign key, and Room's master table.
 * Room calls createOpenHelper to get an open helper. Its delegate creates or drops every table,
 * notifies registered callbacks, turns on foreign keys and starts change tracking on open, and
 * after a migration checks each table against the schema it expects. clearAllTables empties every
 * table in one transaction and then checkpoints and compacts the file. Seventeen accessors each
 * build one DAO implementation lazily under this object's lock and cache it in a volatile field,
 * and three more accessors forward to others so they share those instances.
 */
package io.moreless.tide2.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.moreless.tide2.database.dao.AlbumPicker;
import io.moreless.tide2.database.dao.AnnouncementDao;
import io.moreless.tide2.database.dao.CategoryDao;
import io.moreless.tide2.database.dao.DailyPicBaseDao;
import io.moreless.tide2.database.dao.DailyPicDaoImpl;
import io.moreless.tide2.database.dao.DailyPicDaoImpl2;
import io.moreless.tide2.database.dao.DailyPicRepository;
import io.moreless.tide2.database.dao.DailyPicStateDao;
import io.moreless.tide2.database.dao.DailyPicStateDaoImpl;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.database.dao.FocusRecordDaoImpl;
import io.moreless.tide2.database.dao.HistoryDao;
import io.moreless.tide2.database.dao.MeditationDaoImpl;
import io.moreless.tide2.database.dao.PicRecordDao;
import io.moreless.tide2.database.dao.PresetDao;
import io.moreless.tide2.database.dao.RecentAlbumDao;
import io.moreless.tide2.database.dao.RecentMeditationDao;
import io.moreless.tide2.database.dao.RecordStatsDao;
import io.moreless.tide2.database.dao.ReminderDao;
import io.moreless.tide2.database.dao.ReminderDaoImpl;
import io.moreless.tide2.database.dao.ReminderDaoImpl2;
import io.moreless.tide2.database.dao.ReminderRepository;
import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.database.dao.SceneDaoImpl;
import io.moreless.tide2.database.dao.SceneStateDaoImpl;
import io.moreless.tide2.database.dao.ScenePurchaseDaoImpl;
import io.moreless.tide2.database.dao.SessionDao;
import io.moreless.tide2.database.dao.SleepEventDao;
import io.moreless.tide2.database.dao.SleepEventDaoImpl;
import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.database.dao.SleepRecordDaoImpl;
import io.moreless.tide2.database.dao.SplashDao;
import io.moreless.tide2.database.dao.SplashDaoImpl;
import io.moreless.tide2.database.dao.SplashRecordDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Each DAO accessor below hands out one cached instance per database object, and clearAllTables
 * must run off the main thread.
 */
public final class TideDatabase_Impl extends TideDatabase {
    /**
     * Cache for sceneDao(). It is null until the first call and then holds the one SceneDaoImpl
     * handed out. It is volatile so the unlocked read in the accessor sees a fully constructed
     * object published by another thread.
     */
    private volatile SceneDao sceneDao;

    /**
     * Cache for dailyPicRepository(). It is set once to a DailyPicStateDaoImpl under the instance
     * lock.
     */
    private volatile DailyPicRepository dailyPicStateDao;

    /**
     * Cache for sessionDao(). It holds a RecordStatsDao, which statSummaryDao() also returns
     * through sessionDao().
     */
    private volatile SessionDao getSceneDao;

    /**
     * Cache for announcementDao(). It is filled with a ScenePurchaseDaoImpl on first use.
     */
    private volatile AnnouncementDao announcementDao;

    /**
     * Cache for picRecordDao(). It holds a DailyPicDaoImpl2 that breathRecordDao() also returns.
     */
    private volatile PicRecordDao dailyPicDao;

    /**
     * Cache for categoryDao(). It holds the SplashDaoImpl created on first use.
     */
    private volatile CategoryDao splashDao;

    /**
     * Cache for reminderDao(). It holds a ReminderDaoImpl2 once that method has run.
     */
    private volatile ReminderDao reminderDao;

    /**
     * Cache for presetDao(). It holds a SceneStateDaoImpl built on first call.
     */
    private volatile PresetDao sceneStateDao;

    /**
     * Cache for historyDao(). It holds a DailyPicDaoImpl built on first call.
     */
    private volatile HistoryDao scenePurchaseDao;

    /**
     * Cache for recentAlbumDao(). It holds a MeditationDaoImpl built on first call.
     */
    private volatile RecentAlbumDao dailyRecordDao;

    /**
     * Cache for albumPicker(). It holds a SplashDao instance built on first call.
     */
    private volatile AlbumPicker breathRecordDao;

    /**
     * Cache for dailyPicBaseDao(). It holds a DailyPicStateDao that dailyPicDao() also returns.
     */
    private volatile DailyPicBaseDao getSplashDao;

    /**
     * Cache for meditationDao(). It holds a SplashRecordDao instance built on first call.
     */
    private volatile RecentMeditationDao getAnnouncementDao;

    /**
     * Cache for reminderRepository(). It holds a ReminderDaoImpl built on first call.
     */
    private volatile ReminderRepository getMeditationProgressDao;

    /**
     * Cache for focusRecordDao(). It holds the FocusRecordDaoImpl created on first use.
     */
    private volatile FocusRecordDao focusRecordDao;

    /**
     * Cache for sleepRecordDao(). It holds the SleepRecordDaoImpl created on first use.
     */
    private volatile SleepRecordDao sleepRecordDao;

    /**
     * Cache for sleepEventDao(). It holds the SleepEventDaoImpl created on first use.
     */
    private volatile SleepEventDao sleepEventDao;

    /**
     * Room calls this when it builds the database. The returned helper opens the file named in the
     * configuration and routes create, open and migrate events to the anonymous delegate below.
     * The schema version and the two hash strings given to RoomOpenHelper are what Room checks
     * against the stored file to decide whether to create, migrate or reject it.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built with schema version 43, and RoomOpenHelper receives it together
        // with the identity hash and the legacy hash. Create, drop, open and validate calls all
        // reach this object, so any table change must be made in createAllTables, dropAllTables,
        // validateMigration and createInvalidationTracker alike, or validation will throw after a
        // migration.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(43) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS keeps this statement harmless if the table is already there. The
                // scenes key is the text id, and the nullable TEXT columns are the ones the
                // validation below marks notNull false.
                db.execSQL("CREATE TABLE IF NOT EXISTS `scenes` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `types` TEXT, `tags` TEXT, `access` TEXT, `features` TEXT, `coverUrl` TEXT, `thumbUrl` TEXT, `iconUrl` TEXT, `demoSoundUrl` TEXT, `description` TEXT, `descriptionAuthor` TEXT, `subTitle` TEXT, `sceneMasks` TEXT, `primaryColor` INTEGER NOT NULL, `secondaryColor` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `playlist` TEXT, `preset` INTEGER NOT NULL, `position` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `purchased` INTEGER NOT NULL, `newUpdatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The primary key of dailypics is the text date, so at most one row exists per
                // date value. The same keying is used by dailypic_states below.
                db.execSQL("CREATE TABLE IF NOT EXISTS `dailypics` (`date` TEXT NOT NULL, `content` TEXT NOT NULL, `picUrl` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, `watermark` TEXT, PRIMARY KEY(`date`))");
                // focus_records uses a text id as its key, with a separate nullable remoteId. Its
                // score columns are REAL, and validation checks them with the same affinity.
                db.execSQL("CREATE TABLE IF NOT EXISTS `focus_records` (`id` TEXT NOT NULL, `remoteId` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `requestedDuration` INTEGER NOT NULL, `actualDuration` INTEGER NOT NULL, `mode` TEXT NOT NULL, `finishType` TEXT NOT NULL, `baseScore` REAL NOT NULL, `negativeScore` REAL NOT NULL, `positiveScore` REAL NOT NULL, `score` REAL NOT NULL, `usedScenes` TEXT, `interruptions` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `debug` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // sleep_records is the parent table for sleep_record_events, and its text id is
                // the column that events refer to.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_records` (`id` TEXT NOT NULL, `remoteId` TEXT, `type` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `lieDownTime` INTEGER NOT NULL, `getupTime` INTEGER NOT NULL, `sleepTime` INTEGER NOT NULL, `wakeTime` INTEGER NOT NULL, `alarmTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `bedRestDuration` INTEGER NOT NULL, `sleepDuration` INTEGER NOT NULL, `awakeDuration` INTEGER NOT NULL, `sleepSoundDuration` INTEGER NOT NULL, `fallAsleepDuration` INTEGER NOT NULL, `getUpDuration` INTEGER NOT NULL, `remDuration` INTEGER NOT NULL, `shallowSleepDuration` INTEGER NOT NULL, `deepSleepDuration` INTEGER NOT NULL, `baseScore` REAL NOT NULL, `sleepDurationScore` REAL NOT NULL, `sleepTimeScore` REAL NOT NULL, `snoozeCountScore` REAL NOT NULL, `motionCountScore` REAL NOT NULL, `totalScore` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `debug` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Each event row points at a sleep_records id. ON DELETE CASCADE removes a
                // record's events when the record is deleted, but only while foreign keys are
                // enforced, which onOpen switches on for each opened connection.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_record_events` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordId` TEXT NOT NULL, `time` INTEGER NOT NULL, `identify` TEXT NOT NULL, `detail` TEXT, FOREIGN KEY(`recordId`) REFERENCES `sleep_records`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // This index on the child column recordId lets SQLite find a parent's events
                // without scanning the whole table during cascades and lookups. validateMigration
                // expects it under exactly this name, as non-unique.
                db.execSQL("CREATE  INDEX `index_sleep_record_events_recordId` ON `sleep_record_events` (`recordId`)");
                // AUTOINCREMENT makes SQLite hand out ever-increasing ids that are not reused
                // after deletes, so callers insert rows without choosing an id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `daily_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `launchCount` INTEGER NOT NULL)");
                // splashes keeps its text id as primary key. Show counts for a splash live
                // separately in splash_records, keyed by splashId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `splashes` (`id` TEXT NOT NULL, `resource` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `cronLocal` TEXT, `showDuration` INTEGER NOT NULL, `maxShowCount` INTEGER NOT NULL, `minInterval` INTEGER NOT NULL, `canSkip` INTEGER NOT NULL, `vipVisible` INTEGER NOT NULL, `link` TEXT NOT NULL, `regions` TEXT, `versions` TEXT, `androidChannel` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `splash_records` (`splashId` TEXT NOT NULL, `showCount` INTEGER NOT NULL, `lastShowAt` INTEGER NOT NULL, PRIMARY KEY(`splashId`))");
                // reminders gets its key from an autoincrement rowId. lastShown is the one
                // nullable INTEGER in the table, so a reminder can exist without it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `time` TEXT NOT NULL, `repeat` TEXT NOT NULL, `description` TEXT, `enabled` INTEGER NOT NULL, `presetId` TEXT, `deleted` INTEGER NOT NULL, `lastShown` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `dailypic_states` (`date` TEXT NOT NULL, `likeCount` INTEGER NOT NULL, `liked` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `breath_records` (`id` TEXT NOT NULL, `remoteId` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `mode` TEXT NOT NULL, `requestedDuration` INTEGER NOT NULL, `calculatedDuration` INTEGER NOT NULL, `actualDuration` INTEGER NOT NULL, `calculatedLoops` INTEGER NOT NULL, `actualLoops` INTEGER NOT NULL, `backgroundSound` TEXT NOT NULL, `guideSound` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `debug` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // announcements is keyed by a text id. Its targeting columns such as platforms,
                // regions and vipStatus are nullable TEXT, while read is a NOT NULL integer.
                db.execSQL("CREATE TABLE IF NOT EXISTS `announcements` (`id` TEXT NOT NULL, `content` TEXT NOT NULL, `validFrom` INTEGER NOT NULL, `validTo` INTEGER NOT NULL, `platforms` TEXT, `androidVersions` TEXT, `regions` TEXT, `androidChannels` TEXT, `vipStatus` TEXT, `loginStatus` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // scene_states has an autoincrement surrogate id. Rows are unique by the pair
                // declared in the next statement, not by sceneId alone.
                db.execSQL("CREATE TABLE IF NOT EXISTS `scene_states` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sceneId` TEXT NOT NULL, `sceneType` TEXT NOT NULL, `position` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)");
                // The unique index forbids two rows with the same sceneId and sceneType. An insert
                // that repeats a pair fails unless the DAO statement names a conflict strategy.
                db.execSQL("CREATE UNIQUE INDEX `unique_scene` ON `scene_states` (`sceneId`, `sceneType`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `scene_purchases` (`sceneId` TEXT NOT NULL, `purchased` INTEGER NOT NULL, PRIMARY KEY(`sceneId`))");
                // The key of meditation_records is localId, not the id column, which is only NOT
                // NULL. Two rows may therefore share an id as long as their localId differs.
                db.execSQL("CREATE TABLE IF NOT EXISTS `meditation_records` (`createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `id` TEXT NOT NULL, `localId` TEXT NOT NULL, `clientPlatform` TEXT NOT NULL, `clientVersion` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `albumId` TEXT NOT NULL, `sectionId` TEXT NOT NULL, `finished` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `endedAt` INTEGER NOT NULL, `resource_duration` INTEGER NOT NULL, `resource_languages` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, `resource_hashKey` TEXT NOT NULL, PRIMARY KEY(`localId`))");
                // recent_meditations is keyed by id, while sectionId and maskColors are its only
                // nullable columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `recent_meditations` (`sectionId` TEXT, `lastUsed` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `image` TEXT NOT NULL, `description` TEXT NOT NULL, `regions` TEXT NOT NULL, `tags` TEXT NOT NULL, `durationDescription` TEXT NOT NULL, `primaryColor` INTEGER NOT NULL, `maskColors` TEXT, `style` TEXT NOT NULL, `freshUntil` INTEGER NOT NULL, `sections` TEXT NOT NULL, `requireContinuous` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // meditation_progresses holds at most one row per albumId because that column is
                // the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `meditation_progresses` (`albumId` TEXT NOT NULL, `remoteId` TEXT, `finished` INTEGER NOT NULL, `progress` TEXT NOT NULL, PRIMARY KEY(`albumId`))");
                // Room's own bookkeeping table, which holds a single row with the schema identity
                // hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same identity hash passed to RoomOpenHelper. Room
                // compares the two on later opens, so changing one without the other makes the
                // open fail.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bdf13cceb9ecbbc3048c9df115c83abe\")");
            }

            // Drops every data table named in createAllTables but leaves room_master_table. Room
            // uses this when it recreates the schema instead of migrating it. IF EXISTS lets it
            // run on a partly built file without errors.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `scenes`");
                db.execSQL("DROP TABLE IF EXISTS `dailypics`");
                db.execSQL("DROP TABLE IF EXISTS `focus_records`");
                // sleep_records is dropped before its child table. If foreign keys are on at this
                // point, SQLite first deletes the parent's rows, which cascades to
                // sleep_record_events, and that table is dropped on the next line.
                db.execSQL("DROP TABLE IF EXISTS `sleep_records`");
                db.execSQL("DROP TABLE IF EXISTS `sleep_record_events`");
                db.execSQL("DROP TABLE IF EXISTS `daily_records`");
                db.execSQL("DROP TABLE IF EXISTS `splashes`");
                db.execSQL("DROP TABLE IF EXISTS `splash_records`");
                db.execSQL("DROP TABLE IF EXISTS `reminders`");
                db.execSQL("DROP TABLE IF EXISTS `dailypic_states`");
                db.execSQL("DROP TABLE IF EXISTS `breath_records`");
                db.execSQL("DROP TABLE IF EXISTS `announcements`");
                db.execSQL("DROP TABLE IF EXISTS `scene_states`");
                db.execSQL("DROP TABLE IF EXISTS `scene_purchases`");
                db.execSQL("DROP TABLE IF EXISTS `meditation_records`");
                db.execSQL("DROP TABLE IF EXISTS `recent_meditations`");
                db.execSQL("DROP TABLE IF EXISTS `meditation_progresses`");
            }

            // Runs after createAllTables on a brand-new file. Callbacks registered on the database
            // builder get onCreate in the order they were added.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks may be null when no callbacks were registered, so the loop is skipped
                // rather than failing.
                if (TideDatabase_Impl.this.mCallbacks != null) {
                    int i = TideDatabase_Impl.this.mCallbacks.size();

                    for(int j = 0; j < i; ++j) {
                        TideDatabase_Impl.this.mCallbacks.get(j).onCreate(db);
                    }
                }

            }

            // Runs on every open, after any create or migrate step.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database reference must be stored before anything else uses this database,
                // because the invalidation tracker and the DAOs reach the connection through
                // mDatabase.
                TideDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the tracking state that lets observers learn which of the tables listed
                // in createInvalidationTracker changed. It must follow the mDatabase assignment
                // and come before user callbacks, so those callbacks already see a working
                // tracker.
                TideDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (TideDatabase_Impl.this.mCallbacks != null) {
                    int i = TideDatabase_Impl.this.mCallbacks.size();

                    for(int j = 0; j < i; ++j) {
                        TideDatabase_Impl.this.mCallbacks.get(j).onOpen(db);
                    }
                }

            }

            // Runs before migrations are applied. It removes the triggers Room keeps for
            // full-text-search tables. No FTS table is declared in createAllTables, so there are
            // no such triggers to remove here.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares every table against its expected schema and fails if a migration left it different.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // The map capacity equals the number of scenes columns, 23. Each Column takes a
                // name, a type affinity, a not-null flag and a primary-key position, where 1 marks
                // the first key column and 0 means not part of the key.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(23);
                columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                columns.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                columns.put("types", new TableInfo.Column("types", "TEXT", false, 0));
                columns.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
                columns.put("access", new TableInfo.Column("access", "TEXT", false, 0));
                columns.put("features", new TableInfo.Column("features", "TEXT", false, 0));
                columns.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0));
                columns.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0));
                columns.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
                columns.put("demoSoundUrl", new TableInfo.Column("demoSoundUrl", "TEXT", false, 0));
                columns.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                columns.put("descriptionAuthor", new TableInfo.Column("descriptionAuthor", "TEXT", false, 0));
                columns.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0));
                columns.put("sceneMasks", new TableInfo.Column("sceneMasks", "TEXT", false, 0));
                columns.put("primaryColor", new TableInfo.Column("primaryColor", "INTEGER", true, 0));
                columns.put("secondaryColor", new TableInfo.Column("secondaryColor", "INTEGER", true, 0));
                columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                columns.put("playlist", new TableInfo.Column("playlist", "TEXT", false, 0));
                columns.put("preset", new TableInfo.Column("preset", "INTEGER", true, 0));
                columns.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                columns.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
                columns.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0));
                columns.put("newUpdatedAt", new TableInfo.Column("newUpdatedAt", "INTEGER", true, 0));
                // scenes declares no foreign keys or indexes, so the expected sets stay empty. An
                // index left over from a migration would make the tables unequal.
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("scenes", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "scenes");
                // The checks are nested so that each table is examined only after every earlier
                // one has passed. The first mismatch throws with both descriptions in the message,
                // and later tables go unchecked.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle scenes(io.moreless.tide2.model.Scene).\n Expected:\n" + expected + "\n Found:\n" + existing);
                } else {
                    // The same three variables are reused for each table. Fresh map and set
                    // instances are made each time, so no entry from the previous table carries
                    // over.
                    columns = new HashMap<>(6);
                    columns.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                    columns.put("content", new TableInfo.Column("content", "TEXT", true, 0));
                    columns.put("picUrl", new TableInfo.Column("picUrl", "TEXT", true, 0));
                    columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                    columns.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0));
                    columns.put("watermark", new TableInfo.Column("watermark", "TEXT", false, 0));
                    foreignKeys = new HashSet<>(0);
                    indices = new HashSet<>(0);
                    expected = new TableInfo("dailypics", columns, foreignKeys, indices);
                    existing = TableInfo.read(db, "dailypics");
                    if (!expected.equals(existing)) {
                        throw new IllegalStateException("Migration didn't properly handle dailypics(io.moreless.tide2.model.DailyPic).\n Expected:\n" + expected + "\n Found:\n" + existing);
                    } else {
                        // Capacity 18 matches the focus_records column count. Score columns are
                        // expected as REAL and not null, just as they are created.
                        columns = new HashMap<>(18);
                        columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                        columns.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0));
                        columns.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                        columns.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                        columns.put("recordedTime", new TableInfo.Column("recordedTime", "INTEGER", true, 0));
                        columns.put("requestedDuration", new TableInfo.Column("requestedDuration", "INTEGER", true, 0));
                        columns.put("actualDuration", new TableInfo.Column("actualDuration", "INTEGER", true, 0));
                        columns.put("mode", new TableInfo.Column("mode", "TEXT", true, 0));
                        columns.put("finishType", new TableInfo.Column("finishType", "TEXT", true, 0));
                        columns.put("baseScore", new TableInfo.Column("baseScore", "REAL", true, 0));
                        columns.put("negativeScore", new TableInfo.Column("negativeScore", "REAL", true, 0));
                        columns.put("positiveScore", new TableInfo.Column("positiveScore", "REAL", true, 0));
                        columns.put("score", new TableInfo.Column("score", "REAL", true, 0));
                        columns.put("usedScenes", new TableInfo.Column("usedScenes", "TEXT", false, 0));
                        columns.put("interruptions", new TableInfo.Column("interruptions", "TEXT", false, 0));
                        columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
                        columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                        columns.put("debug", new TableInfo.Column("debug", "INTEGER", true, 0));
                        foreignKeys = new HashSet<>(0);
                        indices = new HashSet<>(0);
                        expected = new TableInfo("focus_records", columns, foreignKeys, indices);
                        existing = TableInfo.read(db, "focus_records");
                        if (!expected.equals(existing)) {
                            throw new IllegalStateException("Migration didn't properly handle focus_records(io.moreless.tide2.model.FocusRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
                        } else {
                            // Capacity 29 covers every sleep_records column, from id through
                            // debug. Only id and remoteId are TEXT besides type, and only remoteId
                            // may be null.
                            columns = new HashMap<>(29);
                            columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                            columns.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0));
                            columns.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                            columns.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                            columns.put("lieDownTime", new TableInfo.Column("lieDownTime", "INTEGER", true, 0));
                            columns.put("getupTime", new TableInfo.Column("getupTime", "INTEGER", true, 0));
                            columns.put("sleepTime", new TableInfo.Column("sleepTime", "INTEGER", true, 0));
                            columns.put("wakeTime", new TableInfo.Column("wakeTime", "INTEGER", true, 0));
                            columns.put("alarmTime", new TableInfo.Column("alarmTime", "INTEGER", true, 0));
                            columns.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                            columns.put("recordedTime", new TableInfo.Column("recordedTime", "INTEGER", true, 0));
                            columns.put("bedRestDuration", new TableInfo.Column("bedRestDuration", "INTEGER", true, 0));
                            columns.put("sleepDuration", new TableInfo.Column("sleepDuration", "INTEGER", true, 0));
                            columns.put("awakeDuration", new TableInfo.Column("awakeDuration", "INTEGER", true, 0));
                            columns.put("sleepSoundDuration", new TableInfo.Column("sleepSoundDuration", "INTEGER", true, 0));
                            columns.put("fallAsleepDuration", new TableInfo.Column("fallAsleepDuration", "INTEGER", true, 0));
                            columns.put("getUpDuration", new TableInfo.Column("getUpDuration", "INTEGER", true, 0));
                            columns.put("remDuration", new TableInfo.Column("remDuration", "INTEGER", true, 0));
                            columns.put("shallowSleepDuration", new TableInfo.Column("shallowSleepDuration", "INTEGER", true, 0));
                            columns.put("deepSleepDuration", new TableInfo.Column("deepSleepDuration", "INTEGER", true, 0));
                            columns.put("baseScore", new TableInfo.Column("baseScore", "REAL", true, 0));
                            columns.put("sleepDurationScore", new TableInfo.Column("sleepDurationScore", "REAL", true, 0));
                            columns.put("sleepTimeScore", new TableInfo.Column("sleepTimeScore", "REAL", true, 0));
                            columns.put("snoozeCountScore", new TableInfo.Column("snoozeCountScore", "REAL", true, 0));
                            columns.put("motionCountScore", new TableInfo.Column("motionCountScore", "REAL", true, 0));
                            columns.put("totalScore", new TableInfo.Column("totalScore", "REAL", true, 0));
                            columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
                            columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                            columns.put("debug", new TableInfo.Column("debug", "INTEGER", true, 0));
                            foreignKeys = new HashSet<>(0);
                            indices = new HashSet<>(0);
                            expected = new TableInfo("sleep_records", columns, foreignKeys, indices);
                            existing = TableInfo.read(db, "sleep_records");
                            if (!expected.equals(existing)) {
                                throw new IllegalStateException("Migration didn't properly handle sleep_records(io.moreless.tide2.model.SleepRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
                            } else {
                                columns = new HashMap<>(5);
                                columns.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1));
                                columns.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 0));
                                columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                                columns.put("identify", new TableInfo.Column("identify", "TEXT", true, 0));
                                columns.put("detail", new TableInfo.Column("detail", "TEXT", false, 0));
                                foreignKeys = new HashSet<>(1);
                                // The ForeignKey arguments are the referenced table, the on-delete
                                // action, the on-update action, the local columns and the
                                // referenced columns. They must match the clause in
                                // createAllTables: CASCADE on delete, NO ACTION on update, and
                                // recordId to id.
                                foreignKeys.add(new TableInfo.ForeignKey("sleep_records", "CASCADE", "NO ACTION", Arrays.asList("recordId"), Arrays.asList("id")));
                                indices = new HashSet<>(1);
                                // The false flag means a non-unique index. Its name and column
                                // list must match the CREATE INDEX statement exactly, or
                                // validation fails.
                                indices.add(new TableInfo.Index("index_sleep_record_events_recordId", false, Arrays.asList("recordId")));
                                expected = new TableInfo("sleep_record_events", columns, foreignKeys, indices);
                                existing = TableInfo.read(db, "sleep_record_events");
                                if (!expected.equals(existing)) {
                                    throw new IllegalStateException("Migration didn't properly handle sleep_record_events(io.moreless.tide2.model.SleepRecordEvent).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                } else {
                                    // daily_records expects an INTEGER id as its sole key column
                                    // with position 1, matching the autoincrement rowid alias
                                    // created above.
                                    columns = new HashMap<>(3);
                                    columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                                    columns.put("date", new TableInfo.Column("date", "TEXT", true, 0));
                                    columns.put("launchCount", new TableInfo.Column("launchCount", "INTEGER", true, 0));
                                    foreignKeys = new HashSet<>(0);
                                    indices = new HashSet<>(0);
                                    expected = new TableInfo("daily_records", columns, foreignKeys, indices);
                                    existing = TableInfo.read(db, "daily_records");
                                    if (!expected.equals(existing)) {
                                        throw new IllegalStateException("Migration didn't properly handle daily_records(io.moreless.tide2.model.DailyRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                    } else {
                                        columns = new HashMap<>(14);
                                        columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                        columns.put("resource", new TableInfo.Column("resource", "TEXT", true, 0));
                                        columns.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                                        columns.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                                        columns.put("cronLocal", new TableInfo.Column("cronLocal", "TEXT", false, 0));
                                        columns.put("showDuration", new TableInfo.Column("showDuration", "INTEGER", true, 0));
                                        columns.put("maxShowCount", new TableInfo.Column("maxShowCount", "INTEGER", true, 0));
                                        columns.put("minInterval", new TableInfo.Column("minInterval", "INTEGER", true, 0));
                                        columns.put("canSkip", new TableInfo.Column("canSkip", "INTEGER", true, 0));
                                        columns.put("vipVisible", new TableInfo.Column("vipVisible", "INTEGER", true, 0));
                                        columns.put("link", new TableInfo.Column("link", "TEXT", true, 0));
                                        columns.put("regions", new TableInfo.Column("regions", "TEXT", false, 0));
                                        columns.put("versions", new TableInfo.Column("versions", "TEXT", false, 0));
                                        columns.put("androidChannel", new TableInfo.Column("androidChannel", "TEXT", false, 0));
                                        foreignKeys = new HashSet<>(0);
                                        indices = new HashSet<>(0);
                                        expected = new TableInfo("splashes", columns, foreignKeys, indices);
                                        existing = TableInfo.read(db, "splashes");
                                        if (!expected.equals(existing)) {
                                            throw new IllegalStateException("Migration didn't properly handle splashes(io.moreless.tide2.model.Splash).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                        } else {
                                            columns = new HashMap<>(3);
                                            columns.put("splashId", new TableInfo.Column("splashId", "TEXT", true, 1));
                                            columns.put("showCount", new TableInfo.Column("showCount", "INTEGER", true, 0));
                                            columns.put("lastShowAt", new TableInfo.Column("lastShowAt", "INTEGER", true, 0));
                                            foreignKeys = new HashSet<>(0);
                                            indices = new HashSet<>(0);
                                            expected = new TableInfo("splash_records", columns, foreignKeys, indices);
                                            existing = TableInfo.read(db, "splash_records");
                                            if (!expected.equals(existing)) {
                                                throw new IllegalStateException("Migration didn't properly handle splash_records(io.moreless.tide2.model.SplashRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                            } else {
                                                // The reminders check includes lastShown as nullable
                                                // INTEGER. Dropping the NULL allowance in a
                                                // migration would fail here.
                                                columns = new HashMap<>(9);
                                                columns.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1));
                                                columns.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                                                columns.put("time", new TableInfo.Column("time", "TEXT", true, 0));
                                                columns.put("repeat", new TableInfo.Column("repeat", "TEXT", true, 0));
                                                columns.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                                                columns.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
                                                columns.put("presetId", new TableInfo.Column("presetId", "TEXT", false, 0));
                                                columns.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
                                                columns.put("lastShown", new TableInfo.Column("lastShown", "INTEGER", false, 0));
                                                foreignKeys = new HashSet<>(0);
                                                indices = new HashSet<>(0);
                                                expected = new TableInfo("reminders", columns, foreignKeys, indices);
                                                existing = TableInfo.read(db, "reminders");
                                                if (!expected.equals(existing)) {
                                                    throw new IllegalStateException("Migration didn't properly handle reminders(io.moreless.tide2.model.Reminder).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                } else {
                                                    columns = new HashMap<>(3);
                                                    columns.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                                                    columns.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0));
                                                    columns.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0));
                                                    foreignKeys = new HashSet<>(0);
                                                    indices = new HashSet<>(0);
                                                    expected = new TableInfo("dailypic_states", columns, foreignKeys, indices);
                                                    existing = TableInfo.read(db, "dailypic_states");
                                                    if (!expected.equals(existing)) {
                                                        throw new IllegalStateException("Migration didn't properly handle dailypic_states(io.moreless.tide2.model.DailyPicState).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                    } else {
                                                        columns = new HashMap<>(16);
                                                        columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                                        columns.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0));
                                                        columns.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                                                        columns.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                                                        columns.put("recordedTime", new TableInfo.Column("recordedTime", "INTEGER", true, 0));
                                                        columns.put("mode", new TableInfo.Column("mode", "TEXT", true, 0));
                                                        columns.put("requestedDuration", new TableInfo.Column("requestedDuration", "INTEGER", true, 0));
                                                        columns.put("calculatedDuration", new TableInfo.Column("calculatedDuration", "INTEGER", true, 0));
                                                        columns.put("actualDuration", new TableInfo.Column("actualDuration", "INTEGER", true, 0));
                                                        columns.put("calculatedLoops", new TableInfo.Column("calculatedLoops", "INTEGER", true, 0));
                                                        columns.put("actualLoops", new TableInfo.Column("actualLoops", "INTEGER", true, 0));
                                                        columns.put("backgroundSound", new TableInfo.Column("backgroundSound", "TEXT", true, 0));
                                                        columns.put("guideSound", new TableInfo.Column("guideSound", "TEXT", true, 0));
                                                        columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
                                                        columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                                                        columns.put("debug", new TableInfo.Column("debug", "INTEGER", true, 0));
                                                        foreignKeys = new HashSet<>(0);
                                                        indices = new HashSet<>(0);
                                                        expected = new TableInfo("breath_records", columns, foreignKeys, indices);
                                                        existing = TableInfo.read(db, "breath_records");
                                                        if (!expected.equals(existing)) {
                                                            throw new IllegalStateException("Migration didn't properly handle breath_records(io.moreless.tide2.model.BreathRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                        } else {
                                                            columns = new HashMap<>(13);
                                                            columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                                            columns.put("content", new TableInfo.Column("content", "TEXT", true, 0));
                                                            columns.put("validFrom", new TableInfo.Column("validFrom", "INTEGER", true, 0));
                                                            columns.put("validTo", new TableInfo.Column("validTo", "INTEGER", true, 0));
                                                            columns.put("platforms", new TableInfo.Column("platforms", "TEXT", false, 0));
                                                            columns.put("androidVersions", new TableInfo.Column("androidVersions", "TEXT", false, 0));
                                                            columns.put("regions", new TableInfo.Column("regions", "TEXT", false, 0));
                                                            columns.put("androidChannels", new TableInfo.Column("androidChannels", "TEXT", false, 0));
                                                            columns.put("vipStatus", new TableInfo.Column("vipStatus", "TEXT", false, 0));
                                                            columns.put("loginStatus", new TableInfo.Column("loginStatus", "INTEGER", true, 0));
                                                            columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                                                            columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
                                                            columns.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
                                                            foreignKeys = new HashSet<>(0);
                                                            indices = new HashSet<>(0);
                                                            expected = new TableInfo("announcements", columns, foreignKeys, indices);
                                                            existing = TableInfo.read(db, "announcements");
                                                            if (!expected.equals(existing)) {
                                                                throw new IllegalStateException("Migration didn't properly handle announcements(io.moreless.tide2.model.Announcement).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                            } else {
                                                                // scene_states has no foreign key, but the expected
                                                                // index set below must contain the unique pair
                                                                // index.
                                                                columns = new HashMap<>(5);
                                                                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                                                                columns.put("sceneId", new TableInfo.Column("sceneId", "TEXT", true, 0));
                                                                columns.put("sceneType", new TableInfo.Column("sceneType", "TEXT", true, 0));
                                                                columns.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                                                                columns.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
                                                                foreignKeys = new HashSet<>(0);
                                                                indices = new HashSet<>(1);
                                                                // The true flag marks unique_scene as unique. Its
                                                                // column order, sceneId then sceneType, is part of
                                                                // the comparison, so reversing the pair in a
                                                                // migration would not match.
                                                                indices.add(new TableInfo.Index("unique_scene", true, Arrays.asList("sceneId", "sceneType")));
                                                                expected = new TableInfo("scene_states", columns, foreignKeys, indices);
                                                                existing = TableInfo.read(db, "scene_states");
                                                                if (!expected.equals(existing)) {
                                                                    throw new IllegalStateException("Migration didn't properly handle scene_states(io.moreless.tide2.model.SceneState).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                                } else {
                                                                    columns = new HashMap<>(2);
                                                                    columns.put("sceneId", new TableInfo.Column("sceneId", "TEXT", true, 1));
                                                                    columns.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0));
                                                                    foreignKeys = new HashSet<>(0);
                                                                    indices = new HashSet<>(0);
                                                                    expected = new TableInfo("scene_purchases", columns, foreignKeys, indices);
                                                                    existing = TableInfo.read(db, "scene_purchases");
                                                                    if (!expected.equals(existing)) {
                                                                        throw new IllegalStateException("Migration didn't properly handle scene_purchases(io.moreless.tide2.model.ScenePurchase).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                                    } else {
                                                                        // Capacity 16 for meditation_records.
                                                                        columns = new HashMap<>(16);
                                                                        columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
                                                                        columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                                                                        columns.put("id", new TableInfo.Column("id", "TEXT", true, 0));
                                                                        // localId is position 1, making it the only key
                                                                        // column. The table's id column above is position 0
                                                                        // and only required to be non-null.
                                                                        columns.put("localId", new TableInfo.Column("localId", "TEXT", true, 1));
                                                                        columns.put("clientPlatform", new TableInfo.Column("clientPlatform", "TEXT", true, 0));
                                                                        columns.put("clientVersion", new TableInfo.Column("clientVersion", "TEXT", true, 0));
                                                                        columns.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0));
                                                                        columns.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 0));
                                                                        columns.put("sectionId", new TableInfo.Column("sectionId", "TEXT", true, 0));
                                                                        columns.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0));
                                                                        columns.put("startedAt", new TableInfo.Column("startedAt", "INTEGER", true, 0));
                                                                        columns.put("endedAt", new TableInfo.Column("endedAt", "INTEGER", true, 0));
                                                                        columns.put("resource_duration", new TableInfo.Column("resource_duration", "INTEGER", true, 0));
                                                                        columns.put("resource_languages", new TableInfo.Column("resource_languages", "TEXT", true, 0));
                                                                        columns.put("resource_hash", new TableInfo.Column("resource_hash", "TEXT", true, 0));
                                                                        columns.put("resource_hashKey", new TableInfo.Column("resource_hashKey", "TEXT", true, 0));
                                                                        foreignKeys = new HashSet<>(0);
                                                                        indices = new HashSet<>(0);
                                                                        expected = new TableInfo("meditation_records", columns, foreignKeys, indices);
                                                                        existing = TableInfo.read(db, "meditation_records");
                                                                        if (!expected.equals(existing)) {
                                                                            throw new IllegalStateException("Migration didn't properly handle meditation_records(io.moreless.tide2.model.sync.MeditationRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                                        } else {
                                                                            columns = new HashMap<>(17);
                                                                            // sectionId is the only TEXT column in
                                                                            // recent_meditations expected to allow null,
                                                                            // together with maskColors. All other text columns
                                                                            // must be NOT NULL.
                                                                            columns.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0));
                                                                            columns.put("lastUsed", new TableInfo.Column("lastUsed", "INTEGER", true, 0));
                                                                            columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                                                            columns.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                                                                            columns.put("image", new TableInfo.Column("image", "TEXT", true, 0));
                                                                            columns.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                                                                            columns.put("regions", new TableInfo.Column("regions", "TEXT", true, 0));
                                                                            columns.put("tags", new TableInfo.Column("tags", "TEXT", true, 0));
                                                                            columns.put("durationDescription", new TableInfo.Column("durationDescription", "TEXT", true, 0));
                                                                            columns.put("primaryColor", new TableInfo.Column("primaryColor", "INTEGER", true, 0));
                                                                            columns.put("maskColors", new TableInfo.Column("maskColors", "TEXT", false, 0));
                                                                            columns.put("style", new TableInfo.Column("style", "TEXT", true, 0));
                                                                            columns.put("freshUntil", new TableInfo.Column("freshUntil", "INTEGER", true, 0));
                                                                            columns.put("sections", new TableInfo.Column("sections", "TEXT", true, 0));
                                                                            columns.put("requireContinuous", new TableInfo.Column("requireContinuous", "INTEGER", true, 0));
                                                                            columns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
                                                                            columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
                                                                            foreignKeys = new HashSet<>(0);
                                                                            indices = new HashSet<>(0);
                                                                            expected = new TableInfo("recent_meditations", columns, foreignKeys, indices);
                                                                            existing = TableInfo.read(db, "recent_meditations");
                                                                            if (!expected.equals(existing)) {
                                                                                throw new IllegalStateException("Migration didn't properly handle recent_meditations(io.moreless.tide2.model.RecentMeditation).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                                            } else {
                                                                                // meditation_progresses is the last table checked.
                                                                                // If it matches, validateMigration returns normally
                                                                                // and the open carries on.
                                                                                columns = new HashMap<>(4);
                                                                                columns.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 1));
                                                                                columns.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0));
                                                                                columns.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0));
                                                                                columns.put("progress", new TableInfo.Column("progress", "TEXT", true, 0));
                                                                                foreignKeys = new HashSet<>(0);
                                                                                indices = new HashSet<>(0);
                                                                                expected = new TableInfo("meditation_progresses", columns, foreignKeys, indices);
                                                                                existing = TableInfo.read(db, "meditation_progresses");
                                                                                if (!expected.equals(existing)) {
                                                                                    throw new IllegalStateException("Migration didn't properly handle meditation_progresses(io.moreless.tide2.common.model.meditation.AlbumProgress).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // No work is done after migrations. Room's own steps around this hook still run.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "bdf13cceb9ecbbc3048c9df115c83abe", "39e39b77243cff0848eae1faf0eaeb82");
        // The helper configuration pairs the context and file name from Room's configuration with
        // the RoomOpenHelper as its callback, so SQLite open events reach the delegate above.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory comes from the database builder's configuration, so the concrete SQLite
        // helper class is chosen there rather than in this class.
        SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(helperConfig);
        return helper;
    }

    /**
     * Deletes every row of every data table while keeping the schema and room_master_table, then
     * reclaims space. It cannot run on the main thread, and it fails if the transaction fails,
     * with all deletes rolled back.
     */
    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the deletes and the VACUUM block for as
        // long as the file takes to rewrite.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // sleep_record_events references sleep_records; deferring the keys lets the rows go in
        // any order within the transaction.
        boolean supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        try {
            // On older releases, enforcement is switched off before the transaction starts,
            // because SQLite ignores a change to foreign_keys inside an open transaction.
            if (!supportsDeferForeignKeys) {
                db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            // All deletes share one transaction, so either every table is emptied or, if a
            // statement throws, none are.
            super.beginTransaction();
            if (supportsDeferForeignKeys) {
                // defer_foreign_keys lasts only until the current transaction ends, so it has to
                // be set after beginTransaction. Constraint checks then wait until commit, when
                // both related tables are already empty.
                db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            db.execSQL("DELETE FROM `scenes`");
            db.execSQL("DELETE FROM `dailypics`");
            db.execSQL("DELETE FROM `focus_records`");
            // Deleting sleep_records first cascades to its events when foreign keys are on. The
            // explicit delete on the next line then empties whatever remains.
            db.execSQL("DELETE FROM `sleep_records`");
            db.execSQL("DELETE FROM `sleep_record_events`");
            db.execSQL("DELETE FROM `daily_records`");
            db.execSQL("DELETE FROM `splashes`");
            db.execSQL("DELETE FROM `splash_records`");
            db.execSQL("DELETE FROM `reminders`");
            db.execSQL("DELETE FROM `dailypic_states`");
            db.execSQL("DELETE FROM `breath_records`");
            db.execSQL("DELETE FROM `announcements`");
            db.execSQL("DELETE FROM `scene_states`");
            db.execSQL("DELETE FROM `scene_purchases`");
            db.execSQL("DELETE FROM `meditation_records`");
            db.execSQL("DELETE FROM `recent_meditations`");
            db.execSQL("DELETE FROM `meditation_progresses`");
            // Marks the transaction for commit. If any delete above throws, this line is skipped
            // and endTransaction rolls everything back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            if (!supportsDeferForeignKeys) {
                db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A full WAL checkpoint copies the logged deletes into the main database file. The
            // query returns a cursor that is closed at once, since only its side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If a caller wrapped this method in an outer
            // transaction, the compaction is skipped and the deletes still stand.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Lists the tables whose changes the InvalidationTracker reports to observers. The names must
     * match the tables in createAllTables, or writes to a missing table would never notify its
     * observers. There are no FTS shadow tables and no views, so both maps are empty.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "scenes", "dailypics", "focus_records", "sleep_records", "sleep_record_events", "daily_records", "splashes", "splash_records", "reminders", "dailypic_states", "breath_records", "announcements", "scene_states", "scene_purchases", "meditation_records", "recent_meditations", "meditation_progresses");
    }

    /**
     * Returns the shared SceneDao. The first call builds it and later calls return the cached
     * field. The unlocked null check avoids taking the lock once the instance exists. The check
     * repeated inside synchronized stops two threads that both saw null from building two
     * instances.
     */
    @Override
    public SceneDao sceneDao() {
        if (this.sceneDao != null) {
            return this.sceneDao;
        } else {
            // Every accessor below locks on this same object, so building one DAO briefly blocks
            // the first-time creation of any other.
            synchronized(this) {
                if (this.sceneDao == null) {
                    this.sceneDao = new SceneDaoImpl(this);
                }

                return this.sceneDao;
            }
        }
    }

    /**
     * Returns the shared PresetDao, a SceneStateDaoImpl held in the sceneStateDao field, using the
     * same double-checked pattern as sceneDao().
     */
    @Override
    public PresetDao presetDao() {
        if (this.sceneStateDao != null) {
            return this.sceneStateDao;
        } else {
            synchronized(this) {
                if (this.sceneStateDao == null) {
                    this.sceneStateDao = new SceneStateDaoImpl(this);
                }

                return this.sceneStateDao;
            }
        }
    }

    /**
     * Returns the shared HistoryDao, built as a DailyPicDaoImpl and cached in scenePurchaseDao.
     * Later calls return that same object.
     */
    @Override
    public HistoryDao historyDao() {
        if (this.scenePurchaseDao != null) {
            return this.scenePurchaseDao;
        } else {
            synchronized(this) {
                if (this.scenePurchaseDao == null) {
                    this.scenePurchaseDao = new DailyPicDaoImpl(this);
                }

                return this.scenePurchaseDao;
            }
        }
    }

    /**
     * Returns the shared AnnouncementDao, backed by a ScenePurchaseDaoImpl cached in
     * announcementDao after the first call.
     */
    @Override
    public AnnouncementDao announcementDao() {
        if (this.announcementDao != null) {
            return this.announcementDao;
        } else {
            synchronized(this) {
                if (this.announcementDao == null) {
                    this.announcementDao = new ScenePurchaseDaoImpl(this);
                }

                return this.announcementDao;
            }
        }
    }

    /**
     * Returns the shared PicRecordDao, a DailyPicDaoImpl2. breathRecordDao() forwards here, so
     * both methods yield the same instance.
     */
    @Override
    public PicRecordDao picRecordDao() {
        if (this.dailyPicDao != null) {
            return this.dailyPicDao;
        } else {
            synchronized(this) {
                if (this.dailyPicDao == null) {
                    this.dailyPicDao = new DailyPicDaoImpl2(this);
                }

                return this.dailyPicDao;
            }
        }
    }

    /**
     * Returns the shared CategoryDao, built as a SplashDaoImpl and stored in the splashDao field.
     */
    @Override
    public CategoryDao categoryDao() {
        if (this.splashDao != null) {
            return this.splashDao;
        } else {
            synchronized(this) {
                if (this.splashDao == null) {
                    this.splashDao = new SplashDaoImpl(this);
                }

                return this.splashDao;
            }
        }
    }

    /**
     * Returns the shared ReminderDao, built as a ReminderDaoImpl2. This is a different object from
     * the one reminderRepository() returns, though both are created with this database.
     */
    @Override
    public ReminderDao reminderDao() {
        if (this.reminderDao != null) {
            return this.reminderDao;
        } else {
            synchronized(this) {
                if (this.reminderDao == null) {
                    this.reminderDao = new ReminderDaoImpl2(this);
                }

                return this.reminderDao;
            }
        }
    }

    /**
     * Returns the shared SessionDao, a RecordStatsDao cached in getSceneDao. statSummaryDao()
     * forwards here and gets the same instance.
     */
    @Override
    public SessionDao sessionDao() {
        if (this.getSceneDao != null) {
            return this.getSceneDao;
        } else {
            synchronized(this) {
                if (this.getSceneDao == null) {
                    this.getSceneDao = new RecordStatsDao(this);
                }

                return this.getSceneDao;
            }
        }
    }

    /**
     * Returns the shared FocusRecordDao, created as a FocusRecordDaoImpl the first time any thread
     * asks.
     */
    @Override
    public FocusRecordDao focusRecordDao() {
        if (this.focusRecordDao != null) {
            return this.focusRecordDao;
        } else {
            synchronized(this) {
                if (this.focusRecordDao == null) {
                    this.focusRecordDao = new FocusRecordDaoImpl(this);
                }

                return this.focusRecordDao;
            }
        }
    }

    /**
     * Returns the shared AlbumPicker, built as a SplashDao and cached in breathRecordDao,
     * following the same locking pattern.
     */
    @Override
    public AlbumPicker albumPicker() {
        if (this.breathRecordDao != null) {
            return this.breathRecordDao;
        } else {
            synchronized(this) {
                if (this.breathRecordDao == null) {
                    this.breathRecordDao = new SplashDao(this);
                }

                return this.breathRecordDao;
            }
        }
    }

    /**
     * Returns the shared RecentMeditationDao, built as a SplashRecordDao and cached in
     * getAnnouncementDao.
     */
    @Override
    public RecentMeditationDao meditationDao() {
        if (this.getAnnouncementDao != null) {
            return this.getAnnouncementDao;
        } else {
            synchronized(this) {
                if (this.getAnnouncementDao == null) {
                    this.getAnnouncementDao = new SplashRecordDao(this);
                }

                return this.getAnnouncementDao;
            }
        }
    }

    /**
     * Returns the shared ReminderRepository, built as a ReminderDaoImpl and cached in
     * getMeditationProgressDao. It is kept apart from the ReminderDao returned by reminderDao().
     */
    @Override
    public ReminderRepository reminderRepository() {
        if (this.getMeditationProgressDao != null) {
            return this.getMeditationProgressDao;
        } else {
            synchronized(this) {
                if (this.getMeditationProgressDao == null) {
                    this.getMeditationProgressDao = new ReminderDaoImpl(this);
                }

                return this.getMeditationProgressDao;
            }
        }
    }

    /**
     * Returns the shared DailyPicBaseDao, a DailyPicStateDao cached in getSplashDao. dailyPicDao()
     * forwards here.
     */
    @Override
    public DailyPicBaseDao dailyPicBaseDao() {
        if (this.getSplashDao != null) {
            return this.getSplashDao;
        } else {
            synchronized(this) {
                if (this.getSplashDao == null) {
                    this.getSplashDao = new DailyPicStateDao(this);
                }

                return this.getSplashDao;
            }
        }
    }

    /**
     * Returns the shared DailyPicRepository, built as a DailyPicStateDaoImpl and cached in
     * dailyPicStateDao.
     */
    @Override
    public DailyPicRepository dailyPicRepository() {
        if (this.dailyPicStateDao != null) {
            return this.dailyPicStateDao;
        } else {
            synchronized(this) {
                if (this.dailyPicStateDao == null) {
                    this.dailyPicStateDao = new DailyPicStateDaoImpl(this);
                }

                return this.dailyPicStateDao;
            }
        }
    }

    /**
     * Returns the shared RecentAlbumDao, built as a MeditationDaoImpl and cached in
     * dailyRecordDao.
     */
    @Override
    public RecentAlbumDao recentAlbumDao() {
        if (this.dailyRecordDao != null) {
            return this.dailyRecordDao;
        } else {
            synchronized(this) {
                if (this.dailyRecordDao == null) {
                    this.dailyRecordDao = new MeditationDaoImpl(this);
                }

                return this.dailyRecordDao;
            }
        }
    }

    /**
     * Forwards to picRecordDao(), so this accessor has no cache of its own and returns the very
     * object that method creates. The first call through either method builds it.
     */
    @Override
    public PicRecordDao breathRecordDao() {
        return picRecordDao();
    }

    /**
     * Forwards to sessionDao(), so statSummaryDao() and sessionDao() share one RecordStatsDao.
     */
    @Override
    public SessionDao statSummaryDao() {
        return sessionDao();
    }

    /**
     * Forwards to dailyPicBaseDao(), so both methods return one DailyPicStateDao instance.
     */
    @Override
    public DailyPicBaseDao dailyPicDao() {
        return dailyPicBaseDao();
    }

    /**
     * Returns the shared SleepRecordDao, built as a SleepRecordDaoImpl under the instance lock on
     * first use.
     */
    @Override
    public SleepRecordDao sleepRecordDao() {
        if (this.sleepRecordDao != null) {
            return this.sleepRecordDao;
        } else {
            synchronized(this) {
                if (this.sleepRecordDao == null) {
                    this.sleepRecordDao = new SleepRecordDaoImpl(this);
                }

                return this.sleepRecordDao;
            }
        }
    }

    /**
     * Returns the shared SleepEventDao, built as a SleepEventDaoImpl on first use. Its rows depend
     * on sleep_records through the cascading foreign key declared in createAllTables.
     */
    @Override
    public SleepEventDao sleepEventDao() {
        if (this.sleepEventDao != null) {
            return this.sleepEventDao;
        } else {
            synchronized(this) {
                if (this.sleepEventDao == null) {
                    this.sleepEventDao = new SleepEventDaoImpl(this);
                }

                return this.sleepEventDao;
            }
        }
    }
}
