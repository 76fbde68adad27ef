/*
 * Maps DailyPic objects to and from the `dailypics` table using Room's adapters and cursors.
 * Writes go through an insertion adapter that binds each field as a statement parameter, and each
 * write runs inside one database transaction. Reads format the query Date with the DateFormatter,
 * run the query, and rebuild each DailyPic from the cursor using the same JsonConverter that
 * encoded it. Content and watermark are stored as converted strings, and updatedAt as epoch
 * milliseconds, so the write and read conversions must stay paired.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import io.moreless.tide2.extension.converter.date.DateFormatter;
import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.DailyPic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class DailyPicDaoImpl extends HistoryDao {
    /**
     * Converts the content map and watermark option to and from stored strings, and updatedAt to
     * and from a long, for both the write and read paths.
     */
    private final JsonConverter converter = new JsonConverter();
    /**
     * Used only to turn query Date arguments into the string compared against the `date` column;
     * stored rows bind getDate() directly.
     */
    private final DateFormatter dateConverter = new DateFormatter();
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityDeletionOrUpdateAdapter<DailyPic> updateAdapter;
    private final androidx.room.EntityInsertionAdapter<DailyPic> insertAdapter;

    public DailyPicDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        // Parameter indexes 1 to 6 follow the column order in createQuery, so a new column must be
        // added to both in the same position.
        this.insertAdapter = new androidx.room.EntityInsertionAdapter<DailyPic>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, DailyPic value) {
                if (value.getDate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDate());
                }
                String content = DailyPicDaoImpl.this.converter.formatMap(value.getContent());
                if (content == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, content);
                }
                if (value.getPicUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPicUrl());
                }
                // updatedAt is always bound as a long and never as NULL, and the read path undoes
                // this with toDate(getLong).
                statement.bindLong(4, DailyPicDaoImpl.this.converter.toMillis(value.getUpdatedAt()));
                statement.bindLong(5, value.getLikeCount());
                String watermark = DailyPicDaoImpl.this.converter.formatOption(value.getWatermark());
                if (watermark == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, watermark);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means an insert that hits a unique or primary-key conflict replaces
                // the existing row rather than failing.
                return "INSERT OR REPLACE INTO `dailypics`(`date`,`content`,`picUrl`,`updatedAt`,`likeCount`,`watermark`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Binds the same six values as the insert adapter, plus a seventh for the WHERE clause.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<DailyPic>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, DailyPic value) {
                if (value.getDate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDate());
                }
                String content = DailyPicDaoImpl.this.converter.formatMap(value.getContent());
                if (content == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, content);
                }
                if (value.getPicUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPicUrl());
                }
                statement.bindLong(4, DailyPicDaoImpl.this.converter.toMillis(value.getUpdatedAt()));
                statement.bindLong(5, value.getLikeCount());
                String watermark = DailyPicDaoImpl.this.converter.formatOption(value.getWatermark());
                if (watermark == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, watermark);
                }
                // The WHERE key comes from the same getDate() as the SET value, so the row is
                // matched by its date and its date is written back unchanged.
                if (value.getDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDate());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `dailypics` SET `date` = ?,`content` = ?,`picUrl` = ?,`updatedAt` = ?,`likeCount` = ?,`watermark` = ? WHERE `date` = ?";
            }
        };
    }

    /**
     * Inserts every item in one transaction: if any row throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole batch.
     */
    @Override
    public void insert(DailyPic... items) {
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Same all-or-nothing transaction as insert, for a Collection instead of varargs.
     */
    @Override
    public void insertAll(Collection<DailyPic> collection) {
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(collection);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns rows whose stored date text lies between the formatted start and end, with both ends
     * included. The comparison is textual, so results follow the string order of the formatted
     * dates. If no row matches, the list is empty.
     */
    @Override
    public List<DailyPic> getBetween(Date start, Date end) {
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM dailypics WHERE `date` BETWEEN ? AND ?", 2);
        String startValue = this.dateConverter.format(start);
        // If the formatter yields null, the parameter is bound as NULL, and a SQL comparison with
        // NULL matches nothing, so the result is empty.
        if (startValue == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, startValue);
        }
        String endValue = this.dateConverter.format(end);
        if (endValue == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, endValue);
        }
        // The final false argument asks DBUtil not to wrap the cursor for cancellation support.
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, statement, false);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter; a
            // missing column throws instead of reading the wrong field.
            int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "picUrl");
            int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "watermark");
            // Sizing the list to the cursor's row count avoids regrowth while rows are copied.
            List<DailyPic> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DailyPic _item = new DailyPic(cursor.getString(columnIndexOrThrow), this.converter.parseMap(cursor.getString(columnIndexOrThrow2)), cursor.getString(columnIndexOrThrow3), this.converter.toDate(cursor.getLong(columnIndexOrThrow4)), cursor.getLong(columnIndexOrThrow5), this.converter.parseOption(cursor.getString(columnIndexOrThrow6)));
                arrayList.add(_item);
            }
            return arrayList;
        } finally {
            // Closing the cursor and then releasing the statement returns the RoomSQLiteQuery to
            // Room's pool; both must run even if mapping a row throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the single row whose date text equals the formatted date, or null when there is none
     * or the formatted value is null.
     */
    @Override
    public DailyPic getByDate(Date date) {
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM dailypics WHERE `date` = ? LIMIT 1", 1);
        String dateValue = this.dateConverter.format(date);
        if (dateValue == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, dateValue);
        }
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, statement, false);
        try {
            int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "picUrl");
            int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "watermark");
            DailyPic _result = null;
            // moveToFirst is false on an empty result, which leaves _result null.
            if (cursor.moveToFirst()) {
                _result = new DailyPic(cursor.getString(columnIndexOrThrow), this.converter.parseMap(cursor.getString(columnIndexOrThrow2)), cursor.getString(columnIndexOrThrow3), this.converter.toDate(cursor.getLong(columnIndexOrThrow4)), cursor.getLong(columnIndexOrThrow5), this.converter.parseOption(cursor.getString(columnIndexOrThrow6)));
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Finds the latest row on or before the given date: rows with date text at most the formatted
     * value, sorted descending, with the first one kept. For example, if rows exist only for
     * earlier dates, the most recent earlier row is returned. If every row is later, the result is
     * null.
     */
    @Override
    public DailyPic getNearest(Date date) {
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM dailypics WHERE `date` <= ? ORDER BY `date` DESC LIMIT 1", 1);
        String dateValue = this.dateConverter.format(date);
        if (dateValue == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, dateValue);
        }
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, statement, false);
        try {
            int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "picUrl");
            int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "watermark");
            DailyPic _result = null;
            if (cursor.moveToFirst()) {
                _result = new DailyPic(cursor.getString(columnIndexOrThrow), this.converter.parseMap(cursor.getString(columnIndexOrThrow2)), cursor.getString(columnIndexOrThrow3), this.converter.toDate(cursor.getLong(columnIndexOrThrow4)), cursor.getLong(columnIndexOrThrow5), this.converter.parseOption(cursor.getString(columnIndexOrThrow6)));
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
