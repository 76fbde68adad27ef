/*
 * Runs the sleep and nap timer screen. It binds an activity-scoped SleepSetupViewModel to the
 * layout, shows the scenes the user may use in a ViewPager, and redraws the screen whenever the
 * SleepTimerService held by SleepActivity changes state. Updates arrive through ServiceCallback
 * (registered with the activity while the fragment is started), through EventBus events, and
 * through a receiver for time ticks and battery changes; most of these paths end in updateViews,
 * which picks each view's visibility from the timer state and a transition stage. Visibility
 * changes go through visibilityAnimator, whose views and per-stage animators are registered in
 * onViewCreated, before any listener is added in onStart. One-time guides and tooltips are delayed
 * runnables, and preference flags record which guides have already been seen.
 */
package io.moreless.tide2.fragment.sleep

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.facebook.react.ReactApplication
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.material.snackbar.Snackbar
import io.moreless.tide.timer.model.TimerRequest as SleepTimerRequest
import io.moreless.tide.timer.model.TimerState as SleepTimerState
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModeHostActivity
import io.moreless.tide2.activity.SleepActivity
import io.moreless.tide2.activity.faq.OptimizationGuidesActivity
import io.moreless.tide2.activity.util.executeAfterActivityResumed
import io.moreless.tide2.adapter.RecyclerPagerAdapter
import io.moreless.tide2.animation.GuideAnimations
import io.moreless.tide2.animation.SleepAnimations
import io.moreless.tide2.common.util.view.ViewScaleHelper
import io.moreless.tide2.common.view.BezierCircleView
import io.moreless.tide2.common.view.TipBar
import io.moreless.tide2.common.view.behavior.ModeGestureContentBehavior
import io.moreless.tide2.common.view.hooks.ViewHooks as InterceptableView
import io.moreless.tide2.constant.preference.DebugKeys
import io.moreless.tide2.constant.preference.GuideKeys
import io.moreless.tide2.constant.preference.SleepKeys
import io.moreless.tide2.bundle.getSleepType
import io.moreless.tide2.bundle.setSleepType as putMode
import io.moreless.tide2.bundle.setScene as putScene
import io.moreless.tide2.binding.SleepTimerBinding
import io.moreless.tide2.binding.PageSleepSceneBinding
import io.moreless.tide2.extension.ProgressBarProperties
import io.moreless.tide2.extension.SimpleAnimatorListener
import io.moreless.tide2.extension.pushFragmentOfClass as addOverlayFragment
import io.moreless.tide2.extension.animation.animationTarget
import io.moreless.tide2.extension.animation.withListeners as listen
import io.moreless.tide2.extension.animation.together as playTogether
import io.moreless.tide2.extension.animation.repeatForever as repeatInfinitely
import io.moreless.tide2.extension.attachedAnimator
import io.moreless.tide2.extension.cancelDeferred
import io.moreless.tide2.extension.coordinatorBehavior
import io.moreless.tide2.extension.databinding.addOnPropertyChanged
import io.moreless.tide2.extension.getGreeting as greeting
import io.moreless.tide2.extension.model.availableFor
import io.moreless.tide2.extension.model.isLongEnough as isReportable
import io.moreless.tide2.extension.runDelayed
import io.moreless.tide2.extension.setMenuItemVisible as setItemVisible
import io.moreless.tide2.extension.animateVisibility as setVisibleAnimated
import io.moreless.tide2.extension.weakReferenceOf as weak
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.dialog.IgnoreBatteryOptimizationDialogFragment as AlarmPromptDialogFragment
import io.moreless.tide2.fragment.dialog.DebugMenuDialogFragment
import io.moreless.tide2.fragment.dialog.GuidePagesDialogFragment
import io.moreless.tide2.fragment.dialog.PanelDialogFragment
import io.moreless.tide2.fragment.dialog.ScenePlaybackFailedDialogFragment
import io.moreless.tide2.model.FragmentTransitionSpec
import io.moreless.tide2.model.GuideItem as GuidePage
import io.moreless.tide2.model.Scene
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.api.sleep.SleepWakeChallenge
import io.moreless.tide2.model.event.SleepConfigChangedEvent as SleepConfigChangeEvent
import io.moreless.tide2.model.event.SleepSceneChangedEvent as SleepSceneChangeEvent
import io.moreless.tide2.scene.detail.SceneManagerFragment as ScenesManagerFragment
import io.moreless.tide2.service.BaseService as PlayerService
import io.moreless.tide2.service.SleepTimerService
import io.moreless.tide2.alarm.setup.SleepAlarmSetupFragment as SleepSetupFragment
import io.moreless.tide2.sleep.settings.SleepSetupViewModel
import io.moreless.tide2.util.DeviceUtils
import io.moreless.tide2.util.HoldToConfirmHelper
import io.moreless.tide2.util.UserManager
import io.moreless.tide2.config.ClockAmPmUpdater as ViewTimer
import io.moreless.tide2.config.ViewAnimationManager as VisibilityAnimator
import kotlinx.android.synthetic.main.fragment_sleep_timer.*
import kotlinx.android.synthetic.main.layout_mode_swipe_scene_guide.modeSwipeSceneGuide
import kotlinx.android.synthetic.main.page_sleep_scene.view.sleepSetupTitle
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Implements the guide-pages callback so the guide dialog can mark itself seen, and
 * WakeTaskCallback so the wake task child fragment can report when it is finished or dismissed.
 */
class SleepFragment : BaseFragment(), GuidePagesDialogFragment.Callback, WakeTaskCallback {

    /**
     * Assigned in onCreateView; any access before the view is created throws because the property
     * is lateinit.
     */
    private lateinit var fragmentBinding: SleepTimerBinding
    /**
     * Each updater is attached as a text watcher on its clock in onActivityCreated, so the AM/PM
     * label follows every change to that clock's text.
     */
    private lateinit var sleepClockAmPmUpdater: ViewTimer
    private lateinit var alarmClockAmPmUpdater: ViewTimer

    /**
     * Added to SleepActivity in onStart and removed in onStop, so service updates reach the views
     * only while the fragment is started.
     */
    private var serviceCallback = ServiceCallback()
    /**
     * The same instance serves the sleepEnd button and the root of every scene page, so all of
     * them share one progress bar and one startTime.
     */
    private var holdToEndCallback = HoldToEndCallback()
    private val timeTickReceiver = TimeTickReceiver()

    /**
     * The toolbar fade that is running or last ran; updateToolbar leaves the toolbar alone while
     * it runs, and each new fade cancels the previous one.
     */
    private var toolbarAnimator: Animator? = null
    /**
     * True from the start of dimToolbar until its animation ends; while it is true, updateViews
     * keeps sleepTimeStatus hidden.
     */
    private var toolbarDimming: Boolean = false
    /**
     * The breathing loop on sleepBegin, kept so it can be cancelled before a new loop starts or
     * while another animation moves the button.
     */
    private var beginAnimator: Animator? = null

    /**
     * Assigning a new runnable first cancels the pending one on the label, so at most one start
     * guide is scheduled, and assigning null just cancels.
     */
    private var startGuideRunnable: Runnable? = null
        set(value) {
            sleepStartGuideLabel?.cancelDeferred(field)
            field = value
        }
    /**
     * Same rule as startGuideRunnable: show and hide requests replace each other, so only the
     * latest tooltip action runs.
     */
    private var alarmTooltipRunnable: Runnable? = null
        set(value) {
            alarmTooltip?.cancelDeferred(field)
            field = value
        }
    /**
     * Cleared in updateViews when the timer leaves IDLE, which cancels a pending auto-hide of the
     * duration hint.
     */
    private var durationHintRunnable: Runnable? = null
        set(value) {
            sleepDurationHint?.cancelDeferred(field)
            field = value
        }
    /**
     * Has no cancelling setter; showOpenScenesGuide and hideOpenScenesGuide cancel it explicitly
     * before replacing or hiding.
     */
    private var openScenesGuideRunnable: Runnable? = null

    // Scene indicator replaces the scenes toggle while the pager is being scrolled
    private var sceneIndicatorShown = false
        set(value) {
            // Only a real change animates, and the field is updated even when the view is gone, so
            // a later change compares against the last requested value.
            val changed = field != value
            field = value
            if (changed && view != null) {
                sleepSceneIndicator.setVisibleAnimated(value, visibilityAnimator)
                scenesToggle.setVisibleAnimated(!value, visibilityAnimator)
            }
        }

