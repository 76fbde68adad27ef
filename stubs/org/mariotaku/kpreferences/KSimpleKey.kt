// Stand-in for org.mariotaku:kpreferences (KSimpleKey), which no registry serves: the base for keys
// whose subclasses say how the value is read and written.
package org.mariotaku.kpreferences

abstract class KSimpleKey<T>(key: String, def: T) : KPreferenceKey<T>(key, def)
