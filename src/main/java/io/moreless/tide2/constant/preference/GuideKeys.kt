package io.moreless.tide2.constant.preference

import io.moreless.tide2.constant.PreferenceKeys
import org.mariotaku.kpreferences.KBooleanKey

/** The guides of the sleep screen that have been shown (the keys of bundle.AppPrefs.StatePrefs). */
object GuideKeys {
    val sleepModeGuideShown = KBooleanKey("tide.state.sleep_guide_shown", false)
    val sleepSceneSwipeGuideShown = PreferenceKeys.Relax.sceneSwipeGuideShown
    val sleepOpenScenesGuideShown = PreferenceKeys.Relax.openScenesGuideShown

    /** The optimization guides are offered (in the sleep screen's menu) until they have been opened. */
    val showOptimizationGuide = PreferenceKeys.Guides.optimizationGuides
}
