/*
 * Asks a fragment to show its page mode name, ignoring any fragment that is not a
 * BreathModeFragment.
 */
package io.moreless.tide2.fragment.breath

import androidx.fragment.app.Fragment

internal object PendingFragmentNotifier : (Fragment) -> Unit {

    override fun invoke(fragment: Fragment) {
        (fragment as? BreathModeFragment)?.showPageModeName()
    }
}
