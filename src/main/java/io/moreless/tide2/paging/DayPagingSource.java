/*
 * Serves a positional paged list of DailyPic entries, one per day, where each position maps to a
 * date. loadInitial and loadRange both go through loadItems. It reads per-day states and cached
 * pictures from the two DAOs and fetches the whole span from DailyPicApi when any day has no
 * cached picture. It then queues the fetched pictures for saving, attaches states and fills gaps
 * with placeholders. A load that throws is answered with a list from listOfNulls of the requested
 * size. The nested holder, exposed as Companion, builds placeholders and the source factory.
 */
package io.moreless.tide2.paging;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import io.moreless.tide2.api.DailyPicApi;
import io.moreless.tide2.database.dao.DailyPicBaseDao;
import io.moreless.tide2.database.dao.HistoryDao;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.extension.CollectionKt;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.RangeExtKt;
import io.moreless.tide2.extension.network.CallExtensionsKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicState;
import io.moreless.tide2.model.StyledString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.KovenantApi;

public final class DayPagingSource extends PositionalDataSource<DailyPic> {
    /**
     * Date of the newest entry; loadInitial derives the total item count from it.
     */
    private final Date latest;
    private final DailyPicApi api;
    
    /**
     * Picture cache, read by date range in loadItems and written by saveItems.
     */
    @NonNull
    private final HistoryDao dao;
    /**
     * Source of per-day states, looked up by formatted date strings.
     */
    private final DailyPicBaseDao statesDao;
    
    public DayPagingSource(@NonNull DailyPicApi api, @NonNull HistoryDao dao,
    @NonNull DailyPicBaseDao statesDao, @NonNull Date latest) {
        this.api = api;
        this.dao = dao;
        this.statesDao = statesDao;
        this.latest = latest;
    }
    
    @NonNull
    public final HistoryDao getDao() {
        return dao;
    }
    
    /**
     * Builds one entry for each element of the range that starts at position and has limit
     * elements, in range order. Each entry is the cached or fetched picture for that day, or a
     * placeholder. It can throw from the remote call, and the load methods turn that into a list
     * of nulls.
     */
    private final List<DailyPic> loadItems(int position, int limit) throws io.moreless.tide2.error.ApiException {
        // Zero items requested means there is no date span to query, so nothing is read or
        // fetched.
        if (limit == 0) {
            return CollectionsKt.emptyList();
        }
        Calendar calendar = Calendar.getInstance();
        int since = position;
        int count = limit;
        Date dateSince = CalendarExtKt.daysSinceEpoch(calendar, since).getTime();
        // The query bounds cover position through position + limit - 1; for position 10 and limit
        // 5 they are the dates of positions 10 and 14.
        Date dateUntil = CalendarExtKt.daysSinceEpoch(calendar, since + count - 1).getTime();
        Iterable<Integer> range = RangeExtKt.createRange(since, count);
        Collection<String> dayStrings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator<Integer> rangeIterator = range.iterator();
        while (rangeIterator.hasNext()) {
            Date time = CalendarExtKt.daysSinceEpoch(calendar, ((IntIterator) rangeIterator).nextInt())
                    .getTime();
            // Each day becomes a formatted string, and every later match against states and
            // pictures compares their date with these strings.
            dayStrings.add(DateExtensionsKt.formatGregorianDate(time));
        }
        List<String> days = (List<String>) dayStrings;
        boolean missing = false;
        
        // States are fetched once for all days; a day with no stored state simply finds no match
        // further down.
        List<DailyPicState> states = statesDao.getByDates(days);
        List<DailyPic> cached = dao.getBetween(dateSince, dateUntil);
        Iterable<String> dayIterable = days;
        // A remote fetch is needed as soon as one day has no cached entry
        l1: {
            boolean dayMissing;
            Iterator<String> dayIterator;
            if ((dayIterable instanceof Collection) && ((Collection<String>) dayIterable)
                        .isEmpty()) {
                missing = false;
            } else {
                dayIterator = dayIterable.iterator();
                while (true) {
                    if (!dayIterator.hasNext()) {
                        missing = false;
                        break l1;
                    }
                    String day = dayIterator.next();
                    Iterable<DailyPic> cachedIterable = cached;
                    // An empty cache makes every day count as missing, so the first day already
                    // triggers the fetch.
                    if ((cachedIterable instanceof Collection) && ((Collection<DailyPic>) cachedIterable)
                                .isEmpty()) {
                        dayMissing = true;
                    } else {
                        Iterator<DailyPic> cachedIterator = cachedIterable.iterator();
                        while (true) {
                            if (!cachedIterator.hasNext()) {
                                dayMissing = true;
                                break;
                            }
                            // A day is covered only when a cached picture's date equals the
                            // formatted day string exactly.
                            if (Intrinsics.areEqual(cachedIterator.next().getDate(), day)) {
                                dayMissing = false;
                                break;
                            }
                        }
                    }
                    if (dayMissing) {
                        missing = true;
                        break;
                    }
                }
            }
        }
        if (missing) {
            // The fetched list replaces the cached one entirely, so a picture cached for the span
            // but absent from the response is not used in this load.
            cached = CallExtensionsKt.execute2(api.getDailyPics(
                    DateExtensionsKt.formatGregorianDate(dateSince),
                    DateExtensionsKt.formatGregorianDate(dateUntil)));
            // Saving is queued as a background task, and the fetched list is used right away
            // without waiting for the insert.
            saveItems(cached);
        }
        Iterable<DailyPic> picIterable = cached;
        Iterator<DailyPic> picIterator = picIterable.iterator();
        while (picIterator.hasNext()) {
            DailyPic it = picIterator.next();
            Iterable<DailyPicState> stateIterable = states;
            Object foundState = null;
            Iterator<DailyPicState> stateIterator = stateIterable.iterator();
            while (stateIterator.hasNext()) {
                DailyPicState state = stateIterator.next();
                if (Intrinsics.areEqual(state.getDate(), it.getDate())) {
                    foundState = state;
                    break;
                }
            }
            // A picture with no matching state gets null as its state.
            it.setState((DailyPicState) foundState);
        }
        // The result follows day order, not the order of the cached or fetched list, and has
        // exactly one element per day.
        Collection<DailyPic> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        int nextIndex = 0;
        Iterator<Integer> indexIterator = range.iterator();
        while (indexIterator.hasNext()) {
            ((IntIterator) indexIterator).nextInt();
            int index = nextIndex;
            nextIndex = index + 1;
            // The counter goes negative only if it overflows, which this guard reports.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String dayString = days.get(index);
            Iterable<DailyPic> cachedIterable = cached;
            Iterator<DailyPic> cachedIterator = cachedIterable.iterator();
            Object obj = null;
            while (cachedIterator.hasNext()) {
                DailyPic candidate = cachedIterator.next();
                if (Intrinsics.areEqual(candidate.getDate(), dayString)) {
                    obj = candidate;
                    break;
                }
            }
            DailyPic dailyPic = (DailyPic) obj;
            // A day the data still lacks, even after a fetch, gets a placeholder, so no element of
            // the result is null.
            if (dailyPic == null) {
                dailyPic = Companion.placeholder(dayString);
            }
            result.add(dailyPic);
        }
        return (List<DailyPic>) result;
    }
    
