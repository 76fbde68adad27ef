/*
 * Persists how often and when each splash was shown, in the splash_records table with columns
 * splashId, showCount and lastShowAt. These are the same SplashRecord fields that AlbumPicker uses
 * to limit how often a splash appears. The constructor builds an insert-or-replace adapter and an
 * update adapter. insert and update run inside a transaction that is rolled back unless it
 * completes. lastShowAt is stored as a long through the converter and turned back into a Date when
 * getById reads it.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.SplashRecord;

import java.util.Date;

public final class SplashRecordDao extends RecentMeditationDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SplashRecord> insertSplashStmt;
    private final EntityDeletionOrUpdateAdapter<SplashRecord> updateSplashStmt;
    /**
     * Both bind methods and getById use this converter: toMillis turns lastShowAt into the stored
     * long, and toDate turns it back.
     */
    private final JsonConverter dateConverter;

    public SplashRecordDao(RoomDatabase db) {
        this.dateConverter = new JsonConverter();
        this.database = db;
        this.insertSplashStmt = new EntityInsertionAdapter<SplashRecord>(db) {

            @Override
            public void bind(SupportSQLiteStatement statement, SplashRecord entity) {
                if (entity.getSplashId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSplashId());
                }
                // showCount is widened to a long for binding; getById reads it back with getInt.
                statement.bindLong(2, entity.getShowCount());
                statement.bindLong(3, dateConverter.toMillis(entity.getLastShowAt()));
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `splash_records`(`splashId`,`showCount`,`lastShowAt`) VALUES (?,?,?)";
            }
        };
        // The update sets all three columns and matches the row by splashId, so a record with no
        // existing row changes nothing.
        this.updateSplashStmt = new EntityDeletionOrUpdateAdapter<SplashRecord>(db) {

            @Override
            public void bind(SupportSQLiteStatement statement, SplashRecord entity) {
                if (entity.getSplashId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSplashId());
                }
                statement.bindLong(2, entity.getShowCount());
                statement.bindLong(3, dateConverter.toMillis(entity.getLastShowAt()));
                // splashId is bound a second time at index 4 for the WHERE clause; a null id
                // becomes WHERE splashId = NULL, which matches no row.
                if (entity.getSplashId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSplashId());
                }
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation fails the statement; the surrounding
                // transaction is then ended without success and rolls back.
                return "UPDATE OR ABORT `splash_records` SET `splashId` = ?,`showCount` = ?,`lastShowAt` = ? WHERE `splashId` = ?";
            }
        };
    }

    @Override
    public void insert(SplashRecord entry) {
        database.beginTransaction();
        try {
            // With OR REPLACE, inserting a record whose splashId conflicts with an existing row
            // replaces that row, which can reset its count and time.
            insertSplashStmt.insert(entry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(SplashRecord entry) {
        database.beginTransaction();
        try {
            updateSplashStmt.handle(entry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public SplashRecord getById(String splashId) {
        // LIMIT 1 reads at most one row; null is returned when no record exists for the id.
        final String _sql = "SELECT * FROM `splash_records` WHERE `splashId` = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (splashId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, splashId);
        }
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfSplashId = CursorUtil.getColumnIndexOrThrow(_cursor, "splashId");
            final int _cursorIndexOfShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "showCount");
            final int _cursorIndexOfLastShowAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShowAt");
            final SplashRecord _result;
            if (_cursor.moveToFirst()) {
                final String _tmpSplashId;
                _tmpSplashId = _cursor.getString(_cursorIndexOfSplashId);
                final int _tmpShowCount;
                _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
                final Date _tmpLastShowAt;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfLastShowAt);
                // The stored millis pass through toDate so the record carries a Date, matching
                // what the bind methods wrote with toMillis.
                _tmpLastShowAt = dateConverter.toDate(_tmp);
                _result = new SplashRecord(_tmpSplashId, _tmpShowCount, _tmpLastShowAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
