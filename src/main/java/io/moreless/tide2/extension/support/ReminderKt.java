/*
 * Maps a reminder's type to the localized string arrays shown for it, with one method for hint
 * titles and one for messages. Both follow the same table: breath and daily_note each have their
 * own resource, and sleep and bedtime share the sleep arrays. Any other type falls back to the
 * focus arrays. Each array is read directly from the Context's resources on every call.
 */
package io.moreless.tide2.extension.support;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Reminder;

import kotlin.jvm.internal.Intrinsics;

public final class ReminderKt {
    /**
     * Looks up the title hint array for the reminder's type. An unknown or misspelled type
     * silently gets the focus titles rather than failing.
     */
    public static final String[] getHintArray(Reminder receiver$0, Context context) {
        String[] array;
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        String type = receiver$0.getType();
        // Dispatches on the string's hash first and confirms each branch with equals. A different
        // string whose hash matches therefore still falls through to the focus default. The type
        // must not be null, because hashCode is called on it directly.
        int hashCode = type.hashCode();
        if (hashCode != -1380923296) {
            if (hashCode != -231495986) {
                if (hashCode != 109522647) {
                    if (hashCode == 1526952536 && type.equals("daily_note")) {
                        array = context.getResources().getStringArray(R.array.stat_title_reminder_daily_note_hint);
                        Intrinsics.checkExpressionValueIsNotNull(array, "context.resources.getStr\u2026reminder_daily_note_hint)");
                        return array;
                    }
                } else if (type.equals("sleep")) {
                    array = context.getResources().getStringArray(R.array.stat_title_reminder_sleep_hint);
                    Intrinsics.checkExpressionValueIsNotNull(array, "context.resources.getStr\u2026itle_reminder_sleep_hint)");
                    return array;
                }
            } else if (type.equals("bedtime")) {
                // Bedtime reminders reuse the sleep titles; there is no separate bedtime array.
                array = context.getResources().getStringArray(R.array.stat_title_reminder_sleep_hint);
                Intrinsics.checkExpressionValueIsNotNull(array, "context.resources.getStr\u2026itle_reminder_sleep_hint)");
                return array;
            }
        } else if (type.equals("breath")) {
            array = context.getResources().getStringArray(R.array.stat_title_reminder_breath_hint);
            Intrinsics.checkExpressionValueIsNotNull(array, "context.resources.getStr\u2026tle_reminder_breath_hint)");
            return array;
        }
        // Default for every type not matched above, including an empty string.
        array = context.getResources().getStringArray(R.array.stat_title_reminder_focus_hint);
        Intrinsics.checkExpressionValueIsNotNull(array, "context.resources.getStr\u2026itle_reminder_focus_hint)");
        return array;
    }

    /**
     * Uses the same type table as getHintArray but returns message arrays. A new reminder type
     * must be added to both methods to get its own arrays; otherwise both fall back to focus.
     */
    public static final String[] getMessageArray(Reminder receiver$0, Context context) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        String type = receiver$0.getType();
        int hashCode = type.hashCode();
        if (hashCode != -1380923296) {
            if (hashCode != -231495986) {
                if (hashCode != 109522647) {
                    if (hashCode == 1526952536 && type.equals("daily_note")) {
                        String[] stringArray = context.getResources().getStringArray(R.array.stat_message_reminder_daily_note_hint);
                        Intrinsics.checkExpressionValueIsNotNull(stringArray, "context.resources.getStr\u2026reminder_daily_note_hint)");
                        return stringArray;
                    }
                } else if (type.equals("sleep")) {
                    String[] stringArray2 = context.getResources().getStringArray(R.array.stat_message_reminder_sleep_hint);
                    Intrinsics.checkExpressionValueIsNotNull(stringArray2, "context.resources.getStr\u2026sage_reminder_sleep_hint)");
                    return stringArray2;
                }
            } else if (type.equals("bedtime")) {
                // Bedtime again shares the sleep messages.
                String[] stringArray3 = context.getResources().getStringArray(R.array.stat_message_reminder_sleep_hint);
                Intrinsics.checkExpressionValueIsNotNull(stringArray3, "context.resources.getStr\u2026sage_reminder_sleep_hint)");
                return stringArray3;
            }
        } else if (type.equals("breath")) {
            String[] stringArray4 = context.getResources().getStringArray(R.array.stat_message_reminder_breath_hint);
            Intrinsics.checkExpressionValueIsNotNull(stringArray4, "context.resources.getStr\u2026age_reminder_breath_hint)");
            return stringArray4;
        }
        String[] stringArray5 = context.getResources().getStringArray(R.array.stat_message_reminder_focus_hint);
        Intrinsics.checkExpressionValueIsNotNull(stringArray5, "context.resources.getStr\u2026sage_reminder_focus_hint)");
        return stringArray5;
    }
}
