/*
 * Describes when an alarm fires, either after a fixed delay or at a time of day, and can be
 * written to and read from an Android Parcel. Each variant turns itself into a Calendar for the
 * firing instant and into display text. Each variant writes only its own payload to the parcel,
 * and its CREATOR reads that payload back in the same order. Factory.create picks the variant from
 * a type string and the saved preferences, the same preferences the settings models write in
 * saveTo.
 */
package io.moreless.tide2.sleep.trigger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.span.TextScaleSpan;
import io.moreless.tide2.extension.SpannableKt;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.mariotaku.kpreferences.KPreferencesKt;

public abstract class Trigger implements Parcelable {

    public static final Factory factory = new Factory(null);

    private Trigger() {
    }

    /**
     * Constructor taking a marker, which the nested subclasses call with null; it only delegates
     * to the private one.
     */
    public Trigger(DefaultConstructorMarker marker) {
        this();
    }

    public abstract CharSequence format(Context context);

    public abstract Calendar toCalendar();

    public static final class DurationTrigger extends Trigger {
        public static final Creator CREATOR = new DurationCreator();
        /**
         * Fixed delay in milliseconds; toCalendar adds it to the time of each call.
         */
        private final long millis;

        public DurationTrigger(long millis) {
            super(null);
            this.millis = millis;
        }

        /**
         * unit.toMillis runs inside this(...) before the null check, so a null unit fails there
         * with a NullPointerException instead.
         */
        public DurationTrigger(long duration, TimeUnit unit) {
            this(unit.toMillis(duration));
            Intrinsics.checkParameterIsNotNull(unit, "unit");
        }

        @Override
        public Calendar toCalendar() {
            Calendar calendar = Calendar.getInstance();
            // Field 14 is Calendar.MILLISECOND; the delay is narrowed to int, which keeps its
            // value only up to Integer.MAX_VALUE ms, about 24.8 days.
            calendar.add(14, (int) this.millis);
            return calendar;
        }

        @Override
        public CharSequence format(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Whole minutes, truncated, so 90,000 ms gives 1; the same count selects the plural
            // form below.
            int mins = (int) TimeUnit.MILLISECONDS.toMinutes(this.millis);
            SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(String.valueOf(mins));
            ssb.append(" ");
            Intrinsics.checkExpressionValueIsNotNull(ssb, "ssb");
            String quantityString = context.getResources().getQuantityString(R.plurals.label_minutes_abbrev, mins);
            Intrinsics.checkExpressionValueIsNotNull(quantityString, "context.resources.getQua…bel_minutes_abbrev, mins)");
            // Appends the unit label with a TextScaleSpan of 0.82, producing for example "30 "
            // followed by the label; flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text added at
            // the span's edges does not take it.
            SpannableKt.appendWithSpan(ssb, quantityString, new TextScaleSpan(0.82f), 33);
            return ssb;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Only millis is written, so createFromParcel must read exactly one long back.
            parcel.writeLong(this.millis);
        }

        public static final class DurationCreator implements Creator {
            @Override
            public final DurationTrigger createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                return new DurationTrigger(in.readLong());
            }

            @Override
            public final DurationTrigger[] newArray(int size) {
                return new DurationTrigger[size];
            }
        }
    }

    public static final class TimeTrigger extends Trigger {
        public static final Creator CREATOR = new TimeCreator();
        /**
         * Time of day, non-null because of the constructor check.
         */
        private final TimeOfDay time;

        public TimeTrigger(TimeOfDay at) {
            super(null);
            Intrinsics.checkParameterIsNotNull(at, "at");
            this.time = at;
        }

        @Override
        public Calendar toCalendar() {
            // Firing instant from TimeKt.nextOccurrence with its default arguments, recomputed on
            // every call.
            return TimeKt.nextOccurrence$default(this.time, null, 1, null);
        }

        @Override
        public CharSequence format(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return TimeKt.formatClock(this.time, context, true);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Delegates to TimeOfDay's own parcel format, which TimeCreator reads back through
            // TimeOfDay.CREATOR.
            this.time.writeToParcel(parcel, 0);
        }

        public static final class TimeCreator implements Creator {
            @Override
            public final TimeTrigger createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                return new TimeTrigger((TimeOfDay) TimeOfDay.CREATOR.createFromParcel(in));
            }

            @Override
            public final TimeTrigger[] newArray(int size) {
                return new TimeTrigger[size];
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        // "nap" fires after the saved nap duration, every other type at the saved alarm time
        public final Trigger create(SharedPreferences preferences, String type) {
            Intrinsics.checkParameterIsNotNull(preferences, "preferences");
            Intrinsics.checkParameterIsNotNull(type, "type");
            switch (type) {
                // Stored minutes are read as a Number and widened to long, matching the Long that
                // NapSettings.saveTo writes.
                case "nap": {
                    return new DurationTrigger(((Number) KPreferencesKt.get(preferences, AppPrefs.TimePrefs.instance.getNapDurationMinsPref())).longValue(), TimeUnit.MINUTES);
                }
            }
            // Any type other than "nap", including the "sleep" key used by BedtimeSettings, ends
            // here.
            return new TimeTrigger((TimeOfDay) KPreferencesKt.get(preferences, AppPrefs.TimePrefs.instance.getAlarmClockPref()));
        }
    }
}
