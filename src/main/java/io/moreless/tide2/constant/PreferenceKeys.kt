package io.moreless.tide2.constant

import io.moreless.tide2.config.ChannelConfig
import org.mariotaku.kpreferences.KBooleanKey
import org.mariotaku.kpreferences.KFloatKey
import org.mariotaku.kpreferences.KNullableStringKey

/**
 * Preference keys of the settings, guide and volume screens (the same keys as bundle.AppPrefs where
 * AppPrefs holds them).
 */
object PreferenceKeys {
    /** Language tag of the app's language; none follows the system. */
    val language = KNullableStringKey("tide.general.language", null)
    val debugMode = KBooleanKey("tide.general.debug_mode", ChannelConfig.isInternalChannel)
    val developmentServer = KBooleanKey("tide.general.development_server", ChannelConfig.isInternalChannel)
    val overrideRegion = KNullableStringKey("tide.general.debug_override_region", null)

    object Daily {
        /** The daily note's swipe guide has been shown. */
        val noteGuideShown = KBooleanKey("tide.state.daily_note_swiped", false)
    }

    object Relax {
        val guideShown = KBooleanKey("tide.state.relax_guide_shown", false)
        val sceneSwipeGuideShown = KBooleanKey("tide.state.scenes_swiped", false)
        val openScenesGuideShown = KBooleanKey("tide.state.scenes_panel_opened", false)
    }

    object Volume {
        /** The user has set the mix volume; until then a too quiet mix is raised once. */
        val volumeAdjusted = KBooleanKey("tide.state.volume_adjusted", false)
        val mixVolume = KFloatKey("tide.meditation.volume", 0.8f, 0f..1f)
    }

    object OptimizationKeys {
        /** The relax screen starts its sound when opened (only in normal ringer mode). */
        val autoPlay = KBooleanKey("tide.general.auto_play", true)
    }

    object Guides {
        /** Optimization guides not yet opened; settings show an indicator while true. */
        val optimizationGuides = KBooleanKey("tide.state.optimization_guides_unread", true)
    }
}
