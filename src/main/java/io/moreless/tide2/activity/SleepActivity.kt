/*
 * Runs the sleep screen. A bound sleep timer service reports state, request and record changes
 * through one dispatcher. The dispatcher updates a shared view model, fans the changes out to
 * registered screen listeners, and triggers window-flag and shade updates. The window background
 * stacks a radial day-progress gradient and a black shade whose alpha tracks how far the current
 * request has run. Animators fade the shade in on start and resume and out on pause, stop and new
 * records, and a self-reposting runnable then keeps it current. Animators and the runnable share
 * the shade layer, so the runnable yields while an animator runs, and each animator posts it again
 * when it ends.
 */
package io.moreless.tide2.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import io.moreless.tide.timer.TimerListener as SleepTimerListener
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide.timer.model.TimerRequest as SleepRequest
import io.moreless.tide.timer.model.TimerState as SleepState
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide2.R
import io.moreless.tide2.common.blur.GradientBackgroundDrawable as OverlayGradientDrawable
import io.moreless.tide2.common.graphics.drawable.StackDrawable
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.constant.Durations
import io.moreless.tide2.extension.AnimatorCallbacks
import io.moreless.tide2.extension.animation.computeTotalDuration
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.animation.withStartDelay
import io.moreless.tide2.extension.assertMainThread as checkMainThread
import io.moreless.tide2.extension.TimeFormatKt
import io.moreless.tide2.extension.support.TimeKt
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.extension.AlphaProperty
import io.moreless.tide2.extension.getDayProgress
import io.moreless.tide2.extension.removeSystemUiFlags
import io.moreless.tide2.extension.setShowWhenLockedCompat
import io.moreless.tide2.extension.setSystemUiFlags
import io.moreless.tide2.extension.setTurnScreenOnCompat
import io.moreless.tide2.extension.time.format
import io.moreless.tide2.extension.time.shifted
import io.moreless.tide2.extension.time.toCalendar
import io.moreless.tide2.extension.time.wakeWindowDuration
import io.moreless.tide2.fragment.sleep.SleepRootFragment
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.event.SleepConfigChangedEvent as SleepConfigChangeEvent
import io.moreless.tide2.model.time.TimeOfDay as ClockTime
import io.moreless.tide2.extension.model.sleepMode
import io.moreless.tide2.preference.PreferenceKeys
import io.moreless.tide2.scene.detail.SceneDetailFragment
import io.moreless.tide2.service.BaseService
import io.moreless.tide2.service.SleepTimerService
import io.moreless.tide2.viewmodel.sleep.SleepActivityViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.get
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Activity of the sleep screen.
 *
 * It binds [SleepTimerService] and forwards the service callbacks to the [SleepStateListener]s
 * attached with [addListener]. It also animates the overlay gradient and the shade above the
 * daily picture, and sets the window flags for the current sleep state.
 */
class SleepActivity : BaseServiceActivity<SleepTimerService>(), SceneDetailFragment.SceneListener {
    companion object {
        /**
         * States in which the screen dims: applyWindowFlags sets the low-profile system UI flag,
         * and ShadeFader keeps the shade darkened only for these.
         */
        val sleepStates = arrayOf(
                SleepState.START,
                SleepState.SLEEP,
                SleepState.PREWAKE,
                SleepState.SNOOZE
        )

        /**
         * States for which applyWindowFlags passes true to setShowWhenLockedCompat; of these, only
         * ALARM also keeps the screen on.
         */
        val wakeStates = arrayOf(
                SleepState.WAKE,
                SleepState.ALARM
        )

        /**
         * Layer order matters: getShadeLayer(0) must be the gradient and getShadeLayer(1) the
         * black shade, since refreshOverlayGradient casts layer 0 and the fade code animates the
         * alpha of layer 1.
         */
        fun createShadeDrawable(): StackDrawable {
            val progressDrawable = OverlayGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM)
            progressDrawable.apply {
                // 255 * 0.8 truncates to 204, so the gradient is drawn at about four fifths
                // opacity.
                alpha = (255 * 0.8f).toInt()
                gradientType = GradientDrawable.RADIAL_GRADIENT
                // Centered at the middle of the bottom edge; with a radius equal to the height,
                // the radial gradient reaches the top edge.
                setGradientCenter(0.5f, 1.0f)
                radiusProvider = HeightRatioProvider()
                // Starts at the current day progress, so the first frame is right before any
                // animation runs.
                progress = Calendar.getInstance().getDayProgress()
            }

            val shadeDrawable = ColorDrawable(Color.BLACK)
            // The shade starts transparent; ShadeFader or fadeShadeIn raise it once a sleep
            // request is running.
            shadeDrawable.alpha = 0

            return StackDrawable(arrayOf<Drawable>(progressDrawable, shadeDrawable))
        }

