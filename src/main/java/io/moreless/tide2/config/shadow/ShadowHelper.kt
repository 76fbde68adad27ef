package io.moreless.tide2.config.shadow

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import io.moreless.tide2.extension.invalidateOutlineCompat

/**
 * The "shadowOpacity" of React Native views: the elevation shadow is cast by the view's outline,
 * so the view gets an outline provider that keeps the one it had (the background's by default)
 * and sets the outline's alpha to the opacity.
 */
object ShadowHelper {

    fun applyShadowOpacity(view: View, opacity: Float) {
        val provider = prepare(view) ?: return
        provider.opacity = opacity
        view.invalidateOutlineCompat()
    }

    /** Puts the opacity-aware provider on the view once, around the provider it has. */
    fun prepare(view: View): OpacityOutlineProvider? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null
        val current = view.outlineProvider
        if (current is OpacityOutlineProvider) return current
        return OpacityOutlineProvider(current).also { view.outlineProvider = it }
    }

    class OpacityOutlineProvider(private val base: ViewOutlineProvider?) : ViewOutlineProvider() {
        var opacity: Float = 1f

        override fun getOutline(view: View, outline: Outline) {
            (base ?: BACKGROUND).getOutline(view, outline)
            outline.alpha = opacity
        }
    }
}