    /**
     * Writes the given pictures through the outer instance's getDao, so later loads of the same
     * span can find them in the cache without a fetch.
     */
    private final void saveItems(final List<DailyPic> items) {
        final class SaveItemsTask extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                save();
                return Unit.INSTANCE;
            }

            public final void save() {
                DayPagingSource.this.getDao().insertAll(items);
            }

            SaveItemsTask() {
                super(0);
            }
        }
        // The save is handed to KovenantApi.task; this method does not use its result.
        KovenantApi.task(new SaveItemsTask());
    }
    
    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<DailyPic> callback) {
        Calendar calendar = Calendar.getInstance();
        // Positions run from 0 up to the day count that daysSinceReference gives for latest; a
        // count of 99 gives a total of 100 items.
        int total = CalendarExtKt.daysSinceReference(CalendarExtKt.withDate(calendar, latest)) + 1;
        // Kept page-aligned and inside the total, as the paged list requires of a first load.
        int position = computeInitialLoadPosition(params, total);
        // computeInitialLoadSize caps the size so that position plus limit does not exceed total.
        int limit = computeInitialLoadSize(params, position, total);
        try {
            callback.onResult(loadItems(position, limit), position, total);
        } catch (Exception exception) {
            callback.onResult(CollectionKt.listOfNulls(limit), position, total);
        }
    }
    
    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<DailyPic> callback) {
        int limit = params.loadSize;
        int position = params.startPosition;
        try {
            callback.onResult(loadItems(position, limit));
        } catch (Exception exception) {
            callback.onResult(CollectionKt.listOfNulls(limit));
        }
    }
    
    /**
     * Companion helpers: placeholder builds a filler DailyPic for a date string, and create
     * returns a DayPagingSourceFactory for the given dependencies.
     */
    public static final class DayPagingSourceFactoryHolder {
        @NonNull
        public final DailyPic placeholder(@NonNull String date) {
            // The date string is kept as given, so the placeholder still belongs to its day;
            // content, text and timestamp fields are fixed filler with a zero date.
            DailyPic dailyPic = new DailyPic(date, MapsKt.mapOf(TuplesKt.to("undefined", new DailyPic.Content(
                    new StyledString(0, 0, 0, 0, "undefined", 15, null), null, null,
                            new StyledString(0, 0, 0, 0, "undefined", 15, null)))), "", new Date(
                            0L), 0L, null);
            dailyPic.setPlaceholder(true);
            return dailyPic;
        }
        
        public final DataSource.Factory<Integer, DailyPic> create(@NonNull DailyPicApi api, @NonNull HistoryDao dao,
        @NonNull DailyPicBaseDao statesDao, @NonNull Date latest) {
            // The factory captures these four values and passes them to every source it creates.
            return new DayPagingSourceFactory(api, dao, statesDao, latest);
        }
    
      private DayPagingSourceFactoryHolder() {}

      public DayPagingSourceFactoryHolder(DefaultConstructorMarker marker) {
          this();
      }
    }
    public static final DayPagingSourceFactoryHolder Companion = new DayPagingSourceFactoryHolder(null);
}
