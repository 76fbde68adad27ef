/*
 * Derives times, durations and a score for a sleep record, branching on its type string, "nap" or
 * "sleep". For naps the start and end times come from the sleep/wake pair, otherwise from the
 * record's own start/end, and the nap duration is measured between them. updateSleepTimes writes
 * offsets and spans back into the record. computeScoreFromEvents fills each score component and
 * then sums them into the total it returns. Two refresh checks compare the sleep duration with
 * fixed 15-second and 5-minute thresholds.
 */
package io.moreless.tide2.extension.support;

import android.content.Context;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.SleepRecordEvent;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SleepSchedule {
    
    private static final Duration fiveMinuteTimeout;
    
    private static final Duration fifteenSecondTimeout;
    
    /**
     * Both the wake time and the sleep time must pass isPostEpoch; if either fails the result is
     * false.
     */
    public static final boolean isSleepTime(SleepRecord receiver$0) {
        SleepRecord $this$run = receiver$0;
        return DateExtensionsKt.isPostEpoch($this$run.getWakeTime()) && DateExtensionsKt.isPostEpoch($this$run.getSleepTime());
    }
    
    public static final Duration getSleepDuration(SleepRecord receiver$0) {
        return DateExtensionsKt.durationBetween(receiver$0.getSleepTime(), receiver$0.getWakeTime());
    }
    
    /**
     * Built on getStartTime and getEndTime, so for a nap it equals getSleepDuration.
     */
    public static final Duration getNapDuration(SleepRecord receiver$0) {
        return DateExtensionsKt.durationBetween(getStartTime(receiver$0), getEndTime(receiver$0));
    }
    
    /**
     * A null type throws NullPointerException here and in getEndTime, since equals is called on
     * it.
     */
    public static final Date getStartTime(SleepRecord receiver$0) {
        SleepRecord $this$run = receiver$0;
        String type = $this$run.getType();
        return type.equals("nap") ? $this$run.getSleepTime() : $this$run.getStartTime();
    }
    
    public static final Date getEndTime(SleepRecord receiver$0) {
        SleepRecord $this$run = receiver$0;
        String type = $this$run.getType();
        return type.equals("nap") ? $this$run.getWakeTime() : $this$run.getEndTime();
    }
    
    public static final void updateSleepTimes(SleepRecord receiver$0) {
        SleepRecord $this$apply = receiver$0;
        Date riseTime = $this$apply.getRiseTime();
        Date firstAlarmTime = $this$apply.getFirstAlarmTime();
        Date lastAlarmTime = $this$apply.getLastAlarmTime();
        Date sleepTime = $this$apply.getSleepTime();
        // Every offset below is measured from this one reference date, derived from the rise,
        // first-alarm, last-alarm and sleep times.
        Date baseDate = DateExtensionsKt.referenceDate(riseTime, firstAlarmTime, lastAlarmTime, sleepTime);
        Date date = baseDate;
        $this$apply.setRecordStartOffset(DateExtensionsKt.durationBetween(date, $this$apply.getRecordStartTime()));
        $this$apply.setWakeOffset(DateExtensionsKt.durationBetween(date, $this$apply.getWakeTime()));
        // The wake-up span runs from the boundary date of the two alarms and the sleep time to the
        // rise or wake time that firstToday picks. The fall-asleep span below mirrors this, from
        // the bed or sleep time to the boundary of the alarms and the wake time.
        $this$apply.setWakeUpSpan(DateExtensionsKt.durationBetween(DateExtensionsKt.boundaryDate($this$apply.getFirstAlarmTime(), $this$apply.getLastAlarmTime(), $this$apply.getSleepTime()), DateExtensionsKt.firstToday(new Date[]{$this$apply.getRiseTime(), $this$apply.getWakeTime()})));
        $this$apply.setFallAsleepSpan(DateExtensionsKt.durationBetween(DateExtensionsKt.firstToday(new Date[]{$this$apply.getBedTime(), $this$apply.getSleepTime()}), DateExtensionsKt.boundaryDate($this$apply.getFirstAlarmTime(), $this$apply.getLastAlarmTime(), $this$apply.getWakeTime())));
    }
    
    public static final float computeScoreFromEvents(SleepRecord receiver$0, List<SleepRecordEvent> events) {
        String type = receiver$0.getType();
        // The hashCode switch is followed by equals, so a type that only shares a hash does
        // nothing. Any type other than "nap" or "sleep" leaves the scores as they were and returns
        // the stored total.
        switch (type.hashCode()) {
            case 108829 :
                if (type.equals("nap")) {
                    applyNapEvents(receiver$0, events);
                }
                break;
            case 109522647 :
                if (type.equals("sleep")) {
                    applySleepEvents(receiver$0, events);
                }
                break;
        }
        return receiver$0.getTotalScore();
    }
    
    /**
     * Splash settings pick the threshold: 15 seconds when enabled, 5 minutes otherwise, and both
     * comparisons are strict.
     */
    public static final boolean shouldRefreshSoon(SleepRecord receiver$0, Context context) {
        return ChannelConfig.INSTANCE.isSplashEnabled(context) ? getSleepDuration(receiver$0).compareTo(fifteenSecondTimeout) > 0 : getSleepDuration(receiver$0).compareTo(fiveMinuteTimeout) > 0;
    }
    
    /**
     * Promos enabled returns true at once; otherwise only sleep longer than 5 minutes gives true.
     */
    public static final boolean shouldRefreshNow(SleepRecord receiver$0, Context context) {
        return ChannelConfig.INSTANCE.isPromoEnabled(context) || getSleepDuration(receiver$0).compareTo(fiveMinuteTimeout) > 0;
    }
    
    private static final void applySleepEvents(SleepRecord receiver$0, List<SleepRecordEvent> events) {
        // The base is 55 plus MathKt.I applied to a random value in [0, 15), so it can differ
        // between calls on the same record.
        receiver$0.setBaseScore(55 + kotlin.math.MathKt.I(Math.random() * 15));
        // The duration score scales linearly, with 8 hours asleep worth 24: 6 hours gives 6 × 24 /
        // 8 = 18 before RangesKt.I with bounds 0 and 24.
        receiver$0.setDurationScore(kotlin.ranges.RangesKt.I(receiver$0.getAsleepDuration().toMillis() * 24.0F / TimeUnit.HOURS.toMillis(8), (float) 0, (float) 24));
        TimeOfDay bedtime = new TimeOfDay(receiver$0.getSleepTime().getTime());
        TimeOfDay targetBedtime = new TimeOfDay(21, 0, 0);
        // outside 05:00..21:00 loses 2 points per half hour past 21:00, at most 20
        if (!kotlin.ranges.RangesKt.I((Comparable) new TimeOfDay(5, 0, 0), (Comparable) targetBedtime).I((Comparable) bedtime)) {
            // The offset is the distance past 21:00, wrapped by a day when negative: a bedtime of
            // 01:30 gives 5400 − 75600 = −70200, plus 86400 = 16200 seconds.
            long offset = bedtime.toSeconds() - targetBedtime.toSeconds();
            if (offset < 0) {
                offset += TimeUnit.HOURS.toSeconds(24);
            }
            // Only whole half hours count, through integer division: 16200 / 1800 = 9 gives 18
            // points, and 22:29 counts one half hour, giving 2.
            long correction = 2 * (offset / TimeUnit.MINUTES.toSeconds(30));
            receiver$0.setBedtimeScore(- (float) kotlin.ranges.RangesKt.I(correction, (long) 0, (long) 20));
        } else {
            receiver$0.setBedtimeScore((float) 0);
        }
        int wakeCount = 0;
        for (SleepRecordEvent it : events) {
            if (it.matchesIdentify("snooze")) {
                wakeCount++;
            }
        }
        // Each snooze event costs 5 points, so three snoozes give −15.
        receiver$0.setSnoozeScore(wakeCount * -5);
        int flipCount = 0;
        for (SleepRecordEvent it : events) {
            if (it.matches("motion", "flip")) {
                flipCount++;
            }
        }
        // Each flip motion costs half a point, so 3 flips give −1.5.
        float restDeduction = -1 * (flipCount * 0.5F);
        receiver$0.setMovementScore(restDeduction);
        // The five components are summed and passed through RangesKt.I with bounds 0 and 100.
        receiver$0.setTotalScore((float) kotlin.ranges.RangesKt.I(receiver$0.getBaseScore() + receiver$0.getDurationScore() + receiver$0.getBedtimeScore() + receiver$0.getSnoozeScore() + receiver$0.getMovementScore(), (float) 0, (float) 100));
    }
    
    private static final void applyNapEvents(SleepRecord receiver$0, List<SleepRecordEvent> events) {
        // Naps get fixed base, duration and bedtime parts totalling 88, so only snoozes and flips
        // change the score.
        receiver$0.setBaseScore(54 + (float) 0);
        receiver$0.setDurationScore(24 + (float) 0);
        receiver$0.setBedtimeScore(10 + (float) 0);
        int wakeCount = 0;
        for (SleepRecordEvent it : events) {
            if (it.matchesIdentify("snooze")) {
                wakeCount++;
            }
        }
        // Snoozes cost 2 points each here, so one snooze and two flips give 88 − 2 − 1 = 85.
        receiver$0.setSnoozeScore(wakeCount * 2 * -1);
        int flipCount = 0;
        for (SleepRecordEvent it : events) {
            if (it.matches("motion", "flip")) {
                flipCount++;
            }
        }
        float restDeduction = -1 * (flipCount * 0.5F);
        receiver$0.setMovementScore(restDeduction);
        receiver$0.setTotalScore((float) kotlin.ranges.RangesKt.I(receiver$0.getBaseScore() + receiver$0.getDurationScore() + receiver$0.getBedtimeScore() + receiver$0.getSnoozeScore() + receiver$0.getMovementScore(), (float) 0, (float) 100));
    }
    
    static {
        // Fixed thresholds shared by both refresh checks.
        fiveMinuteTimeout = new Duration(5L, TimeUnit.MINUTES);
        fifteenSecondTimeout = new Duration(15L, TimeUnit.SECONDS);
    }
}
