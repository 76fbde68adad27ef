package io.moreless.tide2.fragment.sleep

import io.moreless.tide2.common.view.ExtendedViewPager
import io.moreless.tide2.extension.setCurrentItemSmooth

class SetCurrentPageSmooth(private val page: Int) : (ExtendedViewPager) -> Unit {
    override fun invoke(vp: ExtendedViewPager) {
        vp.setCurrentItemSmooth(page, false)
    }
}
