package io.moreless.tide2.common.view2

import android.content.Context

// Kotlin form of ContextKt's theme colour lookup.

fun Context.getThemeColor(colorResAttr: Int, default: Int = 0): Int = ContextKt.getThemeColor(this, colorResAttr, default)
