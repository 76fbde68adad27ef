/*
 * Holds two lookup tables indexed by TimerPhase ordinal that turn a phase into a small case number
 * for switch statements; any phase not set reads 0.
 */
package io.moreless.tide2.fragment.focus;

import io.moreless.tide.focus.timer.TimerPhase;

public final class FocusTypeSwitchMap {
    public static final int[] $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase = new int[TimerPhase.values().length];
    /**
     * In this table FOCUS maps to 1, SHORT_BREAK to 2 and LONG_BREAK to 3, while the first table
     * sets only FOCUS.
     */
    public static final int[] $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$;

    static {
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase[TimerPhase.FOCUS.ordinal()] = 1;
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$ = new int[TimerPhase.values().length];
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$[TimerPhase.FOCUS.ordinal()] = 1;
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$[TimerPhase.SHORT_BREAK.ordinal()] = 2;
        $SwitchMap$io$moreless$tide$timer$PomodoroTimer$Phase$[TimerPhase.LONG_BREAK.ordinal()] = 3;
    }
}
