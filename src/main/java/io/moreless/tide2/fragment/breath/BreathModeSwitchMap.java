package io.moreless.tide2.fragment.breath;

import io.moreless.tide2.model.BreathPattern;

public final class BreathModeSwitchMap {
    public static final int[] $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase = new int[BreathPattern.Step.Phase.values().length];
    public static final int[] $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$;
    public static final int[] $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$;

    static {
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase[BreathPattern.Step.Phase.EXHALE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$ = new int[BreathPattern.Step.Phase.values().length];
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$[BreathPattern.Step.Phase.INHALE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$[BreathPattern.Step.Phase.EXHALE.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$[BreathPattern.Step.Phase.HOLD.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$ = new int[BreathPattern.Step.Phase.values().length];
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$[BreathPattern.Step.Phase.INHALE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$BreathPattern$Step$Phase$$[BreathPattern.Step.Phase.EXHALE.ordinal()] = 2;
    }
}
