/*
 * Tells a mode listener that the sleep state is now the fixed enabled flag.
 */
package io.moreless.tide2.service

internal class SleepModeDispatcher(private val enabled: Boolean) : (BubbleModeService.ModeListener) -> Unit {
    override fun invoke(listener: BubbleModeService.ModeListener) {
        listener.onStateChanged("sleep", enabled)
    }
}
