/*
 * Builds three lookup tables, each indexed by an enum constant's ordinal. They turn constants of a
 * run state, a scene download state and a player state into case numbers 1, 2, 3 and, for
 * downloads, 4. All three are filled once in the static initializer, and constants that are not
 * listed keep the default 0.
 */
package io.moreless.tide2.relax.meditation;

import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.relax.model.PlaybackState;
import io.moreless.tide2.service.RelaxService;

// 各状态枚举到switch分支序号的映射
public final class RelaxSwitchMaps {
    /**
     * The table is sized from values().length, so every constant has a slot; RUNNING maps to 1,
     * PAUSED to 2 and IDLE to 3.
     */
    public static final int[] $SwitchMap$io$moreless$tide2$service$RelaxService$RunState = new int[RelaxService.RelaxState.values().length];
    public static final int[] $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status;
    public static final int[] $SwitchMap$io$moreless$tide2$relax$model$PlayerState;

    static {
        $SwitchMap$io$moreless$tide2$service$RelaxService$RunState[RelaxService.RelaxState.RUNNING.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$service$RelaxService$RunState[RelaxService.RelaxState.PAUSED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$service$RelaxService$RunState[RelaxService.RelaxState.IDLE.ordinal()] = 3;
        // Slots are found by ordinal() when the class initializes, so each table follows the
        // enum's current order even if constants are reordered.
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status = new int[SceneDownloadEvent.DownloadState.values().length];
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[SceneDownloadEvent.DownloadState.PENDING.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[SceneDownloadEvent.DownloadState.STARTED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[SceneDownloadEvent.DownloadState.IN_PROGRESS.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[SceneDownloadEvent.DownloadState.FINISHED.ordinal()] = 4;
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState = new int[PlaybackState.values().length];
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState[PlaybackState.READY.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState[PlaybackState.PAUSED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState[PlaybackState.PLAYING.ordinal()] = 3;
    }
}
