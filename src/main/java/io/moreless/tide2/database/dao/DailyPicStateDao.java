/*
 * Reads and writes per-date like state in the dailypic_states table, whose columns are date,
 * likeCount and liked. The constructor builds the reusable insert and update statements once
 * against the given database. Each write method wraps its statement in a transaction, so a failure
 * leaves no partial change. The boolean liked is stored as 1 or 0 and read back as true for any
 * non-zero value. The lookup methods build a Room query, map each cursor row to a DailyPicState,
 * and release the query afterwards.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.DailyPicState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DailyPicStateDao extends DailyPicBaseDao {
    /**
     * Every statement is compiled against this database, and every transaction here begins and
     * ends on it.
     */
    private final RoomDatabase database;
    /**
     * Used by insert: on a constraint conflict, SQLite removes the existing row and writes this
     * one in its place.
     */
    private final EntityInsertionAdapter<DailyPicState> insertReplaceStmt;
    /**
     * Used by insertAll: rows that hit a constraint conflict are skipped, so existing states keep
     * their likeCount and liked values.
     */
    private final EntityInsertionAdapter<DailyPicState> insertIgnoreStmt;
    private final SharedSQLiteStatement clearLikedStmt;
    private final SharedSQLiteStatement updateLikeCountStmt;
    private final SharedSQLiteStatement deleteAllStmt;

    public DailyPicStateDao(RoomDatabase db) {
        this.database = db;
        this.insertReplaceStmt = new EntityInsertionAdapter<DailyPicState>(db) {

            @Override
            public void bind(SupportSQLiteStatement statement, DailyPicState entity) {
                // A null date is bound as SQL NULL rather than causing bindString to fail.
                if (entity.getDate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getDate());
                }
                statement.bindLong(2, entity.getLikeCount());
                // true is stored as 1 and false as 0; the reads below turn any non-zero value back
                // into true.
                statement.bindLong(3, entity.isLiked() ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `dailypic_states`(`date`,`likeCount`,`liked`) VALUES (?,?,?)";
            }
        };
        this.insertIgnoreStmt = new EntityInsertionAdapter<DailyPicState>(db) {

            @Override
            public void bind(SupportSQLiteStatement statement, DailyPicState entity) {
                if (entity.getDate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getDate());
                }
                statement.bindLong(2, entity.getLikeCount());
                statement.bindLong(3, entity.isLiked() ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `dailypic_states`(`date`,`likeCount`,`liked`) VALUES (?,?,?)";
            }
        };
        this.clearLikedStmt = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The statement has no WHERE clause, so it clears liked on every row.
                String query = "UPDATE `dailypic_states` SET `liked` = 0";
                return query;
            }
        };
        this.updateLikeCountStmt = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                String query = "UPDATE `dailypic_states` SET `likeCount` = ? WHERE `date` = ?";
                return query;
            }
        };
        this.deleteAllStmt = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The statement has no WHERE clause, so it empties the whole table.
                String query = "DELETE FROM `dailypic_states`";
                return query;
            }
        };
    }

    @Override
    public void insert(DailyPicState state) {
        // endTransaction in the finally block rolls back unless setTransactionSuccessful was
        // reached, so an exception from the insert leaves the table unchanged.
        database.beginTransaction();
        try {

            insertReplaceStmt.insert(state);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(Collection<DailyPicState> states) {
        database.beginTransaction();
        try {
            // The whole collection is inserted in one transaction, so an exception part way
            // through rolls back the rows already written.
            insertIgnoreStmt.insert(states);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clearLiked() {
        // The shared statement is acquired before the transaction and released in the finally
        // block after endTransaction, so later calls can reuse it even when execution fails.
        final SupportSQLiteStatement _stmt = clearLikedStmt.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearLikedStmt.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = deleteAllStmt.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStmt.release(_stmt);
        }
    }

    @Override
    public List<DailyPicState> getByDates(List<String> date) {
        // The IN list gets one placeholder per date: three dates give IN (?,?,?) and an argument
        // count of 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM `dailypic_states` WHERE `date` IN (");
        final int _inputSize = date.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        int _argIndex = 1;
        // Dates are bound in list order starting at index 1; a null is bound as NULL, which never
        // matches in an IN comparison.
        for (String _item : date) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
            final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
            // The list is presized to the row count. The query has no ORDER BY, so the rows need
            // not follow the input order, and dates with no row yield no element.
            final List<DailyPicState> _result = new ArrayList<DailyPicState>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                _item_1 = _cursor.getString(_cursorIndexOfDate);
                final long _tmpLikeCount;
                _tmpLikeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                final boolean _tmpLiked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLiked);
                _tmpLiked = _tmp != 0;
                final DailyPicState _item_2;
                _item_2 = new DailyPicState(_item_1, _tmpLikeCount, _tmpLiked);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DailyPicState getByDate(String date) {
        // LIMIT 1 fetches at most one row, so an absent date yields null.
        final String _sql = "SELECT * FROM `dailypic_states` WHERE `date` = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
            final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
            final DailyPicState _result;
            if(_cursor.moveToFirst()) {
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                final long _tmpLikeCount;
                _tmpLikeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                final boolean _tmpLiked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLiked);
                _tmpLiked = _tmp != 0;
                _result = new DailyPicState(_tmpDate, _tmpLikeCount, _tmpLiked);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void setLikedForDates(List<String> dates, boolean liked) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // liked takes placeholder 1 and the dates start at 2: two dates give IN(?,?), with the
        // dates bound at indices 2 and 3.
        _stringBuilder.append("UPDATE `dailypic_states` SET `liked` = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE `date` IN(");
        final int _inputSize = dates.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call because its text depends on how many dates are
        // passed.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, liked ? 1L : 0L);
        _argIndex = 2;
        for (String _item : dates) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
