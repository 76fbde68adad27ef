/*
 * Runs one sleep or nap session as an Android service, moving it through timer states from start
 * and sleep to prewake, wake, alarm or snooze, and back to idle. Incoming intents, many of them
 * fired by AlarmManager alarms the service sets itself, are mapped to target states and handed to
 * a TimerController. The controller's callbacks arrive in the nested TimerNotifier, which switches
 * the sound for each mode, rebuilds the ongoing notification, tracks motion, holds wake locks and
 * collects sleep events. Preference changes reload the running config and can reschedule alarms or
 * restart the sleep sound. When the timer stops, the collected events are merged into a
 * SleepRecord, which is saved on a background task and reported to analytics.
 */
package io.moreless.tide2.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PowerManager
import android.os.Vibrator
import androidx.core.app.AlarmManagerCompat
import androidx.fragment.app.FragmentManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.AudioAttributesCompat
import com.github.nisrulz.sensey.MovementDetector
import com.google.android.exoplayer2.source.MediaSource
import com.txusballesteros.bubbles.BubbleLayout
import io.moreless.tide.data.alarm.AlarmItem
import io.moreless.tide.data.alarm.AlarmSettings
import io.moreless.tide.timer.TimerController
import io.moreless.tide.timer.TimerListener
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide.timer.model.TimerState
import io.moreless.tide2.fragment.sleep.BatteryAlertDialogFragment
import io.moreless.tide2.Analytics
import io.moreless.tide2.R
import io.moreless.tide2.activity.SleepActivity
import io.moreless.tide2.activity.lock.SleepLockActivity
import io.moreless.tide2.common.view.CustomToast
import io.moreless.tide2.constant.preference.AlarmKeys
import io.moreless.tide2.constant.preference.SleepKeys
import io.moreless.tide2.constant.preference.TimerKeys
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.getBatteryLevel
import io.moreless.tide2.extension.buildOrNull
import io.moreless.tide2.extension.clearActions
import io.moreless.tide2.extension.TimeFormatKt
import io.moreless.tide2.extension.isCharging
import io.moreless.tide2.extension.model.applyEvents
import io.moreless.tide2.extension.model.isLongEnough
import io.moreless.tide2.extension.model.isSleepRecord
import io.moreless.tide2.extension.model.load
import io.moreless.tide2.extension.model.resetAnalysis
import io.moreless.tide2.extension.model.soundDurationMillis
import io.moreless.tide2.extension.model.toMediaSource
import io.moreless.tide2.extension.model.wakeWindows
import io.moreless.tide2.extension.setTextRes
import io.moreless.tide2.extension.setTitleRes
import io.moreless.tide2.model.TideMode as RunningMode
import io.moreless.tide2.model.SleepEvent
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.event.PlayingTypeChangedEvent
import io.moreless.tide2.model.event.SleepConfigChangedEvent
import io.moreless.tide2.model.event.SleepSceneChangedEvent
import io.moreless.tide2.model.event.TimerStateChangedEvent
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.model.time.TimeSpan
import io.moreless.tide2.util.BackupManager
import io.moreless.tide2.util.DevSettings
import io.moreless.tide2.config.Logger
import io.moreless.tide2.util.MotionSensor
import io.moreless.tide2.config.SceneFileManager
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Date
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit

class SleepTimerService : BaseSoundService<SleepTimerService>() {

