/*
 * Shows the sleep debug dialog as a child of whichever fragment invokes it, tagged "debug_menu".
 */
package io.moreless.tide2.fragment.sleep

import io.moreless.tide2.fragment.BaseFragment

object OpenDebugMenu : (BaseFragment) -> Unit {
    override fun invoke(f: BaseFragment) {
        SleepFragment.SleepDebugDialogFragment().show(f.childFragmentManager, "debug_menu")
    }
}
