/*
 * Refreshes a page holder in order: it restores the duration, updates the time label, then sets
 * the title from the adapter's scene at the holder's position.
 */
package io.moreless.tide2.fragment.focus

import io.moreless.tide2.fragment.focus.FocusTimerFragment.FocusScenePagerAdapter

class FocusStateAction(private val adapter: FocusScenePagerAdapter) : (FocusPageViewHolder, Int) -> Unit {
    override fun invoke(h: FocusPageViewHolder, i: Int) {
        h.restoreDuration()
        h.updateTimeLabel()
        h.updateTitle(adapter.getScene(h.position))
    }
}
