package io.moreless.tide2.config

import android.content.Context
import android.content.SharedPreferences

/** The app's default SharedPreferences (SharedPreferencesHolder), under the names callers use. */
object PreferencesProvider {
    fun get(context: Context): SharedPreferences = SharedPreferencesHolder.INSTANCE.get(context)

    fun getPreferences(context: Context): SharedPreferences = get(context)
}
