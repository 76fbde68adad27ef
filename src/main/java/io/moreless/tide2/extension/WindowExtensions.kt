@file:JvmName("WindowExtensions")

package io.moreless.tide2.extension

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/** Lays the content out under the status and navigation bars. */
fun Window.applyLayoutFlags() {
    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

/** Makes the window draw transparent system bars over its content. */
fun Window.applyBarFlags() {
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    statusBarColor = Color.TRANSPARENT
    navigationBarColor = Color.TRANSPARENT
}

/** Content under transparent system bars. */
fun Window.enableEdgeToEdge() {
    applyLayoutFlags()
    applyBarFlags()
}

fun Window.drawBehindSystemBars() = enableEdgeToEdge()

/** Content over the whole screen with the system bars hidden until the user swipes them in. */
fun Window.applyFullscreenFlags() {
    enableEdgeToEdge()
    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

private fun Window.setSystemUiFlag(flag: Int, on: Boolean) {
    val flags = decorView.systemUiVisibility
    decorView.systemUiVisibility = if (on) flags or flag else flags and flag.inv()
}

/** Dark status bar icons for a light background (Android 6+). */
fun Window.setLightStatusBar(light: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light)
    }
}

/** Dark navigation bar buttons for a light background (Android 8+). */
fun Window.setLightNavigationBar(light: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light)
    }
}

/**
 * As [setLightNavigationBar]; where the system has no dark navigation buttons (before Android 8) a light
 * background gets a dark scrim under the navigation bar instead, so the white buttons stay readable.
 */
fun Window.setLightNavigationBarSafe(light: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        setLightNavigationBar(light)
    } else {
        navigationBarColor = if (light) 0x66000000 else Color.TRANSPARENT
    }
}

/** Java-style form of [Window.enableEdgeToEdge]. */
@JvmName("enableEdgeToEdgeFor")
fun enableEdgeToEdge(window: Window) = window.enableEdgeToEdge()

/** Lets the window draw into the short-edge display cutout (API 28+; nothing before). */
fun enableShortEdgeCutout(window: Window) {
    if (android.os.Build.VERSION.SDK_INT >= 28) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}

/** Extension form of [enableShortEdgeCutout]. */
@JvmName("enableShortEdgeCutoutOf")
fun Window.enableShortEdgeCutout() = enableShortEdgeCutout(this)

fun Window.setEdgeToEdge() = enableEdgeToEdge()

/** Sets the status bar colour where the window has one to set (API 21+; nothing before). */
fun Window.setStatusBarColorCompat(color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        statusBarColor = color
    }
}
