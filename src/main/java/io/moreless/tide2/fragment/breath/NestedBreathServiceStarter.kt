/*
 * Same behavior as BreathServiceStarter: gives the activity's support fragment manager to the
 * BreathTimerService behind the weak-reference delegate.
 */
package io.moreless.tide2.fragment.breath

import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.service.BreathTimerService
import kotlin.reflect.KProperty

internal class NestedBreathServiceStarter(
        private val serviceRef: WeakReferenceDelegate<BreathTimerService>,
        private val property: KProperty<*>
) : (BaseActivity) -> Unit {

    override fun invoke(activity: BaseActivity) = attachService(activity)

    private fun attachService(activity: BaseActivity) {
        // Nothing is attached, and no error raised, when the delegate returns null.
        serviceRef.getValue(null, property)?.attachFragmentManager(activity.supportFragmentManager)
    }
}
