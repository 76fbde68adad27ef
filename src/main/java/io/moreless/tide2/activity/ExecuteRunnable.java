/*
 * Runs a queued ExecuteInfo against its activity when the main-thread Handler gets to a post made
 * by ActionQueue.executeQueue. That entry's promise resolves once the action finishes.
 */
package io.moreless.tide2.activity;

import androidx.fragment.app.FragmentActivity;

final class ExecuteRunnable implements Runnable {

    final AfterResumeExecutor.ActionQueue.ExecuteInfo info;
    final AfterResumeExecutor.ActionQueue actionQueue;
    final FragmentActivity activity;

    @Override
    public final void run() {
        this.info.execute(this.activity);
    }

    ExecuteRunnable(AfterResumeExecutor.ActionQueue.ExecuteInfo info, AfterResumeExecutor.ActionQueue actionQueue, FragmentActivity activity) {
        this.info = info;
        this.actionQueue = actionQueue;
        this.activity = activity;
    }
}
