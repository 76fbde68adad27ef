/*
 * Turns a Reminder into display strings: a localized label for its type, and a repeat label built
 * from its days of week. The days are sorted, then named as single-shot, every day, weekdays or
 * weekends when they match those sets exactly, or else listed as day names formatted for the
 * default locale.
 */
package io.moreless.tide2.extension.databinding;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Reminder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class ReminderFormatKt {
    public static final String getTypeLabel(Reminder reminder, Context context) {
        String type = reminder.getType();
        // A switch on a String throws NullPointerException when the type is null, so reminders
        // must carry a type.
        switch (type) {
            case "breath":
                return context.getString(R.string.label_reminder_type_breath);
            case "bedtime":
                // "bedtime" and "sleep" share the same sleep label; any unlisted type falls
                // through to the general label.
                return context.getString(R.string.label_reminder_type_sleep);
            case "focus":
                return context.getString(R.string.label_reminder_type_focus);
            case "sleep":
                return context.getString(R.string.label_reminder_type_sleep);
            case "daily_note":
                return context.getString(R.string.label_reminder_type_daily_note);
            default:
                break;
        }
        return context.getString(R.string.label_reminder_type_general);
    }

    public static final String getRepeatLabel(Reminder reminder, Context context) {
        // Arrays.equals compares in order, so the days are sorted first; stored days {6, 2, 3, 4,
        // 5} then match the weekdays array the same as {2, 3, 4, 5, 6} would.
        return formatDays(context, kotlin.collections.ArraysKt.sortedArray(reminder.getDaysOfWeek()));
    }

    public static final String formatDays(Context context, int[] dayOfWeeks) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormatter = new SimpleDateFormat("EEEEE", Locale.getDefault());
        String label;
        // No days means the reminder does not repeat.
        if (dayOfWeeks.length == 0) {
            label = context.getString(R.string.label_reminder_repeat_singleshot);
        } else if (dayOfWeeks.length == 7) {
            label = context.getString(R.string.label_reminder_repeat_everyday);
        } else if (dayOfWeeks.length == 5 && Arrays.equals(dayOfWeeks, Reminder.Companion.getWeekdays())) {
            label = context.getString(R.string.label_reminder_repeat_weekdays);
        } else if (dayOfWeeks.length == 2 && Arrays.equals(dayOfWeeks, Reminder.Companion.getWeekends())) {
            label = context.getString(R.string.label_reminder_repeat_weekends);
        } else {
            List<String> dayNames = new ArrayList<>(dayOfWeeks.length);
            for (int day : dayOfWeeks) {
                // Each value is used as a Calendar.DAY_OF_WEEK constant (1 for Sunday through 7
                // for Saturday), and the date is moved to that weekday only to format its name.
                calendar.set(Calendar.DAY_OF_WEEK, day);
                dayNames.add(dayFormatter.format(calendar.getTime()));
            }
            // A limit of -1 means no truncation, so every day is joined with single spaces; for
            // example, {2, 4} gives the names of Monday and Wednesday separated by a space.
            label = CollectionsKt.joinToString(dayNames, " ", "", "", -1, "...", null);
        }
        return label;
    }
}