    companion object {

        /**
         * Starts a session; onStartCommand ignores it unless it carries EXTRA_ALARM_TIME above
         * zero and an EXTRA_SLEEP_TYPE string.
         */
        const val ACTION_START = "tide.intent.action.sleep.START"

        const val ACTION_PREWAKE = "tide.intent.action.sleep.PREWAKE"

        const val ACTION_WAKE = "tide.intent.action.sleep.WAKE"

        const val ACTION_SNOOZE = "tide.intent.action.sleep.SNOOZE"

        /**
         * Fired by the alarm clock registered in setSystemAlarm; stateOf maps it to ALARM, the
         * same target as ACTION_ALARM.
         */
        const val ACTION_SYSTEM_ALARM = "tide.intent.action.sleep.SYSTEM_ALARM"

        const val ACTION_ALARM = "tide.intent.action.sleep.ALARM"

        const val ACTION_END = "tide.intent.action.sleep.END"

        /**
         * Scheduled by scheduleSoundStop for soundStopTime, so the sleep sound ends after its
         * configured duration.
         */
        const val ACTION_STOP_SOUND = "tide.intent.action.sleep.STOP_SOUND"

        /**
         * This action lacks the sleep prefix, so isSleepAction returns false for it while
         * returning true for every other action here.
         */
        const val ACTION_RESTORE_SOUND = "tide.intent.action.mode.RESTORE_SOUND"

        /**
         * Sent by the developer-only notification action; it steps to whatever nextStateOf gives
         * for the current state.
         */
        const val ACTION_NEXT_STATE = "tide.intent.action.sleep.NEXT_STATE"

        /**
         * Alarm triggered time
         */
        const val EXTRA_ALARM_TIME = "tide.sleep.alarmTime"
        /**
         * Sleep Type
         */
        const val EXTRA_SLEEP_TYPE = "tide.sleep.sleepType"

        /**
         * Kept apart from the failure id so that cancelling the ongoing notification in onStop
         * leaves the failure notification in place.
         */
        private const val NOTIFICATION_ID_ONGOING = 20

        private const val NOTIFICATION_ID_SLEEP_FAILURE = 21

        /**
         * States in which phone movement is tracked
         */
        private val TRACKING_STATES = arrayOf(
            TimerState.START,
            TimerState.PREWAKE
        )

        /**
         * Time without movement before the phone is considered stationary
         */
        private val STATIONARY_TIMEOUT = TimeSpan(30L, TimeUnit.MINUTES)

        /**
         * Groups timer states into the three sound modes. SNOOZE and IDLE have no mode, so
         * shouldPlay returns false for them and onStateChanged stops the sound when entering them.
         */
        private fun modeOf(state: TimerState): String? {
            return when (state) {
                TimerState.START, TimerState.SLEEP, TimerState.PREWAKE -> "sleep"
                TimerState.WAKE -> "wakeup"
                TimerState.ALARM -> "alarm"
                else -> null
            }
        }

        /**
         * Gives the order a session follows when stepped forward: a "sleep" goes START, SLEEP,
         * PREWAKE, WAKE, ALARM, while any other type jumps from SLEEP or PREWAKE straight to
         * ALARM. ALARM and IDLE have no successor, so moveToNextState does nothing in them.
         */
        private fun nextStateOf(state: TimerState, current: TimerRequest): TimerState? {
            return when (state) {
                TimerState.START -> TimerState.SLEEP
                TimerState.SLEEP -> if (current.type == "sleep") {
                    TimerState.PREWAKE
                } else {
                    TimerState.ALARM
                }
                TimerState.PREWAKE -> if (current.type == "sleep") {
                    TimerState.WAKE
                } else {
                    TimerState.ALARM
                }
                TimerState.WAKE -> TimerState.ALARM
                TimerState.SNOOZE -> TimerState.ALARM
                else -> null
            }
        }

        /**
         * Maps alarm and notification actions to targets for changeState. ACTION_START,
         * ACTION_STOP_SOUND, ACTION_RESTORE_SOUND and ACTION_NEXT_STATE map to null, because
         * onStartCommand handles them before calling this.
         */
        private fun stateOf(action: String): TimerState? {
            return when (action) {
                ACTION_END -> TimerState.IDLE
                ACTION_SNOOZE -> TimerState.SNOOZE
                ACTION_WAKE -> TimerState.WAKE
                ACTION_SYSTEM_ALARM -> TimerState.ALARM
                ACTION_ALARM -> TimerState.ALARM
                ACTION_PREWAKE -> TimerState.PREWAKE
                else -> null
            }
        }

        /**
         * Time at which the sleep sound should stop
         */
        fun soundStopTime(state: SoundPlayInfo, config: SleepConfig): Long {
            // For example, a sound started at 1,000,000 ms with a duration of 1,800,000 ms gives a
            // stop time of 2,800,000 ms.
            return state.soundStartTime + config.soundDurationMillis()
        }

        /**
         * Checks if intent is an action from sleep
         */
        fun isSleepAction(action: String): Boolean {
            // For example, ACTION_WAKE matches, but ACTION_RESTORE_SOUND does not, because its
            // prefix is "tide.intent.action.mode.".
            return action.startsWith("tide.intent.action.sleep.")
        }

        fun createIntent(context: Context, action: String): Intent {
            // Only the action differs between these intents, and PendingIntent matching ignores
            // extras, so each scheduled step needs its own action to stay separate.
            return Intent(context, SleepTimerService::class.java).setAction(action)
        }

        private fun servicePendingIntent(context: Context, action: String, flags: Int): PendingIntent? {
            // The request code is always 0, so there is at most one PendingIntent per action. With
            // FLAG_NO_CREATE this returns null when none exists, which cancelAlarms and
            // cancelSystemAlarm rely on.
            return PendingIntent.getService(context, 0, createIntent(context, action), flags)
        }

        /**
         * FLAG_UPDATE_CURRENT with request code 0 means one activity PendingIntent per action,
         * reused by every notification action that has that action.
         */
        private fun activityPendingIntent(context: Context, action: String = Intent.ACTION_MAIN): PendingIntent {
            return PendingIntent.getActivity(context, 0,
                    Intent(context, SleepActivity::class.java).setAction(action),
                    PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Copies each timer timestamp into a Date under a fresh random id; saveRecord draws a new
         * id if this one already exists in the database.
         */
        private fun createSleepRecord(timer: TimerRecord): SleepRecord {
            return SleepRecord(
                    id = UUID.randomUUID().toString(),
                    mode = timer.type,
                    startDate = Date(timer.startTime),
                    lieDownDate = Date(timer.lieDownTime),
                    sleepDate = Date(timer.sleepTime),
                    prewakeDate = Date(timer.prewakeTime),
                    wakeDate = Date(timer.wakeTime),
                    alarmDate = Date(timer.alarmTime),
                    endDate = Date(timer.endTime),
                    createdAt = Date())
        }

    }

    /**
     * Its isSuspended result is inverted and passed to the controller's sleep, prewake and wake
     * calls in changeState.
     */
    private val tickReceiver = TickReceiver()

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly; a lambda registered
     * inline could be garbage collected and stop receiving changes.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        onPreferenceChanged(prefs, key)
    }

    private lateinit var timerController: TimerController

    private lateinit var timerListener: TimerNotifier

    /**
     * Non-null only while movement detection runs; low-power sessions never create one.
     */
    private var motionListener: MotionListener? = null

    private lateinit var vibrator: Vibrator

    /**
     * State of tickReceiver
     */
    private var tickReceiverRegistered = false
    /**
     * State of screenReceiver
     */
    private var screenReceiverRegistered = false
    /**
     * Screen state
     */
    private var screenOff: Boolean? = null

    /**
     * Temporary record
     */
    private var tempRecord: TempRecord? = null

    /**
     * Last record
     */
    private var lastRecord: SleepRecord? = null

    /**
     *  Sound play info
     */
    private var soundPlayInfo: SoundPlayInfo? = null

    /**
     * Type of the sound being played
     */
    var sleepType: String? = null
        /**
         * Posts the new and the old value on every assignment, even when they are equal.
         */
        private set(value) {
            val old = field
            field = value
            EventBus.getDefault().post(PlayingTypeChangedEvent(value, old))
        }

    /**
     * Wake lock
     */
    private var wakeLock: PowerManager.WakeLock? = null

    var isForeground: Boolean = false
        // Service has a setForeground(boolean) of its own.
        @JvmName("setForegroundState")
        private set(value) {
            // Listeners hear only real changes, so repeated writes from playSoundFor and
            // stopSleepSound produce no callbacks.
            val changed = field != value
            field = value
            if (changed) notifyListeners { it.onForegroundChanged(value) }
        }

    private val wakeVolumeUpdater = WakeVolumeUpdater()

    private val ticker = Ticker()

    val sleepState: TimerRequest? get() = timerController.request

    /**
     * While snoozing, the request waited on is the one built in snooze(); in every other state it
     * is the original request. The notification, bubble and lock screen therefore show the end
     * time that actually applies.
     */
    val nextState: TimerRequest? get() = when (state) {
        TimerState.SNOOZE -> timerController.snoozeRequest
        else -> timerController.request
    }

    val progressState: SoundPlayInfo? get() = soundPlayInfo

    /**
     * Timer state
     */
    val state: TimerState get() = timerController.state

    /**
     * Mode of sleep
     */
    val mode: String? get() = modeOf(state)

    val preference: SleepConfig get() = timerController.config

    val lastSession: SleepRecord? get() = lastRecord

    override fun isActive() = state != TimerState.IDLE

    override fun isAppInForeground() = super.isAppInForeground()

    override fun onAppVisibilityChanged(visible: Boolean) {
        super.onAppVisibilityChanged(visible)
        updateBubble()
    }

    /**
     * Both the config's sound switch and the service's mute flag must allow the sleep sound.
     */
    fun canPlaySleepSound(): Boolean = preference.soundEnabled && !isMuted

    /**
     * Also requires a START, SLEEP or PREWAKE state, the only states whose mode is "sleep".
     */
    fun shouldPlaySleepSound(): Boolean = canPlaySleepSound() && mode == "sleep"

    override fun onCreate() {
        super.onCreate()
        player.setFadeDuration(3000L)

        Logger.d(message = "SleepService: onCreate()")

        // The controller gets the service's handler, and the notifier is attached before any
        // request is started.
        timerController = TimerController(handler)
        timerListener = TimerNotifier(this)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        timerController.addListener(timerListener)
        // Registered once for the service's lifetime and removed in onDestroy, in the reverse
        // order of setup.
        preferences.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onDestroy() {
        Logger.d(message = "SleepService: onDestroy()")
        preferences.unregisterOnSharedPreferenceChangeListener(prefsListener)
        timerController.removeListener(timerListener)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(message = "SleepService: onStartCommand(action=${intent?.action}, flags=$flags, startId=$startId)")
        // Every branch returns START_NOT_STICKY, so the system does not recreate the service after
        // killing it; a null intent is still guarded against.
        if (intent == null) return Service.START_NOT_STICKY
        when (intent.action) {
            ACTION_START -> {
                // The -1 default together with the <= 0 check rejects a missing or zero alarm time
                // before any session starts.
                val alarmTime = intent.getLongExtra(EXTRA_ALARM_TIME, -1L)
                if (alarmTime <= 0L) return Service.START_NOT_STICKY
                val sleepType = intent.getStringExtra(EXTRA_SLEEP_TYPE) ?:
                        return Service.START_NOT_STICKY
                start(alarmTime, sleepType)
                return Service.START_NOT_STICKY
            }
            ACTION_RESTORE_SOUND -> {
                restoreSound()
                return Service.START_NOT_STICKY
            }
            ACTION_NEXT_STATE -> {
                moveToNextState()
                return Service.START_NOT_STICKY
            }
            ACTION_STOP_SOUND -> {
                stopSleepSound()
                return Service.START_NOT_STICKY
            }
        }
        // Any remaining action goes through stateOf; an action stateOf doesn't know is ignored.
        val action = intent.action
        if (action != null) {
            val target = stateOf(action)
            if (target != null) {
                changeState(target)
                return Service.START_NOT_STICKY
            }
        }
        return Service.START_NOT_STICKY
    }

    override fun onResumeSound(fromUser: Boolean) {
        // The current state's ordinal is the index shouldPlay and createMediaSource expect, so
        // resuming replays the sound for the current mode.
        if (!shouldPlay(state.ordinal)) return
        playSoundFor(state)
    }

    override fun onStopSound(fromUser: Boolean) {
        stopSound()
    }

    /**
     * index is a TimerState ordinal. For example, WAKE maps to "wakeup" and plays only if smart
     * wake is enabled and the service isn't muted.
     */
    override fun shouldPlay(index: Int): Boolean {
        return when (modeOf(TimerState.values()[index])) {
            "alarm" -> preference.alarmSoundEnabled && !isMuted
            "sleep" -> canPlaySleepSound()
            "wakeup" -> preference.smartWakeEnabled && !isMuted
            else -> false
        }
    }

    /**
     * Looks up the scene for the mode's configured sound id. An unset alarm or wakeup id falls
     * back to the scene named after the mode, an unset sleep id gives no source, and an id not
     * found in the database falls back to the scene named after the mode.
     */
    override fun createMediaSource(index: Int): MediaSource? {
        val mode = modeOf(TimerState.values()[index]) ?: return null
        val dao = TideDatabase.getInstance(this).sceneDao()
        val soundId = when (mode) {
            "alarm" -> preference.alarmSoundId
            "sleep" -> preference.sleepSoundId
            "wakeup" -> preference.wakeSoundId
            else -> return null
        }
        val sound = if (soundId.isNullOrEmpty()) {
            when (mode) {
                "alarm" -> dao.findByName("alarm")
                "wakeup" -> dao.findByName("wakeup")
                else -> null
            }
        } else {
            dao.getById(soundId) ?: dao.findByName(mode)
        }
        return sound?.toMediaSource(SceneFileManager.getInstance(this), sourceFactory)
    }

    override fun audioAttributesFor(index: Int): AudioAttributesCompat {
        // Alarm and wake sounds get the alarm attributes, so useAlarmStream decides their stream;
        // every other state keeps the base attributes.
        return if (index == TimerState.ALARM.ordinal || index == TimerState.WAKE.ordinal) {
            alarmAudioAttributes()
        } else {
            super.audioAttributesFor(index)
        }
    }

    override fun bubbleStyle(): BaseSoundService.BubbleStyle {
        return BaseSoundService.BubbleStyle(
            ContextCompat.getColor(this, R.color.bubble_sleep),
            R.drawable.ic_bubble_sleep
        )
    }

    override fun onBubbleCreated(layout: BubbleLayout) {
        super.onBubbleCreated(layout)
        // A tap on the floating bubble opens SleepActivity with ACTION_MAIN.
        layout.setOnBubbleClickListener {
            activityPendingIntent(this@SleepTimerService).send()
        }
    }

    override fun onSoundDownloaded(id: String) {
        // Only a download of the configured sleep scene matters, and startSleepSound still checks
        // the mode and the mute flag before playing.
        if (id != preference.sleepSoundId) return
        startSleepSound(true)
    }

    override fun onSoundRemoved(id: String) {
        if (id != preference.sleepSoundId) return
        // Writing the default passes through prefsListener like any other preference change.
        preferences[SleepKeys.sleepSound] = SleepKeys.sleepSound.def
    }

    override fun isSoundResumable() = shouldPlaySleepSound()

    override fun onSoundSettingsChanged() {
        refreshSleepSound()
    }

    /**
     * Wake and alarm sounds can't be paused; every other state can be.
     */
    override fun isPausable() = state != TimerState.WAKE && state != TimerState.ALARM

    /** The sleep sound's scene. */
    val sceneId: String? get() = preference.sleepSoundId

    /** The settings the sleep runs with. */
    val settings: SleepConfig get() = preference

    /** The running sleep's alarm settings and next alarm, as the lock screen shows them. */
    val alarmSettings: AlarmSettings
        get() = AlarmSettings(alarmEnabled = preference.alarmEnabled, alarmSceneId = preference.alarmSoundId,
                alarmVibration = preference.vibrate, alarmWithSpeaker = preference.useAlarmStream,
                soundEnabled = preference.soundEnabled, soundSceneId = preference.sleepSoundId,
                wakeEnabled = preference.smartWakeEnabled, wakeSceneId = preference.wakeSoundId,
                soundDuration = preference.soundDuration, wakeDuration = preference.wakeWindowDuration).apply {
            // nextState follows a snooze, so the lock screen shows the snoozed end time and not
            // the original one.
            alarm = nextState?.let { AlarmItem(it.type, it.endTime) }
        }

    /** Tells the timer listeners the current state again (old and new state alike). */
    fun dispatchCurrentState() {
        timerController.dispatchState()
    }

    fun addTimerListener(listener: TimerListener) {
        timerController.addListener(listener)
    }

    fun removeTimerListener(listener: TimerListener) {
        timerController.removeListener(listener)
    }

    /**
     * Start sleep
     */
    fun start(alarmTime: Long, type: String) {
        // Nothing starts if RunningMode refuses the sleep mode. lowPower is fixed into the request
        // here and, for the whole session, decides whether motion is tracked and which wake
        // windows apply.
        if (!RunningMode.canStart(this, RunningMode.SLEEP)) return
        val lowPower = isLowPower()
        val request = TimerRequest(System.currentTimeMillis(), alarmTime, type, lowPower)
        // Runs before the controller starts, because its listener's onStart immediately starts the
        // sleep sound.
        resetPlayback()
        timerController.start(request)
    }

    /**
     * Offers the low-battery alert over [fragmentManager] when a sleep started on a good battery runs on a low one
     * (not charging, below 30%); its OK starts the sleep again on the same alarm, then in power saving.
     */
    fun showBatteryAlert(fragmentManager: FragmentManager) {
        val request = sleepState ?: return
        // Skips a session already running in power saving, a battery that isn't low, and a dialog
        // already shown under the same tag.
        if (request.lowPower || !isLowPower() || fragmentManager.findFragmentByTag("battery_alert") != null) return
        BatteryAlertDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(EXTRA_ALARM_TIME, request.endTime)
                putString(EXTRA_SLEEP_TYPE, request.type)
            }
        }.show(fragmentManager, "battery_alert")
    }

