/*
 * Declares the app's Room database and the DAOs it exposes, and Room generates the implementing
 * class. Instances come from Companion, an ApplicationBoundFactory given DatabaseBuilder, and the
 * static getInstance and get both delegate to it, so callers of either get whatever the factory
 * returns for their context. Some accessor pairs return the same DAO type for different tables or
 * queries.
 */
package io.moreless.tide2.database;

import android.content.Context;

import androidx.room.RoomDatabase;

import io.moreless.tide2.common.application.ApplicationBoundFactory;
import io.moreless.tide2.database.dao.AlbumPicker;
import io.moreless.tide2.database.dao.AnnouncementDao;
import io.moreless.tide2.database.dao.CategoryDao;
import io.moreless.tide2.database.dao.DailyPicBaseDao;
import io.moreless.tide2.database.dao.DailyPicRepository;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.database.dao.HistoryDao;
import io.moreless.tide2.database.dao.PicRecordDao;
import io.moreless.tide2.database.dao.PresetDao;
import io.moreless.tide2.database.dao.RecentAlbumDao;
import io.moreless.tide2.database.dao.RecentMeditationDao;
import io.moreless.tide2.database.dao.ReminderDao;
import io.moreless.tide2.database.dao.ReminderRepository;
import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.database.dao.SessionDao;
import io.moreless.tide2.database.dao.SleepEventDao;
import io.moreless.tide2.database.dao.SleepRecordDao;

public abstract class TideDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion();

    public static final class Companion extends ApplicationBoundFactory<TideDatabase> {
        private Companion() {
            // The factory receives the function that builds the database from an Application. Each
            // call to Companion.get(context) is resolved by ApplicationBoundFactory.
            super(DatabaseBuilder.INSTANCE);
        }

    }

    // Kotlin callers write TideDatabase.getInstance(context) and TideDatabase.get(context).
    public static TideDatabase getInstance(Context context) {
        // getInstance and get make the identical call, so either one may be used.
        return Companion.get(context);
    }

    public static TideDatabase get(Context context) {
        return Companion.get(context);
    }

    /**
     * Room's generated subclass implements each abstract accessor. The declared return type
     * decides which queries a caller can reach.
     */
    public abstract CategoryDao categoryDao();

    public abstract FocusRecordDao focusRecordDao();

    public abstract ReminderDao reminderDao();

    public abstract SessionDao sessionDao();

    public abstract AlbumPicker albumPicker();

    public abstract RecentAlbumDao recentAlbumDao();

    public abstract SceneDao sceneDao();

    public abstract ReminderRepository reminderRepository();

    public abstract DailyPicBaseDao dailyPicBaseDao();

    public abstract DailyPicRepository dailyPicRepository();

    public abstract PresetDao presetDao();

    public abstract RecentMeditationDao meditationDao();

    public abstract HistoryDao historyDao();

    public abstract AnnouncementDao announcementDao();

    public abstract PicRecordDao picRecordDao();

    /** breath_records, the same DAO as picRecordDao. */
    public abstract PicRecordDao breathRecordDao();

    /** The statistics queries, the same DAO as sessionDao. */
    public abstract SessionDao statSummaryDao();

    /** dailypic_states, the same DAO as dailyPicBaseDao. */
    public abstract DailyPicBaseDao dailyPicDao();

    public abstract SleepRecordDao sleepRecordDao();

    public abstract SleepEventDao sleepEventDao();

}
