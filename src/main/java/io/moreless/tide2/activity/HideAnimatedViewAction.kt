/*
 * Removes an animator's target from its parent; a target that is not a View is left alone.
 */
package io.moreless.tide2.activity

import android.animation.Animator
import android.view.View
import io.moreless.tide2.extension.animation.findTarget
import io.moreless.tide2.extension.removeFromParent

internal object HideAnimatedViewAction {
    @JvmStatic
    fun hideTargetView(it: Animator) {
        (it.findTarget() as? View)?.removeFromParent()
    }
}
