// Stand-in for org.mariotaku:kpreferences (KPreferenceKey), which no registry serves: a typed
// SharedPreferences key with its name and default; it reads, writes and tests its own entry.
package org.mariotaku.kpreferences

import android.content.SharedPreferences

abstract class KPreferenceKey<T>(val key: String, val def: T) {

    /** The stored value, or [def] when there is none. */
    abstract fun read(preferences: SharedPreferences): T

    /** Puts [value] into [editor]; false means nothing was written. */
    abstract fun write(editor: SharedPreferences.Editor, value: T): Boolean

    open fun contains(preferences: SharedPreferences): Boolean = preferences.contains(key)
}
