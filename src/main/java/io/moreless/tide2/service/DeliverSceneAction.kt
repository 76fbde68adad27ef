/*
 * Hands a possibly null scene to the weakly held service's setScene; after the service is
 * released, the scene is silently dropped.
 */
package io.moreless.tide2.service

import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.model.Scene
import kotlin.reflect.KProperty

internal class DeliverSceneAction(
    private val reference: WeakReferenceDelegate<*>,
    private val property: KProperty<*>,
) : (Scene?) -> Unit {
    override fun invoke(scene: Scene?) {
        (reference.getValue(null, property) as FocusTimerService?)?.let { it.setScene(scene) }
    }
}
