package io.moreless.tide2.extension

import android.animation.Animator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import io.moreless.tide2.config.ViewAnimationManager

// Kotlin forms of the view helpers in ViewExtKt.

fun View.setVisibilityOr(visible: Boolean, otherwise: Int = View.GONE) = ViewExtKt.setVisibilityOr(this, visible, otherwise)

fun View.setVisible(visible: Boolean, otherwise: Int = View.GONE) = ViewExtKt.setVisible(this, visible, otherwise)

fun View.show(show: Boolean = true) = ViewExtKt.show(this, show)

val View.isVisible: Boolean
    get() = ViewExtKt.isVisible(this)

fun View.animateVisibility(visible: Boolean, manager: ViewAnimationManager, hiddenVisibility: Int = View.GONE,
                           transition: Int = 0, animate: Boolean = true) =
        ViewExtKt.animateVisibility(this, visible, manager, hiddenVisibility, transition, animate)

fun ViewGroup.inflateLayout(@LayoutRes layout: Int, attachToRoot: Boolean = true): View = ViewExtKt.inflateLayout(this, layout, attachToRoot)

fun View.getRelativeBounds(rect: Rect, relativeTo: View? = null) = ViewExtKt.getRelativeBounds(this, rect, relativeTo)

fun View.animateAlpha(alpha: Float, duration: Long) = ViewExtKt.animateAlpha(this, alpha, duration)

fun View.invalidateOutlineCompat() = ViewExtKt.invalidateOutlineCompat(this)

fun View.setClipToOutlineCompat(clip: Boolean) = ViewExtKt.setClipToOutlineCompat(this, clip)

var View.attachedAnimator: Animator?
    get() = ViewExtKt.getAttachedAnimator(this)
    set(value) = ViewExtKt.setAttachedAnimator(this, value)

// Kotlin forms of the helpers in ViewAnimationExtensionsKt.

fun ViewAnimationManager.animateButtonVisibility(view: View, id: Int = 0) =
        ViewAnimationExtensionsKt.animateButtonVisibility(this, view, id)

fun ViewAnimationManager.flipVisibility(view: View, clockwise: Boolean) =
        ViewAnimationExtensionsKt.flipVisibility(this, view, clockwise)

/** Whether (x, y), in the view's own coordinates, lies in the circle inscribed in the view. */
fun View.isInsideCircle(x: Float, y: Float): Boolean {
    val radius = minOf(width, height) / 2f
    val dx = x - width / 2f
    val dy = y - height / 2f
    return dx * dx + dy * dy <= radius * radius
}

/** Clears the given system UI visibility flags on this view, keeping its other flags. */
@Suppress("DEPRECATION")
fun View.removeSystemUiFlags(flags: Int) {
    systemUiVisibility = systemUiVisibility and flags.inv()
}

/** Adds the given system UI visibility flags on this view, keeping its other flags. */
@Suppress("DEPRECATION")
fun View.setSystemUiFlags(flags: Int) {
    systemUiVisibility = systemUiVisibility or flags
}
