/*
 * Supplies the scene for the service's current timer config, reading the service through a weak
 * reference and throwing InterruptedException once it has been released.
 */
package io.moreless.tide2.service

import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.model.Scene
import kotlin.reflect.KProperty

internal class BuildStateAction(
    private val reference: WeakReferenceDelegate<*>,
    private val property: KProperty<*>,
) : () -> Scene? {
    override fun invoke(): Scene? {
        val service = reference.getValue(null, property) as FocusTimerService?
            ?: throw InterruptedException()
        return FocusTimerService.findScene(service, service.timerConfig().sceneId)
    }
}
