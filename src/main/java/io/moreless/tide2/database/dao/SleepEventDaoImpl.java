/*
 * Appends the events of a sleep session to sleep_record_events and reads back the events of one
 * record in time order. Each event's date is converted to milliseconds with JsonConverter on write
 * and back to a Date on read. Inserts run in one transaction per batch, and the read closes its
 * cursor and releases its pooled query in a finally block.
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
import io.moreless.tide2.model.SleepEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the sleep_record_events table. The event's date is the time column (epoch
 * milliseconds), its type the identify column and its value the detail column; rowId is assigned
 * by SQLite.
 */
public final class SleepEventDaoImpl extends SleepEventDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SleepEvent> insertAdapter;
    private final JsonConverter converter = new JsonConverter();

    public SleepEventDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SleepEvent>(database) {
            @Override
            public String createQuery() {
                // With OR ABORT, an insert that breaks a constraint throws instead of replacing;
                // because insert(List) runs the batch in one transaction, the whole batch is then
                // rolled back. nullif(?, 0) turns a rowId of 0 into NULL.
                return "INSERT OR ABORT INTO `sleep_record_events`(`rowId`,`recordId`,`time`,`identify`,`detail`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SleepEvent value) {
                // Parameters bind by position in createQuery's column order; an absent value is
                // stored as NULL in detail.
                stmt.bindLong(1, value.getRowId());
                stmt.bindString(2, value.getRecordId());
                stmt.bindLong(3, converter.toMillis(value.getDate()));
                stmt.bindString(4, value.getType());
                if (value.getValue() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getValue());
                }
            }
        };
    }

    @Override
    public void insert(List<SleepEvent> events) {
        // setTransactionSuccessful is reached only when every insert succeeded, so endTransaction
        // commits then and rolls back otherwise.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(events);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<SleepEvent> getByRecordId(String recordId) {
        // ORDER BY time gives the events oldest first, with equal times in an order SQLite
        // chooses. A null recordId binds NULL, matches no row and gives an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `sleep_record_events` WHERE `recordId` = ? ORDER BY `time`", 1);
        if (recordId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, recordId);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // Indexes are looked up once per query instead of per row, since every row of this
            // cursor has the same columns.
            int rowId = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
            int record = CursorUtil.getColumnIndexOrThrow(cursor, "recordId");
            int time = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int identify = CursorUtil.getColumnIndexOrThrow(cursor, "identify");
            int detail = CursorUtil.getColumnIndexOrThrow(cursor, "detail");
            List<SleepEvent> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes date, type, value, record id and row id in that order,
                // which differs from the column order.
                result.add(new SleepEvent(converter.toDate(cursor.getLong(time)), cursor.getString(identify),
                        cursor.getString(detail), cursor.getString(record), cursor.getLong(rowId)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
