package io.moreless.tide2.fragment.focus;

import io.moreless.tide.timer.PomodoroTimer;

/**
 * Switch tables indexed by Phase ordinal. The first maps only FOCUS to 1. The second maps FOCUS,
 * SHORT_BREAK and LONG_BREAK to 1, 2 and 3. Any other phase reads 0 and matches no case.
 */
public final class FocusTypeSwitchMap {
    public static final int[] $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase = new int[PomodoroTimer.Phase.values().length];
    public static final int[] $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$;

    static {
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase[PomodoroTimer.Phase.FOCUS.ordinal()] = 1;
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$ = new int[PomodoroTimer.Phase.values().length];
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$[PomodoroTimer.Phase.FOCUS.ordinal()] = 1;
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$[PomodoroTimer.Phase.SHORT_BREAK.ordinal()] = 2;
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$[PomodoroTimer.Phase.LONG_BREAK.ordinal()] = 3;
    }
}
