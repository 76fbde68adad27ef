package io.moreless.tide2.extension

import android.content.Context

// Kotlin form of DimensionKt's rounded dp conversion.

fun Context.dpToPxInt(dp: Float): Int = DimensionKt.dpToPxInt(this, dp)
