@file:JvmName("WindowExtKt")

package io.moreless.tide2.extension

import android.graphics.Point
import android.view.Window

/** The size of the window's decor view, or the display's size while the window is not laid out yet. */
fun Window.getWindowSize(): Point {
    val decor = decorView
    if (decor.width > 0 && decor.height > 0) return Point(decor.width, decor.height)
    val metrics = context.resources.displayMetrics
    return Point(metrics.widthPixels, metrics.heightPixels)
}