        /**
         * Alpha for the shade layer and the request length in milliseconds, which ShadeFader
         * divides into its repost interval.
         */
        data class ShadeFadeInfo(val alpha: Int, val duration: Long)

        /**
         * The running sleep's notification text: a nap shows its alarm clock time, a sleep the
         * time left until the alarm; silent when the alarm has no sound (a sleep alarm: nor vibration).
         */
        fun formatAlarmMessage(context: Context, config: SleepConfig, type: String, alarmTime: Long): String = when {
            type == "nap" && config.alarmSoundEnabled -> context.getString(R.string.hint_nap_alarm_time,
                    TimeKt.formatClock(TimeOfDay(alarmTime), context, true))
            /**
             * The remaining duration is measured from the moment of the call, so the text is only
             * current when formatted again.
             */
            type != "nap" && (config.alarmSoundEnabled || config.vibrate) -> context.getString(R.string.hint_sleep_alarm_time,
                    TimeFormatKt.formatDuration(Duration(alarmTime - System.currentTimeMillis()), context.resources))
            else -> context.getString(R.string.hint_sleep_alarm_silent)
        }

        /**
         * Compute [Drawable.alpha] opacity of the shade and the length of the request.
         */
        fun computeShadeFade(request: SleepRequest, currentTime: Long = System.currentTimeMillis()): ShadeFadeInfo {
            val timeRange = request.endTime - request.startTime

            // The alpha goes from 244 down to 163 while the request passes.
            val fraction = (1 - (currentTime - request.startTime).toFloat() / timeRange)
            // Example: an 8 h request (28,800,000 ms) at 2 h in gives fraction 0.75; 0.75 * 81 =
            // 60.75, truncated to 60, so alpha 223. Before the start the fraction exceeds 1 and is
            // clamped, giving 244; past the end it is clamped to 0, giving 163.
            val alphaRatio = fraction.coerceIn(0f, 1f)
            return ShadeFadeInfo((alphaRatio * 81).toInt() + 163, timeRange)
        }

