/*
 * Stores focus sessions in focus_records and per-day launch counts in daily_records, and reads
 * them back. Each write goes through an EntityInsertionAdapter inside a transaction the method
 * opens and ends itself, so an insert that throws leaves the tables as they were. Each read
 * acquires a pooled RoomSQLiteQuery and runs it through DBUtil. It then maps rows back with
 * JsonConverter, closing the cursor and releasing the query in a finally block. The list queries
 * share list and read, so every FocusRecord comes back through the same column mapping.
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
import io.moreless.tide2.model.DailyRecord;
import io.moreless.tide2.model.FocusRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the focus_records table, keyed by id. Dates and durations are stored as
 * milliseconds, the used scenes and interruptions as JSON text, all through JsonConverter.
 */
public final class FocusRecordDaoImpl extends FocusRecordDao {
    /**
     * Every transaction and query of this DAO runs on this database.
     */
    private final RoomDatabase database;
    /**
     * Writes focus_records rows; with INSERT OR REPLACE, a record whose id is already stored
     * replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<FocusRecord> insertAdapter;
    /**
     * Shared by the insert binder and read, so the stored milliseconds and JSON text turn back
     * into the same kinds of values they were written from.
     */
    private final JsonConverter converter = new JsonConverter();
    /**
     * Writes daily_records rows, replacing a stored row on a key conflict instead of failing.
     */
    private final EntityInsertionAdapter<DailyRecord> dailyInsertAdapter;

