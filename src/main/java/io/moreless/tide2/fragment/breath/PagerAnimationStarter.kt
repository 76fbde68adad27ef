/*
 * Given a pager, records the animator set as its current animator and only then starts it.
 */
package io.moreless.tide2.fragment.breath

import android.animation.AnimatorSet
import io.moreless.tide2.common.view.ExtendedViewPager
import io.moreless.tide2.extension.setCurrentAnimator

internal class PagerAnimationStarter(
        private val animator: AnimatorSet
) : (ExtendedViewPager) -> Unit {

    override fun invoke(pager: ExtendedViewPager) {
        pager.setCurrentAnimator(animator)
        animator.start()
    }
}
