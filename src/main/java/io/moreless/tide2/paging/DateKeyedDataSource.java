/*
 * Pages stat summaries from a SessionDao, keyed by the start of a day. Each load runs four DAO
 * range queries over a window that ends at a given time and reaches back five days from that day's
 * midnight. If nothing is found, the window keeps widening until items appear or its start passes
 * earliestTime. loadInitial sets earliestTime, which later loadAfter calls use to stop searching.
 * The nested Factory gives Paging a Provider that builds a fresh source from the same DAO on each
 * create call.
 */
package io.moreless.tide2.paging;

import androidx.paging.ItemKeyedDataSource;

import io.moreless.tide2.database.dao.SessionDao;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This data source uses date as key to page stat summaries. Pages are looked up backwards in
 * steps of five days until items are found.
 */
public final class DateKeyedDataSource extends ItemKeyedDataSource<Date, StatSummary> {
    private final SessionDao dao;
    /**
     * Lower bound for the backward search in findItems; loadInitial sets it only after its first
     * lookup has returned items.
     */
    private long earliestTime;

    public DateKeyedDataSource(SessionDao dao) {
        this.dao = dao;
    }

    // Initial load: the days before now.
    @Override
    public void loadInitial(ItemKeyedDataSource.LoadInitialParams<Date> params,
                  ItemKeyedDataSource.LoadInitialCallback<StatSummary> callback) {
        long end = System.currentTimeMillis();
        Calendar startCal = Calendar.getInstance();
        CalendarExtKt.clearClockTime(startCal);
        // The window starts at midnight five days back, so a run at 15:00 covers midnight five
        // days ago up to the current instant.
        startCal.add(Calendar.DATE, -5);
        long start = startCal.getTimeInMillis();

        List<StatSummary> items = findItems(start, end);
        if (items == null) {
            // No data found.
            callback.onResult(kotlin.collections.CollectionsKt.emptyList(), 0, 0);
            return;
        }

        earliestTime = findEarliestTime();
        callback.onResult(items, 0, countItems());
    }

    // Loads the days before the given key.
    @Override
    public void loadAfter(ItemKeyedDataSource.LoadParams<Date> params,
                  ItemKeyedDataSource.LoadCallback<StatSummary> callback) {
        // Paging passes the key of the last loaded item, which is a midnight, as shown by getKey,
        // so a key at day D 00:00 gives the range from D−5 00:00 to D 00:00.
        long end = params.key.getTime();
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(end);
        CalendarExtKt.clearClockTime(startCal);
        startCal.add(Calendar.DATE, -5);
        long start = startCal.getTimeInMillis();

        List<StatSummary> items = findItems(start, end);
        // A null from findItems means the search passed earliestTime, so an empty page is sent;
        // for Paging, that ends loading in this direction.
        callback.onResult(items != null ? items : kotlin.collections.CollectionsKt.<StatSummary>emptyList());
    }

    // Nothing is loaded in the other direction.
    @Override
    public void loadBefore(ItemKeyedDataSource.LoadParams<Date> params,
                  ItemKeyedDataSource.LoadCallback<StatSummary> callback) {
        callback.onResult(kotlin.collections.CollectionsKt.<StatSummary>emptyList());
    }

    // The key of an item is the start of its day.
    @Override
    public Date getKey(StatSummary item) {
        // An item at 18:30 on some day gets that day's 00:00 as its key, and loadAfter then uses
        // that value as its window end.
        return CalendarExtKt.clearClockTime(
                CalendarExtKt.withDate(Calendar.getInstance(), item.getTime())).getTime();
    }

    private List<StatSummary> findItems(long start, long end) {
        List<StatSummary> sessions;
        while (true) {
            sessions = kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.plus(
                    dao.meditationsInRange(start, end),
                    dao.breathsInRange(start, end)),
                    dao.focusesInRange(start, end)),
                    dao.sleepsInRange(start, end));

            if (!sessions.isEmpty()) {
                break;
            }
            // This check runs only after an empty pass, so a window that already reaches before
            // earliestTime still returns whatever it found.
            if (start < earliestTime) {
                // We have gone back to the history.
                return null;
            }

            // Only start moves back while end stays fixed, so each retry queries a window five
            // days longer than the one before.
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(start);
            CalendarExtKt.clearClockTime(startCal);
            startCal.add(Calendar.DATE, -5);
            start = startCal.getTimeInMillis();
        }

        // Reversed natural order of StatSummary; the last element supplies the key for the next
        // loadAfter.
        return kotlin.collections.CollectionsKt.sortedDescending(sessions);
    }

    private int countItems() {
        return dao.countAll() +
                dao.countByType("sleep") +
                dao.countByType("nap") +
                dao.countSessions();
    }

    private long findEarliestTime() {
        List<Long> times = kotlin.collections.CollectionsKt.listOf(new Long[]{
                dao.lastFocusStart(),
                dao.lastSleepStart(),
                dao.lastBreathStart()});
        List<Long> positiveTimes = new ArrayList<>();
        for (Long time : times) {
            // Non-positive values are dropped, so the values 0, 900 and 400 give 400, and three
            // zeros give 0.
            if (time > 0L) {
                positiveTimes.add(time);
            }
        }
        Long earliest = (Long) kotlin.collections.CollectionsKt.minOrNull(positiveTimes);
        return earliest != null ? earliest : 0L;
    }

    public static final class Factory {
        private Factory() {
        }

        public androidx.paging.DataSource.Factory<Date, StatSummary> create(SessionDao dao) {
            return new Provider(dao);
        }

        public final class Provider extends androidx.paging.DataSource.Factory<Date, StatSummary> {
            private final SessionDao dao;

            Provider(SessionDao dao) {
                this.dao = dao;
            }

            @Override
            public androidx.paging.DataSource create() {
                // Paging calls this for each new source, for example after invalidation, so every
                // call builds a new DateKeyedDataSource on the same DAO.
                return (androidx.paging.DataSource) this.createSource();
            }

            public DateKeyedDataSource createSource() {
                return new DateKeyedDataSource(dao);
            }
        }
    }

    public static final Factory FACTORY = new Factory();
}
