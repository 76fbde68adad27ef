package io.moreless.tide2.util

import android.os.StrictMode
import android.webkit.WebView

/** Debug aids for internal builds: strict-mode checks that log, and WebView debugging. */
object DebugTools {

    fun setUp() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
    }

    fun start() {
        WebView.setWebContentsDebuggingEnabled(true)
    }
}
