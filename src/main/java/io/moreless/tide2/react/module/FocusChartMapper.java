package io.moreless.tide2.react.module;

import com.facebook.react.bridge.WritableMap;

import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.react.extension.BundleKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 /**
  * Maps focus records to chart data: minutes per slice of daySeconds, the record count and the
  * total minutes.
  */
 final class FocusChartMapper extends Lambda implements Function1 {
    final int[] daySeconds;

    FocusChartMapper(int[] daySeconds) {
        super(1);
        this.daySeconds = daySeconds;
    }

    @Override
    public Object invoke(Object p1) {
        return buildFocusChart((List) p1);
    }

    public final WritableMap buildFocusChart(List<FocusRecord> it) {
        int totalCount = it.size();

        long totalMillis = 0L;
        for (FocusRecord record : it) {
            totalMillis += record.getDuration().getMillis();
        }
        // The total comes from summed milliseconds, so it can exceed the sum of y. Two 90-second
        // records give y a total of 2 but totalDuration 3.
        int totalDuration = (int) TimeUnit.MILLISECONDS.toMinutes(totalMillis);
        int[] dayDurations = new int[daySeconds.length];
        {
            int index = 0;
            for (Object source : (Iterable) it) {
                // index grows by one per record, so it turns negative only after int overflow.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                FocusRecord record = (FocusRecord)source;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(record.getStartTime().getTime());
                int[] shouldArray = this.daySeconds;
                int index2 = -1;
                // last slice that starts at or before the record
                for (int position = shouldArray.length - 1; position >= 0; -- position) {
                    int v = shouldArray[position];
                    int i = position;
                    // Inclusive comparison: a record starting exactly on a slice start counts toward
                    // that slice. Records after the last slice start all land in it.
                    boolean matches = v <= seconds;
                    if (matches) {
                        index2 = i;
                        break;
                    }
                }
                // A record before the first slice start finds no slice. It is left out of y
                // but still counted in the totals.
                if (index2 >= 0) {
                    int n = dayDurations[index2];
                    dayDurations[index2] = n + (int) TimeUnit.MILLISECONDS.toMinutes(record.getDuration().getMillis());
                }
                ++ index;
            }
        }
        return BundleKt.bundleOf(new Pair[]{
                TuplesKt.to("y", dayDurations), TuplesKt.to("x", this.daySeconds),
                TuplesKt.to("totalCount", totalCount), TuplesKt.to("totalDuration", totalDuration),
                TuplesKt.to("totalDays", this.daySeconds.length)
        });
    }
}