    /**
     * Null when the host is not a SleepActivity or when that activity has no service bound;
     * callers return early in that case.
     */
    val service: SleepTimerService?
        get() = (activity as? SleepActivity)?.service

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new page takes the type it was opened with (tide.sleep_type), once: not again when its view comes back.
        if (savedInstanceState == null) arguments?.getSleepType()?.let {
            // The view model is scoped to the activity, so this type is seen by every later
            // ViewModelProviders.of(activity) lookup in this class and in the scene pages.
            ViewModelProviders.of(activity!!).get(SleepSetupViewModel::class.java).type = it
        }
        // Fragment has no onDetachFragment: the child fragment manager reports the detach.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // onDetachFragment is a private method here; this callback forwards only detaches of
            // direct children, because recursive is false.
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) = onDetachFragment(f)
        }, false)
    }

    /**
     * Sets up the toolbar, the scene pager and the view-model observers; it runs after
     * onViewCreated, so all tracked views and animators already exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sleepToolbar.inflateMenu(R.menu.menu_sleep_timer)
        sleepToolbar.setNavigationOnClickListener {
            // onCloseRequested returns true when it handled the request itself (collapsing the
            // scenes sheet, staying in ALARM, or showing the snackbar); only otherwise does the
            // activity finish.
            if (!onCloseRequested(false, true)) {
                (activity as ModeHostActivity<*>).finishWithTransition()
            }
        }
        // Reloads the data for whatever type the shared model holds, which may have been set from
        // the arguments in onCreate.
        val modelService = ViewModelProviders.of(activity!!).get(SleepSetupViewModel::class.java).apply {
            loadType(type)
        }
        fragmentBinding.setViewModel(modelService)

        val pagerAdapter = ScenesPagerAdapter(this, visibilityAnimator)
        // Seeded from the preference so the swipe guide and the gating in showDurationHint
        // remember an earlier session's swipe.
        pagerAdapter.scenesSwiped = preferences[GuideKeys.sleepSceneSwipeGuideShown]
        // The listener keeps the adapter so it can turn the settled page into a scene id when a
        // drag ends.
        val pageListener = ScenePageChangeListener(sleepScenePager, pagerAdapter)
        sleepScenePager.adapter = pagerAdapter
        sleepSceneIndicator.attachToPager(sleepScenePager)
        sleepScenePager.setPageTransformer(false, ScenePageTransformer)
        sleepScenePager.addOnPageChangeListener(pageListener)
        // The interceptor marks scenes as swiped on the first touch, even before any drag starts.
        sleepScenePager.setTouchInterceptor(SceneTouchInterceptor())

        // Each new list is filtered by the user's membership before it reaches both the pager and
        // the binding, so both show the same scenes.
        modelService.sleepItems.observe(viewLifecycleOwner, Observer { list ->
            val membership = UserManager.get(context!!).membership
            val scenes = list?.availableFor(membership)
            pagerAdapter.updateScenes(scenes)
            fragmentBinding.setTimerItems(scenes)
            // storedType holds the id of the chosen scene; the ViewModel is where this selection
            // survives changes to the list.
            val selectedSceneId = modelService.storedType
            pagerAdapter.setSelectedScene(selectedSceneId)
            // An unknown id gives -1 from indexOfScene, which is raised to 0, so the first scene
            // is shown instead.
            val selectedSceneIndex = pagerAdapter.indexOfScene(selectedSceneId).coerceAtLeast(0)
            if (selectedSceneIndex >= 0) {
                // The jump is deferred by a zero delay rather than made inline, and it does not
                // smooth-scroll, so loading the list does not animate the pager.
                sleepScenePager.runDelayed(0L, TimeUnit.MILLISECONDS) {
                    it.setCurrentItem(selectedSceneIndex, false)
                }
                // Shows the scene indicator only if the pager is mid-scroll right now; otherwise
                // it hides it.
                pageListener.updateIndicator()
            }
        })
        // Runs only while the view lifecycle is active and returns early once the view is gone,
        // because the pager is reached through the view.
        modelService.addOnPropertyChanged(viewLifecycleOwner) { sender, propertyId ->
            if (view == null) return@addOnPropertyChanged
            // Data-binding property id
            if (propertyId == 130) {
                // A change in the selected scene from elsewhere smooth-scrolls the pager to it,
                // falling back to the first page for an unknown id.
                val selectedSceneIndex = pagerAdapter.indexOfScene(sender.storedType).coerceAtLeast(0)
                if (selectedSceneIndex >= 0) {
                    sleepScenePager.setCurrentItem(selectedSceneIndex, true)
                }
                // If a sleep sound is playing, it is started again so that the newly selected
                // scene is heard.
                if (service?.isPlaybackActive() == true) {
                    service?.startSleepSound()
                }
            }
        }

        sleepClockAmPmUpdater = ViewTimer(sleepClockAmPm)
        alarmClockAmPmUpdater = ViewTimer(alarmClockAmPm)
        // The updaters are added after both are built, so the first text change already updates
        // the AM/PM label.
        sleepClock.addTextChangedListener(sleepClockAmPmUpdater)
        alarmClock.addTextChangedListener(alarmClockAmPmUpdater)

        setupListeners()

        // A restored fragment skips the guide pages, so the dialog is not stacked again after a
        // configuration change.
        if (savedInstanceState == null) {
            showGuidePagesIfNeeded()
        }
    }

    /**
     * When a wake task fragment enters its container, the timer layout is hidden as INVISIBLE,
     * which keeps its space in the layout.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment.id == R.id.wakeTaskContainer) {
            sleepTimerLayout?.setVisibleAnimated(false, visibilityAnimator, View.INVISIBLE)
        }
    }

    /**
     * The reverse of onAttachFragment: the timer layout returns, and any wake-prepare fragment
     * left over is removed.
     */
    private fun onDetachFragment(childFragment: Fragment) {
        if (childFragment.id == R.id.wakeTaskContainer) {
            sleepTimerLayout?.setVisibleAnimated(true, visibilityAnimator, View.INVISIBLE)
            removeWakePrepare()
        }
    }

    /**
     * Registration order matches onStop in reverse: service listener, broadcast receiver,
     * EventBus, then the breathing animation.
     */
    override fun onStart() {
        super.onStart()
        (activity as? SleepActivity)?.addListener(serviceCallback)
        // A single receiver handles both actions; the time tick refreshes the greeting and the
        // model, and a battery change forces a redraw.
        context?.registerReceiver(timeTickReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_BATTERY_CHANGED)
        })
        EventBus.getDefault().register(this)
        // startBeginAnimation does nothing while the fragment is not visible or motion is reduced.
        startBeginAnimation()
    }

    /**
     * This undoes the registrations made in onStart before cancelling running animations and
     * delegating to super.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        context?.unregisterReceiver(timeTickReceiver)
        (activity as? SleepActivity)?.removeListener(serviceCallback)
        // Cancels the running visibility animations, so none of them finishes and changes views
        // after the fragment stops.
        visibilityAnimator.cancelAll()
        toolbarAnimator?.cancel()
        cancelBeginAnimation()
        super.onStop()
    }

    override fun onDestroyView() {
        // Drops the tracked views and their animators because those views are being destroyed;
        // onViewCreated registers a fresh set for the next view.
        visibilityAnimator.clear()
        super.onDestroyView()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentBinding = SleepTimerBinding.inflate(layoutInflater, container, false)
        return fragmentBinding.root
    }

    /**
     * Registers every animated view with visibilityAnimator, then binds an enter or exit animator
     * to each view for stages 1 to 3; the stage numbers match what SleepAnimations.transitionStage
     * returns to updateViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sleepSetupBezier.addCircle(BezierCircleView.Circle(2.5f, -1, 1f))
        sleepBezier.addCircle(BezierCircleView.Circle(2f, -1, 1f))
        sleepBezier.addCircle(BezierCircleView.Circle(2f, -1, 1f))

        val transitionMgr = visibilityAnimator

        // Views must be tracked before animateVisibility is called for them below.
        transitionMgr.track(sleepTimerLayout)
        transitionMgr.track(sleepModeDivider)
        transitionMgr.track(modeLabelSleep)
        transitionMgr.track(modeLabelNap)

        transitionMgr.track(sleepClockContainer)
        transitionMgr.track(sleepSetupContainer)
        transitionMgr.track(sleepBezier)
        transitionMgr.track(sleepEndProgress)

        transitionMgr.track(sleepEnd)
        transitionMgr.track(sleepWake)
        transitionMgr.track(sleepSnooze)

        // Setup clock layers
        transitionMgr.track(sleepBegin)
        transitionMgr.track(sleepSceneName)

        transitionMgr.track(alarmClock)
        transitionMgr.track(alarmClockAmPm)
        transitionMgr.track(alarmGreeting)

        transitionMgr.track(sleepStateHint)
        transitionMgr.track(sleepDurationHint)
        transitionMgr.track(alarmTooltip)

        transitionMgr.track(sleepTimeStatus)
        transitionMgr.track(sleepStartGuideLabel)
        transitionMgr.track(sleepSceneIndicator)
        transitionMgr.track(scenesToggle)
        transitionMgr.track(sceneIndicatorContainer)
        transitionMgr.track(sleepOpenScenesGuideLabel)

        // Stage 1 fades the mode labels in, stage 2 fades them out over 500 ms, and stage 3 brings
        // them back, so they appear only around the IDLE state.
        for (modeView in arrayOf<View>(sleepModeDivider, modeLabelSleep, modeLabelNap)) {
            visibilityAnimator.animateVisibility(modeView, View.VISIBLE, SleepAnimations.modeLabelsEnter(), true, 1)
        }
        val beginEnterAnimator = SleepAnimations.beginEnter()
        // The breathing loop is stopped when the enter animation starts and restarted when it
        // ends, so the two never animate sleepBegin at the same time.
        beginEnterAnimator.addListener(SimpleAnimatorListener(
                onEnd = { startBeginAnimation() },
                onStart = { cancelBeginAnimation() }
        ))
        visibilityAnimator.animateVisibility(sleepBegin, View.VISIBLE, beginEnterAnimator, true, 1)
        visibilityAnimator.animateVisibility(sleepStateHint, View.VISIBLE, SleepAnimations.hintEnter(), true, 2)
        visibilityAnimator.animateVisibility(sleepEnd, View.VISIBLE, SleepAnimations.hintEnter(), true, 2)
        visibilityAnimator.animateVisibility(sleepDurationHint, View.VISIBLE, SleepAnimations.hintEnter(), true, 3)
        // The exit stops breathing at its start; the return restarts it at its end, in the same
        // way as the enter.
        val beginExitAnimator = SleepAnimations.beginExit()
        beginExitAnimator.addListener(SimpleAnimatorListener(onStart = { cancelBeginAnimation() }))
        visibilityAnimator.animateVisibility(sleepBegin, View.GONE, beginExitAnimator, false, 2)
        val beginReturnAnimator = SleepAnimations.beginReturn()
        beginReturnAnimator.addListener(SimpleAnimatorListener(onEnd = { startBeginAnimation() }))
        visibilityAnimator.animateVisibility(sleepBegin, View.VISIBLE, beginReturnAnimator, true, 3)
        // The pager and the setup container share the stage 1 enter animation, so they appear
        // together on the first transition.
        visibilityAnimator.animateVisibility(sleepScenePager, View.VISIBLE, SleepAnimations.scenesEnter(), true, 1)
        visibilityAnimator.animateVisibility(sleepSetupContainer, View.VISIBLE, SleepAnimations.scenesEnter(), true, 1)
        visibilityAnimator.animateVisibility(sleepSetupContainer, View.INVISIBLE, SleepAnimations.setupExit(), false, 2)
        visibilityAnimator.animateVisibility(sleepSetupContainer, View.VISIBLE, SleepAnimations.setupEnter(), true, 3)
        for (modeView in arrayOf<View>(sleepModeDivider, modeLabelSleep, modeLabelNap)) {
            visibilityAnimator.animateVisibility(modeView, View.GONE, SleepAnimations.fadeOut(500L), false, 2)
        }
        // The clock enters at stage 2 and leaves at stage 3, the opposite of the setup container,
        // which leaves at 2 and returns at 3.
        visibilityAnimator.animateVisibility(sleepClockContainer, View.VISIBLE, SleepAnimations.clockEnter(), true, 2)
        visibilityAnimator.animateVisibility(sleepClockContainer, View.INVISIBLE, SleepAnimations.clockExit(), false, 3)
        for (modeView in arrayOf<View>(sleepModeDivider, modeLabelSleep, modeLabelNap)) {
            visibilityAnimator.animateVisibility(modeView, View.VISIBLE, SleepAnimations.modeLabelsReturn(), true, 3)
        }
    }

    /**
     * Back is intercepted by the same rules as the toolbar's navigation button, except that
     * fromNavigation is false.
     */
    override fun shouldInterceptBack(force: Boolean): Boolean {
        return onCloseRequested(force, false)
    }

    /**
     * Only the debug and settings items report true; the optimization item starts its activity and
     * then reaches the final return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.debug -> {
                // The dialog is shown only once the fragment is resumed, because a DialogFragment
                // committed after state is saved throws IllegalStateException.
                executeAfterFragmentResumed { fragment ->
                    SleepDebugDialogFragment().show(fragment.childFragmentManager, "sleep_debug")
                }
                return true
            }
            R.id.optimization -> {
                startActivity(Intent(context, OptimizationGuidesActivity::class.java))
            }
            R.id.settings -> {
                // The panel receives the current mode and an anchor built from the toolbar and the
                // tapped item, under the key that PanelDialogFragment reads.
                executeAfterFragmentResumed { fragment ->
                    val modelService = ViewModelProviders.of(fragment.activity!!).get(SleepSetupViewModel::class.java)
                    val mode = modelService.type
                    val preferencesPanel = SleepSettingsFragment()
                    val args = Bundle()
                    args.putMode(mode)
                    args.putParcelable("tide:dialog:panel:anchor", PanelDialogFragment.createAnchor(sleepToolbar, item))
                    preferencesPanel.arguments = args
                    preferencesPanel.show(fragment.childFragmentManager, "sleep_settings_panel")
                }
                return true
            }
        }
        return false
    }

    /**
     * Records that the guide was seen, so showGuidePagesIfNeeded returns early from then on.
     */
    override fun onGuidePagesFinished(fragment: GuidePagesDialogFragment) {
        preferences[GuideKeys.sleepModeGuideShown] = true
    }

    /**
     * Removes the wake task once resumed, shows the timer layout again and stops the timer;
     * returning true tells the caller the event was handled.
     */
    override fun onWakeTaskFinished(): Boolean {
        executeAfterFragmentResumed { fragment ->
            val wakeTask = fragment.childFragmentManager.findFragmentById(R.id.wakeTaskContainer)
                    ?: return@executeAfterFragmentResumed
            val transaction = fragment.childFragmentManager.beginTransaction()
            transaction.remove(wakeTask)
            transaction.commit()
        }
        sleepTimerLayout?.setVisibleAnimated(true, visibilityAnimator, View.INVISIBLE)
        stopSleepIfAttached()
        return true
    }

    /**
     * The same removal as onWakeTaskFinished, but the timer is left running.
     */
    override fun onWakeTaskDismissed(): Boolean {
        executeAfterFragmentResumed { fragment ->
            val wakeTask = fragment.childFragmentManager.findFragmentById(R.id.wakeTaskContainer)
                    ?: return@executeAfterFragmentResumed
            val transaction = fragment.childFragmentManager.beginTransaction()
            transaction.remove(wakeTask)
            transaction.commit()
        }
        sleepTimerLayout?.setVisibleAnimated(true, visibilityAnimator, View.INVISIBLE)
        return true
    }

    @Subscribe
    fun onSleepSceneChangeEvent(event: SleepSceneChangeEvent) {
        // Forwards the scene id of the event to setSleepStartGuide.
        setSleepStartGuide(event.sceneId)
    }

    /**
     * A config change redraws with forceUpdate true and the current state as both old and new, so
     * no state transition stage is inferred.
     */
    @Subscribe
    fun onSleepConfigChangeEvent(event: SleepConfigChangeEvent) {
        val timerService = service ?: return
        val serviceState = timerService.state
        updateViews(true, serviceState, serviceState)
    }

    /**
     * A wake task is shown only for a "sleep" request whose chosen challenge has a task; any other
     * case, such as a nap, stops the timer at once.
     */
    fun showWakeTask(args: Bundle? = null) {
        val timerService = service ?: return
        val request = timerService.sleepState ?: return
        val wakeTaskType = preferences[SleepKeys.wakeTaskType]
        if (request.type == "sleep" && wakeTaskType.hasTask) {
            // If the challenge yields no fragment, the method returns without stopping the timer.
            val wakeTaskFragment = wakeTaskType.createFragment(args) ?: return
            // Any wake-prepare fragment is removed in the same transaction that places the task,
            // so the two never show together.
            val oldFragment = childFragmentManager.findFragmentById(R.id.wakePrepareContainer)
            val fragmentTransaction = childFragmentManager.beginTransaction()
            if (oldFragment != null) {
                fragmentTransaction.remove(oldFragment)
            }
            fragmentTransaction.replace(R.id.wakeTaskContainer, wakeTaskFragment)
            fragmentTransaction.commit()
            return
        }
        stopSleepIfAttached()
    }

    /**
     * Opens the preferences as an overlay that expands from the preferences layout.
     */
    fun openSleepSettings() {
        addOverlayFragment(SleepPreferencesFragment::class.java, "tide.sleep.settings",
                transition = FragmentTransitionSpec.expandFrom(R.id.preferencesLayout))
    }

    /**
     * Shows the tooltip after the delay and then schedules its own hide; for example,
     * showAlarmTooltip(3, SECONDS) shows it at 3 s and hides it at 8 s.
     */
    fun showAlarmTooltip(delay: Long, unit: TimeUnit) {
        // Both steps go through alarmTooltipRunnable, so a later show or hide call cancels
        // whichever step is still pending.
        alarmTooltipRunnable = alarmTooltip?.runDelayed(delay, unit) {
            it.setVisibleAnimated(true, visibilityAnimator)
            hideAlarmTooltip(5L, TimeUnit.SECONDS)
        }
    }

    fun hideAlarmTooltip(delay: Long, unit: TimeUnit) {
        alarmTooltipRunnable = alarmTooltip?.runDelayed(delay, unit) {
            it.setVisibleAnimated(false, visibilityAnimator)
        }
    }

    /**
     * Checks in this order: an open scenes sheet is collapsed first; with no service or an IDLE
     * timer it returns false so the caller may close; ALARM swallows the request silently; any
     * other state shows a snackbar offering to end sleep.
     */
    private fun onCloseRequested(force: Boolean, fromNavigation: Boolean): Boolean {
        val gestureContentBehavior = sleepTimerLayout.coordinatorBehavior as ModeGestureContentBehavior
        if (gestureContentBehavior.currentOffset > 0) {
            gestureContentBehavior.collapse()
            return true
        }
        val timerService = service ?: return false
        if (timerService.state == SleepTimerState.IDLE) return false
        if (timerService.state == SleepTimerState.ALARM) return true
        val snackbar = Snackbar.make(snackBarContainer, R.string.message_snack_sleep_ongoing, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.action_snack_end_sleep) {
            endSleep()
        }
        snackbar.show()
        return true
    }

    /**
     * Wires every control once per view; sleepBegin reads the mode and wake time from the shared
     * model at click time, not at wiring time.
     */
    private fun setupListeners() {
        sleepBegin.setOnClickListener {
            val context = context ?: return@setOnClickListener
            val modelService = ViewModelProviders.of(activity!!).get(SleepSetupViewModel::class.java)
            val mode = modelService.type
            val wakeup = modelService.timerState.toCalendar()
            // With a low battery, a low-power alert is shown once resumed instead of starting, and
            // it is given the same wake time and mode.
            if (BatteryAlertDialogFragment.isBatteryLow(context)) {
                executeAfterFragmentResumed { fragment ->
                    ShowLowPowerAlert(wakeup, mode)
                            .invoke(fragment)
                }
                return@setOnClickListener
            }
            startSleep(wakeup.timeInMillis, mode)
        }
        // The 1500 ms hold time matches the 1500 used by HoldToEndCallback.onHoldCancel to turn
        // the reset fraction back into a time.
        HoldToConfirmHelper.attach(sleepEnd, 1500L, true, holdToEndCallback)
        sleepWake.setOnClickListener { showWakeTask() }
        sleepSnooze.setOnClickListener { snooze() }
        sleepTimeStatus.setOnClickListener { openSleepSetup() }
        sleepToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected)
        sceneIndicatorContainer.setOnClickListener {
            (sleepTimerLayout.coordinatorBehavior as ModeGestureContentBehavior).expand()
        }
        // The scenes manager is opened only after the sheet has collapsed, so the overlay does not
        // appear over a half-open sheet.
        fragmentBinding.setClickListener(View.OnClickListener {
            val gestureContentBehavior = sleepTimerLayout.coordinatorBehavior as ModeGestureContentBehavior
            gestureContentBehavior.collapse {
                addOverlayFragment(ScenesManagerFragment::class.java, "tide.scenes.manage",
                        transition = FragmentTransitionSpec.expandFrom(R.id.scenesManagerContent))
            }
        })
        val gestureContentBehavior = sleepTimerLayout.coordinatorBehavior as ModeGestureContentBehavior
        gestureContentBehavior.setStateCallback(object : ModeGestureContentBehavior.Callback {
            // Tracks the previous sheet state so that only a move away from state 0 is acted on.
            private var lastState = 0

            override fun onStateChanged(state: Int) {
                // Leaving state 0 while still under half of maxOffset resets the gallery to the
                // first item and dismisses the open-scenes guide for good; for example, with
                // maxOffset 400 this happens below 200.
                if (lastState == 0 && state != 0
                        && gestureContentBehavior.currentOffset < gestureContentBehavior.maxOffset / 2) {
                    scenesGallery.scrollToPosition(0)
                    hideOpenScenesGuide(true)
                }
                lastState = state
            }
        })
        sleepSceneIndicator.setOnClickListener { gestureContentBehavior.expand() }
        scenesToggle.setOnClickListener { gestureContentBehavior.expand() }
        // Tapping the label that is already active does nothing, because switchMode returns early
        // for the current type.
        modeLabelNap.setOnClickListener { switchMode("nap") }
        modeLabelSleep.setOnClickListener { switchMode("sleep") }
    }

    /**
     * Used by the snackbar action and by a completed hold, so both end the sleep the same way.
     */
    private fun endSleep() {
        service?.stopTimer()
    }

    /**
     * The type is written before the fade, so a second tap on the same mode during the animation
     * returns early.
     */
    private fun switchMode(mode: String) {
        val modelService = ViewModelProviders.of(activity!!).get(SleepSetupViewModel::class.java)
        if (modelService.type == mode) return
        modelService.type = mode
        // Fades the setup, pager and hint out over 300 ms, reloads the data for the new mode while
        // they are hidden, then fades them back in over 300 ms.
        playTogether(
                ObjectAnimator.ofFloat(sleepSetupContainer, View.ALPHA, 0f),
                ObjectAnimator.ofFloat(sleepScenePager, View.ALPHA, 0f),
                ObjectAnimator.ofFloat(sleepDurationHint, View.ALPHA, 0f)
        ).setDuration(300L).listen(onEnd = {
            modelService.loadType(mode)
            modelService.refresh()
            updateDurationHint()
            playTogether(
                    ObjectAnimator.ofFloat(sleepSetupContainer, View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(sleepScenePager, View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(sleepDurationHint, View.ALPHA, 1f)
            ).setDuration(300L).start()
        }).start()
        // The duration hint is shown again only while the timer is IDLE.
        val timerService = service ?: return
        if (timerService.state == SleepTimerState.IDLE) {
            showDurationHint()
        }
    }

    /**
     * The hint appears only after the user has swiped scenes at least once, and it hides itself
     * after 10 s if the timer is still IDLE.
     */
    private fun showDurationHint(stage: Int = 0) {
        val pagerAdapter = sleepScenePager.adapter as ScenesPagerAdapter
        if (!pagerAdapter.scenesSwiped) return
        sleepDurationHint.setVisibleAnimated(true, visibilityAnimator, transition = stage)

        // A weak reference keeps the delayed runnable from holding the service for those 10 s; if
        // the service has gone, the state is null, not IDLE, and the hint stays.
        val weakService by weak(service)
        durationHintRunnable = sleepDurationHint.runDelayed(10L, TimeUnit.SECONDS) {
            if (weakService?.state != SleepTimerState.IDLE) return@runDelayed
            it.setVisibleAnimated(false, visibilityAnimator)
        }
    }

    /**
     * Returns early when the view is gone, since the hint text lives in the view.
     */
    private fun updateDurationHint() {
        if (view == null) return
        val modelService = ViewModelProviders.of(activity!!).get(SleepSetupViewModel::class.java)
        sleepDurationHint.text = modelService.timerState.format(context!!)
    }

    /**
     * The setup overlay opens only in states that allow configuration; tapping the scene pages and
     * the time status both land here.
     */
    private fun openSleepSetup() {
        val timerService = service ?: return
        if (!timerService.state.isConfigurable) return

        addOverlayFragment(SleepSetupFragment::class.java, "tide.sleep.setup",
                transition = FragmentTransitionSpec.expandFrom(R.id.sleepAlarmSetup))
    }

    private fun nextState() {
        service?.moveToNextState()
    }

    /**
     * The start guide is hidden before the service check, so it hides even if the service is
     * missing.
     */
    private fun startSleep(wakeTime: Long, mode: String) {
        hideStartGuide()
        val timerService = service ?: return
        // The config for the mode is loaded into the service before it starts, so start runs with
        // that mode's settings.
        timerService.loadConfig(mode)
        timerService.start(wakeTime, mode)
    }

    /**
     * Sets every state-dependent view from serviceState, animating by the stage derived from the
     * old and new state; with equal states (forced refreshes) the stage is whatever
     * transitionStage returns for no change.
     */
    private fun updateViews(forceUpdate: Boolean, serviceState: SleepTimerState, oldState: SleepTimerState) {
        val rootView = view ?: return
        val timerService = service ?: return

        // Animation is turned off when the view has not been laid out yet (width 0) unless the
        // call is forced.
        visibilityAnimator.setEnabled(forceUpdate || rootView.width != 0)
        val stage = SleepAnimations.transitionStage(serviceState, oldState)
        val notAlarming = isNotAlarming(serviceState)
        val idle = serviceState == SleepTimerState.IDLE

        sleepModeDivider.setVisibleAnimated(idle, visibilityAnimator, transition = stage)
        modeLabelSleep.setVisibleAnimated(idle, visibilityAnimator, transition = stage)
        modeLabelNap.setVisibleAnimated(idle, visibilityAnimator, transition = stage)
        sleepSetupContainer.setVisibleAnimated(idle, visibilityAnimator, View.INVISIBLE, stage)
        sleepClockContainer.setVisibleAnimated(!idle, visibilityAnimator, View.INVISIBLE, stage)
        // The bezier circles and the end button show only in sleep states, and wake and snooze
        // controls only in wake states.
        sleepBezier.setVisibleAnimated(serviceState in SleepActivity.sleepStates, visibilityAnimator, transition = stage)
        sleepBegin.setVisibleAnimated(idle, visibilityAnimator, transition = stage)

        val sleeping = serviceState in SleepActivity.sleepStates
        sleepEnd.setVisibleAnimated(sleeping, visibilityAnimator, transition = stage)

        val alarming = serviceState in SleepActivity.wakeStates
        sleepWake.setVisibleAnimated(alarming, visibilityAnimator, transition = stage)
        sleepSnooze.setVisibleAnimated(alarming, visibilityAnimator, transition = stage)
        alarmGreeting.setVisibleAnimated(alarming, visibilityAnimator, transition = stage)
        alarmClock.setVisibleAnimated(alarming, visibilityAnimator, transition = stage)
        alarmClockAmPm.setVisibleAnimated(alarming, visibilityAnimator, transition = stage)
        sleepClock.setVisibleAnimated(!alarming, visibilityAnimator, transition = stage)
        sleepClockAmPm.setVisibleAnimated(!alarming, visibilityAnimator, transition = stage)

        sleepStateHint.setVisibleAnimated(sleeping, visibilityAnimator, transition = stage)

        // Leaving an alarming state for a quiet one re-offers the open-scenes guide, and only if
        // playback is still active.
        if (!isNotAlarming(oldState) && notAlarming) {
            showOpenScenesGuideIfActive()
        }

        // While alarming, the guide is hidden without recording it as seen, so it can come back.
        if (!notAlarming) {
            dismissOpenScenesGuide(false)
        }

        val swipeable = serviceState.isConfigurable

        // The time status stays hidden on the first change away from IDLE and while IDLE; later
        // updates show it only when the toolbar is not dimming and the state is configurable,
        // which is why dimToolbar redraws when its fade ends.
        if (oldState == SleepTimerState.IDLE && serviceState != SleepTimerState.IDLE) {
            sleepTimeStatus.setVisibleAnimated(false, visibilityAnimator, transition = stage)
        } else if (serviceState == SleepTimerState.IDLE) {
            sleepTimeStatus.setVisibleAnimated(false, visibilityAnimator, transition = stage)
        } else {
            sleepTimeStatus.setVisibleAnimated(!toolbarDimming && swipeable, visibilityAnimator, transition = stage)
        }

        val gestureContentBehavior = sleepTimerLayout.coordinatorBehavior as ModeGestureContentBehavior
        gestureContentBehavior.setSwipeEnabled(swipeable)
        // The pager takes touches only when its state allows swiping and the timer is muted; it
        // stays visible whenever swiping is allowed.
        sleepScenePager.isEnabled = swipeable && timerService.isMuted
        sleepScenePager.setVisibleAnimated(swipeable, visibilityAnimator, transition = stage)
        // A sheet left open when swiping becomes disallowed is collapsed, so it cannot stay open
        // in a state that cannot close it.
        if (!swipeable && gestureContentBehavior.currentOffset > 0) {
            gestureContentBehavior.collapse()
        }

        // When IDLE, the hint text is refreshed before it is shown; otherwise the hint hides and
        // its pending auto-hide is cancelled by clearing the runnable.
        if (idle) {
            updateDurationHint()
            showDurationHint(stage)
        } else {
            sleepDurationHint.setVisibleAnimated(false, visibilityAnimator)
            durationHintRunnable = null
        }
    }

    private fun snooze() {
        val timerService = service ?: return
        timerService.snooze()
    }

    /**
     * Stops the timer only while the view exists, so a wake task finishing after the view is
     * destroyed leaves the timer alone.
     */
    private fun stopSleepIfAttached() {
        view ?: return
        val timerService = service ?: return
        timerService.stopTimer()
    }

    private fun updateBatteryHint() {
        view ?: return
        val timerService = service ?: return
        // isLowPower reads the battery state now (low and not charging). Otherwise the text and
        // drawable are cleared.
        if (timerService.isLowPower()) {
            sleepStateHint.setText(R.string.title_dialog_sleep_battery_alert)
            sleepStateHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_label_power_saving_hint, 0, 0, 0)
        } else {
            sleepStateHint.text = null
            sleepStateHint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Only a "sleep" request uses the wake challenge from preferences; any other type labels the
     * button as the NONE challenge.
     */
    private fun updateWakeButtonText() {
        val timerService = service ?: return
        val request = timerService.sleepState ?: return
        val wakeTaskType = if (request.type == "sleep") {
            preferences[SleepKeys.wakeTaskType]
        } else {
            SleepWakeChallenge.NONE
        }
        sleepWake.text = wakeTaskType.getActionLabel(context!!)
    }

    /**
     * Deferred until resumed, like the other child transactions, and does nothing when the
     * container is empty.
     */
    private fun removeWakePrepare() {
        executeAfterFragmentResumed { fragment ->
            val wakePrepare = fragment.childFragmentManager.findFragmentById(R.id.wakePrepareContainer)
                    ?: return@executeAfterFragmentResumed
            val transaction = fragment.childFragmentManager.beginTransaction()
            transaction.remove(wakePrepare)
            transaction.commit()
        }
    }

    /**
     * No breathing under reduced motion or when the fragment is not visible. Any previous loop is cancelled
     * first, so only one animator targets sleepBegin.
     */
    private fun startBeginAnimation() {
        val context = context ?: return
        if (DeviceUtils.isReducedMotion(context)) {
            return
        }
        if (!isVisible) {
            return
        }
        beginAnimator?.cancel()
        val animator = SleepAnimations.beginBreathing()
        animator.target = sleepBegin
        animator.start()
        beginAnimator = animator
    }

    /**
     * Cancels the breathing loop only; startBeginAnimation must be called to resume it.
     */
    private fun cancelBeginAnimation() {
        beginAnimator?.cancel()
    }

    private fun setSleepStartGuide(sceneId: String?) {
        if (sceneId != null && view != null) {
            return
        }
    }

    /**
     * Does nothing while a toolbar fade runs, so it never fights the fade over alpha; otherwise it
     * resets alpha to 1 and shows the close icon only when IDLE.
     */
    private fun updateToolbar() {
        view ?: return
        val timerService = service ?: return
        val serviceState = timerService.state

        if (toolbarAnimator?.isRunning == true) {
            return
        }

        sleepToolbar.alpha = 1f

        if (serviceState != SleepTimerState.IDLE) {
            sleepToolbar.setNavigationIcon(null)
        } else {
            sleepToolbar.setNavigationIcon(R.drawable.ic_action_toolbar_close)
        }
    }

    /**
     * Fades the toolbar to 0.56 alpha; when the fade ends, toolbarDimming is cleared and the views
     * are redrawn, which lets sleepTimeStatus appear.
     */
    private fun dimToolbar() {
        toolbarAnimator?.cancel()
        val animatorSet = SleepAnimations.toolbarFade(0.56f)
        animatorSet.setTarget(sleepToolbar)
        val animator: Animator = animatorSet
        animator.listen(onEnd = {
            toolbarDimming = false
            val serviceState = service?.state ?: return@listen
            updateViews(true, serviceState, serviceState)
        })
        animatorSet.start()
        // toolbarDimming is set after the animator starts and is cleared only by its end callback.
        toolbarAnimator = animator
        toolbarDimming = true
    }

    /**
     * Fades the toolbar back and replaces any running dim, so the dim's end callback belongs to an
     * animator that is no longer stored.
     */
    private fun restoreToolbar() {
        toolbarAnimator?.cancel()
        val animatorSet = SleepAnimations.toolbarRestore()
        animatorSet.setTarget(sleepToolbar)
        animatorSet.start()
        toolbarAnimator = animatorSet
    }

    /**
     * Debug follows a preference, optimization shows only when enabled and IDLE, and settings
     * shows only in configurable states.
     */
    private fun updateMenu() {
        view ?: return
        val timerService = service ?: return
        val menu = sleepToolbar.menu
        val serviceState = timerService.state
        menu.setItemVisible(R.id.debug, preferences[DebugKeys.debugMenuEnabled])
        menu.setItemVisible(R.id.optimization, preferences[GuideKeys.showOptimizationGuide]
                && serviceState == SleepTimerState.IDLE)
        menu.setItemVisible(R.id.settings, serviceState.isConfigurable)
    }

    private fun updateGreeting() {
        view ?: return
        // Uses the current time each call; the time-tick receiver calls this every minute.
        alarmGreeting.text = Calendar.getInstance().greeting(context!!)
    }

    /**
     * Shows a single guide page once; the target fragment lets the dialog call
     * onGuidePagesFinished, which sets the flag checked here.
     */
    private fun showGuidePagesIfNeeded() {
        val context = requireContext()
        if (preferences[GuideKeys.sleepModeGuideShown]) {
            return
        }
        val pages = arrayOf(
                GuidePage(
                        GuidePage.ReportContent.fromDrawable(context, R.drawable.bg_guide_sleep_2),
                        getString(R.string.guide_title_sleep),
                        getString(R.string.guide_summary_sleep),
                        GuidePage.createAction(context, getString(R.string.label_mode_guide_done))
                )
        )
        val guidePages = GuidePagesDialogFragment.newInstance(context, pages, true)
        guidePages.setTargetFragment(this, 0)
        // Shown in the parent fragment manager rather than the child one.
        guidePages.show(fragmentManager!!, "guide_pages")
    }

    /**
     * Shows the start hint after 1.5 s, but only if the timer is still IDLE at that time; the text
     * is taken from sleepBegin's content description.
     */
    private fun showStartGuide() {
        view ?: return
        startGuideRunnable = sleepStartGuideLabel.runDelayed(1500L, TimeUnit.MILLISECONDS) {
            val timerService = service ?: return@runDelayed
            if (timerService.state == SleepTimerState.IDLE) {
                it.setVisibleAnimated(true, visibilityAnimator)
                it.text = sleepBegin?.contentDescription
            }
        }
    }

    /**
     * Setting the runnable to null cancels a start guide that is still pending before the label is
     * hidden.
     */
    private fun hideStartGuide() {
        view ?: return
        startGuideRunnable = null

        sleepStartGuideLabel.setVisibleAnimated(false, visibilityAnimator)
    }

    /**
     * Shown straight away, without the 5 s delay or the seen flag used by showOpenScenesGuide.
     */
    private fun showOpenScenesGuideIfActive() {
        val timerService = service ?: return
        if (!timerService.isPlaybackActive()) return
        sleepOpenScenesGuideLabel.setVisibleAnimated(true, visibilityAnimator)
    }

    /**
     * Only the remember path records the guide as seen; updateViews passes false.
     */
    private fun dismissOpenScenesGuide(remember: Boolean) {
        if (remember) {
            preferences[GuideKeys.sleepOpenScenesGuideShown] = true
        }
        sleepOpenScenesGuideLabel.setVisibleAnimated(false, visibilityAnimator)
    }

    /**
     * While IDLE, a user who has already swiped goes straight to the open-scenes guide; otherwise
     * a looping swipe hint runs on the pager, unless one is already attached.
     */
    private fun showSwipeGuide() {
        view ?: return
        val timerService = service ?: return
        if (timerService.state != SleepTimerState.IDLE) return
        val pagerAdapter = sleepScenePager.adapter as ScenesPagerAdapter
        if (pagerAdapter.scenesSwiped) {
            // Show hint to open scenes
            showOpenScenesGuide()
            return
        }
        if (sleepScenePager.attachedAnimator != null) {
            return
        }
        // After inflation the stub is no longer found, so the guide layout is inflated and tracked
        // only once.
        if (modeSwipeSceneGuideStub != null) {
            visibilityAnimator.track(modeSwipeSceneGuideStub.inflate())
        }
        val swipeGuideAnim = GuideAnimations.swipeHint(modeSwipeSceneGuide)
        swipeGuideAnim.startDelay = 500L
        // Cancelling the hint hides it and moves on to the open-scenes guide; on start, the hint
        // is shown only if the animator is still attached to the pager.
        swipeGuideAnim.listen(onCancel = {
            modeSwipeSceneGuide?.setVisibleAnimated(false, visibilityAnimator)
            showOpenScenesGuide()
        }, onStart = {
            val pager = sleepScenePager ?: return@listen
            if (pager.attachedAnimator != null) {
                modeSwipeSceneGuide?.setVisibleAnimated(true, visibilityAnimator)
            }
        })
        swipeGuideAnim.repeatInfinitely()
        // Attaching the animator to the pager is how the early return above and stopSwipeGuide
        // find it later.
        sleepScenePager.attachedAnimator = swipeGuideAnim
        swipeGuideAnim.start()
    }

    /**
     * Called on every touch and drag start; the swipe guide is stopped each time, but the
     * preference and the adapter flag are set only the first time.
     */
    private fun markScenesSwiped(remember: Boolean) {
        stopSwipeGuide()
        val pagerAdapter = sleepScenePager.adapter as ScenesPagerAdapter
        if (!pagerAdapter.scenesSwiped) {
            if (remember) {
                preferences[GuideKeys.sleepSceneSwipeGuideShown] = true
            }
            pagerAdapter.scenesSwiped = true
        }
    }

    /**
     * The animator is detached before it is cancelled, so its onCancel runs with no animator
     * attached to the pager.
     */
    private fun stopSwipeGuide() {
        val anim = sleepScenePager.attachedAnimator
        sleepScenePager.attachedAnimator = null
        anim?.cancel()
        modeSwipeSceneGuide?.setVisibleAnimated(false, visibilityAnimator)

        showOpenScenesGuide()
    }

    /**
     * Waits 5 s and checks IDLE again before showing, since the timer may have started in between;
     * a pending call is cancelled first so repeated calls do not stack.
     */
    private fun showOpenScenesGuide() {
        if (preferences[GuideKeys.sleepOpenScenesGuideShown]) return
        view ?: return

        val timerService = service ?: return
        if (timerService.state != SleepTimerState.IDLE) return

        sleepOpenScenesGuideLabel.cancelDeferred(openScenesGuideRunnable)
        openScenesGuideRunnable = sleepOpenScenesGuideLabel.runDelayed(5L, TimeUnit.SECONDS) {
            if (timerService.state != SleepTimerState.IDLE) return@runDelayed
            it.setVisibleAnimated(true, visibilityAnimator)
        }
    }

    /**
     * The flag is saved before the view check, so a remember request is kept even when the view is
     * gone.
     */
    private fun hideOpenScenesGuide(remember: Boolean) {
        if (remember) {
            preferences[GuideKeys.sleepOpenScenesGuideShown] = true
        }
        view ?: return

        sleepOpenScenesGuideLabel.cancelDeferred(openScenesGuideRunnable)
        sleepOpenScenesGuideLabel.setVisibleAnimated(false, visibilityAnimator)
    }

    /**
     * Low means under 20% of the music stream's maximum; for example, 2 of 15 gives 0.13 and is
     * low, while 3 of 15 gives 0.2 and is not. A maximum of 0 with volume 0 gives NaN, which
     * compares false.
     */
    private fun isVolumeLow(): Boolean {
        if (!preferences[SleepKeys.lowVolumeAlertEnabled]) return false
        val audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        return volume.toFloat() / max < 0.2f
    }

    /**
     * The tip bar's action opens the system volume panel, so the user can raise the volume from
     * the alert.
     */
    private fun showLowVolumeAlert() {
        val context = context ?: return
        val title = getString(R.string.message_alert_title_volume_low)
        val summary = getString(R.string.message_alert_summary_volume_low)
        val content = TipBar.Content(R.drawable.notification_voice_ic, title, summary)
        TipBar.make(context, content, object : TipBar.Callback {
            override fun onAction(bar: TipBar) {
                showVolumePanel()
            }
        }).show()
    }

    // Shows the system volume panel without changing the volume
    private fun showVolumePanel() {
        val audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
    }

    /**
     * Shown in SleepFragment's child fragment manager, so parentFragment is this fragment and the
     * cast succeeds.
     */
    class SleepDebugDialogFragment : DebugMenuDialogFragment() {

        override fun onCreateItems(): List<DebugMenuDialogFragment.Item> {
            return listOf(
                    DebugMenuDialogFragment.Item("Next state") {
                        (parentFragment as SleepFragment).nextState()
                    },
                    DebugMenuDialogFragment.Item("RN debug menu") {
                        // The React Native dev options open only when the application implements
                        // ReactApplication; otherwise the safe calls do nothing.
                        val application = context?.applicationContext as? ReactApplication
                        application?.reactNativeHost?.reactInstanceManager?.showDevOptionsDialog()
                    }
            )
        }
    }

    /**
     * Pages the scenes and gives each page the fragment's hold and setup handlers; the selected id
     * is kept, but page selection is done by the fragment through indexOfScene.
     */
    private class ScenesPagerAdapter(
            val fragment: SleepFragment,
            private val visibilityAnimator: VisibilityAnimator
    ) : RecyclerPagerAdapter<SceneViewHolder>() {

        private var scenes: List<Scene>? = null
        private var selectedSceneId: String? = null
        /**
         * Shared with the fragment as the in-memory "has swiped" flag that gates the duration hint
         * and the swipe guide.
         */
        var scenesSwiped = false

        fun updateScenes(list: List<Scene>?) {
            scenes = list
            notifyDataSetChanged(true)
        }

        fun setSelectedScene(sceneId: String?) {
            selectedSceneId = sceneId
        }

        override fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int): SceneViewHolder {
            val binding = PageSleepSceneBinding.inflate(LayoutInflater.from(container.context), container, false)
            // Each page root gets the shared hold callback without the true flag used for
            // sleepEnd.
            HoldToConfirmHelper.attach(binding.root, 1500L, false, fragment.holdToEndCallback)
            binding.contentLayout.setOnClickListener { fragment.openSleepSetup() }
            binding.rootLayout.setOnClickListener { fragment.openSleepSetup() }
            // The cast assumes the host is SleepActivity, which the view holder needs in order to
            // register for state updates.
            val activity = fragment.activity as SleepActivity
            return SceneViewHolder(binding, activity, visibilityAnimator)
        }

        override fun onBindViewHolder(holder: SceneViewHolder, position: Int, viewType: Int) {
            holder.bind(getScene(position))
        }

        override fun getCount(): Int {
            // An empty or missing list gives zero pages.
            return scenes?.size ?: 0
        }

        /**
         * Throws if no list has been set, so it is called only for positions within getCount.
         */
        fun getScene(position: Int): Scene {
            return scenes!![position]
        }

        /**
         * Returns -1 when there is no list or when no scene has that id.
         */
        fun indexOfScene(id: String): Int {
            val items = scenes ?: return -1
            return items.indexOfFirst { it.id == id }
        }
    }

    /**
     * Each page follows the timer state by itself while attached, switching between its setup
     * content and its clock content.
     */
    private class SceneViewHolder(
            private val binding: PageSleepSceneBinding,
            val activity: SleepActivity,
            private val visibilityAnimator: VisibilityAnimator
    ) : RecyclerPagerAdapter.ViewHolder(binding.root) {

        private val serviceCallback = object : SleepActivity.SleepStateListener() {
            override fun onServiceBound(service: SleepTimerService) {
                val serviceState = service.state
                updateState(serviceState, serviceState)
            }

            override fun onStateChanged(state: SleepTimerState, oldState: SleepTimerState) {
                // A change into IDLE from another state is ignored here; onRecordChanged decides
                // that case.
                if (state != SleepTimerState.IDLE || oldState == SleepTimerState.IDLE) {
                    updateState(state, oldState)
                }
            }

            override fun onRecordChanged(record: SleepRecord, oldState: SleepTimerState) {
                // The page returns to IDLE only when the record will not open a report, matching
                // ServiceCallback.onRecordChanged.
                if (!record.isComplete || !record.isReportable(activity)) {
                    updateState(SleepTimerState.IDLE, oldState)
                }
            }
        }

        /**
         * Registers the page's two layouts with the fragment's animator for stages 2 and 3,
         * mirroring the setup container and the clock container.
         */
        init {
            visibilityAnimator.track(binding.contentLayout)
            visibilityAnimator.track(binding.rootLayout)
            visibilityAnimator.animateVisibility(binding.contentLayout, View.INVISIBLE, SleepAnimations.setupExit(), false, 2)
            visibilityAnimator.animateVisibility(binding.contentLayout, View.VISIBLE, SleepAnimations.setupEnter(), true, 3)
            visibilityAnimator.animateVisibility(binding.rootLayout, View.VISIBLE, SleepAnimations.clockEnter(), true, 2)
            visibilityAnimator.animateVisibility(binding.rootLayout, View.INVISIBLE, SleepAnimations.clockExit(), false, 3)
        }

        /**
         * Removing the listener on detach keeps recycled pages from updating after they leave the
         * pager.
         */
        override fun onDetached() {
            activity.removeListener(serviceCallback)
            super.onDetached()
        }

        override fun onAttached() {
            super.onAttached()
            activity.addListener(serviceCallback)
            // Binds the shared view model so the page can reflect the current selection.
            binding.setSelection(ViewModelProviders.of(activity).get(SleepSetupViewModel::class.java))
        }

        fun bind(scene: Scene) {
            binding.setModel(scene)
            binding.executePendingBindings()
        }

        /**
         * Content shows only when IDLE and root content only otherwise, both hidden as INVISIBLE
         * so the page keeps its size.
         */
        private fun updateState(state: SleepTimerState, oldState: SleepTimerState) {
            val stage = SleepAnimations.transitionStage(state, oldState)
            val idle = state == SleepTimerState.IDLE
            binding.contentLayout.setVisibleAnimated(idle, visibilityAnimator, View.INVISIBLE, stage)
            binding.rootLayout.setVisibleAnimated(!idle, visibilityAnimator, View.INVISIBLE, stage)
        }
    }

    /**
     * Shows a countdown on sleepEndProgress while a hold runs, ends sleep when it completes, and
     * animates the bar back to 0 when it is let go.
     */
    private inner class HoldToEndCallback : HoldToConfirmHelper.Callback {

        private var resetAnimator: Animator? = null
        /**
         * -1 means no hold in progress; otherwise it holds the time value last reported by the
         * helper or the reset animation.
         */
        override var startTime: Long = -1L

        /**
         * A hold starts only in a non-IDLE state that is not a wake state; returning false refuses
         * it. Any reset animation still running is cancelled first.
         */
        override fun onHoldStart(): Boolean {
            resetAnimator?.cancel()
            val timerService = service ?: return false
            val serviceState = timerService.state
            if (serviceState != SleepTimerState.IDLE && serviceState !in SleepActivity.wakeStates) {
                sleepEndProgress.setVisibleAnimated(true, visibilityAnimator)
                return true
            }
            return false
        }

        /**
         * Clears startTime and hides the bar before ending sleep.
         */
        override fun onHoldComplete() {
            startTime = -1L
            sleepEndProgress.setVisibleAnimated(false, visibilityAnimator)
            endSleep()
        }

        /**
         * Animates the bar from its current value to 0 over 300 ms while mapping the fraction back
         * to a time; for example, halfway gives startTime 750.
         */
        override fun onHoldCancel() {
            val progressBar = sleepEndProgress
            val animator = ObjectAnimator.ofInt(progressBar, ProgressBarProperties.Progress, progressBar.progress, 0)
            animator.duration = 300L
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener { startTime = (it.animatedFraction * 1500L).toLong() }
            // resetAnimator is set on start and cleared on cancel, so only a reset that ran to the
            // end hides the bar and clears startTime.
            animator.addListener(SimpleAnimatorListener(
                    onEnd = {
                        if (resetAnimator != null) {
                            resetAnimator = null
                            startTime = -1L
                            (it.animationTarget as? View)?.setVisibleAnimated(false, visibilityAnimator)
                        }
                    },
                    onCancel = { resetAnimator = null },
                    onStart = { resetAnimator = it }
            ))
            animator.start()
        }

        override fun onHoldProgress(time: Long, duration: Long) {
            startTime = time
            // The bar shows the remaining share of the hold; for example, time 500 of 1500 with
            // max 100 gives 66.
            sleepEndProgress.progress = ((duration - time).toFloat() / duration * sleepEndProgress.max).toInt()
        }
    }

    /**
     * Tracks drags on the scene pager to show the indicator, mark scenes as swiped and save the
     * chosen scene when a drag settles on another page.
     */
    private inner class ScenePageChangeListener(
            private val pager: ViewPager,
            private val adapter: ScenesPagerAdapter
    ) : ViewPager.SimpleOnPageChangeListener() {

        private var lastScrollState = ViewPager.SCROLL_STATE_IDLE
        private var scrollState = ViewPager.SCROLL_STATE_IDLE
        /**
         * The page under the finger when a drag began; comparing it at settle time skips saving
         * when the user returns to the same page.
         */
        private var dragStartItem = -1
        /**
         * Hiding goes through a runnable so that a new drag can cancel a pending hide.
         */
        private val hideIndicatorRunnable = Runnable { sceneIndicatorShown = false }

        /**
         * Leaving idle records the start page, marks scenes as swiped and shows the indicator;
         * returning to idle saves a new scene id if the page changed and hides the indicator 1 s
         * later.
         */
        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                if (lastScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    dragStartItem = pager.currentItem
                    markScenesSwiped(true)
                    pager.removeCallbacks(hideIndicatorRunnable)
                    sceneIndicatorShown = true
                }
            } else {
                val currentItem = pager.currentItem
                val scene = adapter.getScene(currentItem)
                if (dragStartItem != currentItem) {
                    ViewModelProviders.of(activity!!).get(SleepSetupViewModel::class.java).storedType = scene.id
                }
                pager.removeCallbacks(hideIndicatorRunnable)
                pager.postDelayed(hideIndicatorRunnable, TimeUnit.SECONDS.toMillis(1L))
            }
            lastScrollState = state
        }

        /**
         * Called after the scene list reloads, so the indicator matches whatever scroll is in
         * progress.
         */
        fun updateIndicator() {
            sceneIndicatorShown = scrollState != ViewPager.SCROLL_STATE_IDLE
        }
    }

    /**
     * Receives the activity's timer events and the service's player events, and maps each one onto
     * updateViews and the guide helpers.
     */
    private inner class ServiceCallback : SleepActivity.SleepStateListener() {

        /**
         * Added to the service when it is bound and removed when it is unbound, so it never
         * outlives the binding.
         */
        private val playerListener = object : PlayerService.Listener {
            // After a pause, the battery alert is offered once the activity resumes, through a
            // weak service reference, and the views are redrawn without forcing.
            override fun onTimerPaused(byUser: Boolean) {
                val sleepActivity = this@SleepFragment.activity as? SleepActivity ?: return
                val timerService = sleepActivity.service ?: return
                val weakService by weak(sleepActivity.service)
                sleepActivity.executeAfterActivityResumed { resumed ->
                    weakService?.showBatteryAlert(resumed.supportFragmentManager)
                }
                val serviceState = timerService.state
                updateViews(false, serviceState, serviceState)
            }

            // Looks up the failed scene on a background task and shows the failure dialog once
            // resumed; a weak reference means a fragment that has gone makes the task fail or
            // skip.
            override fun onPlayerError(error: ExoPlaybackException) {
                val timerService = this@SleepFragment.service ?: return
                val sceneId = timerService.sceneId ?: return
                val weakFragment by weak(this@SleepFragment)
                task {
                    // Throwing here fails the task, so successUi does not run when the fragment
                    // has lost its context.
                    val context = weakFragment?.context ?: throw IllegalStateException()
                    TideDatabase.getInstance(context).sceneDao().getById(sceneId)
                } successUi { scene ->
                    val fragment = weakFragment ?: return@successUi
                    fragment.executeAfterFragmentResumed {
                        val context = this@SleepFragment.context!!
                        val name = ScenePlaybackFailedDialogFragment::class.java.name
                        val args = Bundle()
                        args.putScene(scene)
                        val dialog = Fragment.instantiate(context, name, args) as DialogFragment
                        dialog.show(this@SleepFragment.fragmentManager!!, "scene_playback_failed")
                    }
                }
            }

            // Only sleep playback changes trigger a redraw.
            override fun onPlayingChanged(type: String, changed: Boolean) {
                if (type == "sleep") {
                    val sleepActivity = this@SleepFragment.activity as? SleepActivity ?: return
                    val timerService = sleepActivity.service ?: return
                    val serviceState = timerService.state
                    updateViews(false, serviceState, serviceState)
                }
            }

            fun onPlaybackStateChanged(playing: Boolean, state: Int) {
            }
        }

        /**
         * Uses the same rule as the scene pages for redraws; a change back to IDLE is left to
         * onRecordChanged.
         */
        override fun onStateChanged(state: SleepTimerState, oldState: SleepTimerState) {
            if (state != SleepTimerState.IDLE || oldState == SleepTimerState.IDLE) {
                updateViews(false, state, oldState)
            }
            updateBatteryHint()
            updateMenu()
            updateGreeting()
            // The toolbar is refreshed only between two non-IDLE states, so it does not interfere
            // with the dim and restore fades around start and end.
            if (state != SleepTimerState.IDLE && oldState != SleepTimerState.IDLE) {
                updateToolbar()
            }
            // Wake-task fragment updates wait until the fragment is resumed, for the same
            // transaction-safety reason as the other child fragment changes.
            executeAfterFragmentResumed(action = UpdateWakeTaskFragment)
            // The alarm tooltip is hidden immediately in IDLE or in states that cannot be
            // configured.
            if (!state.isConfigurable || state == SleepTimerState.IDLE) {
                hideAlarmTooltip(0L, TimeUnit.SECONDS)
            }
        }

        /**
         * On bind, the screen is forced into the current state, the player listener is added, and
         * after resume the battery alert and swipe guide run; then the start guide shows when
         * IDLE, or the alarm tooltip when the state is configurable and the alarm is on.
         */
        override fun onServiceBound(service: SleepTimerService) {
            val serviceState = service.state
            updateViews(true, serviceState, serviceState)
            updateBatteryHint()
            updateMenu()
            updateToolbar()
            updateGreeting()
            service.addListener(playerListener)
            val sleepActivity = this@SleepFragment.activity as? SleepActivity ?: return
            val weakService by weak(service)
            sleepActivity.executeAfterActivityResumed { resumed ->
                weakService?.showBatteryAlert(resumed.supportFragmentManager)
                showSwipeGuide()
            }
            val modelService = ViewModelProviders.of(sleepActivity).get(SleepSetupViewModel::class.java)
            if (serviceState == SleepTimerState.IDLE) {
                showStartGuide()
            } else if (serviceState.isConfigurable && modelService.settings.alarmEnabled) {
                showAlarmTooltip(1L, TimeUnit.SECONDS)
            }
        }

        /**
         * The listener is removed from the unbound service; a null service has nothing to remove.
         */
        override fun onServiceUnbound(service: SleepTimerService?) {
            super.onServiceUnbound(service)
            service?.removeListener(playerListener)
        }

        /**
         * When a sleep starts, the toolbar dims and every pre-start guide is cleared, then alerts
         * and the alarm tooltip (after 3 s) follow.
         */
        override fun onRequestStarted(request: SleepTimerRequest) {
            dimToolbar()
            hideOpenScenesGuide(false)
            stopSwipeGuide()
            hideStartGuide()
            val sleepActivity = this@SleepFragment.activity as? SleepActivity ?: return

            var promptShown = false
            // The alarm prompt is tried once per activity instance; the low-volume alert appears
            // only if that prompt did not show, so the two do not overlap.
            if (!sleepActivity.alarmPromptShown) {
                promptShown = AlarmPromptDialogFragment.HELPER.showIfNeeded(this@SleepFragment.context!!,
                        this@SleepFragment.fragmentManager!!, snackBarContainer)
                sleepActivity.alarmPromptShown = true
            }
            if (!promptShown && isVolumeLow()) {
                showLowVolumeAlert()
            }

            showAlarmTooltip(3L, TimeUnit.SECONDS)
        }

        override fun onPrewake(inTime: Boolean) {
            updateWakeButtonText()
        }

        override fun onAlarm() {
            updateWakeButtonText()
        }

        /**
         * A complete record long enough to report opens the report once resumed; anything else
         * returns the screen to IDLE, restores the toolbar and offers the start guide again.
         */
        override fun onRecordChanged(record: SleepRecord, oldState: SleepTimerState) {
            val context = this@SleepFragment.context ?: return
            if (record.isComplete && record.isReportable(context)) {
                executeAfterFragmentResumed { fragment ->
                    OpenSleepReport(record)(fragment)
                }
            } else {
                updateViews(false, SleepTimerState.IDLE, oldState)
                restoreToolbar()
                showStartGuide()
            }
        }

        override fun onTimerStopped() {
        }
    }

    /**
     * Registered and unregistered in onStart and onStop; intents without an action are ignored.
     */
    private inner class TimeTickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action ?: return) {
                Intent.ACTION_TIME_TICK -> {
                    updateGreeting()
                    // The time tick refreshes the model, which drives text that depends on the
                    // current time.
                    ViewModelProviders.of(activity!!).get(SleepSetupViewModel::class.java).refresh()
                }
                Intent.ACTION_BATTERY_CHANGED -> {
                    val timerService = service ?: return

                    val serviceState = timerService.state
                    // A battery change forces a redraw as well as refreshing the low-power hint.
                    updateViews(true, serviceState, serviceState)
                    updateBatteryHint()
                }
            }
        }
    }

    /**
     * Fades, slides and shrinks the title on neighbouring pages; for example, at position 0.5 the
     * title scales to 0.94, the page shifts by -0.4 of its width and alpha is 0.5.
     */
    private object ScenePageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Pages with no width yet are left untouched, since every transform depends on the
            // width.
            if (page.width == 0) {
                return
            }
            // Only positions strictly between -1 and 1 are transformed; any page at or past a full
            // page away is made invisible.
            if (!(position <= -1f) && !(position >= 1f)) {
                ViewScaleHelper.setScale(page.sleepSetupTitle, 1f - Math.abs(position).coerceIn(0f, 1f) * 0.12f)
                page.translationX = -page.width * position * 0.8f
                page.alpha = 1f - Math.abs(position).coerceIn(0f, 1f)
                return
            }
            page.alpha = 0f
        }
    }

    /**
     * Marks scenes as swiped on the first touch, then returns false so the pager still receives
     * the gesture.
     */
    private inner class SceneTouchInterceptor : InterceptableView.TouchInterceptor {
        override fun onInterceptTouchEvent(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    markScenesSwiped(true)
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Counts any state other than WAKE, ALARM or SNOOZE as not alarming; updateViews uses it
         * to detect entering and leaving alarms.
         */
        private fun isNotAlarming(state: SleepTimerState): Boolean {
            return state != SleepTimerState.WAKE && state != SleepTimerState.ALARM
                    && state != SleepTimerState.SNOOZE
        }

        private fun isAlarming(state: SleepTimerState): Boolean {
            return state == SleepTimerState.WAKE || state == SleepTimerState.ALARM
        }
    }
}
