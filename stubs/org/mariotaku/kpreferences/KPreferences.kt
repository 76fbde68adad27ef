// Stand-in for org.mariotaku:kpreferences (the SharedPreferences operators), which no registry
// serves: `prefs[key]` reads, `prefs[key] = value` writes and applies, `key in prefs` tests.
// Java calls them through the facade class KPreferencesKt.
package org.mariotaku.kpreferences

import android.content.SharedPreferences

operator fun <T> SharedPreferences.get(key: KPreferenceKey<T>): T = key.read(this)

operator fun <T> SharedPreferences.set(key: KPreferenceKey<T>, value: T) {
    val editor = edit()
    if (key.write(editor, value)) editor.apply()
}

operator fun SharedPreferences.contains(key: KPreferenceKey<*>): Boolean = key.contains(this)
