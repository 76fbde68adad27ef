package io.moreless.tide2.ui.effect

import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.view.ViewCompat

/** Gives image views their raised look: a shadow from their bounds at the app's card elevation, and their alpha. */
object ElevationHelper {
    /** The app's card elevation, in dp. */
    private const val ELEVATION_DP = 4f

    fun applyElevation(view: View) {
        view.outlineProvider = ViewOutlineProvider.BOUNDS
        ViewCompat.setElevation(view, ELEVATION_DP * view.resources.displayMetrics.density)
    }

    fun applyAlpha(view: View, alpha: Float) {
        view.alpha = alpha
    }
}
