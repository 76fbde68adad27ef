package io.moreless.tide2.extension

import android.annotation.TargetApi
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.core.os.LocaleListCompat

/**
 * Needs API 24+, because only there does unwrap() return the platform LocaleList cast below.
 */
@TargetApi(Build.VERSION_CODES.N)
internal object ConfigurationLocaleHelper {
    fun applyLocales(configuration: Configuration, locales: LocaleListCompat) {
        configuration.setLocales(locales.unwrap() as LocaleList)
    }
}
