package io.moreless.tide2.database.dao;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import io.moreless.tide2.stat.summary.HourCount;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * A subclass supplies the queries. This class adds Kotlin default-argument helpers and queries
 * built from several others.
 */
public abstract class SessionDao {

    public abstract int countAll();

    public abstract int countByType(String type);

    public abstract int countInRange(String type, long start, long end);

    public abstract StatSummary latestNap(long start, long end);

    public abstract StatSummary latestSleep(long start, long end);

    public abstract StatSummary focus(long start, long end);

    /**
     * Calls {@link #focus} with omitted arguments filled in: start defaults to 0, end to now.
     */
    public static StatSummary focus$default(SessionDao dao, long start, long end, int mask, Object handler) {
        // A non-null handler marks a super call with defaults, which this form rejects.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: focus");
        }
        // Bit 1 of mask marks start as omitted and bit 2 marks end. For example, mask 3 calls
        // focus(0, now) and mask 2 keeps start but ends at now.
        return dao.focus((mask & 1) != 0 ? 0L : start, (mask & 2) != 0 ? System.currentTimeMillis() : end);
    }

    public abstract List<StatSummary> focusesInRange(long start, long end);

    public abstract StatSummary breath(long start, long end);

    /**
     * Calls {@link #breath} with omitted arguments filled in: start defaults to 0, end to now.
     */
    public static StatSummary breath$default(SessionDao dao, long start, long end, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: breath");
        }
        return dao.breath((mask & 1) != 0 ? 0L : start, (mask & 2) != 0 ? System.currentTimeMillis() : end);
    }

    public abstract List<StatSummary> breathsInRange(long start, long end);

    public abstract StatSummary meditation(long start, long end);

    /**
     * Calls {@link #meditation} with omitted arguments filled in: start defaults to 0, end to now.
     */
    public static StatSummary meditation$default(SessionDao dao, long start, long end, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: meditation");
        }
        return dao.meditation((mask & 1) != 0 ? 0L : start, (mask & 2) != 0 ? System.currentTimeMillis() : end);
    }

    public abstract List<StatSummary> meditationsInRange(long start, long end);

    public abstract List<StatSummary> sleepsInRange(long start, long end);

    public abstract long lastFocusStart();

    public abstract long lastBreathStart();

    public abstract long lastSleepStart();

    public abstract int countSessions();

    /**
     * Calls {@link #sleep} with omitted arguments filled in: start defaults to 0, end to now.
     */
    public static StatSummary sleep$default(SessionDao dao, long start, long end, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sleep");
        }
        return dao.sleep((mask & 1) != 0 ? 0L : start, (mask & 2) != 0 ? System.currentTimeMillis() : end);
    }

    /**
     * Latest sleep in the range, copied with the number of sleeps in that range.
     */
    public final StatSummary sleep(long start, long end) {
        // The count and the latest lookup use the same range. The result is null when the range
        // holds no sleep.
        int sectorCount = countInRange("sleep", start, end);
        StatSummary sleep;
        if ((sleep = latestSleep(start, end)) != null) {
            // In mask 111 (binary 1101111), every bit except the fifth is set, so the copy keeps
            // all fields of the latest sleep and replaces only the fifth argument, the count.
            return StatSummary.copy(sleep, null, null, null, 0, sectorCount, 0.0F, null, 111, null);
        }
        return null;
    }

    /**
     * Calls {@link #nap} with omitted arguments filled in: start defaults to 0, end to now.
     */
    public static StatSummary nap$default(SessionDao dao, long start, long end, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: nap");
        }
        return dao.nap((mask & 1) != 0 ? 0L : start, (mask & 2) != 0 ? System.currentTimeMillis() : end);
    }

    /**
     * Latest nap in the range, copied with the number of naps in that range.
     */
    public final StatSummary nap(long start, long end) {
        int sectorCount = countInRange("nap", start, end);
        StatSummary nap;
        if ((nap = latestNap(start, end)) != null) {
            // Same copy as in sleep(): mask 111 replaces only the count.
            return StatSummary.copy(nap, null, null, null, 0, sectorCount, 0.0F, null, 111, null);
        }
        return null;
    }

    /**
     * Calls {@link #countActiveDays} with omitted arguments filled in: start defaults to 0, end to {@link Long#MAX_VALUE}.
     */
    public static int countActiveDays$default(SessionDao dao, long start, long end, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: activeDays");
        }
        // Unlike the other helpers, end defaults to Long.MAX_VALUE rather than now, so an omitted
        // end sets no upper limit.
        return dao.countActiveDays((mask & 1) != 0 ? 0L : start, (mask & 2) != 0 ? Long.MAX_VALUE : end);
    }

    /**
     * Number of distinct local days with a focus or sleep record started in the range.
     */
    public final int countActiveDays(long start, long end) {
        // startTime is in milliseconds and is divided by 1000 for 'unixepoch'. 'localtime' then
        // groups by the device's local day. UNION drops duplicate dates, so a day with both a
        // focus and a sleep record counts once.
        String sql = StringsKt.trimIndent("\n        SELECT COUNT(DISTINCT `startDate`) FROM (\n            SELECT DATE(DATETIME(startTime / 1000, 'unixepoch'), 'localtime') AS `startDate` FROM focus_records\n                WHERE `startTime` BETWEEN "
                + start + " AND " + end
                + " GROUP BY `startDate`\n            UNION\n            SELECT DATE(DATETIME(startTime / 1000, 'unixepoch'), 'localtime') AS `startDate` FROM sleep_records\n                WHERE `startTime` BETWEEN "
                + start + " AND " + end + " GROUP BY `startDate`\n        )");
        // The SQL is assembled at run time, so it goes through countRaw instead of a fixed query.
        return this.countRaw((SupportSQLiteQuery)(new SimpleSQLiteQuery(sql)));
    }

    public abstract List<HourCount> dailySummaries(long start, long end);

    protected abstract int countRaw(SupportSQLiteQuery query);
}
