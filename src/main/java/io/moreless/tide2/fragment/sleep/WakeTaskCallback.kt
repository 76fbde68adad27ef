package io.moreless.tide2.fragment.sleep

/**
 * Host of a wake task screen (the sleep page): told when the task's goal is reached, which ends the sleep, or when
 * the task is left without it, which only removes the task. Each returns true when it handled the event; otherwise
 * the task screen pops itself.
 */
interface WakeTaskCallback {
    fun onWakeTaskFinished(): Boolean

    fun onWakeTaskDismissed(): Boolean
}
