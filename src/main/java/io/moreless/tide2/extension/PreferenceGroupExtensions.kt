@file:JvmName("PreferenceGroupExtensions")

package io.moreless.tide2.extension

import android.content.SharedPreferences

/** Removes every preference whose key starts with [prefix] (e.g. "tide.session."). */
fun SharedPreferences.removeKeysWithPrefix(prefix: String) {
    val editor = edit()
    all.keys.filter { it.startsWith(prefix) }.forEach { editor.remove(it) }
    editor.apply()
}
