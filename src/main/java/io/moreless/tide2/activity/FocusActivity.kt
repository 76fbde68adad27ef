/*
 * Hosts the focus timer screen while bound to FocusTimerService. The window background gets a
 * two-layer overlay, a scene mask and a page break, and the scene mask follows the chosen scene,
 * focus phase and report visibility. Timer events from the service pass through one
 * ListenerDispatcher to every FocusListener. The dispatcher remembers which listeners were already
 * told about the bound service, so attach, detach and suspend each reach a listener once. In
 * strict focus mode, starting or ending a session first shows the flip guide; a forced call closes
 * the guide and goes ahead. The flip controller and event bus run only between onStart and onStop.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.timer.PausableTimer
import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.TimerListener
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide2.R
import io.moreless.tide2.activity.ServiceBoundActivity.ServiceCallbacks
import io.moreless.tide2.activity.ServiceBoundActivity.ServiceCallbacks.ListenerState
import io.moreless.tide2.bundle.TideBundleKt.getScene
import io.moreless.tide2.bundle.TideBundleKt.setScene
import io.moreless.tide2.common.graphics.drawable.SceneLayerDrawable
import io.moreless.tide2.common.graphics.drawable.SceneMaskDrawable
import io.moreless.tide2.common.view.ExtendedViewPager
import io.moreless.tide2.common.button.ButtonInfo
import io.moreless.tide2.config.FocusFlipController
import io.moreless.tide2.extension.assertMainThread
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.extension.getFragmentAt
import io.moreless.tide2.focus.immersive.FocusModeViewModel
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.dialog.GuideDialog
import io.moreless.tide2.fragment.focus.FocusTimerFragment
import io.moreless.tide2.model.GuideItem
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.event.FocusConfigChangeEvent
import io.moreless.tide2.scene.detail.SceneDetailFragment.SceneListener
import io.moreless.tide2.service.BubbleModeService
import io.moreless.tide2.service.FocusTimerService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FocusActivity : DailyPicActivity<FocusTimerService>(), SceneListener, GuideDialog.GuideDialogListener {
    private var active = true
    private var scene: Scene? = null
    /**
     * updateDailyPic returns this flag and setPending is the only writer in this class.
     */
    private var pending = false
    private val dispatcher = ListenerDispatcher()
    private val serviceListener = ServiceStateListener()
    /**
     * Kept apart from the drawable so onSaveInstanceState can store it and onCreate can restore
     * it.
     */
    private var sceneLayerVisible: Boolean = false
    /**
     * Assigned at the start of onCreate; setScene or setSceneLayerVisible called before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sceneOverlayDrawable: SceneLayerDrawable
    private lateinit var flipController: FocusFlipController
    private val noisyListener = NoisyAlertListener()

    override fun getServiceClass(): Class<FocusTimerService> =
        FocusTimerService::class.java

    /**
     * Maps a 0..1 fraction to the 0..255 drawable alpha, e.g. 0.5 gives 127 since toInt truncates
     * 127.5; values outside 0..1 are not clamped here.
     */
    fun setOverlayAlpha(alpha: Float) {
        windowBackgroundDrawable.alpha = (alpha * 255).toInt()
    }

    /**
     * A null scene is ignored and the previous one stays.
     */
    fun setScene(scene: Scene?) {
        if (scene == null) {
            return
        }

        this.scene = scene
        val tbgdr = findSceneMask(sceneOverlayDrawable)
        // The mask is swapped only when the scene id changes, and the new mask takes over the old
        // progress so its position carries on; for the same id only the field is updated.
        if (tbgdr.sceneId != scene.id) {
            val newDrawable = SceneMaskDrawable(scene)
            newDrawable.progress = tbgdr.progress
            sceneOverlayDrawable.setDrawableByLayerId(RID_TIMER_SCENE, newDrawable)
        }
    }

    /** The report (pushed from the settings panel) shows over the daily picture without the scene layer. */
    fun setReportVisible(visible: Boolean) {
        setSceneLayerVisible(!visible)
    }

    fun setFocusActive(active: Boolean) {
        this.active = active
    }

    /**
     * Hides or shows the scene mask layer without restarting it, as the false restart argument of
     * Drawable.setVisible asks.
     */
    fun setSceneLayerVisible(visible: Boolean) {
        sceneLayerVisible = visible
        findSceneMask(sceneOverlayDrawable).setVisible(visible, false)
    }

    /**
     * Passes visibility to the current fragment and to the scene pager's current page; the pager
     * may be absent, so the lookup is null-safe.
     */
    override fun animateVisibility(visible: Boolean) {
        super.animateVisibility(visible)
        (currentFragment as? BaseFragment)?.setVisible(visible)
        findViewById<ExtendedViewPager>(R.id.focusScenePager)?.let { pager ->
            (pager.getFragmentAt(pager.currentItem) as? BaseFragment)?.setVisible(visible)
        }
    }

    fun updateDailyPic(): Boolean {
        return pending
    }

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the overlay is set on the background hierarchy below.
        sceneOverlayDrawable = createSceneOverlay(this)
        // Flip to focus, as on the lock screen: face down starts or resumes the focus, face up pauses it.
        flipController = FocusFlipController(this) { flipped ->
            service?.let {
                if (flipped) {
                    FocusFlipController.resumeOrStart(it)
                } else {
                    FocusFlipController.pauseIfRunning(it)
                }
            }
        }
        windowBackgroundDrawable.hierarchy.setOverlayImage(sceneOverlayDrawable)
        // Only a fresh start adds the timer fragment; on recreation the fragment manager restores
        // it, and only the scene and layer flag are read back from the bundle.
        if (savedInstanceState == null) {
            val fragmentClassName = FocusTimerFragment::class.java.name
            val transitionConfig = TransitionConfig.Companion.fadeConfig(
                com.friendnew.natr.R.id.focusTimerLayout,
                intArrayOf(), false
            )
            supportFragmentManager.beginTransaction()
                .replace(
                    contentViewId,
                    instantiateFragment(fragmentClassName, intent.extras, transitionConfig, null)
                )
                .commit()
        } else {
            // A missing scene yields null, which setScene ignores; a missing flag reads as false,
            // hiding the layer.
            setScene(getScene(savedInstanceState))
            setSceneLayerVisible(savedInstanceState.getBoolean("sceneLayerVisible"))
        }
    }

    override fun onStart() {
        super.onStart()
        // addListener also attaches the service if it is already bound, so serviceListener gets
        // onServiceAttached at once.
        addListener(serviceListener)
        EventBus.getDefault().register(this)
        flipController.start()
    }

    override fun onStop() {
        // Undoes onStart in reverse order.
        flipController.stop()
        EventBus.getDefault().unregister(this)
        removeListener(serviceListener)
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        setScene(outState, scene)
        outState.putBoolean("sceneLayerVisible", sceneLayerVisible)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the start action is handled. The let returns Unit, which is never null, so the
        // lambda after ?: is built and invoked only when no service is bound.
        if (intent?.action == "tide.intent.action.focus.START") {
            (service)?.let {
                // The current paused state is kept, so a paused timer starts paused.
                startFocusSession(it.timerPaused())
            } ?: {
                setLaunchedWithExtras(true)
            }()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        (service)?.refresh()
    }

    override fun onServiceBound(service: FocusTimerService) {
        // The dispatcher is registered before attachService, so listeners hear about the service
        // before its timer events arrive.
        service.addTimerListener(dispatcher)
        dispatcher.attachService(service)
        // Headphones unplugged while away: the noisy alert offers the sound back once the screen is resumed.
        val weakService by weakReferenceOf(service)
        executeAfterFragmentResumed(false) { weakService?.showNoisyAlertDialog(it.supportFragmentManager) }
        service.addListener(noisyListener)
    }

    override fun onServiceUnbound(service: FocusTimerService?) {
        // Reverses onServiceBound; detachService tells only listeners that were attached and
        // clears their flags.
        service?.removeListener(noisyListener)
        service?.removeTimerListener(dispatcher)
        dispatcher.detachService(service)
    }

    override fun onServiceLost(service: FocusTimerService?) {
        // Clears every attached flag, so the next attachService calls onServiceAttached again for
        // each listener.
        dispatcher.suspendService(service)
    }

    override fun onSceneUpdated(scene: Scene) {
        ViewModelProviders.of(this)
            .get(FocusModeViewModel::class.java)
            .immersiveModeValue = scene.id
    }

    @Subscribe
    fun onFocusConfigChangeEvent(event: FocusConfigChangeEvent) {
        // Other config changes do not touch the window flag.
        if (event.oldConfig.isKeepScreenOn != event.config.isKeepScreenOn) {
            updateKeepScreenOn()
        }
    }

    fun addListener(listener: FocusListener) {
        // Adding then attaching means only listeners not yet told get onServiceAttached; ones
        // already attached are skipped.
        dispatcher.addListener(listener)
        (service)?.let {
            dispatcher.attachService(it)
        }
    }

    fun removeListener(listener: FocusListener) {
        dispatcher.removeListener(listener)
    }

    /**
     * The paused state is applied before the strict check, so it changes even when the start is
     * held back. E.g. strict focus with force false: the guide shows, confirmFocusExit returns
     * true, and startSession is never reached.
     */
    fun startFocusSession(paused: Boolean, force: Boolean = false) {
        service?.let {
            it.setTimerPaused(paused)
            if (it.mode == TimerPhase.FOCUS && it.settings.isStrict) {
                // do confirming
                if (confirmFocusExit(force)) {
                    return;
                }
            }
            it.startSession(true)
        }
    }

    /**
     * Same gate as startFocusSession: in strict focus mode an unforced stop only shows the flip
     * guide.
     */
    fun endFocusSession(force: Boolean = false) {
        service?.let {
            if (it.mode == TimerPhase.FOCUS && it.settings.isStrict) {
                // do confirming
                if (confirmFocusExit(force)) {
                    return;
                }
            }
            it.stopSession()
        }
    }

    /**
     * True means the caller must stop. With force true any open flip guide is closed and false
     * lets the action proceed; otherwise the guide is shown and true is returned.
     */
    fun confirmFocusExit(force: Boolean): Boolean {
        if (force) {
            executeAfterFragmentResumed(false) {
                (it.supportFragmentManager.findFragmentByTag("flip_to_focus_guide") as? DialogFragment)
                    ?.dismiss()
            }
            return false
        }
        showFlipGuide()
        return true
    }

    private fun showFlipGuide() {
        executeAfterFragmentResumed(false) {
            // The tag check keeps a second guide from stacking on the first.
            if (it.supportFragmentManager.findFragmentByTag("flip_to_focus_guide") != null) {
                return@executeAfterFragmentResumed
            }
            val buttonInfo = ButtonInfo(
                getString(R.string.label_flip_focus_try),
                ContextCompat.getColorStateList(this, R.color.tide_primary_text_light)!!,
                ContextCompat.getColorStateList(this, R.color.TideGreen),
                null,
                6f, 2, 4f
            )
            GuideDialog.Companion.create(
                it,
                arrayOf(
                    GuideItem(
                        GuideItem.ReportContent.fromDrawable(this, R.drawable.banner_alert_flip),
                        getString(R.string.guide_title_flip_to_focus),
                        getString(R.string.guide_summary_flip_to_focus),
                        buttonInfo
                    )
                )
            ).show(it.supportFragmentManager, "flip_to_focus_guide")
        }
    }

    /** The flip guide's "Try it": the start the guide held back goes ahead; then the phone's flips pause and resume it. */
    override fun onFragmentAction(f: GuideDialog, which: Int): Boolean {
        // Actions from other guides are left unhandled by returning false.
        if (f.tag != "flip_to_focus_guide") return false
        // force = true skips the strict check and closes the guide.
        service?.let { startFocusSession(it.timerPaused(), force = true) }
        return true
    }

    private fun updateKeepScreenOn() {
        // With no bound service the window flag is left as it is.
        val s = service ?: return
        val settings = s.settings
        val playState = s.playState
        // The screen is kept on only when the setting is on and playback is RUNNING; a paused or
        // stopped timer clears the flag.
        if (settings.isKeepScreenOn && playState == PlayState.RUNNING) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun applyFocusMode(mode: TimerPhase) {
        // The focus phase hides the overlay entirely, and every other phase shows it fully.
        if (mode == TimerPhase.FOCUS) {
            sceneOverlayDrawable.setAlpha(0f, true)
        } else {
            sceneOverlayDrawable.setAlpha(1f, true)
        }
    }

    /**
     * Keeps the window flag and overlay in step with the service, including its state at attach
     * time.
     */
    private inner class ServiceStateListener : FocusListener() {
        override fun onStateChanged(
            state: PlayState,
            oldState: PlayState
        ) {
            updateKeepScreenOn()
        }

        override fun onModeChanged(
            mode: TimerPhase,
            oldMode: TimerPhase
        ) {
            applyFocusMode(mode)
        }

        override fun onServiceAttached(service: FocusTimerService) {
            val mode: TimerPhase = service.mode
            applyFocusMode(mode)
            updateKeepScreenOn()
        }

    }

    /** Headphones unplugged while the page is in front: the service's noisy alert shows at once, as on resume. */
    private inner class NoisyAlertListener : BubbleModeService.ModeListener {
        override fun onPlaybackToggled(noisy: Boolean) {
            // Reads the service bound at callback time, which may be null.
            val weakService by weakReferenceOf(service)
            executeAfterFragmentResumed(false) { weakService?.showNoisyAlertDialog(it.supportFragmentManager) }
        }
    }

    /**
     * Gives no-op bodies to four timer callbacks so subclasses override only what they need.
     */
    abstract class FocusListener : TimerListener, ServiceCallbacks<FocusTimerService> {
        override fun onRecordAdded(record: PausableTimer) {
        }

        override fun onModeRecorded(
            mode: TimerPhase,
            confine: Boolean,
            record: PausableTimer,
            timerRecorded: Boolean,
            ignored: Boolean
        ) {
        }

        override fun onRequest(
            request: TimerRequest,
            mode: TimerPhase,
            stepMode: Boolean,
            record: PausableTimer,
            index: Int
        ) {
        }

        override fun onRecordRemoved(record: PausableTimer) {
        }
    }

    /**
     * Fans each service timer event out to all registered FocusListeners; the ListenerState per
     * listener records whether onServiceAttached has been delivered.
     */
    private class ListenerDispatcher : TimerListener {
        private val listeners = mutableMapOf<FocusListener, ListenerState>()

        override fun onTick(elapsedTime: Long, remainingTime: Long) {
            assertMainThread()
            // Iterating a copy lets a listener add or remove listeners during its callback without
            // a ConcurrentModificationException.
            for ((l, _) in listeners.toMap()) {
                l.onTick(elapsedTime, remainingTime)
            }
        }

        override fun onStateChanged(
            state: PlayState,
            oldState: PlayState
        ) {
            assertMainThread()
            for ((l, _) in listeners.toMap()) {
                l.onStateChanged(state, oldState)
            }
        }

        override fun onModeChanged(
            mode: TimerPhase,
            oldMode: TimerPhase
        ) {
            assertMainThread()
            for ((l, _) in listeners.toMap()) {
                l.onModeChanged(mode, oldMode)
            }
        }

        override fun onModeEnded(
            mode: TimerPhase,
            oldMode: TimerPhase
        ) {
            assertMainThread()
            for ((l, _) in listeners.toMap()) {
                l.onModeEnded(mode, oldMode)
            }
        }

        override fun onRequest(
            request: TimerRequest,
            mode: TimerPhase,
            stepMode: Boolean,
            record: PausableTimer,
            index: Int
        ) {
            assertMainThread()
            for ((l, _) in listeners.toMap()) {
                l.onRequest(request, mode, stepMode, record, index)
            }
        }

        override fun onModeRecorded(
            mode: TimerPhase,
            confine: Boolean,
            record: PausableTimer,
            timerRecorded: Boolean,
            ignored: Boolean
        ) {
            assertMainThread()
            for ((l, _) in listeners.toMap()) {
                l.onModeRecorded(mode, confine, record, timerRecorded, ignored)
            }
        }

        override fun onRecordAdded(record: PausableTimer) {
            assertMainThread()
            for ((l, _) in listeners.toMap()) {
                l.onRecordAdded(record)
            }
        }

        override fun onRecordRemoved(record: PausableTimer) {
            assertMainThread()
            for ((l, _) in listeners.toMap()) {
                l.onRecordRemoved(record)
            }
        }

        fun addListener(listener: FocusListener) {
            assertMainThread()
            // Adding the same listener again replaces its state with a fresh ListenerState.
            listeners[listener] = ListenerState()
        }

        fun removeListener(listener: FocusListener) {
            assertMainThread()
            listeners.remove(listener)
        }

        fun attachService(service: FocusTimerService) {
            assertMainThread()

            // The flag is set even for listeners already attached, so repeated calls deliver
            // onServiceAttached only once per listener.
            for ((k, v) in listeners.toMap()) {
                if (!v.connectCalled) {
                    k.onServiceAttached(service)
                }
                v.connectCalled = true
            }
        }

        fun detachService(service: FocusTimerService?) {
            assertMainThread()
            for ((k, v) in listeners.toMap()) {
                // Only listeners that got onServiceAttached hear the detach.
                if (v.connectCalled) {
                    k.onServiceDetached(service)
                }
                v.connectCalled = false
            }
        }

        /**
         * Same as detachService, except listeners get onServiceSuspended.
         */
        fun suspendService(service: FocusTimerService?) {
            assertMainThread()
            for ((k, v) in listeners.toMap()) {
                if (v.connectCalled) {
                    k.onServiceSuspended(service)
                }
                v.connectCalled = false
            }
        }
    }

    companion object {
        /**
         * Layer ids used to find and replace layers in the overlay.
         */
        private const val RID_TIMER_SCENE = 701
        private const val RID_PAGE_BREAK = 702

        /**
         * Layer 0 is an empty scene mask until setScene swaps it; layer 1 is the page break
         * drawable. Ids are set by index to match.
         */
        fun createSceneOverlay(context: Context): SceneLayerDrawable {
            val dr = SceneLayerDrawable(
                arrayOf(
                    SceneMaskDrawable(),
                    ContextCompat.getDrawable(context, R.drawable.bg_focus_page_break)!!
                )
            )

            dr.setId(0, RID_TIMER_SCENE)
            dr.setId(1, RID_PAGE_BREAK)
            return dr
        }

        fun findSceneMask(root: SceneLayerDrawable): SceneMaskDrawable {
            // The cast holds as long as only SceneMaskDrawable is put under this id, which is all
            // setScene and createSceneOverlay do.
            return root.findDrawableByLayerId(RID_TIMER_SCENE) as SceneMaskDrawable
        }
    }
}
