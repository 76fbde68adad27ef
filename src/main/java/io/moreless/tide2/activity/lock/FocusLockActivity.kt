/*
 * Shows a full-screen focus timer over the lock screen, driven by a bound FocusTimerService.
 * onStart binds the service, registers for EventBus events and battery broadcasts and starts the
 * flip controller, and onStop undoes these registrations, so service and event callbacks reach the
 * activity only while it is started. ServiceCallbacks passes service events to updateRequestViews,
 * updateTimerRing and updateSceneMode, which read the service's play state, phase and current
 * request to show the idle prompt, the countdown ring or the break controls. A ViewPager of scenes
 * lets the user pick a scene: PageListener saves the choice when scrolling settles, and setScene
 * swaps the scene layer in the shared background overlay. Dragging the timer panel away through
 * ScreenLockBehavior asks the system to dismiss the keyguard.
 */
package io.moreless.tide2.activity.lock

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.timer.PausableTimer
import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.TimerListener
import io.moreless.tide.timer.model.TimerConfig
import io.moreless.tide2.R
import io.moreless.tide2.activity.FinishDelayActivity
import io.moreless.tide2.activity.FocusActivity
import io.moreless.tide2.adapter.RecyclingPagerAdapter
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.common.data.live.DailyLiveData as LiveDailyPic
import io.moreless.tide2.common.blur.AnimatedBackgroundDrawable
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.common.graphics.drawable.SceneLayerDrawable as SceneOverlayDrawable
import io.moreless.tide2.common.blur.TimerBackgroundDrawable
import io.moreless.tide2.common.view.ExtendedViewPager
import io.moreless.tide2.common.view.ProgressIndicator
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.common.view.behavior.ScreenLockBehavior
import io.moreless.tide2.config.FocusFlipController
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.binding.FocusFragmentBinding2 as ActivityScreenLockFocusBinding
import io.moreless.tide2.extension.ServiceConnectionWithCallback
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.animation.repeatForever
import io.moreless.tide2.extension.animation.withTarget
import io.moreless.tide2.extension.bind
import io.moreless.tide2.extension.getCurrentAnimator
import io.moreless.tide2.extension.getDailyPicRequest
import io.moreless.tide2.extension.databinding.TimerViewKt
import io.moreless.tide2.extension.setCurrentAnimator
import io.moreless.tide2.extension.dpToPx
import io.moreless.tide2.extension.enableEdgeToEdge
import io.moreless.tide2.extension.enableShortEdgeCutout
import io.moreless.tide2.extension.forEachViewHolder
import io.moreless.tide2.extension.formatMinutesSeconds
import io.moreless.tide2.extension.getActivityWindowSize
import io.moreless.tide2.extension.lifecycle.observeResult
import io.moreless.tide2.extension.setCurrentItemCompat
import io.moreless.tide2.extension.unbind
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.focus.view.FocusRippleView
import io.moreless.tide2.model.BatteryLevel
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.Scene
import io.moreless.tide2.event.FocusConfigChangeEvent
import io.moreless.tide2.event.FocusSceneEvent
import io.moreless.tide2.service.BubbleModeService
import io.moreless.tide2.service.FocusTimerService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import nl.komponents.kovenant.ui.successUi
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import java.util.concurrent.TimeUnit

class FocusLockActivity : FinishDelayActivity() {

    /**
     * Serves as both the service connection and the timer listener, so the same object is
     * registered with the service on connect and removed on unbind.
     */
    private inner class ServiceCallbacks : ServiceConnectionWithCallback, TimerListener {
        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onUnbind() {
            // Detaches the listener before the connection drops, so ticks stop reaching views
            // after onStop.
            service?.removeTimerListener(this)
        }

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The binder is cast straight to the bubble-mode binder and its service to
            // FocusTimerService; any other binder type fails with a ClassCastException.
            val timerService = (binder as BubbleModeService<*>.ServiceBinder).service as FocusTimerService
            this@FocusLockActivity.service = timerService
            loadScene(timerService.settings.sceneId)
            timerService.addTimerListener(this)
            // The listener is added before resumeSession, so state changes raised while resuming
            // reach this activity.
            timerService.resumeSession()
            updateSoundIcon(timerService.settings)
            updateRequestViews()
            val timer = timerService.record
            // With no running record there is nothing to show, so the ring is cleared to 0 and the
            // label emptied instead of showing a stale countdown.
            if (timer != null) {
                updateTimerRing(timer.elapsedTime)
            } else {
                resetTimerViews()
            }
            updateSceneMode(timerService.holdMode)
        }

