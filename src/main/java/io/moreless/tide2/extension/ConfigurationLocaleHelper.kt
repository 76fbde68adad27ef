/*
 * Applies a locale to a Resources configuration, using the LocaleList API on Android N and later
 * and the single deprecated locale field before that.
 */
package io.moreless.tide2.extension

import android.annotation.TargetApi
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.core.os.LocaleListCompat
import java.util.Locale

@TargetApi(Build.VERSION_CODES.N)
internal object ConfigurationLocaleHelper {
    fun applyLocales(configuration: Configuration, locales: LocaleListCompat) {
        // unwrap exposes the platform LocaleList held by the compat wrapper.
        configuration.setLocales(locales.unwrap() as LocaleList)
    }
}

/** Makes [locale] this Resources' locale, so strings loaded from it afterwards use that language. */
fun Resources.setLocale(locale: Locale) {
    // The Resources' own configuration object is modified in place and then pushed back through
    // updateConfiguration.
    val configuration = configuration
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        ConfigurationLocaleHelper.applyLocales(configuration, LocaleListCompat.create(locale))
    } else {
        @Suppress("DEPRECATION")
        configuration.locale = locale
    }
    @Suppress("DEPRECATION")
    updateConfiguration(configuration, displayMetrics)
}
