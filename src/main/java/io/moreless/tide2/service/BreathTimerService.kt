/*
 * Runs a guided breathing session as a bubble timer service: a BreathTimer drives the session, and
 * an inner listener turns its callbacks into cue sounds, vibration, progress updates, an ongoing
 * notification and a saved BreathRecord. Guide (scene) sound runs through the inherited sound
 * player, and cue sounds run on a separate ExoPlayer. breathConfig is re-read from shared
 * preferences at start and on each change under the breath key prefix. When the app goes to the
 * background during a session without cue sound or haptics, a leave notification is sent, an alert
 * bar follows after two seconds, and the timer stops after ten seconds.
 */
package io.moreless.tide2.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.txusballesteros.bubbles.BubbleLayout
import io.moreless.tide.core.config.BreathConfig
import io.moreless.tide.timer.BreathTimer
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide.timer.model.TimerSegment
import io.moreless.tide.timer.state.BreathState
import io.moreless.tide2.Analytics
import io.moreless.tide2.R
import io.moreless.tide2.activity.BreathActivity
import io.moreless.tide2.common.graphics.BubbleIcons
import io.moreless.tide2.common.view.AlertBar
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.buildOrNull
import io.moreless.tide2.extension.player.VolumeFader
import io.moreless.tide2.extension.NotificationKt
import io.moreless.tide2.extension.media.volumePercent
import io.moreless.tide2.extension.model.readFrom
import io.moreless.tide2.extension.model.toMediaSource
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.fragment.dialog.NoisyAlertDialogFragment
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SessionType
import io.moreless.tide2.model.event.BreathConfigChangedEvent
import io.moreless.tide2.model.event.BreathRecordSavedEvent
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.preference.PreferenceKeys
import io.moreless.tide2.util.AssetUris
import io.moreless.tide2.util.DataSyncManager
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SceneFileManager
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class BreathTimerService : BubbleTimerService<BreathTimerService>() {
  lateinit var breathTimer: BreathTimer
    private set
  /**
   * Created in onCreate and added to breathTimer there; it owns the wake lock and the ongoing
   * notification for each run.
   */
  private lateinit var timerListener: TimerListenerImpl
  private val audioModeChecker = AudioModeChecker()

  /**
   * Plays the step cue sounds; playWhenReady is set at creation, so each prepare in playCueSound
   * starts playback at once.
   */
  private lateinit var notifyPlayer: SimpleExoPlayer
  var breathMode: BreathMode? = null
    private set
  lateinit var breathConfig: BreathConfig
    private set
  var lastRecord: BreathRecord? = null
    private set
  private var cueVolumeFader: VolumeFader? = null
  /**
   * Holds the mode's cycle steps from the latest start call.
   */
  private var currentSteps: List<BreathMode.Step>? = null

  /**
   * Held through a weak reference, so a bar that is gone reads as null and clearLeaveAlert skips
   * it.
   */
  private var showingAlertBar: AlertBar? by WeakReferenceDelegate(null)

  override val isActive: Boolean
    get() = breathTimer.state != BreathState.IDLE

  val timerState: BreathState
    get() = breathTimer.state

  val currentRequest: TimerRequest?
    get() = breathTimer.request

  val isGuideSoundEnabled: Boolean
    get() = breathConfig.guideSound && !isMuted()

  val isCueSoundEnabled: Boolean
    get() = breathConfig.cueSound && !isMuted()

  override fun isForeground(): Boolean {
    return super.isForeground()
  }

  override fun onForegroundChanged(foreground: Boolean) {
    super.onForegroundChanged(foreground)
    // Returning to the foreground cancels any pending leave alert and timeout stop; leaving starts
    // them only when shouldAlertOnLeave holds.
    if (foreground) {
      clearLeaveAlert()
    } else {
      sendLeaveAlert()
    }
    updateBubble()
  }

  override fun onCreate() {
    super.onCreate()
    // playWhenReady is true, so the player starts as soon as a source is prepared, with no
    // separate play call.
    notifyPlayer = SimpleExoPlayer.Builder(this).setTrackSelector(DefaultTrackSelector(this)).build().apply {
      playWhenReady = true
    }
    breathTimer = BreathTimer(handler())
    timerListener = TimerListenerImpl(this)
    breathConfig = BreathConfig()
    // The preference listener and the timer listener are registered here and removed in onDestroy
    // before the cue player is released.
    preferences().registerOnSharedPreferenceChangeListener(prefsListener)
    breathTimer.addListener(timerListener)
  }

  override fun onDestroy() {
    preferences().unregisterOnSharedPreferenceChangeListener(prefsListener)
    breathTimer.removeListener(timerListener)
    notifyPlayer.release()
    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A null intent, or any action other than RESTORE_SOUND, does nothing, and the service is
    // never asked to be restarted.
    if (intent == null) return START_NOT_STICKY

    when (intent.action) {
      "tide.intent.action.mode.RESTORE_SOUND" -> restoreSound()
    }
    return START_NOT_STICKY
  }

  override fun startSound(force: Boolean) {
    if (!shouldPlaySound(timerState.ordinal)) return
    // Capturing the state lets the fade callback skip playback if the timer moved on to another
    // state during the 500 ms fade.
    val currentState = timerState
    // Fade out the current guide sound before switching to the sound of this stage
    fadeVolume(soundController().volume, 0, 500L) {
      if (timerState != currentState) return@fadeVolume
      playSound(currentState.ordinal)
    }
  }

  override fun stopSound(force: Boolean) = stopGuideSound()

  override fun shouldPlaySound(stage: Int): Boolean {
    // IDLE never plays; otherwise guide sound needs both the setting on, unmuted, and a scene id
    // set.
    if (stage == BreathState.IDLE.ordinal) return false
    if (isGuideSoundEnabled && breathConfig.sceneId.isNotEmpty()) return true
    return false
  }

  override fun createSoundSource(stage: Int): MediaSource? {
    if (!isGuideSoundEnabled) return null

    val sceneId = breathConfig.sceneId
    if (sceneId.isEmpty()) return null
    // findScene falls back to the scene named "breath" when the id is not stored; the result is
    // null only if neither exists.
    val scene = findScene(this, sceneId)
    return scene?.toMediaSource(SceneFileManager.get(this), mediaSourceFactory())
  }

  override fun createBubbleStyle(): BubbleTimerService.BubbleStyle {
    return BubbleTimerService.BubbleStyle(
        ContextCompat.getColor(this, R.color.bubble_breath),
        0, BubbleIcons.breath())
  }

  override fun setupBubble(layout: BubbleLayout) {
    super.setupBubble(layout)
    layout.setOnBubbleClickListener {
      createContentIntent(this@BreathTimerService).send()
    }
  }

  override fun onSceneUpdated(sceneId: String) {
    // Only a change to the scene in use restarts the guide sound, and only while that sound is
    // active.
    if (sceneId != breathConfig.sceneId) return
    restartGuideSound()
  }

  /**
   * Cue sound counts as active whenever it is enabled, even while the timer is idle.
   */
  override fun isSoundActive(): Boolean = isGuideSoundActive() || isCueSoundEnabled

  override fun onSoundSettingsChanged() {
    updateGuideSound()
    updateCueSound()
  }

  fun isGuideSoundActive(): Boolean = timerState != BreathState.IDLE && isGuideSoundEnabled

  fun restartGuideSound() {
    if (!isGuideSoundActive()) return
    startSound(false)
  }

  fun start(mode: BreathMode, delay: Long, startTime: Long, singleLoop: Boolean): Boolean {
    // Preferences are read first, so canStart and the loop count both see the current config.
    breathConfig.readFrom(preferences())
    if (!SessionType.canStart(this, SessionType.BREATH)) return false
    prepareSession()

    breathMode = mode
    val speed = mode.speedFor(preferences()[PreferenceKeys.Breath.speedKey(mode)])
    // A single-loop session always runs one loop; otherwise the mode derives the count from the
    // speed and the configured duration in milliseconds.
    val loops = if (singleLoop) 1 else mode.loopsFor(speed, breathConfig.duration, TimeUnit.MILLISECONDS)
    val steps = mode.pattern.cycle
    val duration = breathConfig.duration
    currentSteps = steps

    // The request carries the preparation, cycle and ending steps as separate segment lists, each
    // converted with toTimerSegment.
    return breathTimer.start(TimerRequest(delay, duration, mode.pattern.preparation.map {
      it.toTimerSegment()
    }, mode.pattern.cycle.map {
      it.toTimerSegment()
    }, mode.pattern.ending.map {
      it.toTimerSegment()
    }, startTime, loops, speed))
  }

  fun stopTimer(timeOut: Boolean): Boolean {
    val stopped = breathTimer.stop(timeOut)
    // Removing the pending timeout stop keeps a stale leave-alert task from stopping a later
    // session.
    handler().removeCallbacks(stopTimerTask)
    return stopped
  }

  fun addTimerListener(listener: BreathTimer.Listener) {
    breathTimer.addListener(listener)
  }

  fun removeTimerListener(listener: BreathTimer.Listener) {
    breathTimer.removeListener(listener)
  }

  /** The listener hears the scene sound player's events (playback errors). */
  fun addModeListener(listener: BubbleModeService.ModeListener) {
    soundPlayer().addListener(listener)
  }

  fun removeModeListener(listener: BubbleModeService.ModeListener) {
    soundPlayer().removeListener(listener)
  }

  /**
   * A resumed breath screen hands its fragment manager: while noisy audio keeps a session's sound
   * muted, the noisy alert offers to restore it (RESTORE_SOUND); otherwise a shown one goes.
   */
  fun attachFragmentManager(fm: FragmentManager) {
    val shown = fm.findFragmentByTag("noisy_alert") as? DialogFragment
    // The alert is dismissed when sound is not muted or no session runs; a second one is never
    // added while one with the same tag is shown.
    if (!isMuted() || timerState == BreathState.IDLE) {
      shown?.dismiss()
    } else if (shown == null) {
      NoisyAlertDialogFragment().apply {
        arguments = Bundle().also { it.putString("service_class", BreathTimerService::class.java.name) }
      }.show(fm, "noisy_alert")
    }
  }

  private fun updateBubble() {
    // The bubble is shown only during a session; onForegroundChanged, onStart and onComplete each
    // call this to re-check.
    if (shouldShowBubble() && timerState != BreathState.IDLE) {
      showBubble()
    } else {
      hideBubble()
    }
  }

  private fun onPreferenceChanged(preferences: SharedPreferences, key: String) {
    // Keys outside the breath prefix are ignored, and a change that leaves the config equal to the
    // old copy posts no event.
    if (!key.startsWith("tide.breath.")) return
    val oldConfig = breathConfig.copy()

    breathConfig.readFrom(preferences)
    if (breathConfig == oldConfig) return

    // Only the two sound switches act on playback here; every real change is still broadcast with
    // both the new and old config.
    if (key == PreferenceKeys.Breath.guideSound.key) {
      updateGuideSound()
    } else if (key == PreferenceKeys.Breath.cueSound.key) {
      updateCueSound()
    }

    EventBus.getDefault().post(BreathConfigChangedEvent(breathConfig, oldConfig))
  }

  private fun updateGuideSound() {
    if (!isGuideSoundEnabled) {
      // Turning guide sound off fades it out; turning it on restarts it only while a session runs.
      stopGuideSound()
    } else if (timerState != BreathState.IDLE) {
      startSound(false)
    }
  }

  private fun updateCueSound() {
    if (!isCueSoundEnabled) {
      stopCueSound(false)
    }
  }

  private fun shouldAlertOnLeave(): Boolean {
    // Without cue sound or haptics the user has to stay in the app to follow the breath
    return !breathConfig.cueSound && !breathConfig.haptics && timerState != BreathState.IDLE
  }

  /** Returns true if a notification has been sent, otherwise false */
  private fun sendLeaveAlert(): Boolean {
    if (!shouldAlertOnLeave()) return false
    // Priority 2 is NotificationCompat's maximum priority; auto-cancel removes the alert once it
    // is tapped.
    val builder = NotificationCompat.Builder(this, "main").setPriority(2)
        .setContentTitle(getString(R.string.stat_title_breath_immersive_leave))
        .setContentText(getString(R.string.stat_message_breath_immersive_leave))
        .setSmallIcon(R.drawable.ic_stat_tide)
        .setColor(ContextCompat.getColor(this, R.color.TideRed))
        .setCategory("reminder")
        .setContentIntent(createContentIntent(this))
        .setAutoCancel(true)
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    builder.buildOrNull()?.let {
      // Id 31 is the leave alert; clearLeaveAlert, onStart and onComplete cancel it by the same
      // id.
      manager.notify(31, it)
    }

    // Each task is removed before it is posted again, so repeated trips to the background keep
    // just one pending copy of each.
    handler().removeCallbacks(showAlertTask)
    handler().postDelayed(showAlertTask, 2000L)
    handler().removeCallbacks(stopTimerTask)
    handler().postDelayed(stopTimerTask, 10_000L)
    return true
  }

  private fun clearLeaveAlert() {
    handler().removeCallbacks(stopTimerTask)
    handler().removeCallbacks(showAlertTask)
    showingAlertBar?.hide()
    cancelNotification(31)
  }

  private val showAlertTask = Runnable {
    val alertBar = AlertBar.createBar(
        this,
        AlertBar.Item(
            R.drawable.ic_breath_leave,
            getString(R.string.stat_title_breath_immersive_leave),
            getString(R.string.stat_message_breath_immersive_leave)),
        object : AlertBar.Listener {
          override fun onActionClick(bar: AlertBar) {
            createContentIntent(this@BreathTimerService).send()
          }

          override fun onHidden(bar: AlertBar) {}
        })
    alertBar.show()
    showingAlertBar = alertBar
  }

  private val stopTimerTask = Runnable {
    // Rechecked when the task runs, so enabling cue sound or haptics in the meantime, or ending
    // the session, cancels the timeout stop.
    if (!shouldAlertOnLeave()) return@Runnable
    stopTimer(true)
  }

  private fun stopGuideSound() {
    // A running fade is cancelled first, so its completion cannot resume or pause the player after
    // this call.
    cancelFade()
    // State 1 is ExoPlayer's idle state, where nothing is loaded, so there is nothing to fade.
    if (soundPlayer().playbackState == 1) return
    fadeVolume(soundController().volume, 0, 1000L) {
      soundController().pause()
    }
  }

  private fun vibrateForStep(stepIndex: Int) {
    if (!breathConfig.haptics) return
    val mode = breathMode ?: return
    // stepIndex indexes the step list for the current timer state, so preparation, cycle and
    // ending steps each use their own list.
    val steps = mode.stepsFor(timerState) ?: return
    if (steps[stepIndex].type.shouldVibrate()) {
      val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
      if (vibrator.hasVibrator()) {
        // A pattern of 0 then 100 vibrates at once for 100 ms, and the -1 repeat index plays it a
        // single time.
        vibrator.vibrate(longArrayOf(0, 100), -1)
      }
    }
  }

  private fun cancelNotification(id: Int) {
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
  }

  private fun fadeCueVolume(from: Int, to: Int, duration: Long, onComplete: ((Boolean) -> Unit)?) {
    cancelCueFade()
    // The step count is the volume span divided by 30, with 100 when that rounds to zero; for
    // example 90 to 0 gives 3 steps, and 20 to 0 gives 100.
    val step = abs(from - to) / 30
    val steps = if (step <= 0) 100 else step
    cueVolumeFader = VolumeFader.FACTORY.create(notifyPlayer, handler(), intArrayOf(from, to), steps, duration, { it }) {
      // The field is cleared before onComplete runs, so a callback that starts another fade keeps
      // its new fader.
      cueVolumeFader = null
      onComplete?.invoke(it)
    }.start()
  }

  private fun cancelCueFade() {
    cueVolumeFader?.stop()
    cueVolumeFader = null
  }

  private fun playCueSound(stepIndex: Int) {
    if (!isCueSoundEnabled) return
    val mode = breathMode ?: return
    val steps = mode.stepsFor(timerState) ?: return
    val name = steps[stepIndex].sound ?: return
    // The step's sound name is resolved against the bundled sounds folder; steps with no sound
    // play nothing.
    val source = mediaSourceFactory().createMediaSource(AssetUris.uri("/sounds/$name"))
    // Looping lets a short cue play for the whole step; onStepEnd stops it when the step ends.
    notifyPlayer.prepare(LoopingMediaSource(source))
  }

  private fun stopCueSound(fade: Boolean) {
    // State 3 is ExoPlayer's ready state; any other state is left as it is.
    if (notifyPlayer.playbackState != 3) return
    if (!fade) {
      notifyPlayer.stop()
      return
    }

    // Fade out the breath bell sound
    fadeCueVolume(notifyPlayer.volumePercent, 0, 500L) {
      notifyPlayer.stop()
    }
  }

  private fun updateCueVolume(stepIndex: Int, duration: Long, elapsed: Long, progress: Float) {
    val remaining = duration - elapsed
    val maxVolume = 100f
    val fadeTime = 500L
    var factor = 1.0f
    // The first 500 ms of a step fades in linearly; at 250 ms elapsed the factor is 0.5, so the
    // volume is 50.
    if (elapsed < fadeTime) {
      factor = elapsed / 500.0f
    } else if (elapsed < fadeTime || remaining <= 1000) {
      // Near the end the factor is remaining over 500, clamped to the range 0.5 to 1; 800 ms left
      // gives 1.0, 300 ms gives 0.6, and 100 ms gives 0.5.
      factor = if (remaining < 1000) (remaining / 500.0f).coerceIn(0.5f, 1.0f) else 0.0f
    }
    notifyPlayer.volumePercent = (maxVolume * factor).toInt()
  }

  private fun showShortSessionAlert(record: BreathRecord) {
    AlertBar.createBar(
        this,
        AlertBar.Item(
            R.drawable.ic_breath_failure,
            getString(R.string.stat_title_breath_end_short),
            getString(R.string.stat_message_breath_end_short))).show()
  }

  private fun logBreathStart(mode: BreathMode, request: TimerRequest) {
    // The event records mode, scene and sound and haptics settings as strings, with the requested
    // duration converted to whole seconds.
    Analytics.getInstance().logEvent(
        "breath_start",
        mapOf(
            "mode" to mode.id,
            "scene" to breathConfig.sceneId,
            "guide_sound" to breathConfig.guideSound.toString(),
            "guide_haptics" to breathConfig.haptics.toString()),
        TimeUnit.MILLISECONDS.toSeconds(request.duration).toInt())
  }

  private fun logBreathEnd(record: BreathRecord) {
    Analytics.getInstance().logEvent(
        "breath_end",
        mapOf(
            "loops" to record.loops.toString(),
            "completed" to (record.loops >= record.targetLoops).toString()),
        TimeUnit.MILLISECONDS.toSeconds(record.duration).toInt())
  }

  private fun saveRecord(record: BreathRecord) {
    // The database work runs off the main thread; the saved event is posted on the UI thread, and
    // the sync request runs only after a successful insert.
    task {
      val dao = TideDatabase.getInstance(this).breathRecordDao()
      // Regenerate the id until it doesn't collide with a stored record
      while (dao.exists(record.id)) {
        record.id = UUID.randomUUID().toString()
      }
      dao.insert(record)
      // The record is returned with the stored count, so subscribers get both the record and the
      // new total.
      Pair(record, dao.count())
    }.successUi { (savedRecord, count) ->
      EventBus.getDefault().post(BreathRecordSavedEvent(savedRecord, count))
    }.success {
      DataSyncManager.getInstance(this).requestSync()
    }.fail {
      Logger.error(throwable = it)
    }
  }

  // Stops the timer once a call takes over the audio
  private inner class AudioModeChecker : Runnable {
    override fun run() {
      // Polling ends on its own once the session is idle; it is posted in onStart and removed in
      // onComplete.
      if (timerState == BreathState.IDLE) return

      val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
      if (audioManager.mode != AudioManager.MODE_IN_CALL &&
          audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) {
        // While no call or communication mode is active, it checks again every 500 ms.
        handler().postDelayed(this, 500L)
        return
      }

      stopTimer(true)
    }
  }

  private class TimerListenerImpl(private val service: BreathTimerService) : BreathTimer.Listener {
    /**
     * The wake lock is held from onStart until onComplete releases it, with the run's total
     * duration as a timeout.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var running = false

    private val ongoingBuilder: NotificationCompat.Builder

    init {
      val builder = NotificationCompat.Builder(service, "main")
          .setPriority(0)
          .setShowWhen(false)
          .setSmallIcon(R.drawable.ic_stat_tide)
          .setColor(ContextCompat.getColor(service, R.color.TideRed))
          .setCategory("status")
          .setOnlyAlertOnce(true)
          .setOngoing(true)
          .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      ongoingBuilder = NotificationKt.setTitleRes(builder, R.string.stat_title_breath_ongoing)
          .setContentIntent(createContentIntent(service))
    }

    override fun onStart(request: TimerRequest) {
      // The lock timeout is the request's total duration, so the lock lapses even if onComplete is
      // never reached.
      acquireWakeLock(request.totalDuration)
      service.preferences()[PreferenceKeys.Session.breathStartTime] = System.currentTimeMillis()
      // Without a mode the run keeps its wake lock and stored start time, but gets no foreground
      // notification, analytics or bubble.
      val mode = service.breathMode ?: return

      ongoingBuilder.setContentText(mode.info(service).title)
      ongoingBuilder.buildOrNull()?.let {
        // Id 30 is the ongoing session notification, cancelled by the same id in onComplete.
        service.startForeground(30, it)
      }

      running = true

      // A leave alert left over from an earlier session is cleared when a new one starts.
      service.cancelNotification(31)

      service.handler().post(service.audioModeChecker)

      service.logBreathStart(mode, request)
      service.updateBubble()
      service.updateProgress(0f)
    }

    override fun onStepStart(loop: Int, step: Int) {
      service.playCueSound(step)
      service.vibrateForStep(step)
    }

    override fun onStepEnd(loop: Int, step: Int) {
      service.stopCueSound(false)
    }

    override fun onStepProgress(loop: Int, step: Int, duration: Long, elapsed: Long,
        progress: Float) {
      service.updateCueVolume(step, duration, elapsed, progress)

      val mode = service.breathMode ?: return
      val steps = mode.stepsFor(service.timerState) ?: return
      // Progress drives the bubble: inhale fills it, exhale empties it, hold keeps it full; at
      // progress 0.25 an exhale shows 0.75, and other step types leave it unchanged.
      when (steps[step].type) {
        BreathMode.Step.Type.INHALE -> service.updateProgress(progress)
        BreathMode.Step.Type.EXHALE -> service.updateProgress(1 - progress)
        BreathMode.Step.Type.HOLD -> service.updateProgress(1.0f)
        else -> {}
      }
    }

    override fun onComplete(record: TimerRecord, loops: Int) {
      running = false
      service.handler().removeCallbacks(service.audioModeChecker)

      service.stopCueSound(true)
      // -1 marks that no breath session is running.
      service.preferences()[PreferenceKeys.Session.breathStartTime] = -1L

      service.stopForeground(true)

      service.cancelNotification(30)
      service.cancelNotification(31)

      // Without a request or a mode no record is built, and the wake lock is not released on this
      // path.
      val request = service.currentRequest ?: return
      val mode = service.breathMode ?: return
      val config = service.breathConfig

      val beginDate = Date(record.startTime)
      val endDate = Date(record.endTime)
      val id = UUID.randomUUID().toString()
      val updateDate = Date()
      val session = BreathRecord(
          id = id,
          startTime = beginDate.time,
          endTime = endDate.time,
          updatedAt = updateDate.time,
          mode = mode.id,
          requestedDuration = request.duration,
          calculatedDuration = request.totalDuration,
          actualDuration = endDate.time - beginDate.time,
          calculatedLoops = request.loops,
          actualLoops = loops,
          backgroundSound = config.sceneId,
          createdAt = updateDate.time, recordedTime = updateDate.time)
      // lastRecord is set before the short-session check, so the record stays readable even when
      // it is not stored.
      service.lastRecord = session
      service.logBreathEnd(session)

      // A run with no finished loop is dropped unless keepShortRecords is on; if kept, it is
      // marked short and an alert is shown.
      if (loops < 1) {
        if (!service.preferences()[PreferenceKeys.keepShortRecords]) {
          service.updateBubble()
          releaseWakeLock()
          return
        }
        session.isShort = true
        service.showShortSessionAlert(session)
      }
      // The page opens the report of this record while it is being stored.
      session.isPlaceholder = true
      service.saveRecord(session)
      service.updateBubble()
      releaseWakeLock()
    }

    override fun onStateChanged(state: BreathState, oldState: BreathState) {
      // Guide sound starts only on the way out of IDLE; changes between active states leave it
      // playing, and entering IDLE fades it out.
      if (service.shouldPlaySound(state.ordinal) && oldState == BreathState.IDLE) {
        service.startSound(false)
      } else if (state == BreathState.IDLE) {
        service.stopGuideSound()
      }
    }

    private fun acquireWakeLock(timeout: Long) {
      // An earlier lock is released before a new one is taken, so a second start holds only one
      // lock.
      releaseWakeLock()
      val powerManager = service.getSystemService(Context.POWER_SERVICE) as PowerManager
      val wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tide:breath")
      wl.acquire(timeout)
      wakeLock = wl
    }

    private fun releaseWakeLock() {
      wakeLock?.run {
        // A lock whose timeout has lapsed is no longer held, so release is called only while it is
        // still held.
        if (isHeld) release()
      }
      wakeLock = null
    }

    override fun onTick(time: Long) {}

    override fun onPrepare(request: TimerRequest) {}
  }

  private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
    onPreferenceChanged(preferences, key)
  }

  companion object {
    /**
     * Every step type vibrates except BREAK.
     */
    fun BreathMode.Step.Type.shouldVibrate(): Boolean = this != BreathMode.Step.Type.BREAK

    fun findScene(context: Context, sceneId: String): Scene? {
      val dao = TideDatabase.getInstance(context).sceneDao()
      // Lookup by id comes first; the scene named "breath" is the fallback.
      return dao.getById(sceneId) ?: dao.findByName("breath")
    }

    fun BreathMode.Step.toTimerSegment(): TimerSegment {
      // The step duration is multiplied by 1000 and truncated, so 4.5 becomes 4500; the step
      // type's name labels the segment.
      return TimerSegment(type.name, (duration * 1000).toLong(), type.timerType)
    }

    private fun createContentIntent(context: Context, action: String = Intent.ACTION_MAIN): PendingIntent {
      // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent, updated
      // with the latest action.
      return PendingIntent.getActivity(context, 0,
          Intent(context, BreathActivity::class.java).setAction(action),
          PendingIntent.FLAG_UPDATE_CURRENT)
    }
  }
}
