/*
 * Chooses a fixed yes/no policy from the device's Android version and manufacturer. The chosen
 * policy's isEnabled answers true only on Android N or later from one of five listed
 * manufacturers.
 */
package io.moreless.tide2.config

import android.os.Build
import io.moreless.tide2.common.application.ApplicationBoundFactory
import java.util.Locale

abstract class ManufacturerPolicy private constructor() {

    companion object : ApplicationBoundFactory<ManufacturerPolicy>({
        when {
            // Devices below Android N get the disabled policy whatever their manufacturer. On
            // newer devices the trimmed name, lower-cased with Locale.US, decides, so " Samsung "
            // matches "samsung".
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> FalsePolicy

            else -> when (Build.MANUFACTURER.trim().toLowerCase(Locale.US)) {
                "google" -> TruePolicy
                "huawei" -> TruePolicy
                "samsung" -> TruePolicy
                "meizu" -> TruePolicy

                "oneplus" -> TruePolicy

                else -> FalsePolicy
            }
        }
    })

    abstract fun isEnabled(): Boolean

    private object TruePolicy : ManufacturerPolicy() {
        override fun isEnabled() = true
    }

    private object FalsePolicy : ManufacturerPolicy() {
        override fun isEnabled() = false
    }
}
