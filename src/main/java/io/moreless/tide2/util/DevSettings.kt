package io.moreless.tide2.util

import android.content.Context
import android.preference.PreferenceManager
import io.moreless.tide2.config.ChannelConfig

/** Debug mode: internal builds only, switched by the "tide.general.debug_mode" setting (on by default there). */
object DevSettings {

    @JvmStatic
    fun isEnabled(context: Context): Boolean = ChannelConfig.isInternalChannel &&
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tide.general.debug_mode", true)
}
