/*
 * Reads reminders in three ways: all enabled, not deleted rows in time order, the first row of a
 * type, and the row of a type at one time. Each method acquires a pooled query, binds its
 * arguments and runs it, then maps rows through readReminder. The cursor is closed and the query
 * released in a finally block, also when a read throws.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style reads of the `reminders` table for ReminderDao. Rows map to Reminder the same way as
 * in ReminderDaoImpl: time through the TimeOfDay text, repeat as ids, lastShown as a Date.
 */
public final class ReminderDaoImpl2 extends ReminderDao {

    /**
     * Turns TimeOfDay values into the text stored in time, and turns time, repeat and lastShown
     * back into objects on read.
     */
    private final JsonConverter converters = new JsonConverter();

    private final RoomDatabase database;

    public ReminderDaoImpl2(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public List<Reminder> getAll() {
        // `enabled` and NOT `deleted` test the stored integers, so any nonzero flag counts as set.
        // Rows sort by the stored time text, so the order follows how formatTimeOfDay writes
        // times.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `enabled` AND NOT `deleted` ORDER BY `time`", 0);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            ArrayList<Reminder> reminders = new ArrayList<Reminder>(cursor.getCount());
            while (cursor.moveToNext()) {
                reminders.add(readReminder(cursor));
            }
            return reminders;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Reminder findByKey(String type) {
        // Unlike getAll, disabled and deleted rows match too. With no ORDER BY, SQLite chooses
        // which row comes back when several share a type.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `type` = ? LIMIT 1", 1);
        // A null type binds NULL, and `type` = NULL matches nothing in SQL, so the result is null.
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() ? readReminder(cursor) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Reminder getReminder(String type, TimeOfDay time) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `reminders` WHERE `type` = ? AND `time` = ? LIMIT 1", 2);
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        // The time is matched as text, so only rows written with the same formatting are found; a
        // null text binds NULL and matches no row.
        String timeText = this.converters.formatTimeOfDay(time);
        if (timeText == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, timeText);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() ? readReminder(cursor) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Column indexes are looked up by name for every row; a missing column throws
     * IllegalArgumentException. A NULL lastShown reaches toDateOrNull as 0 through getLong, and
     * both flags are true for any nonzero value.
     */
    private Reminder readReminder(Cursor cursor) {
        int rowIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
        int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
        int repeatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "repeat");
        int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        int enabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
        int presetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "presetId");
        int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
        int lastShownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastShown");
        return new Reminder(cursor.getLong(rowIdColumn), cursor.getString(typeColumn), this.converters.parseTimeOfDay(cursor.getString(timeColumn)), this.converters.parseIds(cursor.getString(repeatColumn)), cursor.getString(descriptionColumn), cursor.getInt(enabledColumn) != 0, cursor.getString(presetIdColumn), cursor.getInt(deletedColumn) != 0, this.converters.toDateOrNull(cursor.getLong(lastShownColumn)));
    }
}
