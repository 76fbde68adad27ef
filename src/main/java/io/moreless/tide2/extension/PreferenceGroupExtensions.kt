@file:JvmName("PreferenceGroupExtensions")

package io.moreless.tide2.extension

import android.content.SharedPreferences

/** Removes every preference whose key starts with [prefix] (e.g. "tide.session."). */
fun SharedPreferences.removeKeysWithPrefix(prefix: String) {
    val editor = edit()
    all.keys.filter { it.startsWith(prefix) }.forEach { editor.remove(it) }
    editor.apply()
}

/** Runs [action] on every preference under this group, depth first (the groups themselves included). */
fun androidx.preference.PreferenceGroup.forEachPreference(action: (androidx.preference.Preference) -> Unit) {
    for (i in 0 until preferenceCount) {
        val preference = getPreference(i)
        action(preference)
        if (preference is androidx.preference.PreferenceGroup) preference.forEachPreference(action)
    }
}