    /**
     * Stop sleep
     */
    fun stopTimer() {
        timerController.stop()
    }

    /**
     * Reload the timer config for the given sleep type
     */
    fun loadConfig(type: String) {
        timerController.config.load(preferences, type)
    }

    /**
     * Snooze current state
     */
    fun snooze() {
        val request = sleepState ?: return
        val now = System.currentTimeMillis()

        // From ALARM the new end is now plus snoozeDuration, so 540,000 ms sets the alarm nine
        // minutes from now; from any other state the original end time is kept.
        val alarmTime = when (state) {
            TimerState.ALARM -> preference.snoozeDuration + now
            else -> request.endTime
        }
        timerController.snooze(TimerRequest(now, alarmTime, request.type, request.lowPower))

        // Set after timerController.snooze, whose listener onSnooze cancels ACTION_ALARM and the
        // system alarm; registered before that call, they could be cancelled again.
        setAlarm(alarmTime, ACTION_ALARM)
        setSystemAlarm(alarmTime)
    }

    /**
     * Go to next state
     */
    fun moveToNextState() {
        val request = sleepState ?: return
        // Does nothing when there is no session or the state has no successor, such as ALARM.
        val next = nextStateOf(state, request) ?: return
        changeState(next)
    }

    /**
     * Start playing the sleep sound
     */
    fun startSleepSound(scheduleStop: Boolean = false): Boolean {
        if (!shouldPlaySleepSound()) return false
        // Records the start time that soundStopTime and the soundDuration preference handler
        // measure from.
        soundPlayInfo = SoundPlayInfo(System.currentTimeMillis())
        playSoundFor(TimerState.START)
        // onStart calls this with false and then calls scheduleSoundStop itself, while downloads
        // and preference changes ask for the stop here.
        if (scheduleStop) scheduleSoundStop()
        return true
    }

