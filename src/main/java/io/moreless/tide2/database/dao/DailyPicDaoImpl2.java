/*
 * Stores and reads BreathRecord rows in SQLite through Room's helpers. The constructor builds one
 * insertion adapter and one shared DELETE statement, which every call reuses. Each write runs in
 * its own transaction. Each read acquires a RoomSQLiteQuery, runs it through DBUtil, maps rows
 * with read, and closes the cursor and releases the query in a finally block. Reads give null, 0,
 * false or an empty list when nothing matches, and the listing methods order by startTime, newest
 * first.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.BreathRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Room data access for the breath_records table (PicRecordDao), keyed by id. Times are epoch
 * milliseconds; getById looks a record up by its SQLite rowid.
 */
public final class DailyPicDaoImpl2 implements PicRecordDao {
    private final RoomDatabase database;
    /**
     * Compiled once; because the SQL is INSERT OR REPLACE, a record whose id is already stored
     * replaces that row instead of raising a constraint error.
     */
    private final EntityInsertionAdapter<BreathRecord> insertAdapter;
    /**
     * A SharedSQLiteStatement lets the compiled DELETE be reused across calls, so every acquire
     * must be paired with a release.
     */
    private final SharedSQLiteStatement clearStmt;

    public DailyPicDaoImpl2(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<BreathRecord>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes used in bind below; the 16
                // placeholders and the 16 bind calls must stay in step.
                return "INSERT OR REPLACE INTO `breath_records`(`id`,`remoteId`,`startTime`,`endTime`,`recordedTime`,`mode`,`requestedDuration`,`calculatedDuration`,`actualDuration`,`calculatedLoops`,`actualLoops`,`backgroundSound`,`guideSound`,`createdAt`,`updatedAt`,`debug`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BreathRecord value) {
                stmt.bindString(1, value.getId());
                // remoteId may be null, so it is written as SQL NULL rather than bound as a
                // string.
                if (value.getRemoteId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRemoteId());
                }
                stmt.bindLong(3, value.getStartTime());
                stmt.bindLong(4, value.getEndTime());
                stmt.bindLong(5, value.getRecordedTime());
                stmt.bindString(6, value.getMode());
                stmt.bindLong(7, value.getRequestedDuration());
                stmt.bindLong(8, value.getCalculatedDuration());
                stmt.bindLong(9, value.getActualDuration());
                stmt.bindLong(10, value.getCalculatedLoops());
                stmt.bindLong(11, value.getActualLoops());
                stmt.bindString(12, value.getBackgroundSound());
                stmt.bindString(13, value.getGuideSound());
                stmt.bindLong(14, value.getCreatedAt());
                stmt.bindLong(15, value.getUpdatedAt());
                // SQLite has no boolean type, so debug is stored as 1 or 0; read turns any
                // non-zero value back into true.
                stmt.bindLong(16, value.getDebug() ? 1 : 0);
            }
        };
        this.clearStmt = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `breath_records`";
            }
        };
    }

    @Override
    public long insert(BreathRecord record) {
        this.database.beginTransaction();
        try {
            // Returns the SQLite rowid of the written row, which getById accepts. If the insert
            // throws, setTransactionSuccessful is skipped and endTransaction in finally rolls the
            // transaction back.
            long rowId = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(Collection<BreathRecord> entries) {
        this.database.beginTransaction();
        try {
            // The whole collection is written in one transaction, so either every row is stored or
            // none is; the array holds one rowid per record in iteration order.
            long[] rowIds = this.insertAdapter.insertAndReturnIdsArray(entries);
            this.database.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `breath_records`", 0);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // COUNT(*) always yields one row; the moveToFirst guard only falls back to 0 if the
            // cursor is empty.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public boolean exists(String createDate) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `breath_records` WHERE `id` = ?", 1);
        // A null argument is bound as NULL, and `id = NULL` is never true in SQL, so null yields
        // false.
        if (createDate == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, createDate);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Whether a record started on the local calendar day of createDate. */
    @Override
    public boolean existsOn(Date createDate) {
        Calendar day = Calendar.getInstance();
        day.setTime(createDate);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Calendar.getInstance uses the default time zone, so this is local midnight of
        // createDate's day; for 14:30 on some day, dayStart is 00:00 of that day.
        long dayStart = day.getTimeInMillis();
        // Adding one calendar day gives the next local midnight, which also handles month ends and
        // 23- or 25-hour days. The query then covers the half-open range [dayStart, next
        // midnight), so a record starting exactly at the next midnight belongs to the following
        // day.
        day.add(Calendar.DAY_OF_MONTH, 1);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `breath_records` WHERE `startTime` >= ? AND `startTime` < ?", 2);
        query.bindLong(1, dayStart);
        query.bindLong(2, day.getTimeInMillis());
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public BreathRecord getById(long createDate) {
        // rowid is SQLite's implicit integer key, separate from the text id column; the values
        // returned by insert and insertAll can be passed here.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` WHERE `rowid` = ?", 1);
        query.bindLong(1, createDate);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clear() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the shared pool even if the delete fails.
        SupportSQLiteStatement stmt = this.clearStmt.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStmt.release(stmt);
        }
    }

    @Override
    public BreathRecord getLatest() {
        // Only the row with the greatest startTime is read; among equal startTimes SQLite picks
        // any one.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` ORDER BY `startTime` DESC LIMIT 1", 0);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<BreathRecord> getRange(int offset, int count) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` ORDER BY `startTime` DESC LIMIT ? OFFSET ?", 2);
        // count fills the LIMIT placeholder and offset the OFFSET one, so offset 20 with count 10
        // gives the 21st to 30th newest records. A negative count makes SQLite apply no limit.
        query.bindLong(1, count);
        query.bindLong(2, offset);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // The list is presized from the cursor's row count.
            List<BreathRecord> result = new ArrayList<BreathRecord>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Looks each column up by name on every call, so the column order of SELECT * does not matter;
     * a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static BreathRecord read(Cursor cursor) {
        return new BreathRecord(
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "remoteId")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "startTime")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "endTime")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "recordedTime")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "mode")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "requestedDuration")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "calculatedDuration")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "actualDuration")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "calculatedLoops")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "actualLoops")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "backgroundSound")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "guideSound")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "createdAt")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "debug")) != 0);
    }
}
