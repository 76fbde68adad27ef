/*
 * Marks the home activity's list as loaded once a list arrives, if the weakly held activity still
 * exists.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.model.DailyPic
import kotlin.reflect.KProperty

internal class MarkListLoadedAction(
    private val activityRef: WeakReferenceDelegate<HomeActivity>,
    private val property: KProperty<*>
) {
    fun onListLoaded(list: List<DailyPic>) {
        activityRef.getValue(null, property)?.setListLoaded(true)
    }
}
