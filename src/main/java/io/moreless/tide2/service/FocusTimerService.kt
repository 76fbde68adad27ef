/*
 * Runs the focus and break timer as a foreground service that wraps a TimerController, while the
 * TimerNotifier listener turns the controller's callbacks into the ongoing notification, wake
 * locks, scene sound, bubble updates and saved focus logs. Notification buttons and other screens
 * drive it through intent actions handled in onStartCommand or through the public session methods,
 * and both paths end at the controller. While a session runs, a FocusStatsTracker records phone
 * movements and scene spans. In immersive mode a RunningAppWatcher polls the foreground app so the
 * countdown timer can stop the session when the user stays in an app that is not allowed. Phase
 * and counts are written to preferences in onDestroy and restored in onCreate.
 */
package io.moreless.tide2.service

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build
import android.os.CountDownTimer
import android.os.PowerManager
import android.os.Vibrator
import android.util.SparseIntArray
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.squareup.moshi.Json
import com.txusballesteros.bubbles.BubbleLayout
import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide.timer.TimerController
import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.TimerListener
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide2.Analytics
import io.moreless.tide2.R
import io.moreless.tide2.activity.FocusActivity
import io.moreless.tide2.activity.lock.FocusLockActivity
import io.moreless.tide2.common.view.AlertBar
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.applyTideStyle
import io.moreless.tide2.extension.buildOrNull
import io.moreless.tide2.extension.TimeFormatKt.formatMinutesSeconds as formatDuration
import io.moreless.tide2.extension.hasUsageStatsPermission
import io.moreless.tide2.extension.model.loadFrom
import io.moreless.tide2.extension.model.shouldSave
import io.moreless.tide2.extension.model.toFocusLog
import io.moreless.tide2.extension.model.toMediaSource
import io.moreless.tide2.extension.removeAllActions
import androidx.core.util.set
import io.moreless.tide2.extension.setAudioAttributes
import io.moreless.tide2.extension.WeakReferenceDelegateKt.weakReferenceOf
import io.moreless.tide2.model.FocusRecord as FocusLog
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SessionLog
import io.moreless.tide2.model.TideMode
import io.moreless.tide2.event.FocusConfigChangeEvent
import io.moreless.tide2.event.FocusSceneEvent
import io.moreless.tide2.event.FocusStateChangeEvent
import io.moreless.tide2.preference.focus.ImmersiveAllowedAppsPreference
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SceneFileManager
import io.moreless.tide2.config.SensorHolder
import io.moreless.tide2.config.SyncManager
import io.moreless.tide2.config.UriHelper.uriForAsset
import io.moreless.tide2.config.UriHelper.uriForResourceId
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import io.moreless.tide2.service.FocusSaveState as SaveState

class FocusTimerService : BubbleModeService<FocusTimerService>() {

  /**
   * These accessors all read timerController, a lateinit set in onCreate, so calling them before
   * onCreate throws UninitializedPropertyAccessException.
   */
  fun timerState(): TimerRequest? = timerController.status()
  fun timerStatusRaw(): PlayState = timerController.state()
  fun timerRequestState(): TimerRecord? = timerController.currentRecord()
  fun timerConfig() = timerController.config()
  fun timerMode(): TimerPhase = timerController.mode()
  fun timerPaused(): Boolean = timerController.isPausedFlag()
  fun setTimerPaused(value: Boolean) = timerController.setPaused(value)
  // The names the focus screens read the timer by.
  val settings get() = timerConfig()
  val mode get() = timerMode()
  /**
   * holdMode and mode both return timerMode(), so they always hold the same phase.
   */
  val holdMode get() = timerMode()
  val playState get() = timerStatusRaw()
  val record get() = timerRequestState()
  val currentRequest get() = timerState()
  /**
   * True only in the focus phase, while the timer is RUNNING and focus sound is allowed by
   * canStartFocus.
   */
  val isFocusRunning get() = isFocusRunningNow()
  val isPlaying get() = isSoundPlaying()
  /**
   * Focus sound needs the config's focus flag on and the base service's isSoundActive() reporting
   * false.
   */
  fun canStartFocus(): Boolean = timerConfig().isFocusEnabled && !isSoundActive()

