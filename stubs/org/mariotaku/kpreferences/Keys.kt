// Stand-in for org.mariotaku:kpreferences (the typed keys), which no registry serves: each key
// reads its SharedPreferences entry with its default and writes it back.
package org.mariotaku.kpreferences

import android.content.SharedPreferences

class KBooleanKey(key: String, def: Boolean) : KSimpleKey<Boolean>(key, def) {
    override fun read(preferences: SharedPreferences): Boolean = preferences.getBoolean(key, def)

    override fun write(editor: SharedPreferences.Editor, value: Boolean): Boolean {
        editor.putBoolean(key, value)
        return true
    }
}

/** A stored value outside [range] reads as the nearest bound. */
class KIntKey @JvmOverloads constructor(key: String, def: Int, val range: IntRange? = null) : KSimpleKey<Int>(key, def) {
    override fun read(preferences: SharedPreferences): Int {
        val value = preferences.getInt(key, def)
        return if (range != null) value.coerceIn(range) else value
    }

    override fun write(editor: SharedPreferences.Editor, value: Int): Boolean {
        editor.putInt(key, value)
        return true
    }
}

class KLongKey(key: String, def: Long) : KSimpleKey<Long>(key, def) {
    override fun read(preferences: SharedPreferences): Long = preferences.getLong(key, def)

    override fun write(editor: SharedPreferences.Editor, value: Long): Boolean {
        editor.putLong(key, value)
        return true
    }
}

/** A stored value outside [range] reads as the nearest bound. */
class KFloatKey @JvmOverloads constructor(key: String, def: Float, val range: ClosedFloatingPointRange<Float>? = null) :
        KSimpleKey<Float>(key, def) {
    override fun read(preferences: SharedPreferences): Float {
        val value = preferences.getFloat(key, def)
        return if (range != null) value.coerceIn(range) else value
    }

    override fun write(editor: SharedPreferences.Editor, value: Float): Boolean {
        editor.putFloat(key, value)
        return true
    }
}

class KStringKey(key: String, def: String) : KSimpleKey<String>(key, def) {
    override fun read(preferences: SharedPreferences): String = preferences.getString(key, def) ?: def

    override fun write(editor: SharedPreferences.Editor, value: String): Boolean {
        editor.putString(key, value)
        return true
    }
}

/**
 * A stored value that [valueFilter] rejects reads as [def], and the key counts as absent.
 */
class KNullableStringKey @JvmOverloads constructor(key: String, def: String?, val valueFilter: ((String?) -> Boolean)? = null) :
        KSimpleKey<String?>(key, def) {
    override fun read(preferences: SharedPreferences): String? {
        val value = preferences.getString(key, def)
        return if (valueFilter == null || valueFilter.invoke(value)) value else def
    }

    override fun write(editor: SharedPreferences.Editor, value: String?): Boolean {
        editor.putString(key, value)
        return true
    }

    override fun contains(preferences: SharedPreferences): Boolean {
        if (!preferences.contains(key)) return false
        return valueFilter == null || valueFilter.invoke(preferences.getString(key, null))
    }
}

class KStringSetKey(key: String, def: Set<String>) : KSimpleKey<Set<String>>(key, def) {
    override fun read(preferences: SharedPreferences): Set<String> = preferences.getStringSet(key, def) ?: def

    override fun write(editor: SharedPreferences.Editor, value: Set<String>): Boolean {
        editor.putStringSet(key, value)
        return true
    }
}
