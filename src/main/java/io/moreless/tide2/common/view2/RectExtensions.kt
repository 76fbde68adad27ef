package io.moreless.tide2.common.view2

import android.graphics.Rect

// Kotlin forms of RectKt's layout-direction setters.

fun Rect.setStart(layoutDirection: Int, value: Int) = RectKt.setStart(this, layoutDirection, value)

fun Rect.setEnd(layoutDirection: Int, value: Int) = RectKt.setEnd(this, layoutDirection, value)
