package io.moreless.tide2.model.event

import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide.timer.model.TimerState
import io.moreless.tide2.model.SleepRecord

/** The sound the sleep service plays changed type ("sleep", "wakeup", "alarm"; null: none). */
data class PlayingTypeChangedEvent(val type: String?, val oldType: String?)

/** The running sleep's config was reloaded from the preferences and differs from the old one. */
data class SleepConfigChangedEvent(val config: SleepConfig, val oldConfig: SleepConfig) {
    /** The sleep sound's scene of the new config. */
    val sceneId: String? get() = config.sleepSoundId
}

/** The sleep sound's scene changed. */
data class SleepSceneChangedEvent(val sceneId: String)

/** The sleep timer moved to another state. */
data class TimerStateChangedEvent(val state: TimerState, val oldState: TimerState)

/** A sleep record was stored; count is the number of stored records of its mode. */
data class SleepRecordInsertedEvent(val record: SleepRecord, val count: Int)
