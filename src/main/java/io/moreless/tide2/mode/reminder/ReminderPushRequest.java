/*
 * Builds the JSON body, under Moshi field names, that sends a device token together with its
 * reminders and the zone offset. ReminderRequestFactory.create turns each Reminder into a
 * ReminderItem through toItem. toItem moves the reminder's local time of day to UTC seconds within
 * a day, renumbers its repeat days and shifts them when that move crosses midnight, and turns its
 * type name into a small integer code. typeToName and toTimeOfDay convert a code or a seconds
 * value back.
 */
package io.moreless.tide2.mode.reminder;

import android.content.Context;

import com.squareup.moshi.Json;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReminderPushRequest {
    /**
     * Built through the marker constructor because the no-argument one is private.
     */
    public static final ReminderRequestFactory Companion = new ReminderRequestFactory(null);
    /**
     * 86400, used by toItem to detect day crossings and to wrap offsets.
     */
    private static final long SECONDS_PER_DAY = TimeUnit.DAYS.toSeconds(1L);
    @Json(name = "token")
    private final String token;
    @Json(name = "reminders")
    private final List<ReminderItem> reminders;
    @Json(name = "tz_offset")
    private final long tzOffset;

    /**
     * tzOffset is the device zone's offset from UTC in seconds, as computed in create.
     */
    public ReminderPushRequest(String token, List<ReminderItem> items, long tzOffset) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.token = token;
        this.reminders = items;
        this.tzOffset = tzOffset;
    }

    public static final long getSecondsPerDay() {
        return SECONDS_PER_DAY;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ReminderPushRequest) {
                ReminderPushRequest other = (ReminderPushRequest) o;
                if (Intrinsics.areEqual(this.token, other.token) && Intrinsics.areEqual(this.reminders, other.reminders) && (this.tzOffset == other.tzOffset)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = (this.token != null ? this.token.hashCode() : 0) * 31;
        result = (result + (this.reminders != null ? this.reminders.hashCode() : 0)) * 31;
        long j = this.tzOffset;
        return result + ((int) (j ^ (j >>> 32)));
    }

    @Override
    public String toString() {
        return "ReminderPushRequest(token=" + this.token + ", items=" + this.reminders + ", tzOffset=" + this.tzOffset + ")";
    }

    /**
     * One reminder in wire form: the type code from toItem, a language key, repeat days numbered 0
     * to 6 after the UTC shift, and offset_in_day as UTC seconds after midnight.
     */
    public static final class ReminderItem {
        @Json(name = "type")
        private final int type;
        @Json(name = "language")
        private final String language;
        @Json(name = "repeat")
        private final List<Integer> repeat;
        @Json(name = "offset_in_day")
        private final long offsetInDay;

        public ReminderItem(int type, String language, List<Integer> repeat, long offset) {
            Intrinsics.checkParameterIsNotNull(language, "language");
            Intrinsics.checkParameterIsNotNull(repeat, "repeat");
            this.type = type;
            this.language = language;
            this.repeat = repeat;
            this.offsetInDay = offset;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ReminderItem) {
                    ReminderItem other = (ReminderItem) o;
                    if ((this.type == other.type) && Intrinsics.areEqual(this.language, other.language) && Intrinsics.areEqual(this.repeat, other.repeat) && (this.offsetInDay == other.offsetInDay)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            int result = this.type * 31;
            result = (result + (this.language != null ? this.language.hashCode() : 0)) * 31;
            result = (result + (this.repeat != null ? this.repeat.hashCode() : 0)) * 31;
            long j2 = this.offsetInDay;
            return result + ((int) (j2 ^ (j2 >>> 32)));
        }

        @Override
        public String toString() {
            return "Item(type=" + this.type + ", language=" + this.language + ", repeat=" + this.repeat + ", offset=" + this.offsetInDay + ")";
        }
    }

    public static final class ReminderRequestFactory {
        private ReminderRequestFactory() {
        }

        public /* synthetic */ ReminderRequestFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the language key and the zone offset once, then maps the reminders in list order.
         * An empty list yields an empty reminders array, with the offset still set.
         */
        public final ReminderPushRequest create(Context context, String token, List<Reminder> reminders) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(token, "token");
            Intrinsics.checkParameterIsNotNull(reminders, "reminders");
            String language = context.getString(R.string.value_language_key_iso639);
            TimeZone tz = TimeZone.getDefault();
            // The offset is taken at the current instant, so it includes daylight saving if that
            // applies now.
            long tzOffset = TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(System.currentTimeMillis()));
            Iterable<Reminder> source = reminders;
            // Presizes to the list's size; the fallback of 10 applies only to iterables that are
            // not collections.
            Collection<ReminderItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
            Iterator<Reminder> iterator = source.iterator();
            while (iterator.hasNext()) {
                Reminder reminder = iterator.next();
                ReminderRequestFactory factory = ReminderPushRequest.Companion;
                Intrinsics.checkExpressionValueIsNotNull(language, "language");
                items.add(factory.toItem(reminder, language));
            }
            return new ReminderPushRequest(token, (List<ReminderItem>) items, tzOffset);
        }

        /**
         * Treats the argument as seconds after the epoch and sets a default-zone Calendar to that
         * instant before passing it to CalendarExtKt.toTime. The long cast keeps seconds * 1000
         * from overflowing an int for large inputs.
         */
        public final TimeOfDay toTimeOfDay(int seconds) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(((long) seconds) * 1000L));
            Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance().a…et * 1000L)\n            }");
            return CalendarExtKt.toTime(calendar);
        }

        private final ReminderItem toItem(Reminder reminder, String language) {
            int type;
            // Unknown names, including ones that differ only in case, map to 0. A null type makes
            // the string switch throw.
            String typeName = reminder.getType();
            switch (typeName) {
                case "focus":
                    type = 1;
                    break;
                case "sleep":
                    type = 2;
                    break;
                case "breath":
                    type = 3;
                    break;
                case "general":
                    type = 4;
                    break;
                case "bedtime":
                    type = 5;
                    break;
                default:
                    type = 0;
            }
            long toDayOffset = TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            // Local seconds of day minus the zone offset gives UTC seconds of day, which can drop
            // below 0 or reach 86400. For example, 07:00 (25200) at UTC+8 (28800) gives -3600, and
            // 22:00 (79200) at UTC-5 (-18000) gives 97200.
            long offset = reminder.getTime().toSeconds() - toDayOffset;
            int[] repeatDays = reminder.getRepeatDays();
            Collection<Integer> days = new ArrayList<>(repeatDays.length);
            // Each day is renumbered one lower modulo 7 and then moved a day with the offset. In
            // the UTC+8 example, day 2 becomes 1 and then 0. In the UTC-5 example, day 7 becomes
            // 6, then 7, which wraps to 0.
            for (int day : repeatDays) {
                // shift the day by one when the offset crosses a day boundary
                int r = (day - 1 + 7) % 7;
                boolean nextDay = offset >= ReminderPushRequest.getSecondsPerDay();
                r = nextDay ? r + 1 : (offset < 0L ? r - 1 : r);
                days.add((r + 7) % 7);
            }
            List<Integer> repeat = CollectionsKt.toList(days);
            // Adding a day before the remainder wraps any offset from -86400 upward into [0,
            // 86400). So -3600 becomes 82800 (23:00) and 97200 becomes 10800 (03:00).
            return new ReminderItem(type, language, repeat, (offset + ReminderPushRequest.getSecondsPerDay()) % ReminderPushRequest.getSecondsPerDay());
        }

        /**
         * Reverses toItem's mapping for codes 1 to 5. Any other code, including the 0 that toItem
         * gives unknown names, comes back as general.
         */
        public final String typeToName(int type) {
            String result;
            switch (type) {
                case 1:
                    result = "focus";
                    break;
                case 2:
                    result = "sleep";
                    break;
                case 3:
                    result = "breath";
                    break;
                case 4:
                    result = "general";
                    break;
                case 5:
                    result = "bedtime";
                    break;
                default:
                    result = "general";
            }
            return result;
        }
    }
}
