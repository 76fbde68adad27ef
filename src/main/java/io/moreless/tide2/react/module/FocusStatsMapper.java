/*
 * Turns the stats query result, a pair of per-session summaries and per-hour counts, into the
 * WritableMap resolved for ml_getFocusRecordsStatsData. Each day from the from calendar through
 * the to calendar gets a slot: x holds its start in epoch seconds, and y_count and y_duration sum
 * the summaries on that day. Totals and a count-weighted average score cover every summary, and
 * hour_count lists one single-entry map per hour.
 */
package io.moreless.tide2.react.module;

import com.facebook.react.bridge.WritableMap;

import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.stat.summary.HourCount;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.react.extension.BundleKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class FocusStatsMapper extends Lambda implements Function1 {
    final Calendar from;
    final Calendar to;

    FocusStatsMapper(Calendar from, Calendar to) {
        super(1);
        this.from = from;
        this.to = to;
    }

    @Override
    public Object invoke(Object p1) {
        return buildStatsResult((Pair) p1);
    }

    public final WritableMap buildStatsResult(Pair<? extends List<StatSummary>, ? extends List<HourCount>> it) {
        List<StatSummary> summaries = it.component1();
        List<HourCount> hourCounts = it.component2();

        Calendar tempCal = Calendar.getInstance();

        // Days are indexed by Julian day number relative to from, and both ends count: from on day
        // 2460000 and to on day 2460006 give numDays 7.
        int dayOffset = CalendarExtKt.toJulianDay(from);
        int numDays = CalendarExtKt.toJulianDay(to) - dayOffset + 1;

        long[] daySeconds = new long[numDays];
        for (int i = 0, l = daySeconds.length; i < l; ++ i) {
            {
                // tempCal is reset to from on every pass and then advanced by i days, so Calendar
                // handles month ends and DST instead of fixed 86400-second steps.
                CalendarExtKt.startOfDay(CalendarExtKt.withMillis(tempCal, from.getTimeInMillis()));
                tempCal.add(Calendar.DAY_OF_MONTH, i);
                daySeconds[i] = tempCal.getTimeInMillis() / 1000L;
            }
        }

        int[] eachDayCount = new int[numDays];
        long[] eachDayDuration = new long[numDays];

        for (StatSummary record : summaries) {
            // Each summary is cut to midnight and mapped to a slot; one outside from..to is
            // skipped here but still counted in the totals below. Per-day durations are minutes,
            // totalDuration is seconds.
            CalendarExtKt.startOfDay(CalendarExtKt.withMillis(tempCal, record.getTime().getTime()));
            int day = CalendarExtKt.toJulianDay(tempCal);
            int index = day - dayOffset;
            if (0 <= index && numDays > index) {
                eachDayCount[index] += record.getCount();
                eachDayDuration[index] += record.getDuration().toUnit(TimeUnit.MINUTES);
            }
        }

        int totalCount = 0;
        for (StatSummary summary : summaries) {
            totalCount += summary.getCount();
        }

        long totalDuration = 0;
        for (StatSummary it2 : summaries) {
            totalDuration += it2.getDuration().toUnit(TimeUnit.SECONDS);
        }

        float totalScore = 0.0F;
        // The average is weighted by count and stays 0 when nothing was counted, which avoids
        // dividing by zero: 0.8 over 2 sessions and 0.5 over 1 give (1.6 + 0.5) / 3 = 0.7.
        if (totalCount > 0) {
            for (StatSummary m : summaries) {
                totalScore += m.getScore() * (float) m.getCount();
            }
            totalScore /= (float) totalCount;
        }

        Iterable hourCountItems = (Iterable) hourCounts;
        // Highest count first; on equal counts the earlier hour first
        final class CountSorter<T> implements Comparator<T> {


            @Override
            public final int compare(T a, T b) {
                HourCount it2 = (HourCount) b;
                // Each key is count plus (23 - hour) / 100, so at equal counts an earlier hour
                // scores higher: hour 9 with 3 gives 3.14, hour 10 with 3 gives 3.13. Comparing
                // b's key to a's yields descending order.
                Comparable a2 = (Comparable) Float
                        .valueOf(it2.getCount() + (float) (23 - it2.getHour()) / 100.0F);
                HourCount it = (HourCount) a;
                return ComparisonsKt.compareValues(
                        a2, (Comparable) Float
                                .valueOf(it.getCount() + (float) (23 - it.getHour()) / 100.0F));
            }
        };


        List sortedCounts = CollectionsKt.sortedWith((Iterable) hourCountItems ,new CountSorter());
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) sortedCounts, 10));
        for (Object item : (Iterable) sortedCounts) {
            HourCount hourCount = (HourCount) item;
            // Each hour becomes its own one-entry map, keyed by getHourIndex as a string with
            // getCountValue as value, and the list keeps the sorted order.
            destination.add(BundleKt.bundleOf(new Pair[]{
                    TuplesKt.to(String.valueOf(hourCount.getHourIndex()), hourCount.getCountValue())
            }));
        }

        List graph = (List)destination;
        return BundleKt.bundleOf(new Pair[]{
                TuplesKt.to("x", daySeconds),
                TuplesKt.to("y_count", eachDayCount),
                TuplesKt.to("y_duration", eachDayDuration),
                TuplesKt.to("totalDays", numDays),
                TuplesKt.to("totalCount", totalCount),
                TuplesKt.to("totalDuration" , totalDuration),
                TuplesKt.to("avgScore", totalScore),
                TuplesKt.to("hour_count", graph)
        });
    }
}
