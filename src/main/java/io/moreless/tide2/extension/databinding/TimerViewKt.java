/*
 * Binding helpers for the timer screen. They manage a TimerBackgroundDrawable on a view,
 * rebuilding it only when the scene id changes and otherwise toggling its active flag. They also
 * format a phase's configured length as a minutes clock string and choose the label text for each
 * timer phase.
 */
package io.moreless.tide2.extension.databinding;

import android.content.Context;
import android.view.View;

import io.moreless.tide.timer.model.TimerConfig;
import io.moreless.tide.focus.timer.TimerPhase;
import io.moreless.tide2.common.blur.TimerBackgroundDrawable;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class TimerViewKt {
    /** Replaces the background only when the scene changed, keeping the previous active state. */
    public static final void setBackgroundScene(View view, Scene scene, boolean active) {
        // The cast throws ClassCastException if the view already has a different kind of
        // background drawable.
        TimerBackgroundDrawable background = (TimerBackgroundDrawable) view.getBackground();
        if (background == null) {
            TimerBackgroundDrawable drawable = new TimerBackgroundDrawable(scene);
            drawable.setActive(active);
            view.setBackground(drawable);
        } else if (!Intrinsics.areEqual(background.getSceneId(), scene.getId())) {
            TimerBackgroundDrawable drawable = new TimerBackgroundDrawable(scene);
            // When the scene changes, the active argument is ignored and the old drawable's state
            // is carried over; when the scene is the same, nothing changes at all.
            drawable.setActive(background.isActive());
            view.setBackground(drawable);
        }
    }

    public static final void setBackgroundActive(View view, boolean active) {
        TimerBackgroundDrawable background = (TimerBackgroundDrawable) view.getBackground();
        if (background != null) {
            // With no background yet, this does nothing; setBackgroundScene has to run first.
            background.setActive(active);
        }
    }

    public static final String formatDuration(TimerPhase phase, TimerConfig config) {
        int minutes;
        switch (phase) {
            case FOCUS:
                // Milliseconds are truncated to whole minutes: 1,500,000 ms gives 25, and 90,000
                // ms gives 1.
                minutes = (int) TimeUnit.MILLISECONDS.toMinutes(config.getFocusDuration());
                break;
            case SHORT_BREAK:
                minutes = (int) TimeUnit.MILLISECONDS.toMinutes(config.getShortBreakDuration());
                break;
            case LONG_BREAK:
                minutes = (int) TimeUnit.MILLISECONDS.toMinutes(config.getLongBreakDuration());
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The result is always the minutes plus ":00" with at least two digits, such as 25 giving
        // "25:00" and 5 giving "05:00"; 100 or more minutes give three digits.
        return String.format(Locale.ENGLISH, "%02d:00", minutes);
    }

    public static final String getTimerLabel(Context context, TimerPhase phase, Scene scene) {
        String label;
        // Focus without a scene or scene name returns null. Break phases show the title of their
        // ongoing notification (short or long break).
        if (phase == TimerPhase.FOCUS) {
            if (scene != null) {
                TextValue name = scene.getName();
                if (name != null) {
                    return name.resolveString(context);
                }
            }
            label = null;
        } else {
            // Every phase other than FOCUS and LONG_BREAK gets the short break title.
            label = context.getString(phase == TimerPhase.LONG_BREAK ? R.string.stat_title_long_break_ongoing : R.string.stat_title_short_break_ongoing);
        }
        return label;
    }
}