    private fun updateBubble() {
        if (canShowBubble() && state != TimerState.IDLE) {
            showBubble()
        } else {
            hideBubble()
        }
    }

    private fun updateBubbleProgressTicker() {
        // Removing the old callback first keeps only one Ticker running, however often this is
        // called.
        handler.removeCallbacks(ticker)
        // Only naps show moving progress, so only they need the one-second Ticker; every other
        // type gets a single update that sets progress to 0.
        if (sleepState?.type == "nap") {
            handler.post(ticker)
        } else {
            updateBubbleProgress()
        }
    }

    private fun updateBubbleAppearance() {
        when (sleepState?.type) {
            "nap" -> {
                setBubbleColor(ContextCompat.getColor(this, R.color.bubble_nap))
                setBubbleIcon(R.drawable.ic_bubble_nap)
            }
            else -> {
                setBubbleColor(ContextCompat.getColor(this, R.color.bubble_sleep))
                setBubbleIcon(R.drawable.ic_bubble_sleep)
            }
        }
    }

    private fun updateBubbleProgress() {
        val session = nextState ?: return
        when (session.type) {
            "nap" -> {
                when (state) {
                    TimerState.ALARM -> setBubbleProgress(1f)
                    else -> {
                        val end = session.endTime
                        val start = session.startTime
                        // For example, a nap from 0 to 1,200,000 ms gives a progress of 0.25 at
                        // 300,000 ms.
                        setBubbleProgress((System.currentTimeMillis() - start).toFloat() / (end - start))
                    }
                }
            }
            else -> {
                setBubbleProgress(0f)
            }
        }
    }

    private fun onPreferenceChanged(prefs: SharedPreferences, key: String) {
        // Keys outside the tide.sleep. prefix matter only when they move the running session's
        // end: the wake time for a sleep, or the nap duration for a nap.
        if (!key.startsWith("tide.sleep.")) {
            if (key == AlarmKeys.wakeTime.key) {
                val current = sleepState ?: return
                if (current.type == "sleep") {
                    updateAlarmTime(prefs[AlarmKeys.wakeTime])
                }
            } else if (key == AlarmKeys.napDuration.key) {
                val current = sleepState ?: return
                if (current.type == "nap") {
                    // For example, a nap duration of 20 moves the alarm to now plus 1,200,000 ms.
                    updateAlarmTime(System.currentTimeMillis() +
                            TimeUnit.MINUTES.toMillis(prefs[AlarmKeys.napDuration].toLong()))
                }
            }
            return
        }
        // The copy is taken before reloading, so a change that leaves the running config equal, or
        // arrives with no session, returns without posting an event.
        val oldPref = preference.copy()
        sleepState?.let {
            preference.load(prefs, it.type)
        }
        // Check if pref changed
        if (preference == oldPref) return

        when (key) {
            SleepKeys.soundEnabled.key -> {
                // refreshSleepSound returns true outside sleep mode, and then no config event is
                // posted.
                if (refreshSleepSound()) return
            }
            SleepKeys.sleepSound.key -> {
                EventBus.getDefault().post(SleepSceneChangedEvent(preference.sleepSoundId ?: ""))
                startSleepSound(true)
            }
            SleepKeys.soundDuration.key -> {
                // Restarts the duration count from now only when the sound was started during this
                // session and may still play.
                val progress = soundPlayInfo ?: return
                if (shouldPlaySleepSound()) {
                    progress.soundStartTime = System.currentTimeMillis()
                    scheduleSoundStop()
                }
            }
        }
        EventBus.getDefault().post(SleepConfigChangedEvent(preference, oldPref))
    }

    /**
     * Restarts or stops the sleep sound; returns true when not in sleep mode
     */
    private fun refreshSleepSound(): Boolean {
        // Returns true when not in sleep mode; the caller treats that as nothing to refresh.
        if (mode != "sleep") return true
        if (canPlaySleepSound() && !isMuted) {
            startSleepSound(true)
        } else {
            stopSound()
        }
        return false
    }

    /**
     * Returns false only for START, which is handled by start() and has no branch here.
     */
    private fun changeState(target: TimerState): Boolean {
        return when (target) {
            TimerState.ALARM -> {
                val currentRequest = timerController.request
                val currentRecord = timerController.record
                // When an ALARM arrives with no request or record in the controller, a bare
                // session is begun first: start time -1, end time now, type from
                // TimerKeys.sleepType, not low power. Its record is stored as lastRecord.
                if (currentRequest == null || currentRecord == null) {
                    timerController.begin(TimerRequest(-1L, System.currentTimeMillis(),
                            preferences[TimerKeys.sleepType], false))
                    lastRecord = timerController.record?.let {
                        createSleepRecord(it)
                    }
                }
                timerController.alarm()
                true
            }
            TimerState.PREWAKE -> {
                // The argument is true when time ticks have arrived on schedule, with no gap
                // longer than three minutes since reset.
                timerController.prewake(!tickReceiver.isSuspended())
                true
            }
            TimerState.WAKE -> {
                timerController.wake(!tickReceiver.isSuspended())
                true
            }
            TimerState.SLEEP -> {
                timerController.sleep(!tickReceiver.isSuspended())
                true
            }
            TimerState.SNOOZE -> {
                snooze()
                true
            }
            TimerState.IDLE -> {
                stopTimer()
                true
            }
            else -> false
        }
    }

    /**
     * Set alarm time
     */
    private fun updateAlarmTime(wakeTime: TimeOfDay) {
        // Uses the Calendar of the wake time's next occurrence, converted to epoch milliseconds.
        updateAlarmTime(wakeTime.nextCalendar().timeInMillis)
    }

    /**
     * Set alarm time
     *
     * @param triggerTime new alarm time
     */
    private fun updateAlarmTime(triggerTime: Long) {
        // Nothing is rescheduled when the controller reports that it made no update.
        if (!timerController.updateAlarmTime(triggerTime)) return
        val request = sleepState ?: return
        // All step alarms are cleared, because the prewake, wake and alarm times are derived from
        // the new end time.
        cancelAlarms(
                ACTION_STOP_SOUND,
                ACTION_PREWAKE,
                ACTION_WAKE,
                ACTION_ALARM
        )
        cancelSystemAlarm()
        // The sound stop time doesn't depend on the end time, but its alarm was cancelled together
        // with the rest, so it is set again.
        scheduleSoundStop()

        scheduleAlarms(request)
    }

    /**
     * Create new temporary record
     */
    private fun newTempRecord() {
        tempRecord = TempRecord()
    }

    /**
     * Add sleep event
     */
    private fun addEvent(time: Long, type: String, value: String?): Boolean {
        // Returns false and drops the event when no temporary record exists, which is the case
        // before the first onStart.
        val record = tempRecord ?: return false
        record.add(SleepEvent(date = Date(time), type = type, value = value))
        return true
    }

    /**
     * Schedule the stop of the sleep sound
     */
    private fun scheduleSoundStop() {
        // Any pending stop is always cancelled first. A new stop is set only when the sound has
        // started, the sound is enabled and the duration isn't -1.
        cancelAlarms(ACTION_STOP_SOUND)
        val progress = soundPlayInfo ?: return
        if (preference.soundEnabled && preference.soundDuration != -1L) {
            setAlarm(soundStopTime(progress, preference), ACTION_STOP_SOUND)
        }
    }

