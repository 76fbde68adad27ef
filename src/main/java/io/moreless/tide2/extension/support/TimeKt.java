/*
 * Converts a TimeOfDay into a calendar, a shifted time, a fraction of a 24-hour dial starting at
 * 06:00, and display strings. nextOccurrence anchors the time on the current or the next day, and
 * formatClock reuses it so SimpleDateFormat has a full date to format. Both format methods check
 * the device's 24-hour setting first and return a fixed two-digit hours:minutes string in that
 * case. Otherwise they format with a pattern from string resources in the default locale. The
 * $default variants fill in omitted arguments, selected by a bit mask.
 */
package io.moreless.tide2.extension.support;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.SpannableKt;
import io.moreless.tide2.model.time.TimeOfDay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

/**
 * TimeOfDay utilities
 */

public final class TimeKt {
    public static Calendar nextOccurrence$default(TimeOfDay timeOfDay, Calendar calendar, int obj, Object obj2) {
        // Bit 1 of the mask means calendar was omitted, so the current time is used as now.
        if ((obj & 1) != 0) {
            calendar = Calendar.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance()");
        }
        return nextOccurrence(timeOfDay, calendar);
    }

    public static final Calendar nextOccurrence(TimeOfDay date$receiver, Calendar now) {
        Intrinsics.checkParameterIsNotNull(date$receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(now, "now");
        Calendar calendar = Calendar.getInstance();
        // The new Calendar takes only now's instant, so now itself is never modified, and the
        // fields below are set in the default time zone.
        calendar.setTimeInMillis(now.getTimeInMillis());
        // Fields 11 to 14 are Calendar's hour of day, minute, second and millisecond. Milliseconds
        // are zeroed so the result falls on an exact second.
        calendar.set(11, date$receiver.getHour());
        calendar.set(12, date$receiver.getMinute());
        calendar.set(13, date$receiver.getSecond());
        calendar.set(14, 0);
        // Only a time strictly earlier than now moves to the next day (field 6, day of year); a
        // time equal to now stays today. For example, now 22:30 with 07:00 gives 07:00 tomorrow.
        if (now.compareTo(calendar) > 0) {
            calendar.add(6, 1);
        }
        Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
        return calendar;
    }

    public static final TimeOfDay shiftByMinutes(TimeOfDay date$receiver, long delta, TimeUnit unit) {
        Intrinsics.checkParameterIsNotNull(date$receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(unit, "unit");
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, date$receiver.getHour());
        calendar.set(12, date$receiver.getMinute());
        calendar.set(13, date$receiver.getSecond());
        calendar.set(14, 0);
        // Minutes are added on today's date, so the result wraps past midnight: 23:50 shifted by
        // 20 minutes gives 00:10. The delta is truncated to whole minutes first, so 90 seconds
        // shifts by 1 minute, and a negative delta moves the time backward.
        calendar.add(12, (int) unit.toMinutes(delta));
        return new TimeOfDay(calendar.get(11), calendar.get(12), calendar.get(13));
    }

    // Fraction of a day elapsed since 06:00
    public static final float toDialFraction(TimeOfDay date$receiver) {
        // Adding 24 before the modulo keeps hours before 06:00 non-negative. For example, 03:00
        // gives 21 hours and a fraction of 0.875, while 18:00 gives 0.5.
        int hour = (((date$receiver.getHour() - 6) + 24) % 24);
        return ((float) (TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(date$receiver.getMinute()) + TimeUnit.SECONDS.toMillis(date$receiver.getSecond()))) / ((float) TimeUnit.HOURS.toMillis(24));
    }

    public static String formatClock$default(TimeOfDay timeOfDay, Context context, boolean z, int obj, Object obj2) {
        // Bit 2 of the mask marks uppercase as omitted; it then defaults to true.
        if ((obj & 2) != 0) {
            z = true;
        }

        return formatClock(timeOfDay, context, z);
    }

    public static final String formatClock(TimeOfDay date$receiver, Context context, boolean uppercase) {
        Intrinsics.checkParameterIsNotNull(date$receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (DateFormat.is24HourFormat(context)) {
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
            // The English locale fixes ASCII digits; seconds are dropped in this branch.
            String format = String.format(locale, "%02d:%02d", Arrays.copyOf(new Object[]{date$receiver.getHour(), date$receiver.getMinute()}, 2));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, this, *args)");
            return format;
        }
        // uppercase picks between two pattern resources. The time is formatted through its next
        // occurrence, so the pattern has a real date to work with.
        String fmt = context.getString(uppercase ? R.string.date_format_clock_time_marker : R.string.date_format_clock_time);
        String format2 = new SimpleDateFormat(fmt, Locale.getDefault()).format(nextOccurrence(date$receiver, Calendar.getInstance()).getTime());
        Intrinsics.checkExpressionValueIsNotNull(format2, "SimpleDateFormat(fmt, Lo\u2026etDefault()).format(this)");
        return format2;
    }

    public static Spanned formatClockWithMarker$default(TimeOfDay timeOfDay, Context context, float f, int obj, Object obj2) {
        // When the ratio is omitted it defaults to 0.5, which makes the marker half the size of
        // the time.
        if ((obj & 2) != 0) {
            f = 0.5f;
        }

        return formatClockWithMarker(timeOfDay, context, f);
    }

    public static final Spanned formatClockWithMarker(TimeOfDay date$receiver, Context context, float markerSizeRatio) {
        Intrinsics.checkParameterIsNotNull(date$receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (DateFormat.is24HourFormat(context)) {
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
            String format = String.format(locale, "%02d:%02d", Arrays.copyOf(new Object[]{date$receiver.getHour(), date$receiver.getMinute()}, 2));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, this, *args)");
            // 24-hour mode returns a plain string without a marker span, so markerSizeRatio is
            // unused there.
            return SpannableString.valueOf(format);
        }
        String fmt = context.getString(R.string.date_format_clock_time);
        SpannableStringBuilder sb = SpannableStringBuilder.valueOf(new SimpleDateFormat(fmt, Locale.getDefault()).format(date$receiver.nextCalendar(java.util.Calendar.getInstance()).getTime()));
        // The pattern " a" yields a leading space followed by the locale's AM/PM marker. That
        // marker is appended with a RelativeSizeSpan scaled by markerSizeRatio.
        String timeMarker = new SimpleDateFormat(" a", Locale.getDefault()).format(date$receiver.nextCalendar(java.util.Calendar.getInstance()).getTime());
        Intrinsics.checkExpressionValueIsNotNull(timeMarker, "SimpleDateFormat(\" a\", L\u2026etDefault()).format(this)");
        SpannableKt.appendWithSpan(sb, timeMarker, new RelativeSizeSpan(markerSizeRatio), 33);
        return sb;
    }
}