        // Update progress bar
        override fun onTick(elapsed: Long, remaining: Long) {
            updateTimerRing(elapsed)
        }

        // Reset states when session ends
        override fun onSessionEnd(phase: TimerPhase, tooShort: Boolean, timer: PausableTimer, finished: Boolean, shouldLock: Boolean) {
            // A finished session closes the lock screen; otherwise the ring is only reset to 0 and
            // the screen stays up for the next phase.
            if (finished) {
                finish()
            }
            updateTimerRing(0L)
        }

        // Update button views
        override fun onStateChanged(playState: PlayState, oldState: PlayState) {
            // State changes can arrive after unbinding cleared nothing, but a null service means
            // no session data, so the update is skipped.
            val timerService = service ?: return
            loadScene(timerService.settings.sceneId)
            updateRequestViews()
            val timer = timerService.record
            if (timer != null) {
                updateTimerRing(timer.elapsedTime)
            }
        }

        override fun onModeChanged(phase: TimerPhase, lastPhase: TimerPhase) {
            updateRequestViews()
            updateSceneMode(phase)
        }

    }

    private val serviceConnection = ServiceCallbacks()

    private lateinit var binding: ActivityScreenLockFocusBinding
    private lateinit var screenLockBehavior: ScreenLockBehavior
    private lateinit var backgroundOverlay: SceneOverlayDrawable
    private lateinit var flipFocusHelper: FocusFlipController
    private lateinit var liveDailyPic: LiveDailyPic
    /**
     * Set only in onServiceConnected; every method that reads it returns early while it is still
     * null.
     */
    private var service: FocusTimerService? = null

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onStart also delivers the
     * current level right away and the icon is filled without waiting for a change.
     */
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            findViewById<AppCompatImageView>(R.id.focusBatteryIcon)
                    .setImageResource(BatteryLevel.iconOf(intent))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveDailyPic = LiveDailyPic(this)
        // Flipping the device face down resumes or starts the session, and flipping it back pauses
        // a running one; with no bound service the flip is ignored.
        flipFocusHelper = FocusFlipController(this) { flipped ->
            service?.let {
                if (flipped) {
                    FocusFlipController.resumeOrStart(it)
                } else {
                    FocusFlipController.pauseIfRunning(it)
                }
            }
        }

        window.enableEdgeToEdge()
        window.enableShortEdgeCutout()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // These flags let the window show over the lock screen; FLAG_SHOW_WALLPAPER is added only
        // while the keyguard is actually locked.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)

        val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (keyguard.isKeyguardLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_screen_lock_focus)
        backgroundOverlay = FocusActivity.createSceneOverlay(this)

        // The pager starts on the saved scene id, but the adapter has no scenes yet, so
        // indexOfScene returns -1 here and the real position is set once the database list
        // arrives.
        val savedSceneId: String = preferences[AppPrefs.FocusPrefs.instance.sceneIdPref]
        val sceneAdapter = SceneAdapter()
        sceneAdapter.setSceneId(savedSceneId)
        findViewById<ExtendedViewPager>(R.id.focusScenePager).adapter = sceneAdapter
        findViewById<ScrollingPagerIndicator>(R.id.focusSceneIndicator).attachToPager(findViewById<ExtendedViewPager>(R.id.focusScenePager))
        val pageListener = PageListener(findViewById<ExtendedViewPager>(R.id.focusScenePager), sceneAdapter)
        findViewById<ExtendedViewPager>(R.id.focusScenePager).addOnPageChangeListener(pageListener)
        findViewById<ExtendedViewPager>(R.id.focusScenePager).setCurrentItemCompat(sceneAdapter.indexOfScene(savedSceneId), false)

        // Member-only scenes are kept only when the current user has an active VIP membership; a
        // null list from the database leaves the adapter empty.
        TideDatabase.getInstance(this).sceneDao().getScenesByType("focus").observe(this, Observer { scenes ->
            val user = SessionManager.getInstance(this@FocusLockActivity).user
            sceneAdapter.setScenes(
                scenes?.filter { !it.isMemberOnly || user?.isVipActive == true }
            )
            val sceneId: String = preferences[AppPrefs.FocusPrefs.instance.sceneIdPref]
            // The index is clamped to 0, so an id not found in the filtered list falls back to the
            // first page.
            val index = sceneAdapter.indexOfScene(sceneId).coerceAtLeast(0)
            if (index >= 0) {
                findViewById<ExtendedViewPager>(R.id.focusScenePager).setCurrentItemCompat(index, false)
                // refresh reapplies the dimmed and active state to the new view holders, since
                // rebinding does not go through onPageScrollStateChanged.
                pageListener.refresh()
            }
            loadScene(sceneId)
        })

        findViewById<ConstraintLayout>(R.id.focusTimerLayout).background = DailyPicDrawable(resources).apply {
            hierarchy.setOverlayImage(backgroundOverlay)
        }
        // The animated background runs only while the timer layout is attached, so it does not
        // animate for a detached view.
        findViewById<ConstraintLayout>(R.id.focusTimerLayout).addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                (findViewById<ConstraintLayout>(R.id.focusTimerLayout).background as? AnimatedBackgroundDrawable)?.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                (findViewById<ConstraintLayout>(R.id.focusTimerLayout).background as? AnimatedBackgroundDrawable)?.stop()
            }
        })

        findViewById<TideButton>(R.id.focusSoundToggle).setOnClickListener {
            service?.let {
                // The toggle only writes the preference; the icon changes later through
                // onFocusConfigChangeEvent when the service reports the new config.
                SharedPreferencesHolder.getPreferences(this)[AppPrefs.FocusPrefs.instance.soundEnabledPref] = !it.settings.soundEnabled
            }
        }

        findViewById<ImageButton>(R.id.focusLaunchApp).setOnClickListener {
            // The panel animates away first, and the focus screen is opened only in the dismiss
            // callback.
            screenLockBehavior.dismiss {
                invokeDefaultOnBackPressed()
            }
        }

        findViewById<TideButton>(R.id.focusBegin).setOnClickListener { startTimer() }
        findViewById<TideButton>(R.id.focusBreakBegin).setOnClickListener { startTimer() }
        // The break skip button uses restartTimerIfNeeded, while both begin buttons use
        // startTimer.
        findViewById<TideButton>(R.id.focusBreakSkip).setOnClickListener { restartTimerIfNeeded() }

        val layoutParams = findViewById<ConstraintLayout>(R.id.focusTimerLayout).layoutParams as CoordinatorLayout.LayoutParams
        // The layout is expected to declare ScreenLockBehavior as its CoordinatorLayout behavior;
        // any other behavior makes this cast throw.
        screenLockBehavior = layoutParams.behavior as ScreenLockBehavior
        screenLockBehavior.setListener(object : ScreenLockBehavior.ScreenLockCallback {
            override fun onOffsetChanged(offset: Int) {
                val background = findViewById<ConstraintLayout>(R.id.focusTimerLayout).background
                (background as? DailyPicDrawable)?.setDismissProgress((-offset / dpToPx(200f)).coerceIn(0f, 1f))
            }

            override fun onClosed() {
                // Once the panel is fully closed the keyguard is asked to go away, and the
                // activity finishes on success.
                dismissKeyguardSecurely()
            }

            override fun onOpened() {
            }
        })

        liveDailyPic.observeResult(this, { pic: DailyPic -> applyBackground(pic) }) { e: Exception ->
            Log.w("Tide", e)
        }
    }

    private var scene: Scene? = null
    /**
     * Mirrors the last value passed to setOverlayDimmed.
     */
    private var dimmed: Boolean = false

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        flipFocusHelper.start()
        // If the service cannot be bound the lock screen has nothing to show, so it finishes at
        // once and skips the animations below.
        if (!bind(Intent(this, FocusTimerService::class.java), serviceConnection, Context.BIND_ABOVE_CLIENT)) {
            finish()
            return
        }
        loadDailyPic()
        val dragHandler = findViewById<View>(R.id.screenLockDragHandler)
        // Any animator left from an earlier onStart is cancelled before a new repeating one is
        // stored on the view, so they never stack.
        dragHandler.getCurrentAnimator()?.cancel()
        val handlerAnimator = FinishDelayActivity.createEnterAnimator().withTarget(findViewById<View>(R.id.screenLockDragHandler))
        handlerAnimator.repeatForever()
        handlerAnimator.start()
        dragHandler.setCurrentAnimator(handlerAnimator)
        val dragHint = findViewById<TextView>(R.id.screenLockDragHint)
        dragHint.getCurrentAnimator()?.cancel()
        val hintAnimator = FinishDelayActivity.createExitAnimator().withTarget(findViewById<TextView>(R.id.screenLockDragHint))
        hintAnimator.repeatForever()
        hintAnimator.start()
        dragHint.setCurrentAnimator(hintAnimator)
    }

    override fun onStop() {
        flipFocusHelper.stop()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(batteryReceiver)
        // Unbinding calls onUnbind on the connection, which removes the timer listener.
        unbind(serviceConnection)
        findViewById<View>(R.id.screenLockDragHandler).getCurrentAnimator()?.cancel()
        findViewById<TextView>(R.id.screenLockDragHint).getCurrentAnimator()?.cancel()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the buttons on each resume, using the service state if the service is already
        // bound.
        updateRequestViews()
    }

    /** The launch action: the focus screen. */
    override fun onSetup() = invokeDefaultOnBackPressed()

    override fun invokeDefaultOnBackPressed() {
        // Both onSetup and the launch-app button reach the focus screen through this method.
        startActivity(Intent(this, FocusActivity::class.java))
    }

    @Subscribe
    fun onFocusSceneChangeEvent(event: FocusSceneEvent) {
        loadScene(event.scene)
    }

    @Subscribe
    fun onFocusConfigChangeEvent(event: FocusConfigChangeEvent) {
        // The request views depend on the sound setting only when it flips, but the icon is set on
        // every config event.
        if (event.config.soundEnabled != event.oldConfig.soundEnabled) {
            updateRequestViews()
        }
        updateSoundIcon(event.config)
    }

    private fun startTimer() {
        val theService = service ?: return
        // In the focus phase with auto start enabled, the button does nothing and no session is
        // started from here.
        if (theService.holdMode == TimerPhase.FOCUS && theService.settings.autoStart) {
            return
        }
        theService.startSession(true)
    }

    private fun restartTimerIfNeeded() {
        service?.also {
            // Skipping a break starts the next focus phase; it acts only while a session is active.
            if (it.isSessionActive()) {
                it.skipBreak(true)
            }
        }
    }

    private fun dismissKeyguardSecurely() {
        val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (Build.VERSION.SDK_INT < 26) {
            // Below API 26 the older exitKeyguardSecurely path is used, and finish runs from its
            // callback.
            keyguard.exitKeyguardSecurely {
                finish()
            }
            postFinish()
        } else {
            // On API 26+ each callback first calls cancelFinish; a cancelled dismissal resets the
            // panel so the lock screen stays usable, while success and error both finish.
            keyguard.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissError() {
                    cancelFinish()
                    finish()
                }

                override fun onDismissCancelled() {
                    cancelFinish()
                    screenLockBehavior.reset()
                }

                override fun onDismissSucceeded() {
                    cancelFinish()
                    finish()
                }
            })
            postFinish()
        }
    }

    private fun loadScene(id: String?) {
        if (id == null) return
        // The database load may finish after the activity is gone, so only a weak reference is
        // kept and the result is dropped if the activity was collected.
        val weakThis by weakReferenceOf(this)
        // successUi runs the callback on the main thread, so setting the binding here is allowed.
        TideDatabase.getInstance(this).sceneDao().loadScene(id) successUi { loaded: Scene ->
            weakThis?.binding?.scene = loaded
        }
    }

    private fun updateSoundIcon(config: TimerConfig) {
        if (config.soundEnabled) {
            findViewById<TideButton>(R.id.focusSoundToggle).setIcon(R.drawable.ic_btn_lock_sound_on)
        } else {
            findViewById<TideButton>(R.id.focusSoundToggle).setIcon(R.drawable.ic_btn_lock_sound_off)
        }
    }

    private fun applyBackground(target: DailyPic) {
        binding.dailyPic = target
        val background = findViewById<ConstraintLayout>(R.id.focusTimerLayout).background as? DailyPicDrawable
        if (background != null) {
            val size = getActivityWindowSize()
            // The drawable's controller is rebuilt only when the current one does not fit the
            // window size and picture; otherwise the existing controller is kept.
            if (!DailyPicDrawable.isCompatible(size, target, background.controller)) {
                background.controller = DailyPicDrawable.create(this, size, target, background.controller)
            }
        }
    }

    private fun loadDailyPic() {
        // The request is read from preferences on each load, so a changed preference takes effect
        // on the next onStart.
        liveDailyPic.setRequest(SharedPreferencesHolder.getPreferences(this).getDailyPicRequest())
        liveDailyPic.load()
    }

    private fun updateRequestViews() {
        val theService = service ?: return
        val state = theService.playState
        val myPhase = theService.holdMode
        binding.timerPhase = myPhase
        findViewById<TextView>(R.id.requestDuration).text = TimerViewKt.formatDuration(myPhase, theService.settings)
        // Scene swiping is allowed only in the focus phase.
        findViewById<ExtendedViewPager>(R.id.focusScenePager).isEnabled = myPhase == TimerPhase.FOCUS
        findViewById<TideTextView>(R.id.timerLabel).animateVisibility(state != PlayState.IDLE, visibilityAnimator)
        findViewById<TextView>(R.id.sceneName).animateVisibility(state != PlayState.IDLE, visibilityAnimator)
        findViewById<TideTextView>(R.id.requestSceneName).animateVisibility(state == PlayState.IDLE, visibilityAnimator)
        findViewById<TextView>(R.id.requestDuration).animateVisibility(state == PlayState.IDLE, visibilityAnimator)
        // Only in the IDLE state are the prompt and buttons shown: begin for focus, begin and skip
        // for a break. Example: in a break while running, both flags are false and the daily quote
        // is shown instead.
        val beginVisible = myPhase == TimerPhase.FOCUS && state == PlayState.IDLE
        val skipVisible = myPhase != TimerPhase.FOCUS && state == PlayState.IDLE
        findViewById<TideButton>(R.id.focusBegin).animateVisibility(beginVisible, visibilityAnimator)
        findViewById<TideButton>(R.id.focusBreakBegin).animateVisibility(skipVisible, visibilityAnimator)
        findViewById<TideButton>(R.id.focusBreakSkip).animateVisibility(skipVisible, visibilityAnimator)
        findViewById<TideTextView>(R.id.focusDailyQuote).animateVisibility(!skipVisible && !beginVisible, visibilityAnimator)
        // A running focus restarts the ripple only if it is not already shown, so repeated updates
        // do not restart it each time.
        if (theService.isFocusRunning) {
            if (!findViewById<FocusRippleView>(R.id.focusTimerRipple).isRippleShown()) {
                findViewById<FocusRippleView>(R.id.focusTimerRipple).restartRipple()
            }
        } else {
            findViewById<FocusRippleView>(R.id.focusTimerRipple).setRippleRunning()
        }
    }

    /**
     * Seconds last written to the label; -1 never matches a real countdown, so the first tick
     * always writes text.
     */
    private var lastSecondsLeft = -1L

    private fun updateTimerRing(elapsed: Long) {
        val theService = service ?: return
        // Without a current request there is no duration to measure against, so the ring is left
        // unchanged.
        val request = theService.currentRequest ?: return
        val duration = request.duration
        // Progress is the elapsed share of the request scaled to the ring's max. Example: max
        // 1000, elapsed 30000 ms of a 60000 ms request gives 500, and the label shows 30 seconds
        // left.
        val progress = findViewById<ProgressIndicator>(R.id.focusTimerRing).max * elapsed / duration
        findViewById<ProgressIndicator>(R.id.focusTimerRing).setProgress(progress.toInt())
        val seconds = TimeUnit.MILLISECONDS.toSeconds(duration - elapsed)
        // The text is rewritten only when the whole-second value changes, or when the label was
        // emptied by resetTimerViews, so most ticks skip formatting.
        if (lastSecondsLeft != seconds || findViewById<TideTextView>(R.id.timerLabel).length() == 0) {
            findViewById<TideTextView>(R.id.timerLabel).text = formatMinutesSeconds(TimeUnit.SECONDS, seconds)
        }
        lastSecondsLeft = seconds
    }

    private fun resetTimerViews() {
        findViewById<ProgressIndicator>(R.id.focusTimerRing).setProgress(0)
        findViewById<TideTextView>(R.id.timerLabel).text = null
    }

    fun setOverlayDimmed(dimmed: Boolean) {
        this.dimmed = dimmed
        // Dims the scene mask currently held in the overlay; setScene copies this state to any new
        // mask it creates.
        FocusActivity.findSceneMask(backgroundOverlay).dimmed = dimmed
    }

    private fun updateSceneMode(phase: TimerPhase) {
        if (phase == TimerPhase.FOCUS) {
            // The overlay is transparent during focus and fully opaque during a break.
            backgroundOverlay.setOverlayAlpha(0f, true)
        } else {
            backgroundOverlay.setOverlayAlpha(1f, true)
        }
    }

    private inner class PageListener(private val pager: ViewPager, private val adapter: SceneAdapter) : ViewPager.SimpleOnPageChangeListener() {

        /**
         * Values are ViewPager scroll states, where 0 is SCROLL_STATE_IDLE.
         */
        private var lastState = 0
        private var scrollState = 0
        /**
         * Page at the start of the current drag, compared when scrolling settles to tell whether
         * the scene really changed.
         */
        private var dragStartItem = -1

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            if (state != 0) {
                // Only the move from idle into dragging or settling does this setup; later changes
                // between those two states skip it.
                if (lastState == 0) {
                    dragStartItem = pager.currentItem
                    setOverlayDimmed(false)
                    findViewById<ExtendedViewPager>(R.id.focusScenePager).forEachViewHolder { h: SceneHolder, _: Int ->
                        h.setActive(true)
                    }
                    val timerService = service
                    if (timerService != null && !timerService.isFocusRunning) {
                        // The ripple is hidden during the swipe unless a focus is running, and
                        // made visible again when the scroll settles.
                        findViewById<FocusRippleView>(R.id.focusTimerRipple).animateVisibility(false, visibilityAnimator, View.INVISIBLE)
                    }
                }
            } else {
                val currentItem = pager.currentItem
                val selected = adapter.getScene(currentItem)
                // The preference is written only when the page differs from the drag start, so a
                // drag that returns to the same page stores nothing.
                if (dragStartItem != currentItem) {
                    preferences[AppPrefs.FocusPrefs.instance.sceneIdPref] = selected.id
                }
                setScene(selected)
                setOverlayDimmed(true)
                findViewById<ExtendedViewPager>(R.id.focusScenePager).forEachViewHolder { h: SceneHolder, _: Int ->
                    h.setActive(false)
                }
                findViewById<FocusRippleView>(R.id.focusTimerRipple).animateVisibility(true, visibilityAnimator)
            }
            lastState = state
        }

        // Re-applies the current scroll state after the scene list changed
        fun refresh() {
            val state = scrollState
            pager.forEachViewHolder { f: SceneHolder, _: Int ->
                f.setActive(state != 0)
            }
            setOverlayDimmed(state == 0)
            if (adapter.count > 0) {
                setScene(adapter.getScene(pager.currentItem))
            }
        }

        override fun onPageSelected(position: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    }

    private class SceneAdapter : RecyclingPagerAdapter<SceneHolder>() {
        /**
         * Null until the first database result arrives, and getCount treats null as empty.
         */
        private var scenes: List<Scene>? = null
        private var sceneId: String? = null

        fun setScenes(scenes: List<Scene>?) {
            this.scenes = scenes
            // Passes true to the base adapter's notifyDataSetChanged so existing holders are
            // rebound to the new list.
            notifyDataSetChanged(true)
        }

        fun setSceneId(id: String?) {
            sceneId = id
        }

        override fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int): SceneHolder {
            // Each page is a bare View whose background shows the scene, starting inactive until a
            // drag begins.
            val holder = SceneHolder(View(container.context))
            holder.setActive(false)
            return holder
        }

        override fun onBindViewHolder(holder: SceneHolder, position: Int, viewType: Int) {
            holder.bind(getScene(position))
        }

        override fun getCount(): Int = scenes?.size ?: 0

        /**
         * Callers must only ask for positions within a list already set; a null list throws here.
         */
        fun getScene(position: Int): Scene = scenes!![position]

        /**
         * Returns -1 when the list is not loaded yet or no scene has that id.
         */
        fun indexOfScene(id: String): Int = scenes?.indexOfFirst { it.id == id } ?: -1
    }

    class SceneHolder(itemView: View) : RecyclingPagerAdapter.ViewHolder(itemView) {
        /**
         * Kept so bind draws a newly bound scene in the current active state.
         */
        private var active = false

        fun setActive(active: Boolean) {
            this.active = active
            TimerViewKt.setBackgroundActive(itemView, active)
        }

        fun bind(scene: Scene) {
            TimerViewKt.setBackgroundScene(itemView, scene, active)
        }
    }

    fun setScene(newScene: Scene?) {
        // A null scene keeps the last scene in the binding and changes nothing else.
        binding.scene = newScene ?: scene
        if (newScene == null) return
        scene = newScene
        val sceneMask = FocusActivity.findSceneMask(backgroundOverlay)
        // If the mask already shows this scene, the overlay layer is left as it is.
        if (sceneMask.sceneId == newScene.id) return
        // Swap in the new scene layer, keeping the current dimmed state
        val newMask = TimerBackgroundDrawable(newScene)
        newMask.dimmed = sceneMask.dimmed
        // Replaces the layer with id 701 in the shared overlay, which is the same mask later found
        // by FocusActivity.findSceneMask.
        backgroundOverlay.setDrawableByLayerId(701, newMask)
    }

}
