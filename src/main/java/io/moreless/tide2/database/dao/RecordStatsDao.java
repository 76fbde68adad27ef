/*
 * Runs fixed SQL statistics queries over the focus_records, breath_records, sleep_records and
 * meditation_records tables and maps each result to a StatSummary, an HourCount list or a plain
 * number. Every query method follows the same cycle: acquire a pooled RoomSQLiteQuery, bind its
 * arguments by 1-based index, run it through DBUtil.query on the shared database, read the cursor,
 * then close the cursor and release the statement in a finally block. Time and duration columns
 * are turned into Date and Duration objects through one shared timeConverter. Several queries
 * bucket rows by local calendar day of a millisecond timestamp, and what each returns comes from
 * its SQL, which is not always what its name suggests.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.stat.summary.HourCount;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of the statistics queries over focus, breath, sleep and meditation records.
 */
public final class RecordStatsDao extends SessionDao {

    /**
     * The Room database that every query runs against; it is set once in the constructor and never
     * replaced.
     */
    private final RoomDatabase database;

    /**
     * Shared by all the mapping methods to turn the raw long time and duration columns into Date
     * and Duration values.
     */
    private final JsonConverter timeConverter = new JsonConverter();

    public RecordStatsDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Counts how many distinct local days have at least one sleep_records row of the given type
     * whose startTime lies in the inclusive range. The inner query collapses each day to one row,
     * and the outer COUNT counts those rows. For example, two rows at 09:00 and 21:00 on one local
     * day plus one row on the next day give 2.
     */
    @Override
    public int countInRange(String type, long startTime, long endTime) {
        // The day key divides the millisecond startTime by 1000 with integer division, reads it as
        // Unix seconds in UTC, then shifts it to device local time before DATE keeps only the
        // calendar day. Both 5000 ms and 5999 ms become 5 seconds.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(1) FROM (SELECT 1 FROM sleep_records\n" +
                "         WHERE `type` = ? AND (`startTime` BETWEEN ? AND ?) GROUP BY DATE(DATETIME(startTime / 1000, 'unixepoch'), 'localtime'))", 3);
        int _argIndex = 1;
        // A null type is bound as SQL NULL. Because `type` = NULL is never true in SQL, the count
        // is then 0.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        // BETWEEN includes both ends, so a record starting exactly at endTime is counted.
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // COUNT always yields a row, so the fallback of 0 only covers a cursor with no row at
            // all.
            if (_cursor.moveToFirst()) {
                return _cursor.getInt(0);
            }
            return 0;
        } finally {
            // The cursor is closed before the statement goes back to the pool. This runs even when
            // reading throws, so neither object leaks.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sums sleepDuration over every sleep_records row matched by LIKE 'sleep' whose startTime is
     * inside the inclusive range, and returns that as one summary with a row count. time, score
     * and extraId are bare columns in an aggregate without GROUP BY, so SQLite takes them from one
     * of the matched rows. That row is not necessarily the one that started last.
     */
    @Override
    public StatSummary latestSleep(long fromTime, long toTime) {
        // LIKE without wildcards still compares ASCII letters case-insensitively in SQLite, so a
        // type stored as 'Sleep' also matches.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'sleep' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(`sleepDuration`) AS `duration`, COUNT(*) AS `count`, `totalScore` AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM sleep_records\n            WHERE `type` LIKE 'sleep' AND `startTime` BETWEEN ? AND ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // Column indexes are looked up by alias once before reading. A missing alias throws
            // here, before any row is read.
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final StatSummary _result;
            // An aggregate query with no GROUP BY returns one row even when nothing matches. In
            // that case count is 0 and the summed and bare columns are NULL.
            if (_cursor.moveToFirst()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                // The raw long is boxed into a Long and handed to timeConverter, which builds the
                // Date.
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                // totalScore is read as a float without averaging, because this query takes it
                // from a single row.
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                // StatSummary takes days before score, which is not the order of the columns in
                // the SELECT, so both lists must be kept aligned when either one changes.
                _result = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like latestSleep, but for rows matched by LIKE 'nap'. Its duration is computed from the
     * timestamps, not read from the sleepDuration column.
     */
    @Override
    public StatSummary latestNap(long fromTime, long toTime) {
        // duration is the sum of each row's endTime minus startTime. Two naps lasting 1 200 000 ms
        // and 600 000 ms give 1 800 000.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'nap' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(`endTime` - `startTime`) AS `duration`, COUNT(*) AS `count`, `totalScore` AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM sleep_records\n            WHERE `type` LIKE 'nap' AND `startTime` BETWEEN ? AND ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final StatSummary _result;
            if (_cursor.moveToFirst()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _result = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Totals actualDuration and counts every focus_records row whose startTime is in the inclusive
     * range. score is the plain average over those rows.
     */
    @Override
    public StatSummary focus(long fromTime, long toTime) {
        // AVG(`score`) counts zero scores as values, so scores of 0, 80 and 100 average to 60. The
        // per-day focus_records query skips zeros and would give 90 for the same rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'focus' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, AVG(`score`) AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM focus_records\n            WHERE `startTime` BETWEEN ? AND ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final StatSummary _result;
            if (_cursor.moveToFirst()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _result = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Totals actualDuration and counts the breath_records rows whose startTime is in the inclusive
     * range.
     */
    @Override
    public StatSummary breath(long fromTime, long toTime) {
        // breath_records supplies no score here, so the query returns the constant 1 for every
        // summary.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'breath' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, 1 AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM breath_records\n            WHERE `startTime` BETWEEN ? AND ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final StatSummary _result;
            if (_cursor.moveToFirst()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _result = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Summarises meditation_records, which is filtered and timed by startedAt instead of
     * startTime.
     */
    @Override
    public StatSummary meditation(long fromTime, long toTime) {
        // The summed resource_duration is multiplied by 60 × 1000, the factor from minutes to
        // milliseconds. Stored values of 10 and 5 therefore give 900 000.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'meditation' AS `type`, `startedAt` AS `time`,\n" +
                "        SUM(`resource_duration`) * 60 * 1000 AS `duration`, COUNT(*) AS `count`, 1 AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM meditation_records\n            WHERE `startedAt` BETWEEN ? AND ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final StatSummary _result;
            if (_cursor.moveToFirst()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _result = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the number of distinct local calendar days on which any focus_records row started.
     * An empty table gives 0.
     */
    @Override
    public int countAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT DATE(DATETIME(startTime / 1000, 'unixepoch'), 'localtime')) FROM focus_records", 0);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            if (_cursor.moveToFirst()) {
                return _cursor.getInt(0);
            }
            return 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the number of distinct local calendar days on which any breath_records row started,
     * using the same day key as countAll.
     */
    @Override
    public int countSessions() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT DATE(DATETIME(startTime / 1000, 'unixepoch'), 'localtime')) FROM breath_records", 0);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            if (_cursor.moveToFirst()) {
                return _cursor.getInt(0);
            }
            return 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts distinct local days of endTime, not startTime, among sleep_records rows whose type
     * matches the bound pattern. A sleep from 23:00 to 07:00 therefore counts on the day it ends.
     */
    @Override
    public int countByType(String type) {
        // The argument is a LIKE pattern, so wildcards such as '%' in it match several types, and
        // letter case is ignored for ASCII.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT DATE(DATETIME(endTime / 1000, 'unixepoch'), 'localtime')) FROM sleep_records WHERE `type` LIKE ?", 1);
        int _argIndex = 1;
        // A null pattern makes LIKE evaluate to NULL for every row, which gives a count of 0.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            if (_cursor.moveToFirst()) {
                return _cursor.getInt(0);
            }
            return 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the smallest startTime in focus_records, which is the earliest start and not the
     * latest.
     */
    @Override
    public long lastFocusStart() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MIN(startTime) FROM focus_records", 0);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // On an empty table MIN still yields one row holding NULL. The platform cursor
                // window documents getLong on NULL as 0, so the method returns 0 in that case.
                _tmp = _cursor.getLong(0);
                return _tmp;
            }
            // This fallback only applies when the cursor has no row at all, which the MIN query
            // never produces.
            return 0L;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long lastBreathStart() {
        // Same MIN query over breath_records, with the same empty-table behaviour as
        // lastFocusStart.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MIN(startTime) FROM breath_records", 0);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                _tmp = _cursor.getLong(0);
                return _tmp;
            }
            return 0L;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the earliest startTime across every sleep_records row, with no type filter, so naps
     * count as well. Empty-table behaviour matches lastFocusStart.
     */
    @Override
    public long lastSleepStart() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MIN(startTime) FROM sleep_records", 0);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                _tmp = _cursor.getLong(0);
                return _tmp;
            }
            return 0L;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Despite its name, this reads focus_records and returns one summary per local day of
     * startTime within the half-open range, newest day first. Each summary's count is that day's
     * number of rows, and its duration is their summed actualDuration.
     */
    @Override
    public List<StatSummary> meditationsInRange(long fromTime, long toTime) {
        // The range is half-open: a startTime equal to fromTime is included and one equal to
        // toTime is not. Zero scores become NULL inside AVG so they are skipped; a day whose
        // scores are all 0 averages to NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'focus' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(actualDuration) AS `duration`, COUNT(*) AS `count`, AVG(CASE WHEN `score` <> 0 THEN `score` ELSE NULL END) AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM focus_records\n            WHERE `startTime` >= ? AND `startTime` < ?\n" +
                "            GROUP BY DATE(DATETIME(startTime / 1000, 'unixepoch'), 'localtime')\n            ORDER BY `startTime` DESC", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            // The list is presized to the number of rows in the cursor, which is the number of day
            // groups.
            final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
            // The cursor starts before its first row, so moveToNext both moves to each row in turn
            // and ends the loop. An empty result gives an empty list, never null.
            while(_cursor.moveToNext()) {
                final StatSummary _item;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _item = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one summary per local day of startTime for breath_records in the half-open range,
     * newest first, with each day's summed actualDuration, row count and a constant score of 1.
     */
    @Override
    public List<StatSummary> breathsInRange(long fromTime, long toTime) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'breath' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(actualDuration) AS `duration`, COUNT(*) AS `count`, 1 AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM breath_records\n            WHERE `startTime` >= ? AND `startTime` < ?\n" +
                "            GROUP BY DATE(DATETIME(startTime / 1000, 'unixepoch'), 'localtime')\n            ORDER BY `startTime` DESC", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StatSummary _item;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _item = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds an hour-of-day histogram of focus_records starts within the half-open range: one
     * HourCount for each local hour that has at least one start. Hours with no starts are absent
     * rather than 0, and the query has no ORDER BY, so callers should not rely on the order of the
     * list.
     */
    @Override
    public List<HourCount> dailySummaries(long fromTime, long toTime) {
        // The millisecond startTime is converted to local time, and '%H' formats its hour as
        // two-digit text from 00 to 23. All records from 07:00 to 07:59 fall into one group.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT STRFTIME('%H', TIME(DATETIME(startTime / 1000, 'unixepoch'), 'localtime')) AS `hour`, COUNT(*) AS `count`\n" +
                "            FROM focus_records\n            WHERE `startTime` >= ? AND `startTime` < ?\n" +
                "            GROUP BY STRFTIME('%H', TIME(DATETIME(startTime / 1000, 'unixepoch'), 'localtime'))", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final List<HourCount> _result = new ArrayList<HourCount>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final HourCount _item;
                final int _tmpHour;
                // The hour column is text such as '07', and reading it with getInt gives the
                // number 7.
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item = new HourCount(_tmpHour,_tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Despite its name, this reads sleep_records rows matched by LIKE 'nap' and returns one
     * summary per local day of endTime within the half-open range, newest first.
     */
    @Override
    public List<StatSummary> focusesInRange(long fromTime, long toTime) {
        // Filtering and grouping use endTime, while time reports startTime. duration sums endTime
        // minus startTime per day. COUNT(`id`) skips rows whose id is NULL. The score average
        // leaves out zero totalScore values.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'nap' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(`endTime` - `startTime`) AS `duration`, COUNT(`id`) AS `count`, AVG(CASE WHEN `totalScore` <> 0 THEN `totalScore` ELSE NULL END) AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM sleep_records\n            WHERE `type` LIKE 'nap' AND `endTime` >= ? AND `endTime` < ?\n" +
                "            GROUP BY DATE(DATETIME(endTime / 1000, 'unixepoch'), 'localtime')\n            ORDER BY `endTime` DESC", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StatSummary _item;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _item = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * time holds a startTime, but the day grouping and ordering use endTime. A sleep from 23:00 to
     * 07:00 is therefore listed under the day it ends, with a time on the previous evening.
     */
    @Override
    public List<StatSummary> sleepsInRange(long fromTime, long toTime) {
        // One row per local day of endTime for type LIKE 'sleep'. duration sums sleepDuration over
        // the day, but totalScore is not aggregated. When several sleeps end on the same day, score
        // comes from one of those rows while count still counts them all.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 'sleep' AS `type`, `startTime` AS `time`,\n" +
                "        SUM(`sleepDuration`) AS `duration`, COUNT(`id`) AS `count`, `totalScore` AS `score`,\n" +
                "        `id` AS `extraId`, -1 AS `days` FROM sleep_records\n            WHERE `type` LIKE 'sleep' AND `endTime` >= ? AND `endTime` < ?\n" +
                "            GROUP BY DATE(DATETIME(endTime / 1000, 'unixepoch'), 'localtime')\n            ORDER BY `endTime` DESC", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            // This list is also presized to the number of cursor rows, one per local day that has
            // a matching sleep.
            final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StatSummary _item;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final Long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = timeConverter.toDate(_tmp);
                final Duration _tmpDuration;
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = timeConverter.toDuration(_tmp_1);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _item = new StatSummary(_tmpType,_tmpTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs a query built by the caller and returns the integer in the first column of the first
     * row, or 0 when there are no rows. The query is not acquired here, so only the cursor is
     * closed and the caller still owns the query object.
     */
    @Override
    protected int countRaw(SupportSQLiteQuery query) {
        final Cursor _cursor = DBUtil.query(database, query, false);
        try {
            if (_cursor.moveToFirst()) {
                return _cursor.getInt(0);
            }
            return 0;
        } finally {
            // There is no release call here, unlike the other methods, because a
            // SupportSQLiteQuery is not a pooled RoomSQLiteQuery taken from this class.
            _cursor.close();
        }
    }
}
