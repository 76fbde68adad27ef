/*
 * Reads and writes Reminder rows in the `reminders` table through Room's adapter and statement
 * classes. Every column passes through one JsonConverter, which turns time, repeat and lastShown
 * into text or longs when binding and back when reading, so both directions must stay in step.
 * Each write runs inside its own database transaction: the shared statements are acquired before
 * it and released after it. observeAll returns LiveData that re-queries whenever the table is
 * invalidated. The other reads run once, build Reminder objects from every selected column, and
 * close their cursor and pooled query in every case.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every public method overrides ReminderRepository.
 */
public final class ReminderDaoImpl extends ReminderRepository {

    /**
     * Shared by all bind and read code, so stored text and longs decode with the same rules that
     * encoded them.
     */
    private final JsonConverter converters = new JsonConverter();

    private final RoomDatabase database;

    /**
     * Inserts all nine columns; in its SQL, nullif(?, 0) turns a rowId of 0 into NULL for that
     * column.
     */
    private final EntityInsertionAdapter<Reminder> insertAdapter;

    /**
     * Deletes by rowId alone; the other fields of the Reminder are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Reminder> deleteAdapter;

    /**
     * Rewrites every column, rowId included, of the row whose rowId equals the Reminder's own.
     */
    private final EntityDeletionOrUpdateAdapter<Reminder> updateAdapter;

    /**
     * Backs reset and removes every row that has a presetId.
     */
    private final SharedSQLiteStatement deletePresetsStatement;

    /**
     * Backs deleteAll and removes only rows flagged deleted that have no presetId.
     */
    private final SharedSQLiteStatement deleteDeletedStatement;

    /**
     * Backs setNotifyTime: sets lastShown on one row chosen by rowId.
     */
    private final SharedSQLiteStatement updateLastShownStatement;

