@file:JvmName("ColorKt")

package io.moreless.tide2.extension

import android.graphics.Color

/** The colour int of a "#rrggbb" or "#aarrggbb" string. */
fun parseColor(color: String): Int = Color.parseColor(color)
