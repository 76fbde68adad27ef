/*
 * Static helpers that turn an AlarmItem into display text and an icon, treating the "nap" type
 * apart from every other type. Naps show the time left until the alarm, other alarms a clock time.
 * Each method returns null when the alarm is null, and describeStatus also returns null when the
 * settings are null.
 */
package io.moreless.tide2.alarm.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.moreless.tide.data.alarm.AlarmItem;
import io.moreless.tide.data.alarm.AlarmSettings;
import io.moreless.tide2.R;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.concurrent.TimeUnit;

public final class AlarmText {
    @Nullable
    public static final String formatTime(@Nullable AlarmItem alarm, @NonNull Context context) {
        String text = null;
        if (alarm == null) return null;
        switch (alarm.getType()) {
            case "nap":
                // Milliseconds left until the alarm time; a nap due in 20 minutes gives 1,200,000,
                // which is then formatted in abbreviated form.
                long dur = alarm.getTime() - System.currentTimeMillis();
                text = TimeFormatKt.formatAbbrev(TimeUnit.MILLISECONDS, context.getResources(), dur, false);
                break;

            default:
                // Other types show the alarm's clock time of day instead of a countdown.
                text = TimeKt.formatClock(new TimeOfDay(alarm.getTime()), context, false);
                break;
        }

        return text;
    }

    @Nullable
    public static final Drawable getIcon(@Nullable AlarmItem alarm, @NonNull Context context) {
        int iconRes;
        if (alarm == null) {
            return null;
        }
        switch (alarm.getType()) {
            case "nap":
                iconRes =  R.drawable.ic_action_nap;
                break;
            default:
                iconRes = R.drawable.ic_action_alarm;
                break;
        }
        return ContextCompat.getDrawable(context, iconRes);
    }

    @Nullable
    public static final String describeStatus(@Nullable AlarmItem alarm, @Nullable AlarmSettings settings, @NonNull Context context) {
        String text = null;
        if (alarm == null || settings == null) {
            return null;
        }
        switch (alarm.getType()) {
            case "nap":
                // For naps only sound decides: with sound off the silent hint shows even if
                // vibration is on, and with sound on the hint carries the alarm's clock time.
                text = settings.isSoundOn() ?
                        context.getString(R.string.hint_nap_alarm_time,
                                TimeKt.formatClock(new TimeOfDay(alarm.getTime()), context, true)) :
                        context.getString(R.string.hint_sleep_alarm_silent);
                break;
            default:
                // Other alarms count as audible when either sound or vibration is on, and then
                // show the duration left until the alarm time.
                if (settings.isSoundOn() || settings.isVibrateOn()) {
                    Duration dur = new Duration(alarm.getTime() - System.currentTimeMillis());
                    Resources resources = context.getResources();
                    text = context.getString(R.string.hint_sleep_alarm_time,
                            TimeFormatKt.formatDuration(dur, resources));
                } else {
                    text = context.getString(R.string.hint_sleep_alarm_silent);
                }
                break;
        }

        return text;
    }
}
