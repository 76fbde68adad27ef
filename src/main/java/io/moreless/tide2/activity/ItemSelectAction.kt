/*
 * Passes a selected user to the home activity for display, and does nothing once the weakly held
 * activity no longer exists.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.model.User
import kotlin.reflect.KProperty

internal class ItemSelectAction(
    private val activityRef: WeakReferenceDelegate<HomeActivity>,
    private val property: KProperty<*>
) {
    fun onItemSelected(user: User) {
        activityRef.getValue(null, property)?.apply {
            showUser(user)
        }
    }
}
