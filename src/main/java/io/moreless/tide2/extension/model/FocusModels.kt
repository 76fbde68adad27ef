package io.moreless.tide2.extension.model

import android.content.Context
import android.content.SharedPreferences
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import io.moreless.tide.timer.model.TimerConfig
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.config.SceneFileManager
import io.moreless.tide2.extension.support.RecordKt
import io.moreless.tide2.extension.support.createSoundSource
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SessionLog
import io.moreless.tide2.model.time.Duration
import org.mariotaku.kpreferences.get
import java.util.Date
import java.util.concurrent.TimeUnit

/** Reads the focus settings from their keys in AppPrefs.FocusPrefs; durations are stored in minutes. */
fun TimerConfig.loadFrom(preferences: SharedPreferences) {
    val keys = AppPrefs.FocusPrefs.instance
    focusDuration = TimeUnit.MINUTES.toMillis(preferences[keys.focusDurationMinsPref].toLong())
    workMode = preferences[keys.workModePref]
    automaticFocus = preferences[keys.automaticFocusPref]
    automaticBreak = preferences[keys.automaticBreakPref]
    shortBreakDuration = TimeUnit.MINUTES.toMillis(preferences[keys.shortBreakDurationMinsPref].toLong())
    longBreakDuration = TimeUnit.MINUTES.toMillis(preferences[keys.longBreakDurationMinsPref].toLong())
    longBreakInterval = preferences[keys.longBreakIntervalPref]
    automaticFocusInterval = preferences[keys.automaticFocusIntervalPref]
    wakeLock = preferences[keys.wakeLockPref]
    soundEnabled = preferences[keys.soundEnabledPref]
    sceneId = preferences[keys.sceneIdPref]
    volume = (preferences[keys.volumePref] * 100).toInt()
    mixWithMusic = preferences[keys.mixWithMusicPref]
    immersiveMode = preferences[keys.immersiveModePref]
    notifyOnSilent = preferences[keys.notifyOnSilentPref]
    vibrationEnabled = preferences[keys.vibrationEnabledPref]
    keepInBackground = preferences[keys.keepInBackgroundPref]
    flipToFocus = preferences[keys.flipToFocusPref]
}

/**
 * The focus record of a finished or stopped focus phase: its times, requested and actual duration,
 * pauses, scenes and scores (RecordKt.createRecord).
 */
fun TimerRecord.toFocusLog(config: TimerConfig, sessionLog: SessionLog?): FocusRecord = RecordKt.createRecord(this, config, sessionLog)

/** Records shorter than a minute are not kept. */
fun FocusRecord.shouldSave(context: Context): Boolean = actualDuration.millis >= TimeUnit.MINUTES.toMillis(1)

/**
 * The scene's sound for a running mode: the first sound of each playlist entry, looped. A preset's sounds ship in the
 * app's assets, a downloaded scene's in its media files.
 */
fun Scene.toMediaSource(manager: SceneFileManager, factory: ProgressiveMediaSource.Factory): MediaSource? {
    val sources = playlist?.mapNotNull { it.sounds.firstOrNull() }?.map {
        if (isPreset) it.createSoundSource(factory) else factory.createMediaSource(manager.getSceneMediaFile(id, it.name).uri)
    }
    if (sources.isNullOrEmpty()) return null
    return LoopingMediaSource(ConcatenatingMediaSource(*sources.toTypedArray()))
}
