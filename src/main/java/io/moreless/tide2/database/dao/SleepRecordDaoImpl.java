/*
 * Stores sleep sessions in sleep_records and reads them back as newest-first pages, the latest
 * session, time ranges, one type and counts. Writes run in transactions the methods open
 * themselves, with INSERT OR REPLACE. Reads go through two shared helpers: count for COUNT(*)
 * queries and list for row queries, which hands each row to read. read builds the SleepRecord from
 * its constructor and then its setters, and both helpers close the cursor and release the pooled
 * query in a finally block.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.SleepRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room data access for the sleep_records table, keyed by id. The record's mode is the type column
 * and its dates are the *Time columns, stored as epoch milliseconds through JsonConverter; the
 * prewake date has no column.
 */
public final class SleepRecordDaoImpl extends SleepRecordDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SleepRecord> insertAdapter;
    /**
     * Shared by the insert binder and read, so dates go to milliseconds and back the same way.
     */
    private final JsonConverter converter = new JsonConverter();

    public SleepRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SleepRecord>(database) {
            @Override
            public String createQuery() {
                // A record whose id is already stored overwrites its whole row; 29 columns are
                // bound by position.
                return "INSERT OR REPLACE INTO `sleep_records`(`id`,`remoteId`,`type`,`startTime`,`lieDownTime`,`getupTime`,`sleepTime`,`wakeTime`,`alarmTime`,`endTime`,`recordedTime`,`bedRestDuration`,`sleepDuration`,`awakeDuration`,`sleepSoundDuration`,`fallAsleepDuration`,`getUpDuration`,`remDuration`,`shallowSleepDuration`,`deepSleepDuration`,`baseScore`,`sleepDurationScore`,`sleepTimeScore`,`snoozeCountScore`,`motionCountScore`,`totalScore`,`createdAt`,`updatedAt`,`debug`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SleepRecord value) {
                // Positions 1 to 29 follow createQuery's column order; a new column must be added
                // at the same place in both, and in read.
                stmt.bindString(1, value.getId());
                if (value.getRemoteId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRemoteId());
                }
                stmt.bindString(3, value.getMode());
                // Each date is stored as epoch milliseconds through the converter.
                stmt.bindLong(4, converter.toMillis(value.getStartDate()));
                stmt.bindLong(5, converter.toMillis(value.getLieDownDate()));
                stmt.bindLong(6, converter.toMillis(value.getGetupDate()));
                stmt.bindLong(7, converter.toMillis(value.getSleepDate()));
                stmt.bindLong(8, converter.toMillis(value.getWakeDate()));
                stmt.bindLong(9, converter.toMillis(value.getAlarmDate()));
                stmt.bindLong(10, converter.toMillis(value.getEndDate()));
                stmt.bindLong(11, converter.toMillis(value.getRecordedTime()));
                // Durations are already numbers and are bound without conversion.
                stmt.bindLong(12, value.getBedRestDuration());
                stmt.bindLong(13, value.getSleepDuration());
                stmt.bindLong(14, value.getAwakeDuration());
                stmt.bindLong(15, value.getSleepSoundDuration());
                stmt.bindLong(16, value.getFallAsleepDuration());
                stmt.bindLong(17, value.getGetUpDuration());
                stmt.bindLong(18, value.getRemDuration());
                stmt.bindLong(19, value.getShallowSleepDuration());
                stmt.bindLong(20, value.getDeepSleepDuration());
                // Scores are bound as doubles, and score reads them back as doubles.
                stmt.bindDouble(21, value.getBaseScore());
                stmt.bindDouble(22, value.getSleepDurationScore());
                stmt.bindDouble(23, value.getSleepTimeScore());
                stmt.bindDouble(24, value.getSnoozeCountScore());
                stmt.bindDouble(25, value.getMotionCountScore());
                stmt.bindDouble(26, value.getTotalScore());
                // createdAt is a Date converted to milliseconds, while updatedAt is already a
                // long.
                stmt.bindLong(27, converter.toMillis(value.getCreatedAt()));
                stmt.bindLong(28, value.getUpdatedAt());
                // debug is stored as 1 or 0, and read treats any nonzero value as true.
                stmt.bindLong(29, value.getDebug() ? 1 : 0);
            }
        };
    }

    @Override
    public void insert(SleepRecord record) {
        // setTransactionSuccessful is reached only when the insert didn't throw, so endTransaction
        // commits then and rolls back otherwise.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<SleepRecord> records) {
        // One transaction for the whole list: if any insert throws, none of it is kept.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public boolean exists(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `sleep_records` WHERE `id` = ?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // Any count above 0 means the id is stored; a null id binds NULL, matches no row and gives
        // false.
        return count(query) != 0;
    }

    @Override
    public int countByType(String type) {
        // A type with no rows counts 0; three sleep rows and two nap rows give 3 for "sleep".
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `sleep_records` WHERE `type` = ?", 1);
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        return count(query);
    }

    /**
     * Shared by exists and countByType. COUNT(*) always yields one row, and moveToFirst guards the
     * read anyway. It releases the query, so callers must not use the query afterwards.
     */
    private int count(RoomSQLiteQuery query) {
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public SleepRecord getLatest() {
        // Reuses getPage with limit 1 and offset 0, so it shares the newest-first order; an empty
        // table gives an empty list and then null.
        List<SleepRecord> latest = getPage(1, 0);
        return latest.isEmpty() ? null : latest.get(0);
    }

    @Override
    public List<SleepRecord> getPage(int limit, int offset) {
        // Newest first: limit 10 with offset 0 returns the ten newest sessions, and offset 10
        // returns the next ten. An offset past the end returns an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `sleep_records` ORDER BY `startTime` DESC LIMIT ? OFFSET ?", 2);
        query.bindLong(1, limit);
        query.bindLong(2, offset);
        return list(query);
    }

    /**
     * Reads a millisecond column by name and turns it back into a Date; a missing column throws
     * IllegalArgumentException.
     */
    private Date date(Cursor cursor, String column) {
        return converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column)));
    }

    /**
     * Reads a whole-number column by name; read also uses it for debug, compared against 0.
     */
    private long number(Cursor cursor, String column) {
        return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    /**
     * Reads a score column as a double, matching bindDouble on write.
     */
    private double score(Cursor cursor, String column) {
        return cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    @Override
    public List<SleepRecord> sleepsByTypeInRange(String type, long from, long to) {
        // Both ends are included: from = 0 and to = 86400000 returns sessions of this type
        // starting anywhere from 0 to 86400000, including either end. From greater than to returns
        // none. Results are oldest first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `sleep_records` WHERE `type` = ? AND `startTime` BETWEEN ? AND ? ORDER BY `startTime`", 3);
        query.bindString(1, type);
        query.bindLong(2, from);
        query.bindLong(3, to);
        return list(query);
    }

    @Override
    public List<SleepRecord> sleepsInRange(long from, long to) {
        // Same inclusive range as sleepsByTypeInRange, over every type.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `sleep_records` WHERE `startTime` BETWEEN ? AND ? ORDER BY `startTime`", 2);
        query.bindLong(1, from);
        query.bindLong(2, to);
        return list(query);
    }

    @Override
    public List<SleepRecord> allSleeps() {
        // Every session, oldest first by startTime.
        return list(RoomSQLiteQuery.acquire("SELECT * FROM `sleep_records` ORDER BY `startTime`", 0));
    }

    @Override
    public List<SleepRecord> sleepsByType(String type) {
        // One type only, oldest first; a type with no rows gives an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `sleep_records` WHERE `type` = ? ORDER BY `startTime`", 1);
        query.bindString(1, type);
        return list(query);
    }

    /**
     * Capacity comes from the row count. moveToNext visits each row once from before the first
     * row, so an empty result gives an empty list.
     */
    private List<SleepRecord> list(RoomSQLiteQuery query) {
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            List<SleepRecord> result = new ArrayList<SleepRecord>(cursor.getCount());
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
     * Builds the record from the constructor's columns, passing new Date(0) in the one slot no
     * column feeds. The recorded time, the getup date, the durations and the scores are then set
     * through setters. Every column is looked up by name for each row.
     */
    private SleepRecord read(Cursor cursor) {
        SleepRecord record = new SleepRecord(
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "remoteId")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type")),
                date(cursor, "startTime"), date(cursor, "lieDownTime"), date(cursor, "sleepTime"), new Date(0),
                date(cursor, "wakeTime"), date(cursor, "alarmTime"), date(cursor, "endTime"), date(cursor, "createdAt"),
                number(cursor, "updatedAt"), number(cursor, "debug") != 0);
        // These values aren't constructor parameters, so they must be set here or the stored
        // columns are lost on read.
        record.setRecordedTime(date(cursor, "recordedTime"));
        record.setGetupDate(date(cursor, "getupTime"));
        record.setBedRestDuration(number(cursor, "bedRestDuration"));
        record.setSleepDuration(number(cursor, "sleepDuration"));
        record.setAwakeDuration(number(cursor, "awakeDuration"));
        record.setSleepSoundDuration(number(cursor, "sleepSoundDuration"));
        record.setFallAsleepDuration(number(cursor, "fallAsleepDuration"));
        record.setGetUpDuration(number(cursor, "getUpDuration"));
        record.setRemDuration(number(cursor, "remDuration"));
        record.setShallowSleepDuration(number(cursor, "shallowSleepDuration"));
        record.setDeepSleepDuration(number(cursor, "deepSleepDuration"));
        record.setBaseScore(score(cursor, "baseScore"));
        record.setSleepDurationScore(score(cursor, "sleepDurationScore"));
        record.setSleepTimeScore(score(cursor, "sleepTimeScore"));
        record.setSnoozeCountScore(score(cursor, "snoozeCountScore"));
        record.setMotionCountScore(score(cursor, "motionCountScore"));
        record.setTotalScore(score(cursor, "totalScore"));
        return record;
    }

    @Override
    public void deleteAll() {
        // Clears every sleep record in one transaction; only sleep_records is touched.
        SupportSQLiteStatement stmt = database.compileStatement("DELETE FROM `sleep_records`");
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
