/*
 * Every test reaches the database through build(), which loads the builder object by reflection
 * and invokes it on the Robolectric application. setUp and tearDown delete the file NAME around
 * each test. opensFresh and migratesFromEachStartVersion both end in assertSchema, the shared
 * check of user_version 43 and one sqlite_master entry per name in TABLES. The migration test
 * loops over the instances from migrations(); each pass writes a file at one start version with a
 * plain SupportSQLiteOpenHelper, closes it, and only then calls build(). The DAO test runs its
 * queries on a single-thread executor and checks the returned record on the test thread.
 */
package io.moreless.tide2.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.model.SleepRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * TideDatabase opened through its DatabaseBuilder: a fresh file is created at version 43 with every
 * table, and a file left at each version the migrations start from (29..42) is migrated to 43 and
 * passes Room's schema check. The old files are made by running the v29 tables and then the
 * app's own migrations up to that version. A sleep record saved through the sleep_records DAO
 * reads back whole. The database classes are named, not linked, so the test skips while they are
 * not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TideDatabaseTest {
    /**
     * The same name is deleted before and after each test and before each migration pass, so no
     * file carries over from one open to the next.
     */
    private static final String NAME = "tide.db";

    /**
     * Every name here must appear exactly once in sqlite_master after opening, whether the file
     * was created or migrated, so it lists tables that V29 lacks as well as those it has.
     */
    private static final String[] TABLES = {"scenes", "dailypics", "focus_records", "sleep_records", "sleep_record_events", "daily_records", "splashes", "splash_records", "reminders", "dailypic_states", "breath_records", "announcements", "scene_states", "scene_purchases", "meditation_records", "recent_meditations", "meditation_progresses"};

    /** The tables at version 29: the version-43 tables less what the migrations add. */
    private static final String[] V29 = {
            "CREATE TABLE IF NOT EXISTS `scenes` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `types` TEXT, `features` TEXT, `coverUrl` TEXT, `thumbUrl` TEXT, `iconUrl` TEXT, `demoSoundUrl` TEXT, `description` TEXT, `descriptionAuthor` TEXT, `subTitle` TEXT, `sceneMasks` TEXT, `updatedAt` INTEGER NOT NULL, `playlist` TEXT, `preset` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `dailypics` (`date` TEXT NOT NULL, `content` TEXT NOT NULL, `picUrl` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, PRIMARY KEY(`date`))",
            "CREATE TABLE IF NOT EXISTS `focus_records` (`id` TEXT NOT NULL, `remoteId` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `requestedDuration` INTEGER NOT NULL, `actualDuration` INTEGER NOT NULL, `mode` TEXT NOT NULL, `finishType` TEXT NOT NULL, `baseScore` REAL NOT NULL, `negativeScore` REAL NOT NULL, `positiveScore` REAL NOT NULL, `score` REAL NOT NULL, `usedScenes` TEXT, `interruptions` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `debug` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `sleep_records` (`id` TEXT NOT NULL, `remoteId` TEXT, `type` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `lieDownTime` INTEGER NOT NULL, `getupTime` INTEGER NOT NULL, `sleepTime` INTEGER NOT NULL, `wakeTime` INTEGER NOT NULL, `alarmTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `bedRestDuration` INTEGER NOT NULL, `sleepDuration` INTEGER NOT NULL, `awakeDuration` INTEGER NOT NULL, `sleepSoundDuration` INTEGER NOT NULL, `fallAsleepDuration` INTEGER NOT NULL, `getUpDuration` INTEGER NOT NULL, `remDuration` INTEGER NOT NULL, `shallowSleepDuration` INTEGER NOT NULL, `deepSleepDuration` INTEGER NOT NULL, `baseScore` REAL NOT NULL, `sleepDurationScore` REAL NOT NULL, `sleepTimeScore` REAL NOT NULL, `snoozeCountScore` REAL NOT NULL, `motionCountScore` REAL NOT NULL, `totalScore` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `debug` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `sleep_record_events` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordId` TEXT NOT NULL, `time` INTEGER NOT NULL, `identify` TEXT NOT NULL, `detail` TEXT, FOREIGN KEY(`recordId`) REFERENCES `sleep_records`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE  INDEX `index_sleep_record_events_recordId` ON `sleep_record_events` (`recordId`)",
            "CREATE TABLE IF NOT EXISTS `daily_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `launchCount` INTEGER NOT NULL)",
    };

    /** The migrations in the order of their start versions, 29 to 42. */
    private static final String[] MIGRATIONS = {"AddDailypicWatermarkMigration", "CreateSplashTablesMigration", "AddSceneOrderAndDeletedMigration", "CreateReminderTablesMigration", "AddSceneColorsMigration", "CreateBreathRecordsMigration", "AddScenePurchasedMigration", "CreateAnnouncementsMigration", "CreateSceneTablesMigration", "AddReminderLastShownMigration", "SceneMigration39To40", "DeletePresetSleepEveningMigration", "CreateMeditationTablesMigration", "RebuildMeditationTablesMigration"};

    /**
     * Robolectric's application, used as the Context for the helper, for the builder, and for the
     * one migration whose constructor takes an Application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.application;
        // Deleting here as well as in tearDown means every test starts with no file under NAME,
        // even if an earlier test stopped before its tearDown ran.
        app.deleteDatabase(NAME);
    }

    @After
    public void tearDown() {
        app.deleteDatabase(NAME);
    }

    @Test
    public void opensFresh() throws Exception {
        // When build() skips the test through assumeTrue, it throws before the try, so the finally
        // block never sees a null db.
        RoomDatabase db = build();
        try {
            // Opening for writing is what makes Room create or migrate the file; assertSchema then
            // inspects the opened database.
            assertSchema(db.getOpenHelper().getWritableDatabase());
        } finally {
            db.close();
        }
    }

    @Test
    public void migratesFromEachStartVersion() throws Exception {
        // Loaded once and shared by every pass: each instance supplies its startVersion to the
        // loop and also replays its step when older files are seeded in onCreate.
        List<Migration> migrations = migrations();
        for (final Migration start : migrations) {
            // The version comes from the migration object, not from its index in MIGRATIONS.
            final int version = start.startVersion;
            // A file left by the previous pass is already at 43; deleting it makes the helper
            // below run onCreate on an empty file instead of finding a file at a higher version
            // than it was given.
            app.deleteDatabase(NAME);
            // Callback(version) makes the helper stamp user_version with this start version after
            // onCreate returns, so the file looks as if it were written at that version.
            SupportSQLiteOpenHelper old = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(app).name(NAME).callback(new SupportSQLiteOpenHelper.Callback(version) {
                @Override
                public void onCreate(SupportSQLiteDatabase db) {
                    // V29 goes in first because every migration step expects the tables as they
                    // stood at 29.
                    for (String sql : V29) {
                        db.execSQL(sql);
                    }
                    // Only the steps that end at or before this version run, in list order; for
                    // version 31 that is 29→30 and then 30→31, while for 29 none run and the file
                    // holds only V29.
                    for (Migration migration : migrations) {
                        if (migration.endVersion <= version) {
                            migration.migrate(db);
                        }
                    }
                }

                // Empty because the file was deleted above, so opening can only create it, never
                // upgrade it.
                @Override
                public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }).build());
            // The first getWritableDatabase is what runs onCreate; the check confirms the file
            // really starts at this pass's start version.
            assertEquals(version, old.getWritableDatabase().getVersion());
            // Closed before the Room database below is opened, so the helper's connection is
            // released first.
            old.close();

            RoomDatabase db = build();
            try {
                // Opening runs the migrations from this version on and Room's schema check.
                assertSchema(db.getOpenHelper().getWritableDatabase());
            } catch (RuntimeException e) {
                // One test covers every pass, so the start version goes into the failure; an
                // exception thrown by a migration step or by Room's schema check arrives here as a
                // RuntimeException.
                throw new AssertionError("migrating from version " + version + " failed", e);
            } finally {
                // Closed on success and on failure alike, before the next pass deletes the file.
                db.close();
            }
        }
    }

    @Test
    public void savesASleepRecordAndReadsItBack() throws Exception {
        final RoomDatabase db = build();
        // Room refuses queries on the main thread; the app runs its DAO calls in background tasks.
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            // build() returns the base RoomDatabase type, so the DAO accessor is looked up by name
            // on the runtime class and invoked reflectively.
            final SleepRecordDao dao = (SleepRecordDao) db.getClass().getMethod("sleepRecordDao").invoke(db);
            final SleepRecord record = new SleepRecord();
            record.setId("night-1");
            record.setMode("nap");
            record.setStartDate(new Date(1_000_000L));
            record.setSleepDate(new Date(1_600_000L));
            record.setEndDate(new Date(4_000_000L));
            // Matches the stored dates: 4,000,000 − 1,600,000 = 2,400,000 ms from sleep to end,
            // which is 40 minutes.
            record.setSleepDuration(2_400_000L);
            record.setTotalScore(81.5);
            // An assertion that fails inside call() comes out of get() as an ExecutionException,
            // which the test method rethrows, so the test still fails.
            SleepRecord latest = background.submit(new Callable<SleepRecord>() {
                @Override
                public SleepRecord call() {
                    // The file was created for this test, so the id is absent until the insert.
                    assertFalse(dao.exists("night-1"));
                    dao.insert(record);
                    assertTrue(dao.exists("night-1"));
                    // countByMode matches on the mode string, giving one row for "nap" and none
                    // for "sleep".
                    assertEquals(1, dao.countByMode("nap"));
                    assertEquals(0, dao.countByMode("sleep"));
                    // With a single row stored, getLatest has only this record to return.
                    return dao.getLatest();
                }
            }).get();
            // Compares through SleepRecord's equals; the two checks below name the duration and
            // the score directly.
            assertEquals(record, latest);
            assertEquals(2_400_000L, latest.getSleepDuration());
            // A delta of 0.0 demands an exact round trip, which holds because 81.5 (163/2) is
            // exactly representable as a double and is stored in a REAL column.
            assertEquals(81.5, latest.getTotalScore(), 0.0);
        } finally {
            // shutdown lets the single worker thread end once its task is done.
            background.shutdown();
            db.close();
        }
    }

    private static void assertSchema(SupportSQLiteDatabase db) {
        // 43 is checked first, so a file whose migrations stopped early fails here even if all its
        // tables exist.
        assertEquals(43, db.getVersion());
        for (String table : TABLES) {
            // COUNT(*) always yields one row; its value is 1 when a table of that name exists and
            // 0 when it does not, and the table name becomes the assertion message.
            Cursor cursor = db.query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[]{table});
            try {
                assertTrue(cursor.moveToFirst());
                assertEquals(table, 1, cursor.getInt(0));
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * If either class cannot be loaded, assumeTrue(false) throws an assumption failure that JUnit
     * reports as a skip; the return null after it is never reached. The warning suppression covers
     * the unchecked cast to Function1.
     */
    @SuppressWarnings("unchecked")
    private RoomDatabase build() throws Exception {
        Class<?> builder;
        try {
            Class.forName("io.moreless.tide2.database.TideDatabase_Impl");
            builder = Class.forName("io.moreless.tide2.database.DatabaseBuilder");
        } catch (ClassNotFoundException e) {
            assumeTrue("TideDatabase is not in the build yet", false);
            return null;
        }
        // INSTANCE is static, so it is read with get(null); setAccessible allows the read even
        // when the field is not public.
        Field instance = builder.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        return ((Function1<Application, RoomDatabase>) instance.get(null)).invoke(app);
    }

    /**
     * Instantiates the names in MIGRATIONS order. The first class that cannot be loaded skips the
     * test, and the partial list after assumeTrue is never returned because the assumption throws.
     */
    private List<Migration> migrations() throws Exception {
        List<Migration> result = new ArrayList<>();
        for (String name : MIGRATIONS) {
            Class<?> cls;
            try {
                cls = Class.forName("io.moreless.tide2.database.migrations." + name);
            } catch (ClassNotFoundException e) {
                assumeTrue(name + " is not in the build yet", false);
                return result;
            }
            // SceneMigration39To40 is the only step built with the Application; every other name
            // needs a public no-argument constructor, or getConstructor throws
            // NoSuchMethodException and the test errors.
            Migration migration = name.equals("SceneMigration39To40")
                    ? (Migration) cls.getConstructor(Application.class).newInstance(app)
                    : (Migration) cls.getConstructor().newInstance();
            result.add(migration);
        }
        return result;
    }
}
