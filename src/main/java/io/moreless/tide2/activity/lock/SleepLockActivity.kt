/*
 * Shows a full-screen lock screen above the keyguard while a sleep timer runs, binding to
 * SleepTimerService in onStart and releasing that binding, the EventBus registration and the
 * battery receiver in onStop. Once connected, SleepTimerListener refreshes the alarm time, scene
 * name and sound icon, then starts FadeRunnable, which sets the alpha of the shade layer in
 * backgroundOverlay from the service's sleep state and reposts itself. Dragging the lock layout
 * fades the daily picture through ScreenLockBehavior, and a completed unlock asks the system to
 * dismiss the keyguard. The activity finishes when binding fails or the timer reports a state
 * outside START, SLEEP or PREWAKE.
 */
package io.moreless.tide2.activity.lock

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.coordinatorlayout.widget.CoordinatorLayout

import io.moreless.tide.timer.TimerListener
import io.moreless.tide.data.alarm.AlarmItem
import io.moreless.tide.data.alarm.AlarmSettings
import io.moreless.tide.timer.model.TimerState as PlaybackState
import io.moreless.tide2.R
import io.moreless.tide2.activity.FinishDelayActivity
import io.moreless.tide2.activity.SleepActivity
import io.moreless.tide2.common.blur.AnimatedBackgroundDrawable
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.common.graphics.drawable.StackDrawable as LayeredOverlayDrawable
import io.moreless.tide2.common.blur.GradientBackgroundDrawable as OverlayGradientDrawable
import io.moreless.tide2.common.data.live.DailyLiveData
import io.moreless.tide2.common.view.BezierCircleView
import io.moreless.tide2.common.view.behavior.ScreenLockBehavior
import io.moreless.tide2.config.ClockAmPmUpdater
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.ServiceConnectionWithCallback
import io.moreless.tide2.extension.animation.rewind
import io.moreless.tide2.extension.animation.withTarget
import io.moreless.tide2.extension.bind
import io.moreless.tide2.extension.dpToPx
import io.moreless.tide2.extension.enableEdgeToEdge
import io.moreless.tide2.extension.enableShortEdgeCutout
import io.moreless.tide2.extension.getActivityWindowSize
import io.moreless.tide2.extension.getCurrentAnimator
import io.moreless.tide2.extension.getDailyPicRequest
import io.moreless.tide2.extension.getDayProgress
import io.moreless.tide2.extension.lifecycle.observeResult
import io.moreless.tide2.extension.setCurrentAnimator
import io.moreless.tide2.extension.support.formatClockWithMarker
import io.moreless.tide2.extension.unbind
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.model.BatteryLevel as BatteryIcon
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.event.SleepConfigChangedEvent as SleepConfigChangeEvent
import io.moreless.tide2.model.event.SleepSceneChangedEvent as SleepSceneChangeEvent
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.constant.preference.SleepKeys
import io.moreless.tide2.service.BinderService
import io.moreless.tide2.service.SleepTimerService

import kotlinx.android.synthetic.main.activity_screen_lock_sleep.*
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.set

import java.util.Calendar

class SleepLockActivity : FinishDelayActivity() {

    /**
     * Read from the lock layout's CoordinatorLayout params in onCreate; the cast throws if the
     * layout declares another behavior.
     */
    private lateinit var screenLockBehavior: ScreenLockBehavior