    public FocusRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.dailyInsertAdapter = new EntityInsertionAdapter<DailyRecord>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a DailyRecord without an id yet is
                // inserted with a NULL id instead of 0; a nonzero id that is already stored
                // replaces its row.
                return "INSERT OR REPLACE INTO `daily_records`(`id`,`date`,`launchCount`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DailyRecord value) {
                // Parameters bind by position in the column order of createQuery above.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getDate());
                stmt.bindLong(3, value.getLaunchCount());
            }
        };
        this.insertAdapter = new EntityInsertionAdapter<FocusRecord>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `focus_records`(`id`,`remoteId`,`startTime`,`endTime`,`recordedTime`,`requestedDuration`,`actualDuration`,`mode`,`finishType`,`baseScore`,`negativeScore`,`positiveScore`,`score`,`usedScenes`,`interruptions`,`createdAt`,`updatedAt`,`debug`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FocusRecord value) {
                // Parameters 1 to 18 follow the column order of createQuery; a new column has to
                // be added at the same position in both, and in read.
                stmt.bindString(1, value.getId());
                // remoteId is optional and is stored as NULL when absent; read gets the null back
                // from getString.
                if (value.getRemoteId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRemoteId());
                }
                // Each date is stored as epoch milliseconds through the converter.
                stmt.bindLong(3, converter.toMillis(value.getStartTime()));
                stmt.bindLong(4, converter.toMillis(value.getEndTime()));
                stmt.bindLong(5, converter.toMillis(value.getRecordedTime()));
                // Durations are stored as milliseconds as well.
                stmt.bindLong(6, converter.durationToMillis(value.getRequestedDuration()));
                stmt.bindLong(7, converter.durationToMillis(value.getActualDuration()));
                stmt.bindString(8, value.getMode());
                stmt.bindString(9, value.getFinishType());
                // Scores are bound as doubles.
                stmt.bindDouble(10, value.getBaseScore());
                stmt.bindDouble(11, value.getNegativeScore());
                stmt.bindDouble(12, value.getPositiveScore());
                stmt.bindDouble(13, value.getScore());
                // The scene spans are stored as JSON text; when the converter returns null, the
                // column is NULL instead of text.
                String usedScenes = converter.formatSpans(value.getUsedScenes());
                if (usedScenes == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, usedScenes);
                }
                // Interruptions follow the same null rule as the scenes above.
                String interruptions = converter.formatRanges(value.getInterruptions());
                if (interruptions == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, interruptions);
                }
                // createdAt and updatedAt are already longs and are bound without conversion.
                stmt.bindLong(16, value.getCreatedAt());
                stmt.bindLong(17, value.getUpdatedAt());
                // SQLite has no boolean type, so debug is stored as 1 or 0, and read treats any
                // nonzero value as true.
                stmt.bindLong(18, value.getDebug() ? 1 : 0);
            }
        };
    }

    @Override
    public DailyRecord findByDate(String date) {
        // LIMIT 1 returns at most one row; with no ORDER BY, SQLite chooses which one when several
        // rows share the date.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `daily_records` WHERE `date` = ? LIMIT 1", 1);
        // A null date binds NULL, and `date` = NULL matches no row in SQL, so findByDate(null)
        // returns null.
        if (date == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, date);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // An empty result gives null instead of a record.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new DailyRecord(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "date")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "launchCount")));
        } finally {
            // The cursor is closed before the query goes back to Room's pool, and the finally
            // block does both on the normal path, the early return and any exception.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(DailyRecord record) {
        // setTransactionSuccessful is reached only when the insert didn't throw, so endTransaction
        // commits in that case and rolls back otherwise.
        this.database.beginTransaction();
        try {
            this.dailyInsertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(FocusRecord record) {
        // Same transaction pattern as the DailyRecord insert, for one focus record.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<FocusRecord> records) {
        // The whole list is written in one transaction: if any insert throws, none of the list is
        // kept. An empty list writes nothing.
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
        // COUNT(*) always yields one row, holding the number of rows with this id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `focus_records` WHERE `id` = ?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // Any count above 0 means the id is stored; a null id binds NULL, matches no row and
            // gives false.
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public FocusRecord getLatest() {
        // Newest by startTime: stored start times 1000, 3000 and 2000 return the 3000 record. An
        // empty table gives null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `focus_records` ORDER BY `startTime` DESC LIMIT 1", 0);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<FocusRecord> getPage(int limit, int offset) {
        // Newest first: limit 20 with offset 40 returns the 41st to 60th newest records, and an
        // offset past the end returns an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `focus_records` ORDER BY `startTime` DESC LIMIT ? OFFSET ?", 2);
        query.bindLong(1, limit);
        query.bindLong(2, offset);
        return list(query);
    }

    @Override
    public List<FocusRecord> focusRecordsInRange(long from, long to) {
        // BETWEEN includes both ends, so from = to = 5000 returns records starting at exactly
        // 5000, and from greater than to returns none. Results are oldest first, unlike getPage.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `focus_records` WHERE `startTime` BETWEEN ? AND ? ORDER BY `startTime`", 2);
        query.bindLong(1, from);
        query.bindLong(2, to);
        return list(query);
    }

    @Override
    public List<FocusRecord> allFocusRecords() {
        // Every focus record, oldest first by startTime.
        return list(RoomSQLiteQuery.acquire("SELECT * FROM `focus_records` ORDER BY `startTime`", 0));
    }

    /**
     * Runs the query and maps each row through read, then releases the query, so callers must not
     * touch the query once this returns.
     */
    private List<FocusRecord> list(RoomSQLiteQuery query) {
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // Capacity comes from the row count, so the list doesn't grow while filling.
            List<FocusRecord> result = new ArrayList<FocusRecord>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once; no rows
            // gives an empty list.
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
     * Maps the current row back, looking each column up by name; getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is missing. The millisecond and JSON columns go back
     * through the converter, and debug is true for any nonzero value.
     */
    private FocusRecord read(Cursor cursor) {
        return new FocusRecord(
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "remoteId")),
                converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "startTime"))),
                converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "endTime"))),
                converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "recordedTime"))),
                converter.toDuration(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "requestedDuration"))),
                converter.toDuration(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "actualDuration"))),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "mode")),
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "finishType")),
                cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "baseScore")),
                cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "negativeScore")),
                cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "positiveScore")),
                cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "score")),
                converter.parseSpans(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "usedScenes"))),
                converter.parseRanges(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "interruptions"))),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "createdAt")),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt")),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "debug")) != 0);
    }

    @Override
    public void deleteAll() {
        // Removes every focus record in its own transaction; daily_records is left as it is.
        SupportSQLiteStatement stmt = database.compileStatement("DELETE FROM `focus_records`");
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