  /**
   * Keeps screenOff current for RunningAppWatcher and, when the screen turns off during a session,
   * opens FocusLockActivity if the screen-lock preference is on.
   */
  private val screenReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      when (intent?.action) {
        Intent.ACTION_SCREEN_ON -> {
          // screenOff stays null until the first broadcast, and the watcher only treats an exact
          // true as off, so null counts as screen on.
          screenOff = false
        }
        Intent.ACTION_SCREEN_OFF -> {
          screenOff = true
          // receiverRegistered is cleared on unregister, so a broadcast arriving after the session
          // ended opens no lock screen.
          if (!preferences[AppPrefs.FocusPrefs.instance.screenLockPref] || !receiverRegistered) {
            return
          }
          // A Service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
          // activity from it; the extra carries whether the base service's mode is enabled.
          startActivity(
              Intent(this@FocusTimerService, FocusLockActivity::class.java)
                  .putExtra("tide:lock:in_app", isModeEnabled)
                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
          )
        }
      }
    }
  }

  // Re-checks the phone's audio mode while focus sound is mixed with other apps
  private inner class PollingTask : Runnable {

    /**
     * Reposts itself every 500 ms for as long as pollAudioMode returns true, so a single post
     * keeps the check running until the timer leaves RUNNING.
     */
    override fun run() {
      if (pollAudioMode()) {
        mainHandler.postDelayed(this, 500L)
      }
    }

    /**
     * Returns false only when the timer is not RUNNING, which ends the polling loop. When sound
     * cannot be prepared or the config is not silent, it keeps polling without acting. In silent
     * mode no audio focus is held, so the phone's audio mode is read directly instead.
     */
    private fun pollAudioMode(): Boolean {
      if (timerStatusRaw() != PlayState.RUNNING) {
        return false
      }
      if (!canPrepareSound(timerMode().ordinal) || !timerConfig().isSilent) {
        return true
      }
      val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
      val mode = audio.mode
      // A ringtone or call pauses playback with lostFocus = true. Once the mode returns to normal,
      // the else branch sees lostFocus and resumes from the saved position.
      when (mode) {
        AudioManager.MODE_RINGTONE, AudioManager.MODE_IN_CALL,
        AudioManager.MODE_IN_COMMUNICATION -> {
          if (player.playbackState == Player.STATE_READY) {
            stopSoundInternal(pause = true, lostFocus = true)
          }
        }
        else -> {
          if (player.playbackState != Player.STATE_READY && lostFocus) {
            resumePlayback(true)
          }
        }
      }
      return true
    }
  }

  /**
   * A nested class rather than an inner one, so it reaches the service only through the service
   * field. onCreate registers it with the controller, and it owns the ongoing notification, the
   * wake lock and the last shown second count.
   */
  private class TimerNotifier(
      val service: FocusTimerService
  ) : TimerListener {

    /**
     * Only one wake lock is held at a time; each acquire first releases the previous one.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set while the ongoing notification is posted, so progress ticks that arrive after a stop do
     * not post it again.
     */
    private var ongoingShown: Boolean = false
    /**
     * Starts at -1 so the first onProgress always differs and rewrites the notification text.
     */
    private var lastSeconds: Long = -1L

    /**
     * One builder is reused for the whole session, with title, text and actions changed in place
     * and the notification rebuilt on each update. setOnlyAlertOnce keeps the per-second updates
     * silent.
     */
    private val ongoingBuilder =
        NotificationCompat.Builder(service, "main")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false)
            .setSmallIcon(R.drawable.ic_stat_tide)
            .setColor(ContextCompat.getColor(service, R.color.TideRed))
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(activityIntent(service))

    /**
     * The actions are built once. Service actions go to onStartCommand, while the InApp variants
     * open FocusActivity with the same action string. All use request code 0, but the differing
     * intent actions keep the PendingIntents distinct.
     */
    private val startAction =
        NotificationCompat.Action(0, service.getString(R.string.label_focus_start),
            serviceIntent(service, "tide.intent.action.focus.START", PendingIntent.FLAG_UPDATE_CURRENT))
    private val startInAppAction =
        NotificationCompat.Action(0, service.getString(R.string.label_focus_start),
            activityIntent(service, "tide.intent.action.focus.START"))
    private val pauseAction =
        NotificationCompat.Action(0, service.getString(R.string.label_focus_pause),
            serviceIntent(service, "tide.intent.action.focus.PAUSE", PendingIntent.FLAG_UPDATE_CURRENT))
    private val resumeAction =
        NotificationCompat.Action(0, service.getString(R.string.label_focus_resume),
            serviceIntent(service, "tide.intent.action.focus.RESUME", PendingIntent.FLAG_UPDATE_CURRENT))
    private val resumeInAppAction =
        NotificationCompat.Action(0, service.getString(R.string.label_focus_resume),
            activityIntent(service, "tide.intent.action.focus.RESUME"))
    private val stopAction =
        NotificationCompat.Action(0, service.getString(R.string.label_focus_stop),
            serviceIntent(service, "tide.intent.action.focus.STOP", PendingIntent.FLAG_UPDATE_CURRENT))

    /**
     * Silences the sound, keeping the player position so a later resume can seek back, and drops
     * the wake lock.
     */
    override fun onRecordStarted(record: TimerRecord) {
      service.abandonAudioFocus()
      service.stopSoundInternal(pause = true, lostFocus = false)
      releaseWakeLock()
    }

    /**
     * Renews the wake lock for the time left: the request duration less the record's elapsed time.
     * For example, a 1,500,000 ms request with 600,000 ms elapsed holds the lock for 900,000 ms.
     * It then resumes sound from the saved position.
     */
    override fun onRecordTick(record: TimerRecord) {
      service.timerState()?.also {
        acquireWakeLock(it.duration - record.elapsed)
        service.playSound(true)
      }
    }

    override fun onTimerStarted(
        request: TimerRequest,
        phase: TimerPhase,
        persistent: Boolean,
        record: TimerRecord,
        index: Int
    ) {
      // Stores the start time in the running-state preference; onTimerStopped writes -1 to mark
      // that no session runs.
      service.preferences[AppPrefs.StatePrefs.instance.runningStateLockPref] = System.currentTimeMillis()
      TideMode.setActive(TideMode.FOCUS)

      // Holds the CPU awake for the whole requested duration, so the countdown keeps going with
      // the screen off. The lock's timeout releases it even if stop is never called.
      acquireWakeLock(request.duration)
      updateOngoingTitle()
      ongoingBuilder.setContentText(
          service.getString(R.string.stat_message_focus_time_remaining, formatDuration(
              TimeUnit.MILLISECONDS, request.duration)))
      // Promotes the service to foreground with id 10, the same id the progress and pause updates
      // post to.
      ongoingBuilder.buildOrNull()?.also {
        service.startForeground(10, it)
      }
      ongoingShown = true

      // Id 11 is shared by the finish, immersive-failure and leave notifications, so a new phase
      // clears whichever one is showing.
      service.cancelNotification(11)

      service.playSound(false)
      service.startMonitoring()
      service.logSessionStart(phase)
      service.checkImmersiveApp()

      service.updateBubbleColor()

      service.updateBubbleVisibility()
      service.timerController.setDelay(16L, TimeUnit.MILLISECONDS)

      // Registered here but unregistered only when a whole session ends, so the lock screen still
      // works between phases.
      service.registerScreenReceiver()
    }

    /**
     * Tears down one phase. The monitor snapshot is taken before the focus log is built because
     * toFocusLog needs that session log. A finished record gets the finish notification; an
     * unfinished one in immersive mode gets the failure notification.
     */
    override fun onTimerStopped(
        phase: TimerPhase,
        persistent: Boolean,
        record: TimerRecord,
        sessionEnded: Boolean,
        keepForeground: Boolean
    ) {
      if (sessionEnded) {
        service.unregisterScreenReceiver()
      }

      service.timerController.cancel()

      val sessionLog = service.stopMonitoring()
      service.logSessionEnd(phase, record)

      ongoingShown = false

      service.abandonAudioFocus()
      service.stopSoundInternal(pause = false, lostFocus = false)

      val settings = service.timerConfig()
      if (record.isFinished) {
        service.showSessionEndNotification(record, phase)
      } else if (settings.isImmersive) {
        service.showImmersiveFailure(phase)
      }

      // With keepForeground false, the ongoing notification is removed along with foreground
      // status.
      if (!keepForeground) {
        service.stopForeground(true)
        service.cancelNotification(10)
      }

      // Saving runs on a background kovenant task. Break phases and logs that shouldSave rejects
      // return -1L, and success still runs for those, so a sync is requested after every stop.
      task {
        if (phase != TimerPhase.FOCUS) {
          return@task -1L
        }
        val log = record.toFocusLog(settings, sessionLog)
        if (!log.shouldSave(service)) {
          return@task -1L
        }
        val dao = TideDatabase.get(service).focusRecordDao()
        // Draws fresh random UUIDs until the id is unused, so insert never meets an existing row
        // with the same id.
        while (dao.exists(log.id)) {
          log.id = UUID.randomUUID().toString()
        }
        dao.insert(log)
      }.success {
        SyncManager.get(service).requestSync()
      }.fail {
        Logger.log(message = "Failed to save focus log: $it")
      }

      releaseWakeLock()

      // -1 marks that no session is running, the counterpart of the start timestamp.
      service.preferences[AppPrefs.StatePrefs.instance.runningStateLockPref] = -1L
      TideMode.setActive(null)

      service.setBubbleProgress(0.0f)

      if (sessionEnded) {
        service.updateBubbleVisibility()
      }
    }

    /**
     * Works out whole seconds left from the request duration and rebuilds the notification only
     * when that number changes. For example, with 1,500,000 ms requested, elapsed 600 and 1,000
     * both floor to 1,499 s, and elapsed 1,001 gives 1,498.
     */
    override fun onProgress(duration: Long, elapsed: Long) {
      service.timerState()?.also {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(it.duration - elapsed)
        if (lastSeconds != seconds) {
          ongoingBuilder.setContentText(
              service.getString(R.string.stat_message_focus_time_remaining, formatDuration(
                  TimeUnit.SECONDS, seconds)))
          updateOngoingNotification()
        }
        lastSeconds = seconds
        // The bubble shows the fraction elapsed, for example 750,000 / 1,500,000 = 0.5.
        service.setBubbleProgress(elapsed.toFloat() / it.duration)
      }
    }

    /**
     * Posts every state change on the default EventBus for the focus screens. IDLE hands off to
     * the base resetMode, and any other state refreshes title, actions and notification.
     */
    override fun onPlayStateChanged(state: PlayState, oldState: PlayState) {
      EventBus.getDefault().post(FocusStateChangeEvent(state, oldState))

      if (state == PlayState.IDLE) {
        service.resetMode()
      } else {
        updateOngoingTitle()
        updateOngoingActions()
        updateOngoingNotification()
      }
    }

    override fun onModeChanged(
        phase: TimerPhase,
        oldPhase: TimerPhase
    ) {
      if (phase != TimerPhase.FOCUS) {
        // Entering a break picks a new random hint into the companion's currentHint.
        currentHint = service.resources.getStringArray(R.array.hints_focus_break).random()
      }
      service.updateBubbleColor()
    }

    override fun onTimerPaused(
        phase: TimerPhase,
        oldPhase: TimerPhase
    ) {
      service.timerState()?.also {
        // The time left: the request's duration less the record's elapsed time.
        val elapsed = service.timerRequestState()?.elapsed ?: 0L
        ongoingBuilder.setContentText(
            service.getString(R.string.stat_message_focus_time_remaining, formatDuration(
                TimeUnit.MILLISECONDS, it.duration - elapsed)))
        updateOngoingTitle()
        updateOngoingActions()
        // While the base service's mode is off, the paused notification stays as the foreground
        // notification. With the mode on, stopForeground(true) drops foreground status and removes
        // the notification.
        if (!service.isModeEnabled) {
          ongoingBuilder.buildOrNull()?.also { notification ->
            service.startForeground(10, notification)
          }
          ongoingShown = true
        } else {
          service.stopForeground(true)
        }
      }
    }

    /**
     * Releasing first keeps at most one lock alive. acquire(ms) with a timeout releases the lock
     * by itself after ms milliseconds.
     */
    private fun acquireWakeLock(ms: Long) {
      releaseWakeLock()
      val pm = service.getSystemService(Context.POWER_SERVICE) as PowerManager
      val lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tide:focus")
      lock.acquire(ms)
      wakeLock = lock
    }

    /**
     * isHeld is checked because releasing a lock whose timeout already expired throws a
     * RuntimeException.
     */
    private fun releaseWakeLock() {
      wakeLock?.also {
        if (it.isHeld) {
          it.release()
        }
      }
      wakeLock = null
    }

    /**
     * Does nothing once ongoingShown is false. A SecurityException from notify is swallowed, so a
     * failed update leaves the previous notification text.
     */
    private fun updateOngoingNotification() {
      if (!ongoingShown) return
      val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      ongoingBuilder.buildOrNull()?.also {
        try {
          nm.notify(10, it)
        } catch (ignored: SecurityException) {
        }
      }
    }

    /**
     * The when covers all three phases. The scene name is appended only in focus with focus sound
     * on and when the loaded scene matches the configured sceneId, so a scene still loading after
     * a change is not shown.
     */
    private fun updateOngoingTitle() {
      val title = when (service.timerMode()) {
        TimerPhase.FOCUS -> service.getString(R.string.stat_title_focus_ongoing)
        TimerPhase.SHORT_BREAK -> service.getString(R.string.stat_title_short_break_ongoing)
        TimerPhase.LONG_BREAK -> service.getString(R.string.stat_title_long_break_ongoing)
      }

      val settings = service.timerConfig()
      val scene = service.scene

      if (service.timerMode() == TimerPhase.FOCUS && settings.isFocusEnabled &&
          scene != null && scene.id == settings.sceneId) {
        ongoingBuilder.setContentTitle(service.getString(R.string.stat_title_mode_ongoing_with_scene,
            title, scene.title?.getText(service)))
      } else {
        ongoingBuilder.setContentTitle(title)
      }
    }

    /**
     * Clears and rebuilds the actions from phase and state. In focus, a running immersive session
     * offers only Stop, never Pause. Paused offers Resume, opening the app when isResumeInApp,
     * plus Stop. Idle offers Start, opening the app when immersive, plus Stop. Breaks use the
     * service actions only.
     */
    private fun updateOngoingActions() {
      ongoingBuilder.removeAllActions()
      when (service.timerMode()) {
        TimerPhase.FOCUS -> {
          when (service.timerStatusRaw()) {
            PlayState.RUNNING -> {
              if (service.timerConfig().isImmersive) {
                ongoingBuilder.addAction(stopAction)
              } else {
                ongoingBuilder.addAction(pauseAction)
              }
            }
            PlayState.PAUSED -> {
              if (service.timerConfig().isResumeInApp) {
                ongoingBuilder.addAction(resumeInAppAction)
              } else {
                ongoingBuilder.addAction(resumeAction)
              }
              ongoingBuilder.addAction(stopAction)
            }
            PlayState.IDLE -> {
              if (service.timerConfig().isImmersive) {
                ongoingBuilder.addAction(startInAppAction)
              } else {
                ongoingBuilder.addAction(startAction)
              }
              ongoingBuilder.addAction(stopAction)
            }
          }
        }
        else -> {
          when (service.timerStatusRaw()) {
            PlayState.RUNNING -> ongoingBuilder.addAction(pauseAction)
            PlayState.PAUSED -> {
              ongoingBuilder.addAction(resumeAction)
              ongoingBuilder.addAction(stopAction)
            }
            PlayState.IDLE -> {
              ongoingBuilder.addAction(startAction)
              ongoingBuilder.addAction(stopAction)
            }
          }
        }
      }
    }
  }

  // Counts phone movements per focus minute and the scenes played during a session
  private inner class FocusStatsTracker : com.github.nisrulz.sensey.MovementDetector.MovementListener {

    /**
     * Movements closer than 10 s to the last counted one are ignored.
     */
    private val minIntervalMillis = TimeUnit.SECONDS.toMillis(10)
    private var lastTickMillis: Long = -1
    private val minuteCounts = SparseIntArray()
    private val records: MutableList<FocusLog.SceneSpan> = ArrayList()

    /**
     * The first movement only starts the clock. Later ones more than 10 s after the last counted
     * tick are added to the bucket of the elapsed minute while RUNNING, and lastTickMillis moves
     * forward even when the timer is paused.
     */
    override fun onMovement() {
      val now = System.currentTimeMillis()
      if (lastTickMillis < 0L) {
        lastTickMillis = now
        return
      }
      if (now - lastTickMillis <= minIntervalMillis) {
        return
      }
      if (timerStatusRaw() == PlayState.RUNNING) {
        timerRequestState()?.also {
          val minutes = TimeUnit.MILLISECONDS.toMinutes(it.elapsed).toInt()
          // SparseIntArray.get returns 0 for a missing key, so a movement at elapsed 125,000 ms
          // sets bucket 2 to 1 on first use.
          minuteCounts[minutes] = minuteCounts.get(minutes) + 1
        }
      }
      lastTickMillis = now
    }

    override fun onStationary() {

    }

    /**
     * Closes the open span with the current time and opens a new one, so a scene change during
     * focus splits the session into spans.
     */
    fun startRecord(sceneId: String) {
      closeLastRecord()
      addRecord(sceneId)
    }

    /**
     * Opens a span without closing any, for the first scene of a session.
     */
    fun resumeRecord(sceneId: String) {
      addRecord(sceneId)
    }

    /**
     * Closes the last span before handing counts and spans to SessionLog.
     */
    fun snapshot(): SessionLog {
      closeLastRecord()
      return SessionLog(minuteCounts, records)
    }

    private fun addRecord(sceneId: String) {
      records.add(FocusLog.SceneSpan(sceneId, System.currentTimeMillis(), -1L))
    }

    private fun closeLastRecord() {
      // SceneSpan is replaced with a copy holding the end time; open spans keep -1 until then.
      records.lastOrNull()?.also { records[records.lastIndex] = it.copy(endTime = System.currentTimeMillis()) }
    }

  }

  /**
   * Tracks the foreground app for immersive mode. currentPackage is null when unknown or the
   * screen is off, which counts as allowed; it is an empty string when usage-stats permission is
   * missing, which counts as not allowed; otherwise it is a package name.
   */
  private inner class RunningAppWatcher {

    private var currentPackage: String? = null
    private var timer: Timer? = null
    private val processInfo = ActivityManager.RunningAppProcessInfo()
    private val ignoredPackages = arrayOf("io.moreless.tide", "android")

    fun startPolling() {
      // A fixed-delay java.util.Timer on a non-daemon thread runs the first check immediately and
      // then every 1000 ms, off the main thread.
      val t = Timer("immersive-task-tracker", false)
      t.schedule(object : TimerTask() {
        override fun run() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            updateFromUsageStats()
          } else {
            updateFromRunningTasks()
          }
        }
      }, 0, 1000)
      timer = t
    }

    fun stopPolling() {
      timer?.cancel()
      timer = null
    }

    /**
     * Logs and posts checkImmersiveApp to the main thread only when the package actually changes.
     */
    private fun setCurrentPackage(packageName: String?) {
      val changed = currentPackage != packageName
      currentPackage = packageName
      if (changed) {
        Logger.log(message = "mostRecentPackage = $currentPackage")
        mainHandler.post {
          checkImmersiveApp()
        }
      }
    }

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun updateFromUsageStats() {
      val kgm = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
      // A locked or dark screen clears the package, so the countdown does not run while the phone
      // is locked.
      if (screenOff == true || kgm.isKeyguardLocked) {
        setCurrentPackage(null)
      } else {
        // getMyMemoryState fills the reused processInfo; when this process is foreground or
        // visible, the user is in this app.
        ActivityManager.getMyMemoryState(processInfo)
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
            processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
          setCurrentPackage("io.moreless.tide")
        } else if (!this@FocusTimerService.hasUsageStatsPermission()) {
          // The empty string makes isCurrentPackageAllowed return false, so without the permission
          // any other app triggers the countdown.
          setCurrentPackage("")
        } else {
          val usm = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
          val now = System.currentTimeMillis()
          val queryStartMillis = now - TimeUnit.MINUTES.toMillis(1)
          // Queries the last minute of daily stats, drops the app's own and the "android" package,
          // and keeps the most recently used one. Empty stats leave the previous package
          // unchanged.
          val stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, queryStartMillis, now)
          if (stats.isNotEmpty()) {
            setCurrentPackage(stats.filterNot {
              ignoredPackages.contains(it.packageName)
            }.sortedByDescending { it.lastTimeUsed }.firstOrNull()?.packageName)
          }
        }
      }
    }

    /**
     * Path for releases before Lollipop: reads the top activity of the newest task. A
     * SecurityException leaves the package unchanged.
     */
    private fun updateFromRunningTasks() {
      val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      val taskInfo = try {
        am.getRunningTasks(1)
      } catch (ignore: SecurityException) {
        return
      }
      if (taskInfo.isNotEmpty()) {
        setCurrentPackage(taskInfo.firstOrNull()?.topActivity?.packageName)
      }
    }

    /**
     * Null is allowed and empty is not. Otherwise the package must be in the default list or in
     * the user's allowed-apps preference.
     */
    fun isCurrentPackageAllowed(): Boolean {
      val packageName = currentPackage ?: return true
      if (packageName.isEmpty()) return false
      if (packageName in ImmersiveAllowedAppsPreference.defaultPackages()) return true
      return preferences[AppPrefs.FocusPrefs.instance.immersiveAllowedAppsPref].contains(packageName)
    }
  }

  // Counts down while an immersive session is left for an app that is not allowed
  private val countDownTimer = object : CountDownTimer(10000L, 100L) {
    private var counting = false

    fun isCounting(): Boolean = counting

    // Does nothing if already counting. Otherwise it starts the 10 s countdown, posts the leave
    // notification and turns the bubble to the alert color.
    fun begin() {
      if (counting) {
        return
      }
      counting = true
      start()
      showImmersiveLeaveNotification()
      updateBubbleColor()
    }

    // Always stops the underlying timer, but only changes state and the bubble when a countdown
    // was running.
    fun cancel(updateBubble: Boolean) {
      cancel()
      if (!counting) {
        return
      }
      counting = false
      if (updateBubble) {
        updateBubbleColor()
      }
    }

    override fun onTick(millisUntilFinished: Long) {
    }

    // canPauseNow is checked again because the session may have ended or moved to a break during
    // the 10 s.
    override fun onFinish() {
      counting = false
      if (canPauseNow()) {
        stopSession()
      }
    }
  }

  /**
   * Held in a field because SharedPreferences keeps listeners only by weak reference; a lambda
   * passed inline could be collected and stop firing.
   */
  private val prefsListener =
      SharedPreferences.OnSharedPreferenceChangeListener { pref, key ->
        onPreferenceChanged(pref, key)
      }

  private lateinit var timerController: TimerController
  private lateinit var timerListener: TimerNotifier
  /**
   * Filled in asynchronously by loadScene, so it can be null or stale for a short time after a
   * scene change.
   */
  private var scene: Scene? = null
  /**
   * Set by stopSoundInternal; the audio poller and focus-gain handler resume playback only when it
   * is true.
   */
  private var lostFocus = false
  /**
   * Set by canPlaySoundFor: true when silent or when focus was granted, false when focus failed or
   * was delayed.
   */
  private var blockedByApp = false
  private var deferredStart = false
  private lateinit var runningAppWatcher: RunningAppWatcher
  private var focusTracker: FocusStatsTracker? = null
  /**
   * Player position saved when sound was paused; -1 means the next resume starts from the
   * beginning.
   */
  private var savedDuration: Long = -1L
  private val pollingTask = PollingTask()
  private var receiverRegistered = false
  private var screenOff: Boolean? = null
  /**
   * Held through a weak reference, so it does not keep a bar alive after it is gone.
   */
  internal var showingAlertBar: AlertBar? by weakReferenceOf(null)
  private val audioFocusLock = Any()

  /**
   * After the base value changes, the immersive check runs again, because an enabled mode counts
   * as being in an allowed app, and bubble visibility is updated.
   */
  override var isModeEnabled: Boolean
    get() = super.isModeEnabled
    set(value) {
    super.isModeEnabled = value
    checkImmersiveApp()
    updateBubbleVisibility()
  }

  /**
   * The controller is created on mainHandler before anything reads it. A saved state is restored
   * only when toTimerState finds all its parts, and the notifier is attached after the restore.
   * Config and scene loading come last.
   */
  override fun onCreate() {
    super.onCreate()

    Logger.log(message = "Start Focus service")
    currentHint = resources.getStringArray(R.array.hints_focus_break).random()
    timerController = TimerController(mainHandler)

    runningAppWatcher = RunningAppWatcher()

    val savedState =
        preferences[AppPrefs.StatePrefs.instance.focusStatePref]?.let { toTimerState(it) }
    if (savedState != null) {
      timerController.restore(savedState)
    }

    timerListener = TimerNotifier(service = this)
    timerController.addListener(timerListener)

    preferences.registerOnSharedPreferenceChangeListener(prefsListener)
    reloadConfig()
    loadScene()
  }

  /**
   * Saves phase and counts before detaching the listeners, so the next onCreate can continue the
   * cycle.
   */
  override fun onDestroy() {
    Logger.log(message = "Stop Focus service")
    val state = timerController.saveState()
    preferences[AppPrefs.StatePrefs.instance.focusStatePref] = toSerializableState(state)
    preferences.unregisterOnSharedPreferenceChangeListener(prefsListener)
    timerController.removeListener(timerListener)
    unregisterScreenReceiver()
    runningAppWatcher.stopPolling()
    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent != null) {
      val action = intent.action
      if (action != null) {
        handleIntentAction(action)
      }
    }
    // START_NOT_STICKY: after the process is killed the system does not restart the service with a
    // null intent.
    return Service.START_NOT_STICKY
  }

  /**
   * Each action is checked against the current state, so a stale notification button, such as
   * Pause while already paused, does nothing. Unknown actions return false, which onStartCommand
   * ignores.
   */
  private fun handleIntentAction(action: String): Boolean {
    when (action) {
      "tide.intent.action.focus.START" -> {
        if (timerStatusRaw() == PlayState.IDLE) {
          startSession()
        }
      }
      "tide.intent.action.focus.RESUME" -> {
        if (timerStatusRaw() == PlayState.PAUSED) {
          resumeSession()
        }
      }
      "tide.intent.action.focus.PAUSE" -> {
        if (timerStatusRaw() == PlayState.RUNNING) {
          pauseSession()
        }
      }
      "tide.intent.action.focus.STOP" -> {
        if (timerStatusRaw() != PlayState.IDLE) {
          stopSession()
        }
      }
      "tide.intent.action.focus.SKIP" -> {
        // Skip starts the next focus phase only between phases of a still-active session.
        if (timerStatusRaw() == PlayState.IDLE && isSessionActive()) {
          skipBreak()
        }
      }
      "tide.intent.action.mode.RESTORE_SOUND" -> {
        // Uses the base service's stopSound.
        stopSound()
      }
      else -> {
        return false
      }
    }
    return true
  }

  /**
   * A sound demo pauses the focus sound and keeps its position.
   */
  override fun onSoundDemoStarted(pause: Boolean) {
    stopSoundInternal(pause, false)
  }

  /**
   * After a demo, sound comes back only if it can be prepared for the current phase and the timer
   * is RUNNING.
   */
  override fun onSoundDemoStopped(play: Boolean) {
    if (canPrepareSound(timerMode().ordinal)) {
      if (timerStatusRaw() == PlayState.RUNNING) {
        playSound(play)
      }
    }
  }

  /**
   * In focus with focus sound on, it loads the configured scene, falling back to the scene named
   * "focus" when the id is not found. Otherwise keep-alive plays a silence asset, and null means
   * nothing to play. findScene queries the database on the calling thread.
   */
  override fun createSoundSource(mode: Int): MediaSource? {
    if (mode == TimerPhase.FOCUS.ordinal && canStartFocus()) {
      val sceneId = timerConfig().sceneId
      val scene = findScene(this, sceneId)
      return scene?.toMediaSource(SceneFileManager.get(this), mediaSourceFactory)
    } else if (timerConfig().isKeepAlive) {
      return mediaSourceFactory.createMediaSource(uriForAsset("/sounds/silence.wav"))
    }
    return null
  }

  /**
   * NaN fades back to the target volume over 300 ms. Any other value maps 0..1 to a 0..100 volume,
   * for example 0.35 to 35.
   */
  fun setVolumeFraction(progress: Float) {
    if (progress.isNaN()) {
      beginVolumeFade(tidePlayer.playerVolume, tidePlayer.targetVolume, 300L)
    } else {
      tidePlayer.setVolume((progress * 100).toInt())
    }
  }

  /**
   * Keep-alive allows sound in every phase; without it, only focus with focus sound on can
   * prepare.
   */
  override fun canPrepareSound(mode: Int): Boolean {
    if (timerConfig().isKeepAlive) {
      return true
    }
    if (mode == TimerPhase.FOCUS.ordinal) {
      return canStartFocus()
    }
    return false
  }

  /**
   * A permanent loss pauses only when not silent, while a transient loss always pauses. Both set
   * lostFocus so a later gain resumes.
   */
  override fun onAudioFocusChanged(focusChange: Int) {
    when (focusChange) {
      AudioManager.AUDIOFOCUS_LOSS -> {
        if (!timerConfig().isSilent) {
          stopSoundInternal(pause = true, lostFocus = true)
        }
      }
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
        stopSoundInternal(pause = true, lostFocus = true)
      }
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
        // Ducks to a fifth of the target volume, for example 60 to 12.
        beginVolumeFade(tidePlayer.playerVolume, (tidePlayer.targetVolume * 0.2f).toInt(), 300L)
      }
      AudioManager.AUDIOFOCUS_GAIN,
      AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
      AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
        // A prepared player is faded back to target. An idle one is restarted from the saved
        // position only if the timer runs and focus had been lost.
        if (player.playbackState != Player.STATE_IDLE) {
          beginVolumeFade(tidePlayer.playerVolume, tidePlayer.targetVolume, 300L)
        } else if (timerStatusRaw() == PlayState.RUNNING && lostFocus) {
          resumePlayback(true)
        }
      }
    }
  }

  override fun getBubbleStyle(): BubbleModeService.ModeBubbleStyle {
    return BubbleModeService.ModeBubbleStyle(
        color = ContextCompat.getColor(this, R.color.bubble_focus),
        icon = R.drawable.ic_bubble_focus
    )
  }

  override fun setupBubble(bubble: BubbleLayout) {
    super.setupBubble(bubble)
    // Tapping the bubble opens FocusActivity through the same PendingIntent as the notification.
    bubble.setOnBubbleClickListener {
      activityIntent(this).send()
    }
  }

  /**
   * Only a change to the configured scene's sound matters; it replays the scene when focus is
   * running.
   */
  override fun onSoundSelected(id: String) {
    if (id != timerConfig().sceneId) {
      return
    }
    updateBubbleIfFocus()
  }

  /**
   * When the configured scene's sound goes away, the scene preference is reset to its default,
   * which onPreferenceChanged then reloads.
   */
  override fun onSoundReleased(id: String) {
    if (id != timerConfig().sceneId) {
      return
    }
    preferences[AppPrefs.FocusPrefs.instance.sceneIdPref] = AppPrefs.FocusPrefs.instance.sceneIdPref.def
  }

  /**
   * Answers from the timer state, not from the player.
   */
  override fun isSoundPlaying(): Boolean {
    return timerController.isPlaying()
  }

  override fun shouldResumeSound() = isFocusRunningNow()

  override fun applySoundState() {
    refreshSound()
  }

  /**
   * The default request is built at call time for the current phase. TideMode.canStart can refuse
   * the start, and the service is started before the controller so it survives as a started
   * service.
   */
  fun startSession(
      reload: Boolean = false,
      request: TimerRequest = timerController.defaultRequest(timerMode())
  ) {
    if (reload) {
      reloadConfig()
    }
    if (!TideMode.canStart(this, TideMode.FOCUS)) {
      return
    }
    ensureServiceStarted()
    timerController.start(request)
  }

  fun isSessionActive(): Boolean {
    return timerController.isActive()
  }

  /**
   * Cancels any immersive countdown without touching the bubble color.
   */
  fun stopSession() {
    timerController.stop()
    countDownTimer.cancel(false)
  }

  fun pauseSession() {
    timerController.pause()
  }


  fun resumeSession() {
    timerController.resume()
  }

  fun addTimerListener(listener: TimerListener) {
    timerController.addListener(listener)
  }

  fun removeTimerListener(listener: TimerListener) {
    timerController.removeListener(listener)
  }

  /**
   * Returns false without doing anything unless the timer is IDLE.
   */
  fun startIfIdle(): Boolean {
    if (timerStatusRaw() != PlayState.IDLE) {
      return false
    }
    timerController.startDefault()
    return true
  }

  /** Skipping a break starts the next focus phase: the page's and the lock screen's Skip, and the notification's. */
  fun skipBreak(reload: Boolean = false) = startSession(reload, timerController.defaultRequest(TimerPhase.FOCUS))

  /**
   * Loads into the existing config object in place, so every holder of timerConfig() sees the new
   * values.
   */
  fun reloadConfig() {
    timerController.config().loadFrom(preferences)
  }

  fun isFocusRunningNow(): Boolean =
    timerMode() == TimerPhase.FOCUS && timerStatusRaw() == PlayState.RUNNING && canStartFocus()

  fun updateBubbleIfFocus() {
    if (!isFocusRunningNow()) {
      return
    }
    playSound(false)
  }

  /**
   * Reacts only to keys with the "tide.focus." prefix. The config is copied before reloading so it
   * can be compared and sent as the old value; when nothing changed, no work is done and no event
   * is posted.
   */
  private fun onPreferenceChanged(preferences: SharedPreferences, key: String) {
    if (!key.startsWith("tide.focus.")) {
      return
    }
    val settings = timerConfig().copy()
    timerConfig().loadFrom(preferences)
    if (timerConfig() == settings) return
    if (key == AppPrefs.FocusPrefs.instance.soundEnabledPref.key ||
        key == AppPrefs.FocusPrefs.instance.keepInBackgroundPref.key) {
      refreshSound()
    } else if (key == AppPrefs.FocusPrefs.instance.sceneIdPref.key) {
      loadScene()
      val sceneId = timerConfig().sceneId
      EventBus.getDefault().post(FocusSceneEvent(sceneId))
      if (isFocusRunningNow()) {
        focusTracker?.startRecord(sceneId)
        beginVolumeFade(tidePlayer.playerVolume, 0, 1500L) {
          if (isFocusRunningNow()) {
            playSound(false)
          }
        }
      }
    } else if (key == AppPrefs.FocusPrefs.instance.volumePref.key) {
      // The target is always updated, but the fade only runs while the player is ready.
      tidePlayer.targetVolume = timerConfig().volume
      if (player.playbackState == Player.STATE_READY) {
        beginVolumeFade(tidePlayer.playerVolume, timerConfig().volume, 300L)
      }
    } else if (key == AppPrefs.FocusPrefs.instance.mixWithMusicPref.key) {
      // Leaving silent mode asks for audio focus when no request exists and pauses if denied. With
      // focus already handled, it pauses when playing and blockedByApp is false.
      if (!timerConfig().isSilent) {
        // audioFocusRequest is checked first, so canPlaySoundFor only asks for focus when no
        // request exists yet.
        if (audioFocusRequest == null && !canPlaySoundFor(timerMode())) {
          stopSoundInternal(pause = true, lostFocus = true)
        } else if (player.playbackState == Player.STATE_READY && !blockedByApp) {
          stopSoundInternal(pause = true, lostFocus = true)
        }
      } else if (timerStatusRaw() == PlayState.RUNNING && canPrepareSound(
              timerMode().ordinal) && player.playbackState != Player.STATE_READY) {
        // In the silent branch canPlaySoundFor returns true without asking, so playback resumes
        // when no request exists or when sound was paused by a focus loss.
        if (audioFocusRequest == null && canPlaySoundFor(timerMode())) {
          resumePlayback(true)
        } else if (lostFocus) {
          resumePlayback(true)
        }
      }
    }
    // Posted for every real config change, with the new config and the copy taken before the
    // reload.
    EventBus.getDefault().post(FocusConfigChangeEvent(timerConfig(), settings))
  }

  /** Plays the scene sound again from the start of its fade-in. */
  fun restartSound() = playSound(false)

  /**
   * With neither focus sound nor keep-alive, it drops audio focus and stops without keeping the
   * position. Otherwise it restarts the sound if the timer is RUNNING.
   */
  private fun refreshSound() {
    if (!canStartFocus() && !timerConfig().isKeepAlive) {
      abandonAudioFocus()
      stopSoundInternal(pause = false, lostFocus = false)
    } else if (timerStatusRaw() == PlayState.RUNNING) {
      playSound(false)
    }
  }

  /**
   * Pauses first, then plays only if audio may play, with resume choosing the saved position over
   * a fresh start.
   */
  private fun playSound(resume: Boolean) {
    pausePlayer()
    if (canPlaySoundFor(timerMode())) {
      resumePlayback(resume)
      // Starts the audio-mode poller; it stops itself once the timer leaves RUNNING.
      mainHandler.post(pollingTask)
    }
  }

  /**
   * Returns early when the player is already idle, leaving lostFocus and savedDuration as they
   * were. Otherwise it fades to 0 over 1 s, then saves the position (or -1 when not pausing),
   * releases the player and drops audio focus.
   */
  private fun stopSoundInternal(pause: Boolean, lostFocus: Boolean) {
    Logger.log(message = "stopSoundInternal, pause: $pause, lostFocus: $lostFocus")
    pausePlayer()
    if (player.playbackState == Player.STATE_IDLE) {
      return
    }
    mainHandler.removeCallbacks(pollingTask)
    this.lostFocus = lostFocus
    beginVolumeFade(tidePlayer.playerVolume, 0, 1000L) {
      savedDuration = if (pause) player.currentPosition else -1L
      tidePlayer.release()
      abandonAudioFocus()
    }
  }

  /**
   * Silent mode plays without any focus request. Otherwise only a granted AUDIOFOCUS_GAIN returns
   * true, and failed or delayed requests return false.
   */
  private fun canPlaySoundFor(mode: TimerPhase): Boolean {
    if (timerConfig().isSilent) {
      blockedByApp = true
      return true
    }
    val result = requestAudioFocus(createAudioAttributes(mode.ordinal), AudioManager.AUDIOFOCUS_GAIN)
    synchronized(audioFocusLock) {
      when (result) {
        AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
          blockedByApp = false
        }
        AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
          blockedByApp = true
          return true
        }
        AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
          deferredStart = true
          blockedByApp = false
        }
      }
    }
    return false
  }

  /**
   * Seeks only when resuming with a saved position of zero or more, then loads the sound for the
   * current phase.
   */
  private fun resumePlayback(resume: Boolean) {
    if (resume && savedDuration >= 0L) {
      player.seekTo(savedDuration)
    }
    loadSound(timerMode().ordinal)
  }

  /**
   * A no-op when a tracker exists, so repeated phase starts do not register twice. App polling
   * starts only in immersive mode.
   */
  private fun startMonitoring() {
    if (focusTracker != null) return
    val tracker = FocusStatsTracker()
    SensorHolder.get(this).register(tracker)
    tracker.resumeRecord(timerConfig().sceneId)
    focusTracker = tracker
    if (timerConfig().isImmersive) {
      runningAppWatcher.startPolling()
    }
  }

  /**
   * Always stops app polling. It returns null when no tracker was running, otherwise unregisters
   * the tracker and returns its closed snapshot.
   */
  private fun stopMonitoring(): SessionLog? {
    runningAppWatcher.stopPolling()
    return focusTracker?.run {
      SensorHolder.get(this@FocusTimerService).unregister(this)
      val log = snapshot()
      focusTracker = null
      log
    }
  }

  private fun logSessionStart(phase: TimerPhase) {
    when (phase) {
      TimerPhase.FOCUS -> {
        Analytics.instance.logEvent("focus_start", mapOf(
            "mode" to if (timerConfig().isImmersive) "immersive" else "regular",
            "scene" to timerConfig().sceneId))
      }
      TimerPhase.SHORT_BREAK,
      TimerPhase.LONG_BREAK -> {
        Analytics.instance.logEvent("break_start", mapOf(
            "long_break" to (phase == TimerPhase.LONG_BREAK).toString()))
      }
    }
  }

  /**
   * Durations are sent in whole seconds, for example 1,500,000 ms requested becomes "1500".
   */
  private fun logSessionEnd(phase: TimerPhase, record: TimerRecord) {
    when (phase) {
      TimerPhase.FOCUS -> {
        Analytics.instance.logEvent("focus_end", mapOf(
            "type" to if (record.isFinished) "finished" else "failed",
            "scene" to timerConfig().sceneId,
            "requested_duration" to TimeUnit.MILLISECONDS.toSeconds(record.requestedDuration).toInt().toString()),
            TimeUnit.MILLISECONDS.toSeconds(record.actualDuration).toInt())
      }
      TimerPhase.SHORT_BREAK,
      TimerPhase.LONG_BREAK -> {
        Analytics.instance.logEvent("break_end", mapOf(
            "long_break" to (phase == TimerPhase.LONG_BREAK).toString(),
            "requested_duration" to TimeUnit.MILLISECONDS.toSeconds(record.requestedDuration).toInt().toString()),
            TimeUnit.MILLISECONDS.toSeconds(record.actualDuration).toInt())
      }
    }
  }

  internal fun cancelNotification(id: Int) {
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
  }

  /**
   * The finish sound uses media attributes when useMediaStream is set and notification attributes
   * otherwise. A null ringtone plays nothing.
   */
  private fun playFinishRingtone() {
    val uri = uriForResourceId(this, R.raw.ring_focus_complete)
    RingtoneManager.getRingtone(this, uri)?.also {
      if (timerConfig().useMediaStream) {
        it.setAudioAttributes(AudioAttributesCompat.Builder()
            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .build())
      } else {
        it.setAudioAttributes(AudioAttributesCompat.Builder()
            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributesCompat.USAGE_NOTIFICATION)
            .build())
      }
      it.play()
    }
  }

  /**
   * The service is held weakly while the kovenant task runs findScene off the main thread, so a
   * collected service yields null. successUi delivers the result on the UI thread.
   */
  private fun loadScene() {
    val reference = weakReferenceOf(this)
    val weakThis by reference
    task {
      weakThis?.let { findScene(it, it.timerConfig().sceneId) }
    }.successUi(DeliverSceneAction(reference, ::scene))
  }

  /** DeliverSceneAction hands the loaded scene back here. */
  internal fun setScene(scene: Scene?) {
    this.scene = scene
  }

  /**
   * Immersive rules apply only in the focus phase of a non-idle immersive session.
   */
  internal fun canPauseNow(): Boolean =
    timerConfig().isImmersive && timerStatusRaw() != PlayState.IDLE && timerMode() == TimerPhase.FOCUS

  /**
   * Returns false and leaves the countdown alone when immersive rules do not apply. Otherwise an
   * allowed app cancels the countdown and any other app starts it.
   */
  private fun checkImmersiveApp(): Boolean {
    if (!canPauseNow()) {
      return false
    }
    if (isInAllowedApp()) {
      countDownTimer.cancel(true)
    } else {
      countDownTimer.begin()
    }
    return true
  }

  /**
   * With the base mode enabled, the user always counts as in an allowed app; otherwise the
   * watcher's last package decides.
   */
  private fun isInAllowedApp(): Boolean {
    if (!isModeEnabled) {
      if (!runningAppWatcher.isCurrentPackageAllowed()) {
        return false
      }
    }
    return true
  }

  /**
   * The bubble shows only when the base shouldAutoStart allows it and a session is not idle.
   */
  private fun updateBubbleVisibility() {
    if (shouldAutoStart() && timerStatusRaw() != PlayState.IDLE) {
      showBubble()
    } else {
      hideBubble()
    }
  }

  /**
   * The flag guards both sides because unregistering a receiver that is not registered throws
   * IllegalArgumentException.
   */
  private fun registerScreenReceiver() {
    if (receiverRegistered) {
      return
    }
    val filter = IntentFilter()
    filter.addAction(Intent.ACTION_SCREEN_ON)
    filter.addAction(Intent.ACTION_SCREEN_OFF)
    registerReceiver(screenReceiver, filter)
    receiverRegistered = true
  }

  private fun unregisterScreenReceiver() {
    if (!receiverRegistered) {
      return
    }
    unregisterReceiver(screenReceiver)
    receiverRegistered = false
  }

  /**
   * Posts the finish notification under id 11, replacing any leave or failure notice. If
   * buildOrNull fails, return@apply skips only the notify, so the ringtone and vibration still
   * run.
   */
  private fun showSessionEndNotification(record: TimerRecord, phase: TimerPhase) {
    NotificationCompat.Builder(this, "main")
        .apply {
          applyTideStyle(this@FocusTimerService)
          setPriority(NotificationCompat.PRIORITY_DEFAULT)

          when (phase) {
            TimerPhase.FOCUS -> {
              setContentTitle(getString(R.string.stat_title_focus_finished))
              // Minutes are floored, for example 1,500,000 ms gives 25 and 90,000 ms gives 1.
              setContentText(getString(R.string.stat_message_focus_finished,
                  TimeUnit.MILLISECONDS.toMinutes(record.requestedDuration)))

              // With breaks enabled, the user can start the break or skip it, and SKIP starts
              // focus only while the session is still active.
              if (timerConfig().isBreakEnabled) {
                addAction(0, getString(R.string.stat_action_focus_finished_break_start),
                    serviceIntent(this@FocusTimerService, "tide.intent.action.focus.START",
                        PendingIntent.FLAG_UPDATE_CURRENT))
                addAction(0, getString(R.string.stat_action_focus_finished_break_skip),
                    serviceIntent(this@FocusTimerService, "tide.intent.action.focus.SKIP",
                        PendingIntent.FLAG_UPDATE_CURRENT))
              } else {
                addAction(0, getString(R.string.stat_action_focus_finished_focus_start),
                    serviceIntent(this@FocusTimerService, "tide.intent.action.focus.START",
                        PendingIntent.FLAG_UPDATE_CURRENT))
              }
            }
            else -> {
              setContentTitle(getString(R.string.stat_title_break_finished))
              setContentText(getString(R.string.stat_message_break_finished,
                  TimeUnit.MILLISECONDS.toMinutes(record.requestedDuration)))

              // In immersive mode the next focus starts from the activity instead of directly in
              // the service.
              if (timerConfig().isImmersive) {
                addAction(0, getString(R.string.stat_action_focus_finished_focus_start),
                    activityIntent(this@FocusTimerService, "tide.intent.action.focus.START"))
              } else {
                addAction(0, getString(R.string.stat_action_focus_finished_focus_start),
                    serviceIntent(this@FocusTimerService, "tide.intent.action.focus.START",
                        PendingIntent.FLAG_UPDATE_CURRENT))
              }
            }
          }

          setCategory(NotificationCompat.CATEGORY_REMINDER)
          setContentIntent(activityIntent(this@FocusTimerService))
          setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
          setAutoCancel(true)
          setOnlyAlertOnce(true)

          (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
              11, buildOrNull() ?: return@apply)
        }

    playFinishRingtone()

    if (timerConfig().vibrate) {
      val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
      if (vibrator.hasVibrator()) {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (am.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
          // The pattern waits 0 ms, vibrates 200, pauses 200, then vibrates 200, or 300 when the
          // ringer is not normal; -1 means no repeat.
          vibrator.vibrate(longArrayOf(0, 200, 200, 200), -1)
        } else {
          vibrator.vibrate(longArrayOf(0, 200, 200, 300), -1)
        }
      }
    }
  }

  /**
   * Only a focus phase counts as an immersive failure. It cancels the countdown, posts id 11,
   * shows an AlertBar and plays the finish sound, then returns true.
   */
  private fun showImmersiveFailure(phase: TimerPhase): Boolean {
    if (phase != TimerPhase.FOCUS) {
      return false
    }
    NotificationCompat.Builder(this, "main")
        .apply {
          applyTideStyle(this@FocusTimerService)
          setPriority(NotificationCompat.PRIORITY_DEFAULT)
          setCategory(NotificationCompat.CATEGORY_REMINDER)
          setContentIntent(activityIntent(this@FocusTimerService))
          setAutoCancel(true)
          setOnlyAlertOnce(true)

          setContentTitle(getString(R.string.stat_title_focus_immersive_failed))
          setContentText(getString(R.string.stat_message_focus_immersive_failed))
          setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

          addAction(0, getString(R.string.stat_action_focus_immersive_restart),
              activityIntent(this@FocusTimerService, "tide.intent.action.focus.START"))

          countDownTimer.cancel(false)

          (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
              11, buildOrNull() ?: return@apply)
        }

    AlertBar.createBar(this, AlertBar.Item(R.drawable.ic_focus_failure,
        getString(R.string.stat_title_focus_immersive_failed),
        getString(R.string.stat_message_focus_immersive_failed))).show()

    playFinishRingtone()

    return true
  }

  /**
   * Posted with maximum priority under id 11 when the countdown starts; nothing is posted if the
   * build fails.
   */
  internal fun showImmersiveLeaveNotification() {
    NotificationCompat.Builder(this, "main")
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setContentTitle(getString(R.string.stat_title_focus_immersive_leave))
        .setContentText(getString(R.string.stat_message_focus_immersive_leave))
        .setSmallIcon(R.drawable.ic_stat_tide)
        .setColor(ContextCompat.getColor(this, R.color.TideRed))
        .setCategory(NotificationCompat.CATEGORY_REMINDER)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setContentIntent(activityIntent(this))
        .setAutoCancel(true)
        .let { builder ->
          (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
              11, builder.buildOrNull() ?: return@let)
        }
  }

  /**
   * A running countdown takes precedence: alert color and setBubbleVisible(false). Otherwise the
   * color follows the phase, with both break phases sharing one color.
   */
  internal fun updateBubbleColor() {
    if (countDownTimer.isCounting()) {
      setBubbleColor(ContextCompat.getColor(this, R.color.bubble_alert))
      setBubbleVisible(false)
    } else {
      when (timerMode()) {
        TimerPhase.FOCUS -> {
          setBubbleColor(ContextCompat.getColor(this, R.color.bubble_focus))
          setBubbleVisible(true)
        }
        TimerPhase.SHORT_BREAK,
        TimerPhase.LONG_BREAK -> {
          setBubbleColor(ContextCompat.getColor(this, R.color.bubble_focus_break))
          setBubbleVisible(true)
        }
      }
    }
  }

  fun refresh() {}

  companion object {

    /**
     * Picked at random in onCreate and again whenever a break phase begins; other classes can read
     * it but not set it.
     */
    var currentHint: String = ""
      private set

    /**
     * Falls back to the scene named "focus" when the id is not found, and can still return null.
     */
    fun findScene(context: Context, sceneId: String): Scene? =
      TideDatabase.get(context).sceneDao().run { getById(sceneId) ?: findByName("focus") }

    /**
     * Request code 0 is shared by all actions; FLAG_UPDATE_CURRENT keeps one PendingIntent per
     * distinct action.
     */
    private fun serviceIntent(context: Context, action: String, flags: Int): PendingIntent {
      return PendingIntent.getService(context, 0,
          Intent(context, FocusTimerService::class.java).setAction(action), flags)
    }

    /**
     * Opens FocusActivity with the given action, ACTION_MAIN by default.
     */
    internal fun activityIntent(context: Context, action: String = Intent.ACTION_MAIN): PendingIntent {
      return PendingIntent.getActivity(context, 0,
          Intent(context, FocusActivity::class.java).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun toTimerPhase(mode: SaveState.Mode): TimerPhase = when (mode) {
      SaveState.Mode.FOCUS -> TimerPhase.FOCUS
      SaveState.Mode.SHORT_BREAK -> TimerPhase.SHORT_BREAK
      SaveState.Mode.LONG_BREAK -> TimerPhase.LONG_BREAK
    }

    private fun toTimerCounts(counts: SaveState.Counts) =
      TimerController.Counts(counts.focus, counts.shortBreak, counts.longBreak)

    /**
     * Returns null when any of mode, current or total is missing, and onCreate then skips the
     * restore.
     */
    private fun toTimerState(state: SaveState): TimerController.SavedState? {
      val mode = state.mode?.let { toTimerPhase(it) } ?: return null
      val current = state.current?.let { toTimerCounts(it) } ?: return null
      val total = state.total?.let { toTimerCounts(it) } ?: return null
      return TimerController.SavedState(mode, current, total)
    }

    private fun toSerializableMode(phase: TimerPhase): SaveState.Mode = when (phase) {
      TimerPhase.FOCUS -> SaveState.Mode.FOCUS
      TimerPhase.SHORT_BREAK -> SaveState.Mode.SHORT_BREAK
      TimerPhase.LONG_BREAK -> SaveState.Mode.LONG_BREAK
    }

    private fun toSerializableCounts(counts: TimerController.Counts) =
      SaveState.Counts(counts.focus, counts.shortBreak, counts.longBreak)

    /**
     * Inverse of toTimerState, writing phase, current counts and total counts in a form that can
     * be stored.
     */
    private fun toSerializableState(state: TimerController.SavedState) =
      SaveState(toSerializableMode(state.mode), toSerializableCounts(state.current),
          toSerializableCounts(state.total))
  }

}
