/*
 * Opens a new FocusPanelFragment in the fragment's parent manager, tagged debug_menu.
 */
package io.moreless.tide2.fragment.focus

import io.moreless.tide2.fragment.BaseFragment

object DebugMenuAction : (BaseFragment) -> Unit {
    override fun invoke(it: BaseFragment) {
        FocusPanelFragment().show(it.parentFragmentManager, "debug_menu")
    }
}
