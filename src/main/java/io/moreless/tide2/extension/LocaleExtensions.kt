package io.moreless.tide2.extension

import android.content.res.Configuration
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

/** The configuration's locales, on every API level. */
val Configuration.localesCompat: LocaleListCompat
    get() = ConfigurationCompat.getLocales(this)

/** The first locale of [resources]' configuration, or the default locale when it has none. */
fun getLocale(resources: Resources): Locale = resources.configuration.localesCompat[0] ?: Locale.getDefault()
