/*
 * Groups date helpers for formatting and parsing through two held SimpleDateFormat instances,
 * comparing calendar days in the default time zone, doing millisecond arithmetic with Duration,
 * and building labels such as today, yesterday or last night from string resources. The formatters
 * are read only through getGregorianDateFormat2 and getCondensedGregorianDateFormat2, which pass
 * the matching dateFormatProperties entry to their holder. readDateFromPreferences can replace the
 * current date with a stored debug date, and it parses that date with the same gregorian format
 * that formatGregorianDate writes.
 */
package io.moreless.tide2.extension;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.model.time.Constellation;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.bundle.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class DateExtensionsKt {
    // Property references handed to the thread-local format delegates
    static final KProperty[] dateFormatProperties = {(KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(DateExtensionsKt.class, "app_xiaomiRelease"), "gregorianDateFormat", "getGregorianDateFormat()Ljava/text/SimpleDateFormat;")), (KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(DateExtensionsKt.class, "app_xiaomiRelease"), "condensedGregorianDateFormat", "getCondensedGregorianDateFormat()Ljava/text/SimpleDateFormat;"))};
    /**
     * Both holders are built from initializers that create a yyyy-MM-dd English formatter, so the
     * gregorian and condensed outputs are currently identical; the holder at index 0 and 1 of
     * dateFormatProperties must stay in this order.
     */
    private static final ThreadLocalProperty gregorianDateFormatHolder = ThreadLocalKt.threadLocal((Function0) GregorianFormatInitializer.INSTANCE);
    private static final ThreadLocalProperty condensedDateFormatHolder = ThreadLocalKt.threadLocal((Function0) CondensedFormatInitializer.INSTANCE);

    /**
     * Output is a four-digit year, two-digit month and two-digit day joined by hyphens, and
     * parseGregorianDate reads that same shape back.
     */
    public static final String formatGregorianDate(Date date) {
        String format = getGregorianDateFormat2().format(date);
        return format;
    }

    public static final String formatCondensedDate(Date date) {
        String format = getCondensedGregorianDateFormat2().format(date);
        return format;
    }

    /**
     * The comparison is strict, so a Date at exactly 0 ms or any earlier time counts as not
     * post-epoch.
     */
    public static final boolean isPostEpoch(Date date) {
        return date.getTime() > ((long) 0);
    }

    public static final boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    /**
     * A text that doesn't match yyyy-MM-dd makes SimpleDateFormat throw ParseException, which is
     * rethrown unchecked by sneakyThrow rather than wrapped.
     */
    public static final Date parseGregorianDate(String date) {
        try {
            Date parse = getGregorianDateFormat2().parse(date);
            return parse;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * With no debug date stored the result is the current moment; a stored Constellation's date
     * string goes through parseGregorianDate, so a malformed value surfaces as a thrown
     * ParseException.
     */
    public static final Date readDateFromPreferences(SharedPreferences preferences) {
        Constellation constellation = (Constellation) KPreferencesKt.get(preferences, AppPrefs.instance.getDebugDatePref());
        return constellation != null ? parseGregorianDate(constellation.getDate()) : new Date();
    }

    /**
     * The result is date minus another, so it is negative when date is earlier; for example, 5000
     * ms and 2000 ms give a 3000 ms Duration.
     */
    public static final Duration durationBetween(Date date, Date another) {
        return new Duration(date.getTime() - another.getTime());
    }

    public static final Date subtractDuration(Date date, Duration duration) {
        return new Date(date.getTime() - duration.getMillis());
    }

    public static final Date addDuration(Date date, Duration duration) {
        return new Date(date.getTime() + duration.getMillis());
    }

    /**
     * The Calendar is set to date in the default time zone before CalendarExtKt.getDayProgress
     * reads it.
     */
    public static final float getTimeOfDayFraction(Date date) {
        java.util.Calendar instance = java.util.Calendar.getInstance();
        instance.setTime(date);
        return CalendarExtKt.getDayProgress(instance);
    }

    /**
     * A single Calendar is reused: the YEAR and DAY_OF_YEAR fields of date are captured first,
     * then it is reset to other and compared, so the two are equal only when both fall on the same
     * local calendar day.
     */
    public static final boolean isSameDay(Date date, Date other) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        int year = instance.get(1);
        int dayOfYear = instance.get(6);
        instance.setTime(other);
        if (year == instance.get(1) && dayOfYear == instance.get(6)) {
            return true;
        }
        return false;
    }

    /**
     * MONTH is zero-based in Calendar, but both sides use it the same way; year is compared too,
     * so the same month in different years gives false.
     */
    public static final boolean isSameMonth(Date date, Date other) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        int year = instance.get(1);
        int month = instance.get(2);
        instance.setTime(other);
        if (year == instance.get(1) && month == instance.get(2)) {
            return true;
        }
        return false;
    }

    public static final boolean isSameYear(Date date, Date other) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        int year = instance.get(1);
        instance.setTime(other);
        if (year == instance.get(1)) {
            return true;
        }
        return false;
    }

    /**
     * Subtracts a fixed 86,400,000 ms rather than stepping back one calendar day.
     */
    public static final Date yesterday(Date date) {
        return new Date(date.getTime() - TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Returns the first argument that is strictly after the epoch; for example, (epoch 0, 1000 ms,
     * 2000 ms) yields the 1000 ms date, and when none qualifies, including an empty call, a
     * NoSuchElementException is thrown.
     */
    public static final Date firstToday(Date... dates) {
        for (Date date : dates) {
            if (isPostEpoch(date)) {
                return date;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    /**
     * Renders only the time-of-day part of date through TimeKt.formatClock, and nothing here
     * compares it with the current time.
     */
    public static final String describeRelativeTime(Date date, Context context) {
        return TimeKt.formatClock$default(new TimeOfDay(date), context, false, 2, null);
    }

    /**
     * Bit 2 of mask resets hasLastNight to false before delegating.
     */
    public static String describeRelativeTimeWithLastNight$default(Date date, Context context, boolean hasLastNight, int mask, Object marker) {
        if ((mask & 2) != 0) {
            hasLastNight = false;
        }
        return describeRelativeTimeWithLastNight(date, context, hasLastNight);
    }

    /**
     * Today and yesterday are judged against a fresh new Date() and its 24-hour-earlier value with
     * isSameDay; anything else falls back to formatDateOnly.
     */
    public static final String describeRelativeTimeWithLastNight(Date date, Context context, boolean hasLastNight) {
        String str;
        Date now = new Date();
        Date yesterday = yesterday(now);
        if (isSameDay(date, now)) {
            str = context.getString(R.string.label_relative_time_today);
        } else if (isSameDay(date, yesterday)) {
            // From 20:00 on, yesterday counts as last night
            if (hasLastNight && new TimeOfDay(date).getHour() >= 20) {
                str = context.getString(R.string.label_relative_time_last_night);
            } else {
                str = context.getString(R.string.label_relative_time_yesterday);
            }
        } else {
            str = formatDateOnly(date, context);
        }
        return str;
    }

    /**
     * Passes mask 2, so hasLastNight is forced to false and the last-night label never appears
     * from this path.
     */
    public static final String describeRelativeTimeShort(Date date, Context context) {
        return describeRelativeTimeWithLastNight$default(date, context, false, 2, null);
    }

    public static final String formatDateOnly(Date date, Context context) {
        // Flag 24 combines DateUtils.FORMAT_SHOW_DATE and FORMAT_NO_YEAR, so the localized date is
        // shown without its year.
        String formatDateTime = DateUtils.formatDateTime(context, date.getTime(), 24);
        return formatDateTime;
    }

    /**
     * The date only decides which resource is returned and is not formatted into the string.
     */
    public static final String breathTimeLabel(Date date, Context context) {
        if (isToday(date)) {
            String string = context.getString(R.string.label_breath_today);
            return string;
        }
        String string2 = context.getString(R.string.label_breath_at_date);
        return string2;
    }

    private static final SimpleDateFormat getGregorianDateFormat2() {
        return (SimpleDateFormat) gregorianDateFormatHolder.getValue((Object) null, dateFormatProperties[0]);
    }

    private static final SimpleDateFormat getCondensedGregorianDateFormat2() {
        return (SimpleDateFormat) condensedDateFormatHolder.getValue((Object) null, dateFormatProperties[1]);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
