package io.moreless.tide2.common.animation2

import android.view.View

/**
 * A `translateY` property whose value is relative to the measured height of the view's parent,
 * backed by [View.TRANSLATION_Y].
 */
object TranslateYRelativeProperty2 : RelativeProperty<View, Float, Float>(
        Float::class.java, "translateYRelative", View.TRANSLATION_Y) {

    /**
     * Example: value 0.5 with a parent measured at 800 px gives a translationY of 400 px.
     */
    override fun toAbsolute(view: View, value: Float): Float {
        val parent = view.parent as View
        return value * parent.measuredHeight
    }

    /**
     * Inverse of toAbsolute. It only round-trips while the parent's measured height stays the
     * same.
     */
    override fun toRelative(view: View, translation: Float): Float {
        val parent = view.parent as View
        return translation / parent.measuredHeight
    }

}
