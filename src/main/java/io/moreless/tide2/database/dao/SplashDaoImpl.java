/*
 * Counts the sleep_records rows of one type whose startTime falls in the half-open range from
 * startTime up to, but not including, endTime. The query is pooled, bound, run and then released.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

/**
 * Room data access for CategoryDao: counts rows of sleep_records.
 */
public final class SplashDaoImpl extends CategoryDao {
    private final RoomDatabase database;

    public SplashDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public int countInRange(String type, long startTime, long endTime) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `sleep_records` WHERE `type` = ? AND `startTime` >= ? AND `startTime` < ?", 3);
        // A null type is bound as SQL NULL, and `type` = NULL matches no row in SQL, so the count
        // is then 0.
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        query.bindLong(2, startTime);
        query.bindLong(3, endTime);
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // COUNT(*) yields one row even when nothing matches, so the 0 fallback covers only an
            // empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The cursor is closed before the pooled query is released, even when reading throws.
            cursor.close();
            query.release();
        }
    }
}