    /**
     * Set prewake, wake and alarm
     */
    private fun scheduleAlarms(request: TimerRequest) {
        // Example: start 0, end 28,800,000 ms (8 h), wake window 1,800,000 ms and prewake window
        // 3,600,000 ms. PREWAKE is set at 25,200,000, WAKE at 27,000,000 and ALARM at 28,800,000.
        // A sleep of 100 minutes gets only the alarm and the system alarm.
        val start = request.startTime
        val end = request.endTime
        val sleepDuration = end - start

        if (request.type == "sleep" && preference.smartWakeEnabled) {
            val windows = preference.wakeWindows(request.lowPower)
            val wakeWindow = windows.first
            val prewakeWindow = windows.second

            if (sleepDuration > wakeWindow && sleepDuration >= TimeUnit.MINUTES.toMillis(120L)) {
                // Set prewake
                val prewake = prewakeWindow.coerceAtMost(sleepDuration)
                if (prewake > wakeWindow && sleepDuration >= TimeUnit.MINUTES.toMillis(90L)) {
                    setAlarm(end - prewake, ACTION_PREWAKE)
                }

                // Set wake
                setAlarm(end - wakeWindow, ACTION_WAKE)
            }
        }
        // Set alarm
        setAlarm(end, ACTION_ALARM)
        setSystemAlarm(end)
    }

    /**
     * Alarm clock shown by the system
     */
    private fun setSystemAlarm(time: Long) {
        // setAlarmClock shows the time as the device's next alarm and opens SleepActivity when
        // that alarm is tapped; FLAG_CANCEL_CURRENT replaces any earlier system alarm intent.
        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val showIntent = activityPendingIntent(this)
        val pendingIntent = servicePendingIntent(
                this,
                ACTION_SYSTEM_ALARM,
                PendingIntent.FLAG_CANCEL_CURRENT
        ) ?: return
        AlarmManagerCompat.setAlarmClock(alarm, time, showIntent, pendingIntent)
    }

    private fun cancelSystemAlarm() {
        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // FLAG_NO_CREATE returns null when no system alarm is pending, and then there is nothing
        // to cancel.
        val pendingIntent = servicePendingIntent(
                this,
                ACTION_SYSTEM_ALARM,
                PendingIntent.FLAG_NO_CREATE
        ) ?: return
        alarm.cancel(pendingIntent)
    }

    private fun cancelAlarms(vararg actions: String) {
        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        for (action in actions) {
            val pendingIntent = servicePendingIntent(
                    this,
                    action,
                    PendingIntent.FLAG_NO_CREATE
            )
            if (pendingIntent != null) {
                Logger.d(message = "SleepService: cancel alarm $action")
                alarm.cancel(pendingIntent)
                // Cancelling the PendingIntent itself as well makes later FLAG_NO_CREATE lookups
                // return null for this action.
                pendingIntent.cancel()
            }
        }
    }

    private fun playSoundFor(newState: TimerState) {
        // A target state whose mode is "sleep" clears isForeground; stopSleepSound sets it back to
        // true.
        val action = modeOf(newState)
        if (action == "sleep") {
            isForeground = false
        }
        // Fades the current volume to 0 over 1.5 s. In the callback, a state that has meanwhile
        // moved to another mode cancels the switch, so a late fade can't start an outdated sound.
        fadeVolume(player.volume, 0, 1500L) { _ ->
            if (modeOf(state) != action) {
                return@fadeVolume
            }
            if (player.state == 3) {
                player.stop()
            }

            prepare(newState.ordinal)

            play(audioAttributesFor(newState.ordinal), 2)

            // Set last, so wakeVolume reads "wakeup" only after the wake sound has been prepared
            // and started.
            sleepType = action
        }
    }

    /**
     * Fade out and stop the sound being played
     */
    private fun stopSound() {
        // Cleared before the early return, so the type reads null even when nothing was playing.
        sleepType = null

        if (playback.state == 1) return

        fadeVolume(player.volume, 0, 1000L) { _ ->
            player.stop()
            onPlaybackStopped()
        }
    }

    /**
     * Vibrate at alarm
     */
    private fun startVibration() {
        if (!preference.vibrate) return
        if (!vibrator.hasVibrator()) return
        // The pattern waits 1,000 ms, vibrates 500 ms and repeats from index 0 until stopVibration
        // cancels it.
        vibrator.vibrate(longArrayOf(1000L, 500L), 0)
    }

    /**
     * Stop vibration at alarm
     */
    private fun stopVibration() {
        if (!vibrator.hasVibrator()) return
        vibrator.cancel()
    }

    /**
     * Start movement detection and return how long a wake lock is needed
     */
    private fun startMotionTracking(target: TimerState): Long {
        // Returns -1 when there is no session. Any running detector is stopped first, so at most
        // one listener is registered. Low-power sessions skip the sensor but still get a wake-lock
        // duration.
        val currentSession = sleepState ?: return -1L
        if (motionListener != null) {
            stopMotionTracking()
        }
        if (!currentSession.lowPower) {
            val listener = MotionListener()
            Logger.d(message = "SleepService: startTrackingMovement($target)")
            // Movement threshold 0.5; after 30 minutes without movement the listener's
            // onStationary is called.
            MotionSensor.getInstance(this).startMovementDetection(0.5f, STATIONARY_TIMEOUT.toMillis(), listener)
            motionListener = listener
        }
        return when (target) {
            TimerState.START -> {
                preference.soundDurationMillis()
            }
            TimerState.PREWAKE -> {
                val wakeWindow = preference.wakeWindows(currentSession.lowPower).first
                // For example, end 28,800,000, wake window 1,800,000 and now 25,200,000 give
                // 1,800,000 ms, keeping the CPU awake from prewake until the wake alarm.
                currentSession.endTime - wakeWindow - System.currentTimeMillis()
            }
            else -> -1L
        }
    }

    /**
     * Stop movement detection
     */
    private fun stopMotionTracking() {
        val listener = motionListener ?: return
        Logger.d(message = "SleepService: stopTrackingMovement()")
        MotionSensor.getInstance(this).stopMovementDetection(listener)
        motionListener = null
    }

    /**
     * Track the start of sleep and nap
     */
    private fun trackSleepStart(request: TimerRequest) {
        Analytics.getInstance().logEvent("sleep_start", mapOf("mode" to request.type))
    }

    /**
     * Track the end of sleep and nap
     */
    private fun trackSleepEnd(record: SleepRecord, oldState: TimerState) {
        // Counts as completed when the session ended from WAKE, ALARM or SNOOZE; ending from
        // START, SLEEP or PREWAKE counts as not completed.
        val completed = oldState in arrayOf(TimerState.WAKE, TimerState.ALARM, TimerState.SNOOZE)
        Analytics.getInstance().logEvent("sleep_end",
                mapOf("mode" to record.mode, "scene" to (preference.sleepSoundId ?: ""), "completed" to completed.toString()),
                record.duration().seconds.toInt()
        )
    }

    private fun finishRecord(timer: TimerRecord): Pair<SleepRecord, List<SleepEvent>> {
        // Events are applied only to sleep records, and lastRecord is updated only when a
        // temporary record existed; without one the record is returned with no events.
        val newRecord = createSleepRecord(timer)
        val tempRecord = tempRecord
        if (tempRecord != null) {
            if (newRecord.isSleepRecord()) {
                newRecord.resetAnalysis()
                newRecord.applyEvents(tempRecord.events)
            }
            lastRecord = newRecord
            return newRecord to tempRecord.events
        }
        return newRecord to emptyList()
    }

    /**
     * Set wake lock
     */
    private fun acquireWakeLock(duration: Long) {
        Logger.d(message = "SleepService: Acquiring a ${TimeUnit.MILLISECONDS.toSeconds(duration)}s long wake lock")
        // Any earlier lock is released first, so at most one lock is held at a time.
        releaseWakeLock()
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val newLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tide:sleep")
        // The timeout makes the lock release itself even if releaseWakeLock is never reached.
        newLock.acquire(duration)
        wakeLock = newLock
    }

    private fun releaseWakeLock() {
        val lock = wakeLock ?: return
        if (lock.isHeld) {
            Logger.d(message = "SleepService: Releasing wake lock")
            lock.release()
        }
        wakeLock = null
    }

