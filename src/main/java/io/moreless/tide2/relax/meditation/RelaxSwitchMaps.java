package io.moreless.tide2.relax.meditation;

import io.moreless.tide2.model.task.TaskProgress;
import io.moreless.tide2.relax.model.PlayerState;
import io.moreless.tide2.service.RelaxService;

// 各状态枚举到switch分支序号的映射
public final class RelaxSwitchMaps {
    /**
     * Each array is indexed by ordinal and sized from values() at run time, so reordering enum
     * constants keeps it correct. Constants not listed stay 0 and match no numbered case.
     */
    public static final int[] $SwitchMap$io$moreless$tide2$service$RelaxService$RunState = new int[RelaxService.RunState.values().length];
    public static final int[] $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status;
    public static final int[] $SwitchMap$io$moreless$tide2$relax$model$PlayerState;

    static {
        $SwitchMap$io$moreless$tide2$service$RelaxService$RunState[RelaxService.RunState.RUNNING.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$service$RelaxService$RunState[RelaxService.RunState.PAUSED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$service$RelaxService$RunState[RelaxService.RunState.IDLE.ordinal()] = 3;
        // Assigned inside the static block, so the array exists before any lookup.
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status = new int[TaskProgress.Status.values().length];
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[TaskProgress.Status.PENDING.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[TaskProgress.Status.STARTED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[TaskProgress.Status.IN_PROGRESS.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$model$task$TaskProgress$Status[TaskProgress.Status.FINISHED.ordinal()] = 4;
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState = new int[PlayerState.values().length];
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState[PlayerState.READY.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState[PlayerState.PAUSED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$relax$model$PlayerState[PlayerState.PLAYING.ordinal()] = 3;
    }
}