        /**
         * Formats the wake up label for an alarm at [alarmTime], or returns null if none is shown.
         */
        fun formatWakeLabel(context: Context, config: SleepConfig, type: String, alarmTime: Long): String? {
            val nowTime = System.currentTimeMillis()
            val alarmCal = Calendar.getInstance().also { it.timeInMillis = alarmTime }
            val alarmClock = ClockTime(alarmCal)
            // Smart wake shows a range ending at the alarm. With the alarm at 07:00 and a 30
            // minute window the label covers 06:30 to 07:00, but only while 06:30 is still ahead
            // of now. Once inside the window it falls through to the single alarm time.
            if (type == "sleep" && config.smartWakeEnabled) {
                val windowDuration = config.wakeWindowDuration()
                val rangeStartTime = alarmTime - windowDuration
                if (rangeStartTime > nowTime) {
                    val shiftedClock = alarmClock.shifted(-windowDuration, TimeUnit.MILLISECONDS)
                    val timeRangeText = context.getString(R.string.label_time_range,
                            shiftedClock.format(context),
                            alarmClock.format(context))
                    return context.getString(R.string.label_wake_up_time, timeRangeText)
                }
            }
            // The smart-wake range above is returned even with the alarm disabled; only the plain
            // alarm label depends on alarmEnabled.
            if (!config.alarmEnabled) {
                return null
            }
            return context.getString(R.string.label_wake_up_time, alarmClock.format(context))
        }
    }

    /** The daily picture behind the sleep screen: the window's background, under the overlay. */
    private val dailyPicView by lazy { DailyPicDrawable(resources).also { window.setBackgroundDrawable(it) } }

    /**
     * Assigned in onCreate; getShadeLayer reads it, so no shade or overlay method may run before
     * onCreate.
     */
    private lateinit var overlayDrawable: StackDrawable
    /**
     * Kept so each new shade fade cancels the previous one, and so ShadeFader can tell when an
     * animation owns the shade alpha.
     */
    private var shadeAnimator: Animator? = null
    /**
     * Kept so a new intro sweep cancels an older one, and so refreshOverlayGradient can skip while
     * it runs.
     */
    private var overlayAnimator: Animator? = null

    var overlayHidden = false

    /** The alarm prompt (battery optimization) was offered in this activity: a sleep offers it once. */
    var alarmPromptShown = false

    /**
     * One object registered with the service for both callback interfaces; onServiceLost removes
     * this same instance.
     */
    private val listenerDispatcher = ListenerDispatcher(this)
    /**
     * A single Runnable instance, so removeCallbacks(this) inside ShadeFader can drop its own
     * pending posts.
     */
    private val shadeFader = ShadeFader()

    override val serviceClass: Class<SleepTimerService>
        get() = SleepTimerService::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overlayDrawable = createShadeDrawable()
        // Touching dailyPicView here runs its lazy initializer, which makes it the window
        // background, with the overlay stack drawn over it.
        dailyPicView.hierarchy.apply {
            setBackgroundImage(ColorDrawable(Color.WHITE))
            setOverlayImage(overlayDrawable)
        }

        // Only on a fresh start: after recreation the fragment manager restores the root fragment
        // itself, and the shade alpha comes back through onRestoreInstanceState.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(contentViewId, Fragment.instantiate(this, SleepRootFragment::class.java.name,
                            intent.extras), "tide:fragment:sleepRoot")
                    .commit()
            // The day gradient sweeps in on first launch only; onStart then sets it directly
            // unless this sweep is still running.
            refreshOverlayGradientAnimated()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so config events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this)
        // Catches the gradient up with time that passed while stopped; it returns early while the
        // intro sweep runs.
        refreshOverlayGradient()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)

        // Stops a running shade fade while the activity is not visible.
        shadeAnimator?.cancel()

        super.onStop()
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        newIntent?.action?.also { action ->
            if (action == "tide.intent.action.sleep.START") {
                // A report on the back stack is popped; flag 1 is
                // FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry goes as well.
                if (supportFragmentManager.findFragmentByTag("tide.sleep.report") != null) {
                    supportFragmentManager.popBackStack("tide.sleep.report", 1)
                }

                val sleepType = preferences[PreferenceKeys.Sleep.type] as String
                // A nap rings a set number of minutes from now, e.g. 20 minutes gives now +
                // 1,200,000 ms. Any other type rings at the configured wake clock time, converted
                // by toCalendar.
                val alarmTime = when (sleepType) {
                    "nap" -> System.currentTimeMillis() +
                            TimeUnit.MINUTES.toMillis((preferences[PreferenceKeys.Alarm
                                    .napDuration] as Number).toLong())
                    else -> (preferences[PreferenceKeys.Alarm.wakeTime]
                            as ClockTime).toCalendar().timeInMillis
                }
                startService(SleepTimerService.createIntent(this, action)
                        .putExtra("tide.sleep.alarmTime", alarmTime)
                        .putExtra("tide.sleep.sleepType", sleepType))
            } else if (SleepTimerService.isSleepAction(action)) {
                // Other actions the service recognizes as sleep actions are forwarded unchanged,
                // without extras; any other action is ignored.
                startService(SleepTimerService.createIntent(this, action))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves only the shade alpha; the gradient is recomputed from the clock on start.
        val shadeDrawable = getShadeLayer(1)
        if (shadeDrawable != null) {
            outState.putInt("tide.sleep.shadeAlpha", AlphaProperty.get(shadeDrawable))
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val drawable = getShadeLayer(1)
        if (drawable != null) {
            // -1 marks a missing key, since a saved alpha is never negative.
            val alpha = savedInstanceState.getInt("tide.sleep.shadeAlpha", -1)
            if (alpha >= 0) {
                AlphaProperty.set(drawable, alpha)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the flags each time the window gains focus, besides on state changes and
        // binding.
        if (hasFocus) {
            applyWindowFlags()
        }
    }

    override fun onServiceBound(service: SleepTimerService) {
        // The dispatcher is registered for both timer and service callbacks; onServiceLost removes
        // both.
        service.addTimerListener(listenerDispatcher)
        service.addListener(listenerDispatcher)

        // Only listeners added before this point and not yet told are notified; later ones are
        // told in addListener.
        listenerDispatcher.notifyServiceBound(service)

        // Seeds the activity-scoped view model with the service's settings and scene, so its
        // observers see them.
        ViewModelProviders.of(this).get(SleepActivityViewModel::class.java).apply {
            setSettings(service.settings)
            setSceneId(service.sceneId)
        }

        // Starts the periodic shade update for a sleep that may already be running when the
        // activity binds.
        postShadeFade()
        applyWindowFlags()
        syncServiceState()
    }

    override fun onServiceUnbound(service: SleepTimerService?) {
        // Listener bind flags are reset here, but the dispatcher stays registered with the
        // service; only onServiceLost removes it.
        listenerDispatcher.notifyServiceUnbound(service)
    }

    override fun onServiceLost(service: SleepTimerService?) {
        service?.removeListener(listenerDispatcher)
        service?.removeTimerListener(listenerDispatcher)

        listenerDispatcher.notifyServiceDetached(service)
    }

    override fun onSceneUpdated(scene: Scene) {
        ViewModelProviders.of(this).get(SleepActivityViewModel::class.java).setSceneId(scene.id)
    }

    @Subscribe
    fun onSleepConfigChange(event: SleepConfigChangeEvent) {
        // Only a sleep mode change reloads the service config into the view model.
        if (event.config.sleepMode != event.oldConfig.sleepMode) {
            syncServiceState()
        }
    }

    fun addListener(listener: SleepStateListener) {
        // Re-adding an existing listener resets its bind flag, so it will receive onServiceBound
        // again.
        listenerDispatcher.addListener(listener)
        // A listener added while the service is bound is told at once; notifyServiceBound skips
        // listeners already told, so earlier ones are not notified twice.
        service?.let {
            listenerDispatcher.notifyServiceBound(it)
        }
    }

    fun removeListener(listener: SleepStateListener) {
        listenerDispatcher.removeListener(listener)
    }

    /**
     * Replays the last eighth of day progress over 4 s, e.g. from 0.375 to 0.5 when progress is
     * 0.5, then hands over to refreshOverlayGradient for the exact current value.
     */
    private fun refreshOverlayGradientAnimated() {
        overlayAnimator?.cancel()

        // Returns without animating if layer 0 is not the gradient.
        val overlay = getShadeLayer(0) as? OverlayGradientDrawable ?: return
        val now = Calendar.getInstance()
        val progress = now.getDayProgress()
        val lastProgress = progress - 0.125f

        // Set before the animator starts, so no frame shows the current progress ahead of the
        // sweep.
        overlay.progress = lastProgress

        overlayAnimator = ObjectAnimator.ofFloat(overlay, OverlayGradientDrawable.ProgressProperty,
                lastProgress, progress)
                .apply {
                    duration = TimeUnit.SECONDS.toMillis(4)
                    // On end, the progress is snapped to the day progress at that moment, which
                    // has moved on during the 4 s.
                    addListener(AnimatorCallbacks(endCallback = {
                        refreshOverlayGradient()
                    }))
                }
                .also {
                    it.start()
                }
    }

    private fun refreshOverlayGradient() {
        // Lets the intro sweep finish; its end callback calls back here.
        if (overlayAnimator?.isRunning == true) {
            return
        }
        val overlay = getShadeLayer(0) as OverlayGradientDrawable
        val now = Calendar.getInstance()
        overlay.progress = now.getDayProgress()
    }

    private fun applyWindowFlags() {
        // Nothing changes until the service is bound and reports a state; a null state leaves the
        // current flags as they are.
        service?.state?.let { state ->
            val shouldSetTurnScreenOn = wakeStates.contains(state)
            val shouldLockScreen = state == SleepState.ALARM

            window.decorView.let {
                if (sleepStates.contains(state)) {
                    it.setSystemUiFlags(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                } else {
                    it.removeSystemUiFlags(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                }
            }

            // Receives true for WAKE and ALARM.
            setShowWhenLockedCompat(shouldSetTurnScreenOn)
            // Receives true only for ALARM, the same condition that keeps the screen on below.
            setTurnScreenOnCompat(shouldLockScreen)
            if (shouldLockScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    private fun postShadeFade() {
        // Posting onto the content view runs ShadeFader later on the main thread; nothing is
        // posted if the view is gone.
        findViewById<View>(contentViewId)?.post(shadeFader)
    }

    /**
     * Animates the shade from its current alpha to 0, half a second later when delayed, then lets
     * ShadeFader decide the resting alpha.
     */
    private fun fadeShadeOut(delayed: Boolean) {
        shadeAnimator?.cancel()

        val drawable = getShadeLayer(1) ?: return
        // Already transparent, so no animation is needed, but ShadeFader is still posted so it
        // takes over.
        if (DrawableCompat.getAlpha(drawable) == 0) {
            postShadeFade()
            return
        }
        val animator = ObjectAnimator.ofInt(drawable, AlphaProperty, DrawableCompat.getAlpha(drawable), 0)
        if (delayed) {
            animator.startDelay = 500L
        }
        animator.withDuration(Durations.Shade.fadeOutDuration, TimeUnit.MILLISECONDS)
        animator.addListener(AnimatorCallbacks(endCallback = {
            postShadeFade()
        }))
        animator.start()
        shadeAnimator = animator
    }

    /**
     * Starts the shade from fully transparent, whatever its current alpha, and ends at the alpha
     * the request will have when the animation finishes, so ShadeFader continues without a jump.
     */
    private fun fadeShadeIn(delayed: Boolean) {
        shadeAnimator?.cancel()

        val service = service ?: return
        // Without a bound service or a running request, there is nothing to fade towards.
        val request = service.sleepState ?: return
        val drawable = getShadeLayer(1) ?: return
        // The 244 target given here is replaced by the setIntValues call below.
        val animator = ObjectAnimator.ofInt(drawable, AlphaProperty, DrawableCompat.getAlpha(drawable), 244)
        if (delayed) {
            animator.withStartDelay(Durations.Shade.fadeInDelay, TimeUnit.MILLISECONDS)
        }
        // The delay and duration must be set before computeTotalDuration is read below, since the
        // target alpha depends on it. For an 8 h request and a few seconds of animation, the
        // fraction stays near 1, so the target is 244 or just under.
        animator.withDuration(Durations.Shade.fadeInDuration, TimeUnit.MILLISECONDS)
        // Fade from transparent to the shade alpha at the request start plus the animation length.
        animator.setIntValues(0, computeShadeFade(request,
                request.startTime + animator.computeTotalDuration()).alpha)
        // On end, ShadeFader takes over the alpha; on pause, the play time is rewound to the
        // start.
        animator.addListener(AnimatorCallbacks(endCallback = {
            postShadeFade()
        }, pauseCallback = {
            (it as ObjectAnimator).currentPlayTime = 0L
        }))
        animator.start()
        shadeAnimator = animator
    }

    private fun getShadeLayer(layer: Int): Drawable? {
        // 0 is the day gradient and 1 the black shade, as built by createShadeDrawable.
        return overlayDrawable.getProgressDrawable(layer)
    }

    private fun syncServiceState() {
        // Reads the service's preference into the view model; does nothing while unbound.
        val service = service ?: return
        ViewModelProviders.of(this).get(SleepActivityViewModel::class.java).setSleepConfig(service.preference)
    }

    /**
     * Sets the alpha of the shade layer from the current request of [service].
     *
     * It is posted on the content view and posts itself again while the service is in one of
     * [sleepStates]; otherwise the shade is cleared.
     */
    private inner class ShadeFader : Runnable {
        override fun run() {
            // Stops rescheduling once the content view is gone.
            val contentView = findViewById<View>(contentViewId) ?: return
            // Yields while a fade runs; that animator's end callback posts this runnable again.
            if (shadeAnimator?.isRunning == true) {
                return
            }
            // Drops any other pending post, so at most one run stays queued.
            contentView.removeCallbacks(this)
            val service = service ?: return
            val state = service.state
            val timerState = service.sleepState
            val shadeLayer = getShadeLayer(1) ?: return
            if (state in sleepStates && timerState != null) {
                // For an 8 h request, the repost interval is 28,800,000 / 81 = 355,555 ms, about
                // six minutes, roughly one alpha step per run.
                val info = computeShadeFade(timerState)
                shadeLayer.alpha = info.alpha
                // One step for each of the 81 alpha values over the request.
                contentView.postDelayed(this, info.duration / 81)
            } else {
                // Outside the sleep states, or with no request, the shade is cleared and no
                // further run is scheduled.
                shadeLayer.alpha = 0
            }
        }
    }

    /**
     * Dispatches service callbacks to the currently registered listeners, and tracks whether each
     * listener was told about the bound service.
     */
    private class ListenerDispatcher(private val activity: SleepActivity) : SleepTimerListener,
            BaseService.Listener {
        /**
         * Maps each listener to its own bind flag; adding a listener equal to an existing key
         * replaces its flag.
         */
        private val listeners = hashMapOf<SleepStateListener, ServiceBinder.ServiceListener.BindState>()

        override fun onStateChanged(state: SleepState, oldState: SleepState) {
            // Asserts the main thread before calling listeners and touching the window.
            checkMainThread()
            // Iterates over a copy, so listeners may add or remove listeners from inside the
            // callback.
            for ((listener, _) in listeners.toMap()) {
                listener.onStateChanged(state, oldState)
            }
            // Window flags follow every state change, after listeners have seen it.
            activity.applyWindowFlags()
        }

        override fun onPrewake(inTime: Boolean) {
            for ((listener, _) in listeners.toMap()) {
                listener.onPrewake(inTime)
            }
        }

        override fun onAlarm() {
            for ((listener, _) in listeners.toMap()) {
                listener.onAlarm()
            }
        }

        override fun onRequestStarted(request: SleepRequest) {
            // The view model is updated before listeners run, so they can read the new request
            // from it.
            ViewModelProviders.of(activity).get(SleepActivityViewModel::class.java).setRequest(request)
            checkMainThread()
            for ((listener, _) in listeners.toMap()) {
                listener.onRequestStarted(request)
            }
            // A delayed fade in toward the shade alpha for the new request.
            activity.fadeShadeIn(true)
        }

        override fun onTimerPaused(fromUser: Boolean) {
            checkMainThread()
            for ((listener, _) in listeners.toMap()) {
                listener.onTimerPaused(fromUser)
            }
            // Pausing or stopping lifts the shade at once.
            activity.fadeShadeOut(false)
        }

        override fun onTimerStopped() {
            checkMainThread()
            for ((listener, _) in listeners.toMap()) {
                listener.onTimerStopped()
            }
            activity.fadeShadeOut(false)
        }

        override fun onTimerResumed() {
            checkMainThread()
            for ((listener, _) in listeners.toMap()) {
                listener.onTimerResumed()
            }
            activity.fadeShadeIn(false)
        }

        override fun onRecordCreated(record: TimerRecord, oldState: SleepState) {
            // The request is cleared even when no session is available; in that case listeners are
            // not called and the shade is not faded.
            ViewModelProviders.of(activity).get(SleepActivityViewModel::class.java).setRequest(null)
            val sleepRecord = activity.service?.lastSession ?: return
            checkMainThread()
            for ((listener, _) in listeners.toMap()) {
                // Listeners get the service's session record instead of the raw timer record,
                // which SleepStateListener ignores.
                listener.onRecordChanged(sleepRecord, oldState)
            }
            activity.fadeShadeOut(true)
        }

        override fun onRequestChanged(request: SleepRequest?, oldRequest: SleepRequest?) {
            ViewModelProviders.of(activity).get(SleepActivityViewModel::class.java).setRequest(request)
            checkMainThread()
            for ((listener, _) in listeners.toMap()) {
                listener.onRequestChanged(request, oldRequest)
            }
        }

        override fun onSleepConfigUpdated(changed: Boolean) {
            // The changed flag is not consulted; the config is always reloaded.
            activity.syncServiceState()
        }

        override fun onPlayingChanged(type: String, playing: Boolean) {
            // Only playback of the sleep type reaches the view model.
            if (type == "sleep") {
                ViewModelProviders.of(activity).get(SleepActivityViewModel::class.java).setPlaying(playing)
            }
        }

        fun addListener(listener: SleepStateListener) {
            // A fresh BindState starts unbound, so the next notifyServiceBound tells this
            // listener.
            listeners[listener] = ServiceBinder.ServiceListener.BindState()
        }

        fun removeListener(listener: SleepStateListener) {
            listeners.remove(listener)
        }

        fun notifyServiceBound(service: SleepTimerService) {
            checkMainThread()
            for ((listener, delegate) in listeners.toMap()) {
                // Tells each listener once per binding; the flag is set either way.
                if (!delegate.bound) {
                    listener.onServiceBound(service)
                }
                delegate.bound = true
            }
        }

        fun notifyServiceDetached(service: SleepTimerService?) {
            checkMainThread()
            for ((listener, delegate) in listeners.toMap()) {
                // Only listeners told of the binding hear of its loss; all flags are then reset
                // for the next binding.
                if (delegate.bound) {
                    listener.onServiceLost(service)
                }
                delegate.bound = false
            }
        }

        fun notifyServiceUnbound(service: SleepTimerService?) {
            checkMainThread()
            for ((listener, delegate) in listeners.toMap()) {
                // Same bookkeeping as notifyServiceDetached, with the unbound callback instead.
                if (delegate.bound) {
                    listener.onServiceUnbound(service)
                }
                delegate.bound = false
            }
        }
    }

    /**
     * A height based [OverlayGradientDrawable.RadiusProvider] for the shade.
     *
     * Radius is the bounds' height, at least 1.
     */
    private class HeightRatioProvider : OverlayGradientDrawable.RadiusProvider {
        override fun computeRadius(bounds: Rect): Float {
            // The floor of 1 keeps the radius positive when the bounds are still empty, such as a
            // 0 height before layout.
            return bounds.height().toFloat().coerceAtLeast(1.0f)
        }
    }

    /**
     * Listener of the sleep timer and of the service binding, attached with [addListener].
     */
    abstract class SleepStateListener : SleepTimerListener,
            ServiceBinder.ServiceListener<SleepTimerService> {
        /**
         * Final and empty: subclasses receive onRecordChanged with the service's SleepRecord
         * instead, which the dispatcher calls.
         */
        final override fun onRecordCreated(record: TimerRecord, oldState: SleepState) {}
        /**
         * Called only when the service has a last session; the default does nothing.
         */
        open fun onRecordChanged(record: SleepRecord, oldState: SleepState) {}
    }
}