    private fun setAlarm(triggerTime: Long, action: String): Boolean {
        // FLAG_CANCEL_CURRENT replaces an earlier alarm that has the same action, so setting a
        // step twice keeps only the latest time.
        val alarmIntent = servicePendingIntent(this, action, PendingIntent.FLAG_CANCEL_CURRENT) ?: return false
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // setExactAndAllowWhileIdle fires at the exact time even in Doze, as RTC_WAKEUP on
        // wall-clock time.
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent)
        Logger.d(message = "SleepService: Register alarm $action at ${Date(triggerTime)}")
        return true
    }

    private fun wakeProgress(): Float {
        val request = sleepState ?: return 0f
        val record = timerController.record ?: return 0f
        // The span from the record's wake time to the session end; for example, wake at 27,000,000
        // and end at 28,800,000 give 1,800,000 ms, and a current time of 27,900,000 gives 0.5.
        val total = request.endTime - record.wakeTime
        if (total < 0L) return 0f
        val pass = System.currentTimeMillis() - record.wakeTime
        return (pass.toFloat() / total).coerceIn(0f, 1f)
    }

    private fun wakeVolume(): Int {
        // Stays at 0 until playSoundFor has set the type to "wakeup", so a volume is never raised
        // before the wake sound starts.
        if (sleepType != "wakeup") return 0
        if (DevSettings.isEnabled(this)) return 88
        val progress = wakeProgress()
        // Ramps from 0 to 64 over the first 32% of the window, holds at 64 until 64%, then climbs
        // to 88 at the end. For example, 0.16 gives 32 and 0.82 gives 64 + 12 = 76.
        return when {
            progress >= 0f && progress <= 0.32f -> {
                (progress / 0.32f * 64).toInt()
            }
            progress >= 0.32f && progress <= 0.64f -> {
                64
            }
            else -> {
                64 + ((progress - 0.64f) / 0.36f * 24).toInt()
            }
        }
    }

    /**
     * Update wake volume
     */
    private fun startWakeVolumeUpdates() {
        // The updater then posts itself every second until the state leaves WAKE.
        handler.post(wakeVolumeUpdater)
    }

    /**
     * Stop update wake volume
     */
    private fun stopWakeVolumeUpdates() {
        handler.removeCallbacks(wakeVolumeUpdater)
    }

    private fun cancelNotification(id: Int) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }

    /**
     * The restart action opens SleepActivity with ACTION_START. A toast with the same texts is
     * also shown, and the method always returns true.
     */
    private fun showSleepFailureNotification(session: SleepRecord): Boolean {
        val context: Context = this
        val builder = NotificationCompat.Builder(context, "main").apply {
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setSmallIcon(R.drawable.ic_stat_tide)
            setColor(ContextCompat.getColor(context, R.color.TideRed))
            setShowWhen(true)
            setWhen(session.endDate.time)
            setTitleRes(R.string.stat_title_sleep_end_short)
            setTextRes(R.string.stat_message_sleep_end_short)
            addAction(0, getString(R.string.stat_action_sleep_restart_sleep),
                    activityPendingIntent(context, ACTION_START))
            setContentIntent(activityPendingIntent(context))
            setAutoCancel(true)
            setCategory(NotificationCompat.CATEGORY_REMINDER)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builder.buildOrNull()?.let {
            notificationManager.notify(NOTIFICATION_ID_SLEEP_FAILURE, it)
        }

        CustomToast.make(context, CustomToast.Content(R.drawable.ic_sleep_failure,
                getString(R.string.stat_title_sleep_end_short),
                getString(R.string.stat_message_sleep_end_short))).show()

        return true
    }

    private fun saveRecord(session: SleepRecord, events: List<SleepEvent>) {
        // Only sleep records long enough are stored; the database work runs in a Kovenant
        // background task.
        if (session.isSleepRecord() && session.isLongEnough(this)) {
            task {
                val db = TideDatabase.getInstance(this@SleepTimerService)
                val recordDao = db.sleepRecordDao()
                val eventDao = db.sleepEventDao()
                // Reset session uuid when primary duplicate
                while (recordDao.exists(session.id)) {
                    session.id = UUID.randomUUID().toString()
                }
                for (event in events) {
                    event.recordId = session.id
                }
                recordDao.insert(session)
                eventDao.insert(events)
                // The session and its count for the mode are handed to SleepEventPoster on the UI
                // thread; a backup is scheduled after success.
                session to recordDao.countByMode(session.mode)
            }.successUi(SleepEventPoster).success {
                BackupManager.getInstance(this@SleepTimerService).scheduleBackup()
            }.fail {
                it.printStackTrace()
            }
        }
    }

    private fun registerTickReceiver() {
        // The flag guards both ways, because unregistering a receiver that isn't registered throws
        // IllegalArgumentException.
        if (tickReceiverRegistered) return
        registerReceiver(tickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        tickReceiverRegistered = true
    }

    private fun unregisterTickReceiver() {
        if (!tickReceiverRegistered) return
        unregisterReceiver(tickReceiver)
        tickReceiverRegistered = false
    }

    private fun launchAlarmActivity() {
        val intent = Intent(this, SleepActivity::class.java).apply {
            action = ACTION_ALARM
            // NEW_TASK is needed to start an activity from a service context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION
        }
        startActivity(intent)
    }

    private fun alarmAudioAttributes(): AudioAttributesCompat = AudioAttributesCompat.Builder()
                .setUsage(if (preference.useAlarmStream) {
                    AudioAttributesCompat.USAGE_ALARM
                } else {
                    AudioAttributesCompat.USAGE_MEDIA
                })
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_SONIFICATION)
                .build()

    /**
     *  Register screen state listener
     */
    private fun registerScreenReceiver() {
        if (screenReceiverRegistered) return
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        registerReceiver(screenReceiver, filter)
        screenReceiverRegistered = true
    }

    /**
     * Unregister screen state listener
     */
    private fun unregisterScreenReceiver() {
        if (!screenReceiverRegistered) return
        unregisterReceiver(screenReceiver)
        screenReceiverRegistered = false
    }

    /**
     * Raise the media stream volume to at least 60%
     */
    private fun ensureMediaVolume() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volumeRatio = volumeCurrent.toFloat() / volumeMax.toFloat()

        // For example, a maximum of 15 and a current volume of 6 give 0.4, so the volume is raised
        // to 9; flag 0 changes it without showing the volume UI.
        if (volumeRatio < 0.60f) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (0.60f * volumeMax).toInt(), 0)
        }
    }

    /**
     * Stop the sleep sound
     */
    private fun stopSleepSound() {
        isForeground = true
        stopSound()
    }

    /**
     * Whether the phone is not charging and its battery is low
     */
    fun isLowPower(): Boolean {
        // A charging phone never counts as low power; otherwise the battery level is compared
        // against 0.3.
        if (isCharging()) return false
        return getBatteryLevel() < 0.3f
    }

    /**
     * Applies every controller callback to the service. One notification builder is reused for all
     * updates, so each update must reset whatever it changes, such as the actions.
     */
    private class TimerNotifier(private val service: SleepTimerService) : TimerListener {

        /**
         * True between startForeground and onStop; notifyOngoing posts only then, and onAlarm uses
         * it to enter the foreground when no onStart has run.
         */
        private var isInitialized = false

        private var countdownTimer: CountDownTimer? = null

        private val ongoingBuilder: NotificationCompat.Builder = NotificationCompat.Builder(service, "main")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setSmallIcon(R.drawable.ic_stat_tide)
                .setColor(ContextCompat.getColor(service, R.color.TideRed))
                .setOngoing(true)
                .setContentIntent(activityPendingIntent(service))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        /**
         * Notification actions open SleepActivity with the action, not the service.
         */
        private val snoozeAction = NotificationCompat.Action(0,
                service.getString(R.string.label_sleep_snooze),
                activityPendingIntent(service, ACTION_SNOOZE))

        private val getUpAction = NotificationCompat.Action(0,
                service.getString(R.string.stat_action_sleep_getup),
                activityPendingIntent(service, ACTION_END))

        private val endNapAction = NotificationCompat.Action(0,
                service.getString(R.string.stat_action_sleep_end_nap),
                activityPendingIntent(service, ACTION_END))

        private val endSleepAction = NotificationCompat.Action(0,
                service.getString(R.string.stat_action_sleep_end),
                activityPendingIntent(service, ACTION_END))

        override fun onStart(request: TimerRequest) {
            // Clears the previous session's sound info, and tick tracking restarts from now, so
            // earlier gaps don't count as a suspension.
            service.soundPlayInfo = null
            service.tickReceiver.reset()
            service.preferences[TimerKeys.lastStartTime] = System.currentTimeMillis()
            RunningMode.setActive(RunningMode.SLEEP)

            // Clears any steps left over from an earlier session before scheduling the new ones.
            service.cancelAlarms(ACTION_STOP_SOUND, ACTION_PREWAKE,
                    ACTION_WAKE, ACTION_ALARM)

            service.cancelSystemAlarm()
            updateTitle()
            updateContent()
            startForeground()
            // Must come before the addEvent calls below, which drop events while no temporary
            // record exists.
            service.newTempRecord()
            // Called without scheduleStop, so the stop is scheduled by the next line, after
            // soundPlayInfo has been set.
            service.startSleepSound()
            service.scheduleSoundStop()

            service.addEvent(request.startTime, "begin", null)
            service.addEvent(request.startTime, "liedown", null)

            service.scheduleAlarms(request)
            service.registerTickReceiver()
            service.trackSleepStart(request)
            service.updateBubbleAppearance()
            service.updateBubble()
            service.registerScreenReceiver()
        }

        override fun onSleep(inTime: Boolean) {
            service.addEvent(System.currentTimeMillis(), "sleep", null)
            service.cancelAlarms(ACTION_STOP_SOUND)
            // The scheduled stop is cancelled on falling asleep, and the sound stops immediately
            // only when the duration is 0.
            if (service.preference.soundDuration == 0L) {
                service.stopSleepSound()
            }
        }

        override fun onPrewake(inTime: Boolean) {
            service.cancelAlarms(ACTION_STOP_SOUND, ACTION_PREWAKE)
        }

        override fun onWake(inTime: Boolean) {
            service.cancelAlarms(ACTION_STOP_SOUND, ACTION_PREWAKE,
                    ACTION_WAKE)
            service.playSoundFor(TimerState.WAKE)
            service.addEvent(System.currentTimeMillis(), "wakeup", null)
            // Open the sleep screen if the screen is off
            if (service.screenOff == true) {
                activityPendingIntent(service, ACTION_WAKE).send()
            }
        }

        override fun onAlarm() {
            service.cancelAlarms(ACTION_STOP_SOUND, ACTION_PREWAKE,
                    ACTION_WAKE, ACTION_ALARM)
            service.cancelSystemAlarm()
            // Covers the bare session that changeState begins for an ALARM with no running
            // session.
            if (!isInitialized) startForeground()
            service.ensureMediaVolume()
            // Called after ensureMediaVolume raised the media stream, so the alarm plays at least
            // at 60% of its maximum.
            service.playSoundFor(TimerState.ALARM)
            service.addEvent(System.currentTimeMillis(), "alarm", null)
            service.launchAlarmActivity()
        }

        override fun onSnooze() {
            service.cancelAlarms(ACTION_STOP_SOUND, ACTION_PREWAKE,
                    ACTION_WAKE, ACTION_ALARM)
            service.cancelSystemAlarm()
            service.addEvent(System.currentTimeMillis(), "snooze", null)
        }

        override fun onStop(record: TimerRecord, oldState: TimerState) {
            service.unregisterScreenReceiver()
            service.unregisterTickReceiver()
            service.cancelAlarms(ACTION_STOP_SOUND, ACTION_PREWAKE,
                    ACTION_WAKE, ACTION_ALARM)
            service.cancelSystemAlarm()

            // Added before finishRecord so that the getup and end events are part of the saved
            // record.
            service.addEvent(System.currentTimeMillis(), "getup", null)
            service.addEvent(System.currentTimeMillis(), "end", null)

            // Remove the ongoing notification
            isInitialized = false
            service.stopForeground(true)
            service.cancelNotification(NOTIFICATION_ID_ONGOING)

            // Reset last start time
            service.preferences[TimerKeys.lastStartTime] = -1L

            RunningMode.setActive(null)

            val result = service.finishRecord(record)
            val newRecord = result.first
            val events = result.second

            service.trackSleepEnd(newRecord, oldState)

            // A sleep too short for a record gets the failure notification; saveRecord applies the
            // same length check and skips it.
            if (newRecord.isSleepRecord() && !newRecord.isLongEnough(service)) {
                service.showSleepFailureNotification(newRecord)
            }
            service.saveRecord(newRecord, events)
            service.soundPlayInfo = null
            service.updateBubble()
        }

        override fun onStateChanged(state: TimerState, oldState: TimerState) {
            Logger.d(message = "SleepService: onStateChanged(state=$state,oldState=$oldState)")
            val charging = service.isCharging()
            Logger.d(message = "SleepService: charging=$charging")

            // The wake volume is applied at once, then raised every second by WakeVolumeUpdater;
            // leaving WAKE stops the updates and restores the maximum to 100.
            if (state == TimerState.WAKE) {
                val volume = service.wakeVolume()
                service.player.setMaxVolume(volume)
                service.startWakeVolumeUpdates()
            } else {
                service.stopWakeVolumeUpdates()
                service.player.setMaxVolume(100)
            }

            if (modeOf(state) == null) {
                service.stopSound()
            }

            if (state == TimerState.ALARM) {
                service.startVibration()
            } else {
                service.stopVibration()
            }

            // START and PREWAKE track motion and take a wake lock for the duration
            // startMotionTracking returns; a duration of 0 or less takes none.
            if (state in TRACKING_STATES) {
                val wakeLockDuration = service.startMotionTracking(state)
                if (wakeLockDuration > 0L) {
                    service.acquireWakeLock(wakeLockDuration)
                }
            } else {
                service.stopMotionTracking()
                service.releaseWakeLock()
            }
            EventBus.getDefault().post(TimerStateChangedEvent(state, oldState))
            if (state != TimerState.IDLE) {
                updateTitle()
                updateContent()
                updateActions()
                notifyOngoing()
                // Only WAKE and SNOOZE show a seconds countdown to the end time in the
                // notification text.
                if (state in arrayOf(TimerState.WAKE, TimerState.SNOOZE)) {
                    startCountdown()
                } else {
                    cancelCountdown()
                }
            } else {
                // IDLE shuts the service down instead of updating the notification.
                service.shutdown()
            }
            service.updateBubbleProgressTicker()
        }

        private fun startForeground() {
            // startForeground is called only when the builder produces a notification, but
            // isInitialized is set either way.
            ongoingBuilder.buildOrNull()?.let {
                service.startForeground(NOTIFICATION_ID_ONGOING, it)
            }
            isInitialized = true
        }

        private fun updateTitle(): Boolean {
            val session = service.sleepState ?: return false
            val label: String = when (service.state) {
                TimerState.WAKE -> {
                    service.getString(R.string.stat_title_sleep_waking)
                }
                TimerState.ALARM -> {
                    // A random hint is picked on each call, so the title can change whenever the
                    // state is dispatched again.
                    when (service.nextState?.type) {
                        "nap" -> service.resources.getStringArray(R.array.stat_title_nap_alarm_hints).random()
                        else -> service.resources.getStringArray(R.array.stat_title_sleep_alarm_hints).random()
                    }
                }
                TimerState.SLEEP, TimerState.START, TimerState.SNOOZE, TimerState.PREWAKE -> {
                    when (session.type) {
                        "nap" -> service.getString(R.string.stat_title_nap_ongoing)
                        else -> service.getString(R.string.stat_title_sleep_ongoing)
                    }
                }
                TimerState.IDLE -> {
                    return false
                }
            }

            ongoingBuilder.setContentTitle(label)
            return true
        }

        private fun updateContent(): Boolean {
            when (service.state) {
                // Shows the formatted alarm message for the request that is waited on, with no
                // timestamp.
                TimerState.SLEEP, TimerState.START, TimerState.SNOOZE -> {
                    val next = service.nextState ?: return false
                    ongoingBuilder.setShowWhen(false)
                    ongoingBuilder.setContentText(SleepActivity.formatAlarmMessage(service,
                            service.preference, next.type, next.endTime))
                }
                TimerState.ALARM -> {
                    ongoingBuilder.setShowWhen(true)
                    ongoingBuilder.setWhen(System.currentTimeMillis())

                    val next = service.nextState ?: return false

                    ongoingBuilder.setContentText(when (next.type) {
                        "nap" -> service.resources.getStringArray(R.array.stat_message_nap_alarm_hints).random()
                        else -> service.resources.getStringArray(R.array.stat_message_sleep_alarm_hints).random()
                    })
                }
                else -> {
                    ongoingBuilder.setShowWhen(true)
                    ongoingBuilder.setWhen(System.currentTimeMillis())
                }
            }
            return true
        }

        private fun updateCountdown(remaining: Long): Boolean {
            if (service.nextState == null) return false
            // Formats the remaining milliseconds as minutes and seconds inside the countdown
            // string.
            val countdown = TimeFormatKt.formatMinutesSeconds(TimeUnit.MILLISECONDS, remaining)
            ongoingBuilder.setContentText(service.getString(R.string.stat_message_sleep_alarm_countdown, countdown))
            return true
        }

        private fun updateActions() {
            // The builder is reused, so earlier actions must be cleared; PREWAKE reaches the else
            // branch and keeps no actions at all.
            ongoingBuilder.clearActions()
            when (service.state) {
                TimerState.WAKE, TimerState.ALARM -> {
                    // Add snooze action
                    ongoingBuilder.addAction(snoozeAction)
                    // Add get up action
                    when (service.sleepState?.type) {
                        "sleep" -> ongoingBuilder.addAction(getUpAction)
                        "nap" -> ongoingBuilder.addAction(endNapAction)
                    }
                }
                TimerState.START, TimerState.SLEEP -> {
                    ongoingBuilder.addAction(endSleepAction)
                }
                TimerState.SNOOZE -> {
                    // Add get up action
                    when (service.sleepState?.type) {
                        "sleep" -> ongoingBuilder.addAction(getUpAction)
                        "nap" -> ongoingBuilder.addAction(endNapAction)
                    }
                }
                else -> return
            }
            // Developer settings add a step button that sends ACTION_NEXT_STATE directly to the
            // service.
            if (DevSettings.isEnabled(service)) {
                ongoingBuilder.addAction(NotificationCompat.Action(0, "Next state",
                        servicePendingIntent(service, ACTION_NEXT_STATE,
                                PendingIntent.FLAG_UPDATE_CURRENT)))
            }
        }

        private fun notifyOngoing() {
            // Posts nothing before startForeground or after onStop.
            if (!isInitialized) return
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            ongoingBuilder.buildOrNull()?.let {
                notificationManager.notify(NOTIFICATION_ID_ONGOING, it)
            }
        }

        private fun startCountdown(): Boolean {
            val next = service.nextState ?: return false

            cancelCountdown()

            // For example, a snooze ending 540,000 ms from now ticks every second and rewrites the
            // text each time.
            val remaining = next.endTime - System.currentTimeMillis()
            countdownTimer = object : CountDownTimer(remaining, 1000L) {

                override fun onFinish() {
                    countdownTimer = null
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (updateCountdown(millisUntilFinished)) notifyOngoing()
                }

            }
            countdownTimer?.start()
            return true
        }

        private fun cancelCountdown() {
            countdownTimer?.cancel()
            countdownTimer = null
        }
    }

    private inner class Ticker : Runnable {

        override fun run() {
            // Stops reposting itself once the session is idle.
            if (state == TimerState.IDLE) return
            updateBubbleProgress()
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1L))
        }

    }

    /**
     * Update wake volume
     */
    private inner class WakeVolumeUpdater : Runnable {

        override fun run() {
            // Stops reposting itself once the state leaves WAKE; setting both the maximum and the
            // current volume applies each step of the ramp.
            if (state != TimerState.WAKE) return
            val volume = wakeVolume()
            player.setMaxVolume(volume)
            player.setVolume(volume)
            Logger.d(message = "SleepService: updateWakeVolume($volume)")
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1L))
        }

    }

    /**
     * Mutable, so a change of the sound duration can restart the count from now.
     */
    data class SoundPlayInfo(var soundStartTime: Long)

    /**
     * Detects whether the service was suspended by missing time ticks
     */
    private inner class TickReceiver : BroadcastReceiver() {

        /**
         * Once set to true it stays true until reset is called at the next onStart.
         */
        private var suspended: Boolean = false

        private var lastTickTime = -1L

        fun isSuspended(): Boolean {
            return suspended || isTickOverdue()
        }

        override fun onReceive(context: Context, intent: Intent) {
            // The first tick after construction only records the time; later ticks check the gap
            // to the previous one.
            if (lastTickTime >= 0L && !suspended) {
                suspended = isTickOverdue()
            }
            Logger.d(message = "SleepService: timeTick: lastTickTime=${Date(lastTickTime)}, serviceSuspended=${isSuspended()}")
            lastTickTime = System.currentTimeMillis()
        }

        fun reset() {
            suspended = false
            lastTickTime = System.currentTimeMillis()
        }

        private fun isTickOverdue(): Boolean {
            // ACTION_TIME_TICK arrives every minute, so a gap longer than three minutes means
            // several ticks were missed.
            return System.currentTimeMillis() - lastTickTime > TimeUnit.MINUTES.toMillis(3L)
        }

    }

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> screenOff = false
                Intent.ACTION_SCREEN_OFF -> {
                    screenOff = true
                    // The lock activity opens only when the lock-screen preference is on and the
                    // state is one of SleepLockActivity.states.
                    if (!preferences[SleepKeys.lockScreen] ||
                            state !in SleepLockActivity.states) {
                        return
                    }
                    startActivity(Intent(this@SleepTimerService, SleepLockActivity::class.java)
                            .putExtra("tide:lock:in_app", isAppInForeground())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK))
                }
            }
        }

    }

    private inner class MotionListener : MovementDetector.MovementListener {

        private val flipInterval = TimeUnit.MINUTES.toMillis(1L)

        private var lastMovementTime = -1L

        override fun onMovement() {
            if (state == TimerState.START) {
                val time = System.currentTimeMillis()
                // Flip events are spaced at least one minute from the previous movement. For
                // example, movements at 0 s, 30 s and 90 s log flips at 0 s and 90 s; the first
                // movement always logs, because the last time starts at -1.
                if (time - lastMovementTime >= flipInterval) {
                    addEvent(time, "motion", "flip")
                }
                lastMovementTime = time
            } else if (state == TimerState.PREWAKE) {
                // During prewake any movement wakes the sleeper early into WAKE.
                changeState(TimerState.WAKE)
            }
        }

        override fun onStationary() {
            // Thirty quiet minutes in START count as falling asleep.
            if (state == TimerState.START) {
                addEvent(System.currentTimeMillis(), "motion", "quiet")
                changeState(TimerState.SLEEP)
            }
        }

    }

    /**
     * Collects the session's events in order until finishRecord merges them into the saved record.
     */
    private data class TempRecord(val events: MutableList<SleepEvent> = LinkedList()) {

        fun add(event: SleepEvent) {
            events += event
        }

    }

}
