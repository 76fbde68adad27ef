/*
 * Maps TideMode ordinals to switch case numbers, one table per switch: the first numbers five
 * modes 1 to 5, the second only SLEEP and NAP.
 */
package io.moreless.tide2.activity;

import io.moreless.tide2.model.TideMode;

/**
 * Switch mappings for {@link TideMode}
 **/
public final class ModeSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[TideMode.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[TideMode.SLEEP.ordinal()] = 1;
        $EnumSwitchMapping$0[TideMode.FOCUS.ordinal()] = 2;
        $EnumSwitchMapping$0[TideMode.NAP.ordinal()] = 3;
        $EnumSwitchMapping$0[TideMode.BREATH.ordinal()] = 4;
        $EnumSwitchMapping$0[TideMode.RELAX.ordinal()] = 5;

        // Sized by the enum, so any mode not listed reads 0.
        $EnumSwitchMapping$1 = new int[TideMode.values().length];
        $EnumSwitchMapping$1[TideMode.SLEEP.ordinal()] = 1;
        $EnumSwitchMapping$1[TideMode.NAP.ordinal()] = 2;
    }
}
