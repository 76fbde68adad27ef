package io.moreless.tide2.util

import android.content.Context
import io.moreless.tide2.animation.GuideAnimations

/** Facts of the device's settings. */
object DeviceUtils {
    /** Animations are turned off in the system settings (animator duration scale 0). */
    fun isReducedMotion(context: Context): Boolean =
            GuideAnimations.getAnimatorDurationScale(context.contentResolver) == 0f
}
