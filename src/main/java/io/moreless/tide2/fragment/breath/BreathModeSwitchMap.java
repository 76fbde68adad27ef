/*
 * Holds three lookup tables, each sized to the number of BreathMode.Step.Type constants, that map
 * a constant's ordinal to a small case number; entries never assigned stay 0. The first maps only
 * EXHALE to 1. The second maps INHALE, EXHALE and HOLD to 1, 2 and 3. The third maps INHALE and
 * EXHALE to 1 and 2, so HOLD reads 0 there.
 */
package io.moreless.tide2.fragment.breath;

import io.moreless.tide2.model.BreathMode;

public final class BreathModeSwitchMap {
    public static final int[] $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase = new int[BreathMode.Step.Type.values().length];
    public static final int[] $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$;
    public static final int[] $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$;

    static {
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase[BreathMode.Step.Type.EXHALE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$ = new int[BreathMode.Step.Type.values().length];
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$[BreathMode.Step.Type.INHALE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$[BreathMode.Step.Type.EXHALE.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$[BreathMode.Step.Type.HOLD.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$ = new int[BreathMode.Step.Type.values().length];
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$[BreathMode.Step.Type.INHALE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$[BreathMode.Step.Type.EXHALE.ordinal()] = 2;
    }
}
