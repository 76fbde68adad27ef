/*
 * Clears the wake task container of the invoking fragment's child manager, committing a removal
 * only if a fragment is found there.
 */
package io.moreless.tide2.fragment.sleep

import io.moreless.tide2.R
import io.moreless.tide2.fragment.BaseFragment

object RemoveWakeTaskFragmentAlt : (BaseFragment) -> Unit {
    override fun invoke(f: BaseFragment) {
        val fm = f.childFragmentManager
        val wakeTaskFragment = fm.findFragmentById(R.id.wakeTaskContainer)
        if (wakeTaskFragment != null) {
            fm.beginTransaction().remove(wakeTaskFragment).commit()
        }
    }
}
