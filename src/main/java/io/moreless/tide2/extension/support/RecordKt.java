/*
 * Turns a timer run into a scored FocusRecord. createRecord copies the times, durations, mode and
 * outcome from the timer into a new record. applyScores then fills in the scores from the outcome,
 * the mode and the optional session log's per-minute counts, which computeRatio turns into a
 * ratio. Last, the log's scenes and the timer's pause intervals are attached. Without a log the
 * record has no scenes and the ratio is 0, which gives the full 70 focus points.
 */
package io.moreless.tide2.extension.support;

import android.util.SparseIntArray;

import io.moreless.tide.timer.model.TimerConfig;
import io.moreless.tide.timer.PausableTimer;
import io.moreless.tide.timer.model.TimerRecord;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.SessionLog;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class RecordKt {

    /**
     * A finished timer is labelled "finish"; any other state is labelled "giveup".
     */
    public static final String outcomeLabel(TimerRecord receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.isFinished() ? "finish" : "giveup";
    }

    public static final FocusRecord createRecord(TimerRecord receiver$0, TimerConfig config, final SessionLog log) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(config, "config");
        // Each call makes a fresh random id, so two records built from the same timer are
        // distinct.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkExpressionValueIsNotNull(uuid, "UUID.randomUUID().toString()");
        String mode = PreferenceLoader.getModeLabel(config);
        Date date$iv$iv = new Date(receiver$0.getStartTime());
        Date end = new Date(receiver$0.getStopTime());
        // The creation time is the moment of this call, independent of the timer's stop time.
        Date date$iv$iv2 = new Date();
        Duration planned = new Duration(receiver$0.getRequestedDuration());
        Duration actual = new Duration(receiver$0.getActualDuration());
        String outcomeLabel = outcomeLabel(receiver$0);
        // The score fields start at 0 and are set by applyScores right after; scenes and pauses
        // are filled in below.
        FocusRecord obj = new FocusRecord(uuid, null, date$iv$iv, end, date$iv$iv2, planned, actual, mode, outcomeLabel, 0.0f, 0.0f, 0.0f, 0.0f, null, null, 0, 0, false);
        // Must run after construction, because it reads the finish type, mode and duration back
        // from the record.
        applyScores(obj, log);
        obj.setScenes(log != null ? log.getScenes() : null);
        Iterable<PausableTimer.PauseRecord> $receiver$iv$iv$iv = receiver$0.getPauseRecords();
        // Pauses keep the timer's order. The list is presized to the source size, or to 10 when
        // the source is not a Collection.
        Collection<FocusRecord.Pause> destination$iv$iv$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault($receiver$iv$iv$iv, 10));
        for (PausableTimer.PauseRecord it$iv$iv$iv$iv : $receiver$iv$iv$iv) {
            destination$iv$iv$iv$iv.add(new FocusRecord.Pause(it$iv$iv$iv$iv.getStartTime(), it$iv$iv$iv$iv.getEndTime()));
        }

        obj.setPauses((List) destination$iv$iv$iv$iv);
        return obj;
    }

    // Share of the session's minutes whose count is above 2, clamped to 0..1
    private static final float computeRatio(SparseIntArray $receiver, Duration duration) {
        // The floor of one minute keeps a session shorter than a minute from dividing by zero. For
        // example, 30 minutes with 12 qualifying entries gives 0.4.
        long minutes = RangesKt.coerceAtLeast(TimeFormatKt.convertDuration(TimeUnit.MINUTES, duration), 1L);
        int size = $receiver.size();
        int activeMinutes = 0;
        Iterable<Integer> $receiver$iv = (Iterable<Integer>) RangesKt.until(0, size);
        if (!($receiver$iv instanceof Collection) || !((Collection) $receiver$iv).isEmpty()) {
            Iterator<Integer> iterator = $receiver$iv.iterator();
            activeMinutes = 0;
            while (iterator.hasNext()) {
                // Walks the entries by index, so only values are read and keys play no part. More
                // qualifying entries than minutes yields a ratio above 1, which is clamped below.
                if ($receiver.valueAt(((IntIterator) iterator).nextInt()) > 2 && ++activeMinutes < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }

        return RangesKt.coerceIn((float) activeMinutes / minutes, 0.0F, 1.0F);
    }

    // Base 20, a completion bonus, up to 70 for focus; the total is clamped to 0..100
    private static final void applyScores(FocusRecord $receiver, SessionLog log) {
        $receiver.setBaseScore(20.0F);
        // Only a finished run earns a bonus: 15 in immersive mode and 10 in any other mode.
        $receiver.setPositiveScore(!Intrinsics.areEqual($receiver.getFinishType(), "finish") ? 0.0F
                : Intrinsics.areEqual($receiver.getMode(), "immersive") ? 15.0F : 10.0F);
        float maxFocus = 70;
        float one = 1;
        SparseIntArray counts;
        float ratio;
        if (log != null && (counts = log.getMinuteCounts()) != null) {
            ratio = computeRatio(counts, $receiver.getDuration());
        } else {
            ratio = 0.0F;
        }
        // Example: a finished immersive run with ratio 0.5 gives 20 + 15 + 35 = 70. A finished
        // non-immersive run with no log gives 20 + 10 + 70 = 100, and an immersive one gives 105,
        // clamped to 100.
        $receiver.setNegativeScore(maxFocus * (one - ratio));
        $receiver.setScore(RangesKt.coerceIn($receiver.getPositiveScore() + $receiver.getBaseScore() + $receiver.getNegativeScore(), 0.0F, 100.0F));
    }
}
