/*
 * Maps each playback state constant, by its ordinal, to a case number: PLAYING 1, PAUSED 2, IDLE
 * 3; any other constant stays 0. The table is filled once when the class initializes.
 */
package io.moreless.tide2.relax.meditation;

import io.moreless.tide2.service.RelaxService;

// 播放状态枚举到switch分支序号的映射
public final class RelaxServiceStateMap {
    public static final int[] $SwitchMap$io$moreless$tide2$service$RelaxService$PlaybackState = new int[RelaxService.PlayState.values().length];

    static {
        $SwitchMap$io$moreless$tide2$service$RelaxService$PlaybackState[RelaxService.PlayState.PLAYING.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$service$RelaxService$PlaybackState[RelaxService.PlayState.PAUSED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$service$RelaxService$PlaybackState[RelaxService.PlayState.IDLE.ordinal()] = 3;
    }
}
