/*
 * Room data access for the `splashes` table, plus a read of `splash_records`. The constructor
 * builds a 14-column insert statement and a shared delete statement, which insertAll and clear run
 * inside transactions. getAll and getForDate turn each row back into a Splash through the same
 * JsonConverter that formatted it on insert, so each write conversion must stay the inverse of its
 * read conversion. getSplashRecords builds an IN query with one placeholder per requested id.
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

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.CronSchedule;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.SplashRecord;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class SplashDao extends AlbumPicker {
    /**
     * This one database serves every query and transaction in the class.
     */
    private final RoomDatabase database;
    /**
     * The delete statement is compiled once and reused, so clear must pair each acquire with a
     * release.
     */
    private final SharedSQLiteStatement deleteAdapter;
    private final EntityInsertionAdapter insertAdapter;
    /**
     * One converter instance handles both directions: formatRecord/parseRecord, toMillis/toDate,
     * formatVersion/parseVersion, durationToMillis/toDuration, joinList/splitList and
     * formatWrapper/parseWrapper. Changing one side of a pair without the other corrupts the rows
     * on the way back.
     */
    private final JsonConverter converters = new JsonConverter();

    public SplashDao(final RoomDatabase database) {
        this.database = database;
        // Bind indices 1 to 14 follow the column order in createQuery, so reordering either one
        // shifts every value into the wrong column.
        this.insertAdapter = (EntityInsertionAdapter)new EntityInsertionAdapter<Splash>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Splash splash) {
                // Each nullable string column takes bindNull for a null value rather than passing
                // null to bindString.
                if (splash.getId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindString(1, splash.getId());
                }
                final String formatOption = SplashDao.this.converters.formatRecord(splash.getResource());
                if (formatOption == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, formatOption);
                }
                // Start and end times are stored as epoch milliseconds. Unlike the string columns,
                // they get no null branch here.
                statement.bindLong(3, SplashDao.this.converters.toMillis(splash.getStartTime()));
                statement.bindLong(4, SplashDao.this.converters.toMillis(splash.getEndTime()));
                final String formatVersion = SplashDao.this.converters.formatVersion(splash.getCronLocal());
                if (formatVersion == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, formatVersion);
                }
                // Durations are stored as milliseconds and read back with toDuration.
                statement.bindLong(6, SplashDao.this.converters.durationToMillis(splash.getShowDuration()));
                // The int count is widened to long for binding and read back with getInt.
                statement.bindLong(7, splash.getMaxShowCount());
                statement.bindLong(8, SplashDao.this.converters.durationToMillis(splash.getMinInterval()));
                long n;
                // Booleans are stored as 1 or 0, and the readers treat any non-zero value as true.
                if (splash.getCanSkip()) {
                    n = 1L;
                }
                else {
                    n = 0L;
                }
                statement.bindLong(9, n);
                long n2;
                if (splash.getVipVisible()) {
                    n2 = 1L;
                }
                else {
                    n2 = 0L;
                }
                statement.bindLong(10, n2);
                if (splash.getLink() == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindString(11, splash.getLink());
                }
                // Regions and androidChannel are both joined into one string here and split back
                // with splitList when read.
                final String joinList = SplashDao.this.converters.joinList(splash.getRegions());
                if (joinList == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindString(12, joinList);
                }
                final String formatWrapper = SplashDao.this.converters.formatWrapper(splash.getVersions());
                if (formatWrapper == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindString(13, formatWrapper);
                }
                final String joinList2 = SplashDao.this.converters.joinList(splash.getAndroidChannel());
                if (joinList2 == null) {
                    statement.bindNull(14);
                }
                else {
                    statement.bindString(14, joinList2);
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE means that, on a constraint conflict, the existing row is
                // replaced and the insert does not fail.
                return "INSERT OR REPLACE INTO `splashes`(`id`,`resource`,`startTime`,`endTime`,`cronLocal`,`showDuration`,`maxShowCount`,`minInterval`,`canSkip`,`vipVisible`,`link`,`regions`,`versions`,`androidChannel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = (SharedSQLiteStatement)new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, this statement removes every row in `splashes`.
                return "DELETE FROM `splashes`";
            }
        };
    }
    
    @Override
    public void insertAll(final Collection<Splash> collection) {
        // The whole collection is inserted in one transaction. setTransactionSuccessful is reached
        // only if every insert succeeds, and endTransaction in finally commits or rolls back, so
        // either all rows are written or none are.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert((Iterable)collection);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    @Override
    public void clear() {
        // The statement is acquired before the transaction and released only after endTransaction,
        // inside finally, so it goes back to the shared statement even when the delete throws.
        final SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.deleteAdapter.release(statement);
        }
    }
    
    @Override
    public List<Splash> getAll() throws IOException, ParseException {
        // This query has no bind arguments, so the argument count is 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `splashes`", 0);
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // Column indexes are looked up by name once before the loop. getColumnIndexOrThrow
            // throws if the table lacks one of these columns.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "resource");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "cronLocal");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "showDuration");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "maxShowCount");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "minInterval");
            final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "canSkip");
            final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "vipVisible");
            final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "regions");
            final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "versions");
            final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "androidChannel");
            // The list is sized to the cursor's row count, so it does not grow while filling.
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final String id = cursor.getString(columnIndexOrThrow);
                final String resource = cursor.getString(columnIndexOrThrow2);
                final Splash.Resource record = this.converters.parseRecord(resource);
                final long startTime = cursor.getLong(columnIndexOrThrow3);
                final Date date = this.converters.toDate(startTime);
                final long endTime = cursor.getLong(columnIndexOrThrow4);
                final Date date2 = this.converters.toDate(endTime);
                final String cronLocal = cursor.getString(columnIndexOrThrow5);
                final CronSchedule version = this.converters.parseVersion(cronLocal);
                final long showDuration = cursor.getLong(columnIndexOrThrow6);
                final io.moreless.tide2.model.time.Duration duration = this.converters.toDuration(showDuration);
                final int maxShowCount = cursor.getInt(columnIndexOrThrow7);
                final long minInterval = cursor.getLong(columnIndexOrThrow8);
                final io.moreless.tide2.model.time.Duration duration2 = this.converters.toDuration(minInterval);
                // Stored integers become booleans: 0 is false, and anything else is true.
                final boolean canSkip = cursor.getInt(columnIndexOrThrow9) != 0;
                final boolean vipVisible = cursor.getInt(columnIndexOrThrow10) != 0;
                final String link = cursor.getString(columnIndexOrThrow11);
                final String regions = cursor.getString(columnIndexOrThrow12);
                final List<String> splitList = this.converters.splitList(regions);
                final String versions = cursor.getString(columnIndexOrThrow13);
                final Splash.Versions wrapper = this.converters.parseWrapper(versions);
                final String androidChannel = cursor.getString(columnIndexOrThrow14);
                final List<String> splitList2 = this.converters.splitList(androidChannel);
                // Constructor arguments follow the same column order used by the insert binding.
                list.add(new Splash(id, record, date, date2, version, duration, maxShowCount, duration2, canSkip, vipVisible, link, splitList, wrapper, splitList2));
            }
            return (List<Splash>)list;
        }
        finally {
            // The cursor is closed and the query released even when a converter throws one of the
            // declared IOException or ParseException errors partway through the rows.
            cursor.close();
            query.release();
        }
    }
    
    @Override
    public List<Splash> getForDate(final Date date) throws IOException, ParseException {
        // The query selects rows whose period contains the given date. BETWEEN is inclusive at
        // both ends, so for a date of 1000 ms, a row running from 500 to 1000 matches.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `splashes` WHERE ? BETWEEN `startTime` AND `endTime`", 1);
        // The date goes through the same toMillis used on insert, so both sides of the comparison
        // are in milliseconds.
        query.bindLong(1, this.converters.toMillis(date));
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "resource");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "cronLocal");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "showDuration");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "maxShowCount");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "minInterval");
            final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "canSkip");
            final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "vipVisible");
            final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "regions");
            final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "versions");
            final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "androidChannel");
            final ArrayList list = new ArrayList(cursor.getCount());
            // This row mapping duplicates the one in getAll, so a column change must be made in
            // both methods.
            while (cursor.moveToNext()) {
                final String id = cursor.getString(columnIndexOrThrow);
                final String resource = cursor.getString(columnIndexOrThrow2);
                final Splash.Resource record = this.converters.parseRecord(resource);
                final long startTime = cursor.getLong(columnIndexOrThrow3);
                // The parsed start is named date2 because the name date belongs to the method
                // parameter.
                final Date date2 = this.converters.toDate(startTime);
                final long endTime = cursor.getLong(columnIndexOrThrow4);
                final Date date3 = this.converters.toDate(endTime);
                final String cronLocal = cursor.getString(columnIndexOrThrow5);
                final CronSchedule version = this.converters.parseVersion(cronLocal);
                final long showDuration = cursor.getLong(columnIndexOrThrow6);
                final io.moreless.tide2.model.time.Duration duration = this.converters.toDuration(showDuration);
                final int maxShowCount = cursor.getInt(columnIndexOrThrow7);
                final long minInterval = cursor.getLong(columnIndexOrThrow8);
                final io.moreless.tide2.model.time.Duration duration2 = this.converters.toDuration(minInterval);
                final boolean canSkip = cursor.getInt(columnIndexOrThrow9) != 0;
                final boolean vipVisible = cursor.getInt(columnIndexOrThrow10) != 0;
                final String link = cursor.getString(columnIndexOrThrow11);
                final String regions = cursor.getString(columnIndexOrThrow12);
                final List<String> splitList = this.converters.splitList(regions);
                final String versions = cursor.getString(columnIndexOrThrow13);
                final Splash.Versions wrapper = this.converters.parseWrapper(versions);
                final String androidChannel = cursor.getString(columnIndexOrThrow14);
                final List<String> splitList2 = this.converters.splitList(androidChannel);
                list.add(new Splash(id, record, date2, date3, version, duration, maxShowCount, duration2, canSkip, vipVisible, link, splitList, wrapper, splitList2));
            }
            return (List<Splash>)list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    @Override
    protected List<SplashRecord> getSplashRecords(final List<String> list) {
        // The SQL is built per call because the number of ids varies. For three ids, the clause
        // reads IN(?,?,?).
        final StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM `splash_records` WHERE `splashId` IN(");
        final int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        // The argument count equals the number of ids, matching the placeholders just appended.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        final Iterator<String> iterator = list.iterator();
        // Bind positions start at 1 and follow the list order. A null id is bound as NULL, which
        // matches no row under SQL IN semantics.
        int n = 1;
        while (iterator.hasNext()) {
            final String s = iterator.next();
            if (s == null) {
                query.bindNull(n);
            }
            else {
                query.bindString(n, s);
            }
            ++n;
        }
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "splashId");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "showCount");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "lastShowAt");
            final ArrayList list2 = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only three columns are mapped into SplashRecord: splashId, showCount and
                // lastShowAt.
                final String splashId = cursor.getString(columnIndexOrThrow);
                final int showCount = cursor.getInt(columnIndexOrThrow2);
                final long lastShowAt = cursor.getLong(columnIndexOrThrow3);
                // lastShowAt is stored as milliseconds and converted with the same toDate used for
                // splash times.
                final Date date = this.converters.toDate(lastShowAt);
                list2.add(new SplashRecord(splashId, showCount, date));
            }
            // The result has one entry per matching row, so an id with no record produces no
            // entry, and the order is whatever the query returns.
            return (List<SplashRecord>)list2;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
}
