/*
 * Asks the sleep timer service, held only weakly, to show its battery alert in the invoking
 * activity's fragment manager.
 */
package io.moreless.tide2.fragment.sleep

import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.service.SleepTimerService
import kotlin.reflect.KProperty

class ShowBatteryAlertAction(
        private val weakReference: WeakReferenceDelegate<SleepTimerService>,
        private val prop: KProperty<*>
) : (BaseActivity) -> Unit {

    override fun invoke(activity: BaseActivity) {
        // If the service is no longer reachable, the action does nothing.
        val service = weakReference.getValue(null, prop) ?: return
        service.showBatteryAlert(activity.supportFragmentManager)
    }
}
