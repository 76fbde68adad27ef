/*
 * Runs each submitted task immediately on the submitting thread, with no queue.
 */
package io.moreless.tide2.extension.blur

import java.util.concurrent.Executor

internal object DirectExecutor : Executor {
    override fun execute(runnable: Runnable) {
        runnable.run()
    }
}