    /**
     * Set in onServiceConnected; every reader copies it to a local and skips its work while it is
     * null.
     */
    private var sleepTimerService: SleepTimerService? = null
    private val timerListener = SleepTimerListener()
    /**
     * A single instance, so removeCallbacks(fadeRunnable) cancels every pending post of the fade
     * loop.
     */
    private val fadeRunnable = FadeRunnable()
    private val batteryReceiver = BatteryReceiver()
    private lateinit var sleepClockAmPmUpdater: ClockAmPmUpdater
    private lateinit var liveDailyPic: DailyLiveData
    /**
     * Layer 0 is the time-of-day gradient set in applyOverlayGradient, and layer 1 is the shade
     * whose alpha FadeRunnable drives; the same drawable is the overlay image of the daily
     * picture.
     */
    private lateinit var backgroundOverlay: LayeredOverlayDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the observer at the end of onCreate subscribes to it.
        liveDailyPic = DailyLiveData(this)
        enableEdgeToEdge(window)
        enableShortEdgeCutout(window)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The wallpaper flag is added only when the keyguard is locked at creation time.
        if (keyguardManager.isKeyguardLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)
        }
        setContentView(R.layout.activity_screen_lock_sleep)

        backgroundOverlay = SleepActivity.createShadeDrawable()
        // Setting the overlay on the drawable's hierarchy draws the gradient and shade on top of
        // the daily picture.
        sleepTimerLayout.background = DailyPicDrawable(resources).apply {
            hierarchy.setOverlayImage(backgroundOverlay)
        }
        // The background animates only while attached; the safe cast turns both calls into no-ops
        // when the background is not an AnimatedBackgroundDrawable.
        sleepTimerLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                val background = sleepTimerLayout.background as? AnimatedBackgroundDrawable
                background?.stop()
            }

            override fun onViewAttachedToWindow(v: View) {
                val background = sleepTimerLayout.background as? AnimatedBackgroundDrawable
                background?.start()
            }
        })
        sleepClockAmPmUpdater = ClockAmPmUpdater(sleepClockAmPm)
        sleepClock.addTextChangedListener(sleepClockAmPmUpdater)
        sleepBezier.addRing(BezierCircleView.Ring(2f, Color.WHITE, 1f))
        sleepBezier.addRing(BezierCircleView.Ring(2f, Color.WHITE, 1f))
        // Writes the inverse of the service's current soundEnabled into preferences; nothing
        // happens while the service is not bound.
        sleepSoundToggle.setOnClickListener {
            val sleepService = sleepTimerService
            if (sleepService != null) {
                val soundEnabled = sleepService.alarmSettings.soundEnabled
                SharedPreferencesHolder.getPreferences(this@SleepLockActivity)[SleepKeys.soundEnabled] = !soundEnabled
            }
        }

        sleepLaunchApp.setOnClickListener {
            // The unlock animation runs first, and SleepActivity is opened only in its completion
            // callback.
            screenLockBehavior.animateUnlock {
                onSetup()
            }
        }

        screenLockBehavior = (sleepTimerLayout.layoutParams as CoordinatorLayout.LayoutParams)
                .behavior as ScreenLockBehavior
        screenLockBehavior.setCallback(object : ScreenLockBehavior.Callback {
            override fun onUnlock() {
                dismissKeyguard()
            }

            override fun onDrag(offset: Int) {
                val background = sleepTimerLayout.background as? DailyPicDrawable
                // Fade the background out as the lock screen is dragged away
                background?.setDismissProgress((-offset / dpToPx(200f)).coerceIn(0f, 1f))
            }

            override fun onRelease() {
            }
        })

        // Each loaded picture goes to updateBackground; load failures are only logged, so the
        // previous background stays.
        liveDailyPic.observeResult(this, { bgOverlay ->
            updateBackground(bgOverlay)
        }, { e ->
            Log.w("Tide", e)
        })
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        registerReceiver(batteryReceiver, intentFilter)
        // When binding fails the activity finishes before loading the picture or starting
        // animations; onStop still unregisters what was registered above.
        if (!bind(Intent(this, SleepTimerService::class.java), timerListener, Context.BIND_ABOVE_CLIENT)) {
            finish()
            return
        }
        // Reloaded on every start so the picture follows the current preference and the gradient
        // follows the current time of day.
        loadDailyPic()
        applyOverlayGradient()
        // Show drag handler
        screenLockDragHandler.getCurrentAnimator()?.cancel()
        val handlerAnimator = createEnterAnimator().withTarget(screenLockDragHandler)
        handlerAnimator.rewind()
        handlerAnimator.start()
        screenLockDragHandler.setCurrentAnimator(handlerAnimator)

        // The hint runs the exit animation while the handle enters.
        screenLockDragHint.getCurrentAnimator()?.cancel()
        val hintAnimator = createExitAnimator().withTarget(screenLockDragHint)
        hintAnimator.rewind()
        hintAnimator.start()
        screenLockDragHint.setCurrentAnimator(hintAnimator)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        unregisterReceiver(batteryReceiver)
        unbind(timerListener)
        super.onStop()
    }

    /**
     * Opens the full sleep screen; the unlock button calls this after its animation.
     */
    override fun onSetup() {
        startActivity(Intent(this, SleepActivity::class.java))
    }

    @Subscribe
    fun onSleepSceneChangeEvent(event: SleepSceneChangeEvent) {
        // Both event types only refresh the scene name from the id they carry.
        updateSceneName(event.sceneId)
    }

    @Subscribe
    fun onSleepConfigChangeEvent(event: SleepConfigChangeEvent) {
        updateSceneName(event.sceneId)
    }

    private fun dismissKeyguard() {
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android O the exit result is ignored and the activity finishes whatever it is.
            km.exitKeyguardSecurely {
                finish()
            }
        } else {
            // On O and later a cancelled dismiss restores the lock: the fade resumes and the drag
            // behavior resets, while an error or success finishes the activity.
            km.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissCancelled() {
                    resetLockStateInternal()
                    screenLockBehavior.reset()
                }

                override fun onDismissError() {
                    resetLockStateInternal()
                    finish()
                }

                override fun onDismissSucceeded() {
                    resetLockStateInternal()
                    finish()
                }
            })
            // Called right after the request, so the shade stops updating while the system dismiss
            // UI is pending.
            onKeyguardDismissRequested()
        }
    }

    /** The keyguard is going away: the overlay stops following the sleep state meanwhile. */
    private fun onKeyguardDismissRequested() {
        sleepTimerLayout.removeCallbacks(fadeRunnable)
    }

    /** Back to the locked state after a dismiss request: the overlay follows the sleep state again. */
    private fun resetLockStateInternal() {
        scheduleFadeIn()
    }

    private fun updateSceneName(sceneId: String?) {
        if (sceneId == null) return
        // The scene loads asynchronously; a weak reference keeps a pending load from holding the
        // activity, and the result is dropped if the activity has been collected.
        val weakThis by weakReferenceOf(this)
        val dao = TideDatabase.getInstance(this).sceneDao()
        dao.loadScene(sceneId).successUi { sleepScene ->
            val activity = weakThis
            if (activity != null) {
                // successUi applies the name on the UI thread; a scene without a name clears the
                // label.
                activity.sleepSceneName.text = sleepScene.name?.getText(activity)
            }
        }
    }

    private fun updateAlarmTime(alarmItem: AlarmItem?) {
        // A null alarm leaves the label as it was.
        if (alarmItem == null) return
        alarmTimeLabel.text = TimeOfDay(alarmItem.time).formatClockWithMarker(this)
    }

    private fun updateSoundToggle(settings: AlarmSettings) {
        if (settings.soundEnabled) {
            sleepSoundToggle.setIcon(R.drawable.ic_btn_lock_sound_on)
        } else {
            sleepSoundToggle.setIcon(R.drawable.ic_btn_lock_sound_off)
        }
    }

    private fun updateBackground(dailyPic: DailyPic) {
        val background = sleepTimerLayout.background as? DailyPicDrawable ?: return
        val windowSize = getActivityWindowSize()
        // The controller is rebuilt only when the current one cannot show this picture at this
        // window size; the old controller is passed to create.
        if (!DailyPicDrawable.isCompatible(windowSize, dailyPic, background.controller)) {
            background.controller = DailyPicDrawable.create(this, windowSize, dailyPic, background.controller)
        }
    }

    private fun loadDailyPic() {
        liveDailyPic.setRequest(SharedPreferencesHolder.getPreferences(this).getDailyPicRequest())
        liveDailyPic.load()
    }

    private fun applyOverlayGradient() {
        // The cast requires layer 0 to be the gradient; progress is taken from the clock once per
        // start.
        val gradient = backgroundOverlay.getLayer(0) as OverlayGradientDrawable
        gradient.progress = Calendar.getInstance().getDayProgress()
    }

    private fun scheduleFadeIn() {
        // Posting runs the loop on the UI thread; because run removes pending copies first,
        // repeated schedules collapse into one chain.
        sleepTimerLayout.post(fadeRunnable)
    }

    private inner class FadeRunnable : Runnable {

        private val statesDrawable get() = backgroundOverlay.getLayer(1)

        override fun run() {
            // Clears any other pending post of this runnable, so at most one fade loop is queued.
            sleepTimerLayout.removeCallbacks(this)
            val sleepService = sleepTimerService
            if (sleepService != null) {
                val playbackState = sleepService.state
                val expectedPeakTime = sleepService.sleepState
                // Only in one of SleepActivity's sleep states with a known sleep state is the
                // shade alpha set and the loop reposted; otherwise the shade is hidden and the
                // loop stops. With no service bound the loop stops without touching the alpha.
                if (playbackState in SleepActivity.sleepStates && expectedPeakTime != null) {
                    val peak = SleepActivity.computeShadeFade(expectedPeakTime)
                    statesDrawable.alpha = peak.alpha
                    sleepTimerLayout.postDelayed(this, peak.duration / 81)
                } else {
                    statesDrawable.alpha = 0
                }
            }
        }
    }

    /**
     * The icon is chosen from the battery broadcast's intent; as ACTION_BATTERY_CHANGED is sticky,
     * registering also delivers the current level at once.
     */
    private inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val intent = intent ?: return
            sleepBatteryIcon.setImageResource(BatteryIcon.iconFor(intent))
        }
    }

    /**
     * One object serves as both the service connection passed to bind and unbind and the timer
     * listener.
     */
    private inner class SleepTimerListener : TimerListener, ServiceConnectionWithCallback {

        /**
         * Detaches from the service when the binding is released in onStop.
         */
        override fun onUnbind() {
            sleepTimerService?.removeTimerListener(this)
        }

        override fun onStateChanged(state: PlaybackState, oldState: PlaybackState) {
            // Leaving START, SLEEP or PREWAKE ends the lock screen before any view is updated.
            if (state !in states) {
                finish()
                return
            }
            val sleepService = sleepTimerService ?: return
            updateAlarmTime(sleepService.alarmSettings.alarm)
            updateSceneName(sleepService.sceneId)
            scheduleFadeIn()
        }

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The cast throws if the service returns another binder type.
            val sleepService = (binder as BinderService<*>.ServiceBinder).service as SleepTimerService
            sleepTimerService = sleepService
            updateAlarmTime(sleepService.alarmSettings.alarm)
            // The field is set and the listener added before dispatchCurrentState, so any state it
            // delivers to onStateChanged finds the service available.
            sleepService.addTimerListener(this)
            sleepService.dispatchCurrentState()
            updateSceneName(sleepService.sceneId)
            updateSoundToggle(sleepService.alarmSettings)
            scheduleFadeIn()
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    companion object {
        /**
         * The playback states in which the lock screen stays open; checked in onStateChanged.
         */
        val states = arrayOf(PlaybackState.START, PlaybackState.SLEEP, PlaybackState.PREWAKE)
    }
}
