/*
 * Exposes statistics queries to the React Native JavaScript side. Each @ReactMethod reads optional
 * range arguments, builds a local Function0 task that opens the database and runs DAO queries, and
 * hands it to Kovenant. The task result passes through a Function1 mapper or serializer, and the
 * outcome settles the caller's Promise through one of the resolve handlers or one of the reject
 * handlers. Week and month charts share getFocusDataForUnit, whose timeRange supplies both the
 * query window and the slice starts for FocusChartMapper.
 */
package io.moreless.tide2.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.database.dao.SessionDao;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.stat.summary.HourCount;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.react.extension.ReadableMapKt;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.LongRange;
import nl.komponents.kovenant.KovenantApi;

public final class StatsModule extends ReactContextBaseJavaModule {

    public StatsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks every caller.
        return "MLRCTStatsModule";
    }

    @ReactMethod
    public final void ml_getFocusDataForWeek(ReadableMap arguments, Promise promise) {
        // DAY_OF_WEEK makes timeRange span the current week in seven slices; the arguments map is
        // not read.
        getFocusDataForUnit(promise,  Calendar.DAY_OF_WEEK);
    }

    @ReactMethod
    public final void ml_getFocusDataForMonth(ReadableMap arguments, Promise promise) {
        // DAY_OF_MONTH gives one slice per day of the current month, for example 30 in a 30-day
        // month; arguments are ignored.
        getFocusDataForUnit(promise,  Calendar.DAY_OF_MONTH);
    }

    @ReactMethod
    public final void ml_getFocusRecordsStatsData(ReadableMap arguments, Promise promise) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // from and to arrive as epoch seconds in doubles and are truncated, then multiplied by
        // 1000 below because Calendar works in milliseconds.
        long from = (long)arguments.getDouble("from");
        long to = (long)arguments.getDouble("to");

        startDate = CalendarExtKt.withMillis(startDate, from * 1000);
        endDate = CalendarExtKt.withMillis(endDate, to * 1000);

        // A local class may only capture effectively final variables, and startDate and endDate
        // are reassigned above, hence these copies.
        final Calendar finalStartDate = startDate;
        final Calendar finalEndDate = endDate;

        class FocusStatsTask extends Lambda implements Function0 {

            FocusStatsTask() {
                super(0);
            }

            public final Pair<List<StatSummary>, List<HourCount>> load() {
                SessionDao dao = TideDatabase.Companion.getDatabase(getReactApplicationContext()).sessionDao();
                // The queries use the raw instants from the arguments, not day boundaries;
                // FocusStatsMapper drops summaries whose day falls outside from..to.
                List<StatSummary> statSummaries = dao.meditationsInRange(finalStartDate.getTimeInMillis(), finalEndDate.getTimeInMillis());
                List<HourCount> hourCounts = dao.dailySummaries(finalStartDate.getTimeInMillis(), finalEndDate.getTimeInMillis());
                return new Pair<>(statSummaries, hourCounts);
            }

            @Override
            public Object invoke() { return this.load();}

        }

        // Kovenant runs load as a task, maps its Pair to a WritableMap, and an exception from
        // either step reaches RejectOnError instead of ResolveData.
        KovenantApi.then(KovenantApi.task(new FocusStatsTask()),
                new FocusStatsMapper(finalStartDate, finalEndDate)
        ).success(new ResolveData(promise)).fail(new RejectOnError(promise));
    }

    @ReactMethod
    public final void ml_getFocusRecords(ReadableMap arguments, Promise promise) {
        double from = ReadableMapKt.getDoubleOrDefault(arguments, "from", -1.0);
        double to = ReadableMapKt.getDoubleOrDefault(arguments, "to", -1.0);

        // The cast binds before the multiplication, so fractions are dropped first: 12.7 becomes
        // 12000. The -1.0 default becomes -1000, which load treats as no range.
        final long millisFrom = (long) from * 1000;
        final long millisTo = (long) to * 1000;

        class FocusRecordsTask extends Lambda implements Function0 {

            FocusRecordsTask() {
                super(0);
            }

            public final List<FocusRecord> load() {
                FocusRecordDao announcementDao = TideDatabase.Companion.getDatabase(getReactApplicationContext()).focusRecordDao();
                // Both bounds must be positive to filter; a missing or zero bound returns every
                // focus record.
                if (millisFrom > 0L && millisTo > 0L) {
                    return announcementDao.focusRecordsInRange(millisFrom, millisTo);
                } else {
                    return announcementDao.allFocusRecords();
                }
            }

            @Override
            public Object invoke() { return this.load();}

        }

        KovenantApi.then(KovenantApi.task(new FocusRecordsTask()),
                FocusRecordListSerializer.INSTANCE)
                .success(new ResolveAny(promise))
                .fail(new RejectPromise(promise));
    }

    @ReactMethod
    public final void ml_getSleepRecords(ReadableMap arguments, Promise promise) {
        double from = ReadableMapKt.getDoubleOrDefault(arguments, "from", -1.0);
        double to = ReadableMapKt.getDoubleOrDefault(arguments, "to", -1.0);
        String type = ReadableMapKt.getStringOrNull(arguments, "type");

        final long millisFrom = (long) from * 1000;
        final long millisTo = (long) to * 1000;

        class SleepRecordsTask extends Lambda implements Function0 {

            SleepRecordsTask() {
                super(0);
            }

            public final List<SleepRecord> load() {
                SleepRecordDao categoryDao = TideDatabase.Companion.getDatabase(getReactApplicationContext()).sleepRecordDao();
                // With both bounds positive the query filters by range, and also by type when one
                // is given. Otherwise type decides: null returns all sleeps, a value returns that
                // type over all time.
                if (millisFrom > 0L && millisTo > 0L && type != null) {
                    return categoryDao.sleepsByTypeInRange(type, millisFrom, millisTo);
                }
                if (millisFrom > 0L && millisTo > 0L && type == null) {
                    return categoryDao.sleepsInRange(millisFrom, millisTo);
                }
                if (millisFrom > 0L && millisTo > 0L || type == null) {
                    return categoryDao.allSleeps();
                }
                return categoryDao.sleepsByType(type);
            }

            @Override
            public Object invoke() { return this.load();}
        }

        KovenantApi.then(KovenantApi.task(new SleepRecordsTask()),
                SleepRecordListSerializer.INSTANCE)
                .success(new ResolveValue(promise))
                .fail(new RejectError(promise));
    }

    private final void getFocusDataForUnit(Promise promise, int unit) {
        Calendar startDate = Calendar.getInstance();
        Pair<LongRange, int[]> weekRange = this.timeRange(startDate, unit);
        final LongRange dateRange = weekRange.component1();
        final int[] daySeconds = weekRange.component2();

        class FocusUnitTask extends Lambda implements Function0 {

            FocusUnitTask() {
                super(0);
            }

            public final List<FocusRecord> load() {
                FocusRecordDao announcementDao = TideDatabase.Companion.getDatabase(getReactApplicationContext()).focusRecordDao();
                return announcementDao.focusRecordsInRange(dateRange.getStart(), dateRange.getEndInclusive());
            }

            @Override
            public Object invoke() { return this.load();}
        }

        KovenantApi.then(KovenantApi.task(new FocusUnitTask()),
                new FocusChartMapper(daySeconds)
        ).success(new ResolvePromise(promise)).fail(new RejectWithLog(promise));
    }

    /**
     * Mutates calendar to midnight with the unit set to its actual minimum, and returns the window
     * from there to the same point size units later, plus the start of each of size equal slices
     * in epoch seconds.
     */
    private final Pair<LongRange, int[]> timeRange(Calendar calendar, int unit) {
        CalendarExtKt.startOfDay(calendar);

        int start = calendar.getActualMinimum(unit);
        int size = calendar.getActualMaximum(unit) - start + 1;

        calendar.set(unit, start);
        long rangeStartDate = calendar.getTimeInMillis();
        calendar.add(unit, size);
        long rangeEndDate = calendar.getTimeInMillis();
        LongRange range = new LongRange(rangeStartDate, rangeEndDate);

        // Start of each equal slice of the range, in epoch seconds
        long delta = rangeEndDate - rangeStartDate;
        int[] daySeconds = new int[size];
        for (int i = 0, l = daySeconds.length; i < l; ++ i) {
            // Slices split the elapsed milliseconds evenly rather than stepping by calendar days:
            // in a 30-day month of 2,592,000,000 ms, slice 1 starts 86,400,000 ms in, but a
            // 23-hour day in the window makes every slice slightly shorter.
            long offset = i * delta / size;
            long timeMillis = rangeStartDate + offset;
            daySeconds[i] = (int) TimeUnit.MILLISECONDS.toSeconds(timeMillis);
        }

        return new Pair<>(range, daySeconds);
    }
}
