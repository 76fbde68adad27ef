/*
 * Reads a FocusTimerService through a weak-reference delegate, using a null receiver. If a service
 * is still held, it shows that service's noisy alert dialog in the activity's support fragment
 * manager. A null result shows nothing.
 */
package io.moreless.tide2.fragment.focus

import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.service.FocusTimerService
import kotlin.reflect.KProperty

class FocusTimerServiceStarter(private val delegate: WeakReferenceDelegate<*>,
                               private val property: KProperty<*>) : (BaseActivity) -> Unit {
    override fun invoke(activity: BaseActivity) {
        val service = delegate.getValue(null, property) as FocusTimerService?
        service?.showNoisyAlertDialog(activity.supportFragmentManager)
    }
}
