package io.moreless.tide2.constant.preference

import io.moreless.tide2.constant.PreferenceKeys

/** Debug switches. */
object DebugKeys {
    /** The mode screens offer their debug menu (debug mode, internal builds only). */
    val debugMenuEnabled = PreferenceKeys.debugMode
}
