/*
 * A single lookup table indexed by TimerPhase ordinal in which only FOCUS maps to 1 and every
 * other phase reads 0.
 */
package io.moreless.tide2.fragment.focus;

import io.moreless.tide.focus.timer.TimerPhase;

public final class FocusTypeSwitchMapOnly {
    public static final int[] $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase = new int[TimerPhase.values().length];

    static {
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase[TimerPhase.FOCUS.ordinal()] = 1;
    }
}
