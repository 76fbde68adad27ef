package io.moreless.tide2.fragment.mode

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import io.moreless.tide2.R

/**
 * Report pages are inflated in the dark theme the share images are rendered in, whatever the
 * hosting screen's theme.
 */
object ReportModeBinder {
    fun wrapInflater(inflater: LayoutInflater): LayoutInflater =
            inflater.cloneInContext(ContextThemeWrapper(inflater.context, R.style.Theme_Tide_Dark))
}
