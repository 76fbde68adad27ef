/*
 * Builds a 300 ms animator set that runs AlignHorizontalCenterProperty and alpha on one view
 * together, in one of two mirrored directions chosen by the integer argument.
 */
package io.moreless.tide2.fragment.focus

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import io.moreless.tide2.common.animation2.AlignHorizontalCenterProperty

class FadeAnimatorFactory(private val view: View) : (Int) -> Animator {
    override fun invoke(i: Int): Animator {
        val set = AnimatorSet()
        // Any nonzero i, say 1, moves the property from 0 to 1 while fading out; only 0 runs the
        // property from 1 to 0 while fading in.
        if (i != 0) {
            set.playTogether(
                    ObjectAnimator.ofFloat(view, AlignHorizontalCenterProperty, 0F, 1F),
                    ObjectAnimator.ofFloat(view, View.ALPHA, 1F, 0F)
            )
        } else {
            set.playTogether(
                    ObjectAnimator.ofFloat(view, AlignHorizontalCenterProperty, 1F, 0F),
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0F, 1F)
            )
        }
        set.duration = 300
        return set
    }
}
