package io.moreless.tide2.util

import android.content.Context
import android.content.pm.ApplicationInfo

/** What the device (or build) can do, for pages that adapt their work to it. */
object DeviceCapabilities {
    /** Frequent (frame-rate) progress updates, on devices with four or more cores. */
    fun supportsSmoothAnimation(): Boolean = Runtime.getRuntime().availableProcessors() >= 4

    /** Fast-forwarded playback (long press on start) is a tool of debuggable builds. */
    fun supportsQuickStart(context: Context): Boolean =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