    /**
     * All adapters and statements are built over the same database, so their writes join the
     * transactions that the methods below open on it.
     */
    public ReminderDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Reminder>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Reminder reminder) {
                // Binds rowId as given; the nullif in the query maps 0 to NULL.
                statement.bindLong(1, reminder.getRowId());
                if (reminder.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, reminder.getType());
                }
                // time is stored as the formatTimeOfDay text. findByTagAndTime formats its
                // argument the same way, so the two strings can match, and ORDER BY `time` sorts
                // on this text.
                String string = converters.formatTimeOfDay(reminder.getTime());
                if (string == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, string);
                }
                // The int[] repeat ids are stored as text; the read paths turn them back with
                // parseIds.
                String string2 = converters.formatIds(reminder.getRepeat());
                if (string2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, string2);
                }
                if (reminder.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, reminder.getDescription());
                }
                // Booleans are stored as 1 or 0; the reads treat any nonzero value as true.
                statement.bindLong(6, (long)(reminder.isEnabled() ? 1 : 0));
                if (reminder.getPresetId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, reminder.getPresetId());
                }
                statement.bindLong(8, (long)(reminder.isDeleted() ? 1 : 0));
                // lastShown is stored as a long from toMillis and read back through toDateOrNull.
                statement.bindLong(9, converters.toMillis(reminder.getLastShown()));
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw. In insertAll, one conflicting
                // reminder therefore rolls back the whole batch, including rows inserted before
                // it.
                return "INSERT OR ABORT INTO `reminders`(`rowId`,`type`,`time`,`repeat`,`description`,`enabled`,`presetId`,`deleted`,`lastShown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Reminder>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Reminder reminder) {
                statement.bindLong(1, reminder.getRowId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `reminders` WHERE `rowId` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Reminder>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Reminder reminder) {
                // Placeholders 1 to 9 follow the SET list in the same order as the insert;
                // placeholder 10 is the WHERE key.
                statement.bindLong(1, reminder.getRowId());
                if (reminder.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, reminder.getType());
                }
                String string = converters.formatTimeOfDay(reminder.getTime());
                if (string == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, string);
                }
                String string2 = converters.formatIds(reminder.getRepeat());
                if (string2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, string2);
                }
                if (reminder.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, reminder.getDescription());
                }
                statement.bindLong(6, (long)(reminder.isEnabled() ? 1 : 0));
                if (reminder.getPresetId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, reminder.getPresetId());
                }
                statement.bindLong(8, (long)(reminder.isDeleted() ? 1 : 0));
                statement.bindLong(9, converters.toMillis(reminder.getLastShown()));
                // The same rowId also fills placeholder 1, so the key is rewritten to its own
                // value.
                statement.bindLong(10, reminder.getRowId());
            }

            @Override
            public String createQuery() {
                // When no row has that rowId, nothing changes and no error is raised.
                return "UPDATE OR ABORT `reminders` SET `rowId` = ?,`type` = ?,`time` = ?,`repeat` = ?,`description` = ?,`enabled` = ?,`presetId` = ?,`deleted` = ?,`lastShown` = ? WHERE `rowId` = ?";
            }
        };
        this.deletePresetsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // SQLite reads postfix NOT NULL as IS NOT NULL.
                return "DELETE FROM `reminders` WHERE `presetId` NOT NULL";
            }
        };
        this.deleteDeletedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // `deleted` is tested as a truth value, so any nonzero stored flag matches.
                return "DELETE FROM `reminders` WHERE `deleted` AND `presetId` IS NULL";
            }
        };
        this.updateLastShownStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE `reminders` SET `lastShown` = ? WHERE `rowId` = ?";
            }
        };
    }

    @Override
    public void insert(Reminder reminder) {
        // Begin, write, mark successful, then end in finally. An exception skips
        // setTransactionSuccessful, so endTransaction rolls the write back.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(reminder);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(Collection<Reminder> collection) {
        this.database.beginTransaction();
        try {
            // Every element is inserted under this single transaction.
            this.insertAdapter.insert((Iterable)collection);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(Reminder reminder) {
        this.database.beginTransaction();
        try {
            // A Reminder whose rowId is not in the table deletes nothing.
            this.deleteAdapter.handle(reminder);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(Reminder reminder) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(reminder);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void reset() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when the delete throws.
        SupportSQLiteStatement statement = this.deletePresetsStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deletePresetsStatement.release(statement);
        }
    }

    @Override
    public void deleteAll() {
        // Rows with a presetId, and rows not flagged deleted, survive this delete.
        SupportSQLiteStatement statement = this.deleteDeletedStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteDeletedStatement.release(statement);
        }
    }

    @Override
    public void setNotifyTime(long rowId, Date date) {
        // Values are bound before the transaction starts. lastShown gets the toMillis long and
        // rowId picks the row; an unknown rowId updates nothing.
        SupportSQLiteStatement statement = this.updateLastShownStatement.acquire();
        statement.bindLong(1, this.converters.toMillis(date));
        statement.bindLong(2, rowId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateLastShownStatement.release(statement);
        }
    }

    @Override
    public LiveData<List<Reminder>> observeAll() {
        // Acquired once and reused by every re-run of the callable below; it is released only in
        // finalize.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE NOT `deleted` ORDER BY `time`", 0);
        // The LiveData re-runs call after any write that invalidates the `reminders` table, so
        // observers get a fresh list that leaves out rows flagged deleted.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"reminders"}, new Callable<List<Reminder>>(){

            @Override
            public List<Reminder> call() throws Exception {
                return this.queryReminders();
            }

            public List<Reminder> queryReminders() throws Exception {
                Cursor cursor = DBUtil.query(ReminderDaoImpl.this.database, query, false);
                try {
                    // getColumnIndexOrThrow throws when a column is missing, so a schema mismatch
                    // fails loudly instead of reading a wrong index.
                    int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int repeatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat");
                    int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
                    int presetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "presetId");
                    int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
                    int lastShownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastShown");
                    // Sized from the row count, since every row becomes one Reminder.
                    ArrayList<Reminder> reminders = new ArrayList<Reminder>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long rowId = cursor.getLong(rowIdColumn);
                        String type = cursor.getString(typeColumn);
                        // The stored text goes back through parseTimeOfDay, the inverse of the
                        // formatTimeOfDay used when binding.
                        TimeOfDay timeOfDay = converters.parseTimeOfDay(cursor.getString(timeColumn));
                        int[] repeat = converters.parseIds(cursor.getString(repeatColumn));
                        String description = cursor.getString(descriptionColumn);
                        boolean enabled = cursor.getInt(enabledColumn) != 0;
                        String presetId = cursor.getString(presetIdColumn);
                        boolean deleted = cursor.getInt(deletedColumn) != 0;
                        // The stored long goes through toDateOrNull, which decides when lastShown
                        // comes back as null.
                        Date date = converters.toDateOrNull(cursor.getLong(lastShownColumn));
                        reminders.add(new Reminder(rowId, type, timeOfDay, repeat, description, enabled, presetId, deleted, date));
                    }
                    return reminders;
                } finally {
                    // The cursor closes on every run; the query itself stays acquired for later
                    // runs.
                    cursor.close();
                }
            }

            // The pooled query is returned only when the callable is garbage-collected, so it
            // lives as long as the LiveData holds the callable.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Reminder findById(long rowId) {
        // LIMIT 1 yields at most one row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `rowId` = ? LIMIT 1", 1);
        query.bindLong(1, rowId);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int repeatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            int presetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "presetId");
            int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int lastShownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastShown");
            // moveToFirst is false on an empty result, so an unknown rowId returns null.
            Reminder reminder = cursor.moveToFirst() ? new Reminder(cursor.getLong(rowIdColumn), cursor.getString(typeColumn), this.converters.parseTimeOfDay(cursor.getString(timeColumn)), this.converters.parseIds(cursor.getString(repeatColumn)), cursor.getString(descriptionColumn), cursor.getInt(enabledColumn) != 0, cursor.getString(presetIdColumn), cursor.getInt(deletedColumn) != 0, this.converters.toDateOrNull(cursor.getLong(lastShownColumn))) : null;
            return reminder;
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the normal and
            // the exception path.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Reminder> queryAll() {
        // Only rows that are enabled and not deleted are returned. ORDER BY sorts the formatted
        // time text, so the order is string order of formatTimeOfDay output.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `enabled` AND NOT `deleted` ORDER BY `time`", 0);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int repeatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            int presetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "presetId");
            int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int lastShownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastShown");
            ArrayList<Reminder> reminders = new ArrayList<Reminder>(cursor.getCount());
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(rowIdColumn);
                String type = cursor.getString(typeColumn);
                TimeOfDay timeOfDay = this.converters.parseTimeOfDay(cursor.getString(timeColumn));
                int[] repeat = this.converters.parseIds(cursor.getString(repeatColumn));
                String description = cursor.getString(descriptionColumn);
                boolean enabled = cursor.getInt(enabledColumn) != 0;
                String presetId = cursor.getString(presetIdColumn);
                boolean deleted = cursor.getInt(deletedColumn) != 0;
                Date date = this.converters.toDateOrNull(cursor.getLong(lastShownColumn));
                reminders.add(new Reminder(rowId, type, timeOfDay, repeat, description, enabled, presetId, deleted, date));
            }
            return reminders;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Reminder> getAll() {
        // Returns only rows with a presetId, whatever their enabled or deleted flags. There is no
        // ORDER BY, so the row order is not fixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `presetId` NOT NULL", 0);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int repeatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            int presetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "presetId");
            int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int lastShownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastShown");
            ArrayList<Reminder> reminders = new ArrayList<Reminder>(cursor.getCount());
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(rowIdColumn);
                String type = cursor.getString(typeColumn);
                TimeOfDay timeOfDay = this.converters.parseTimeOfDay(cursor.getString(timeColumn));
                int[] repeat = this.converters.parseIds(cursor.getString(repeatColumn));
                String description = cursor.getString(descriptionColumn);
                boolean enabled = cursor.getInt(enabledColumn) != 0;
                String presetId = cursor.getString(presetIdColumn);
                boolean deleted = cursor.getInt(deletedColumn) != 0;
                Date date = this.converters.toDateOrNull(cursor.getLong(lastShownColumn));
                reminders.add(new Reminder(rowId, type, timeOfDay, repeat, description, enabled, presetId, deleted, date));
            }
            return reminders;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Reminder findByTagAndTime(String type, TimeOfDay timeOfDay) {
        Reminder reminder;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `type` = ? AND `time` = ? LIMIT 1", 2);
        // A null type binds NULL, and `type` = NULL is never true in SQL, so the method then
        // returns null.
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        // Formatted exactly as the adapters store it; a row matches only when the two strings are
        // equal.
        String time = this.converters.formatTimeOfDay(timeOfDay);
        if (time == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, time);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int repeatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            int presetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "presetId");
            int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int lastShownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastShown");
            // An empty result gives null; with several matches, no ORDER BY means which one is
            // returned is not fixed.
            reminder = cursor.moveToFirst() ? new Reminder(cursor.getLong(rowIdColumn), cursor.getString(typeColumn), this.converters.parseTimeOfDay(cursor.getString(timeColumn)), this.converters.parseIds(cursor.getString(repeatColumn)), cursor.getString(descriptionColumn), cursor.getInt(enabledColumn) != 0, cursor.getString(presetIdColumn), cursor.getInt(deletedColumn) != 0, this.converters.toDateOrNull(cursor.getLong(lastShownColumn))) : null;
        }
        catch (Throwable throwable) {
            // On any failure the cursor and query are released before the throwable is rethrown
            // unchanged.
            cursor.close();
            query.release();
            throw throwable;
        }
        // Normal path: the same cleanup runs before the result is returned.
        cursor.close();
        query.release();
        return reminder;
    }

    @Override
    public Reminder findByTag(String type) {
        Reminder reminder;
        // Matches on type alone, including rows flagged deleted.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `type` = ? LIMIT 1", 1);
        // A null type binds NULL, which never equals `type`, so the result is null.
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int repeatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            int presetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "presetId");
            int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int lastShownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastShown");
            // An empty result gives null; with several rows of that type, no ORDER BY means which
            // one is returned is not fixed.
            reminder = cursor.moveToFirst() ? new Reminder(cursor.getLong(rowIdColumn), cursor.getString(typeColumn), this.converters.parseTimeOfDay(cursor.getString(timeColumn)), this.converters.parseIds(cursor.getString(repeatColumn)), cursor.getString(descriptionColumn), cursor.getInt(enabledColumn) != 0, cursor.getString(presetIdColumn), cursor.getInt(deletedColumn) != 0, this.converters.toDateOrNull(cursor.getLong(lastShownColumn))) : null;
        }
        catch (Throwable throwable) {
            // Cleanup runs on the failure path before the throwable is rethrown.
            cursor.close();
            query.release();
            throw throwable;
        }
        // The same cleanup runs on the normal path before returning.
        cursor.close();
        query.release();
        return reminder;
    }

}
