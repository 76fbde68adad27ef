/*
 * Moves the given pager to the page index that was fixed when this action was built.
 */
package io.moreless.tide2.fragment.sleep

import io.moreless.tide2.common.view.ExtendedViewPager

class SetCurrentPageSmooth(private val page: Int) : (ExtendedViewPager) -> Unit {
    override fun invoke(vp: ExtendedViewPager) {
        vp.setCurrentItem(page, false)
    }
}
