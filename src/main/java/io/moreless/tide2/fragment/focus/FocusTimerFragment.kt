/*
 * Drives the focus screen's main page from FocusTimerService's state. onStart adds a listener to
 * FocusActivity and registers on EventBus, and onStop undoes both, so ticks, state and phase
 * changes, and scene and config events reach the views only while the fragment is started. State
 * and phase changes and config events all go through updateViews, which rereads the service; ticks
 * go straight to showTime. The scene pager, the activity's FocusModeViewModel and the saved scene
 * preference are kept in step: a swiped page writes the preference and the model, and a model
 * change can move the pager.
 */
package io.moreless.tide2.fragment.focus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.focus.timer.TimerPhase
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.activity.FocusActivity
import io.moreless.tide2.adapter.BaseRecyclerAdapter
import io.moreless.tide2.binding.FocusTimerBinding
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.common.view.ExtendedViewPager
import io.moreless.tide2.common.view.behavior.ModeGestureContentBehavior
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.coordinatorBehavior
import io.moreless.tide2.extension.databinding.addOnPropertyChanged
import io.moreless.tide2.extension.forEachViewHolder
import io.moreless.tide2.extension.setCurrentItemCompat
import io.moreless.tide2.config.ViewAnimationManager
import io.moreless.tide2.extension.formatAbbrev
import io.moreless.tide2.model.FragmentTransitionSpec
import io.moreless.tide2.model.Scene
import io.moreless.tide2.scene.detail.SceneManagerFragment
import io.moreless.tide2.common.view.ProgressIndicator
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.constant.preference.DebugKeys
import io.moreless.tide2.event.FocusConfigChangeEvent
import io.moreless.tide2.event.FocusSceneEvent
import io.moreless.tide2.bundle.setDailyPic
import io.moreless.tide2.extension.TimeFormatKt
import io.moreless.tide2.extension.pushFragmentOfClass
import io.moreless.tide2.extension.pushFragmentWhenReady
import io.moreless.tide2.focus.immersive.FocusModeViewModel
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.dialog.SettingsPanelFragment
import io.moreless.tide2.service.FocusTimerService
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

/**
 * The focus screen's main page (FocusActivity's first fragment): the remaining time and its ring, the scene
 * name, and the buttons of the session (begin, pause, resume, end; begin or skip a break), all following
 * FocusTimerService through FocusActivity's listeners.
 */
class FocusTimerFragment : BaseFragment() {

    /**
     * Null when the host isn't FocusActivity. The service is then null too, and updateViews and
     * the service buttons do nothing.
     */
    private val focusActivity: FocusActivity? get() = activity as? FocusActivity
    private val service: FocusTimerService? get() = focusActivity?.service
    /**
     * One listener instance serves the fragment's whole life, so removeListener in onStop gets the
     * same object that addListener got in onStart.
     */
    private val timerListener = TimerViewListener()

    /** The focus lengths (minutes) the scene pages' duration pickers offer, and their labels. */
    val durationValues: IntArray get() = resources.getIntArray(R.array.values_focus_time)
    /**
     * Labels line up index by index with durationValues. Both reread the resources on every
     * access.
     */
    val durationEntries: Array<String> get() =
        durationValues.map { TimeUnit.MINUTES.formatAbbrev(resources, it.toLong(), false) }.toTypedArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_focus_timer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Beginning focus and beginning a break call the same method, so which phase starts is
        // decided by the activity and the service.
        view.findViewById<View>(R.id.focusBegin).setOnClickListener { focusActivity?.startFocusSession(false) }
        view.findViewById<View>(R.id.focusBreakBegin).setOnClickListener { focusActivity?.startFocusSession(false) }
        // Skipping a break starts the next focus phase; it acts only between phases of an active session.
        view.findViewById<View>(R.id.focusBreakSkip).setOnClickListener {
            service?.takeIf { it.isSessionActive() }?.skipBreak(true)
        }
        view.findViewById<View>(R.id.focusPause).setOnClickListener { service?.pauseSession() }
        view.findViewById<View>(R.id.focusResume).setOnClickListener { service?.resumeSession() }
        // Both end buttons go through the same confirmation. updateViews shows only one of them,
        // depending on whether the config is immersive.
        view.findViewById<View>(R.id.focusEnd).setOnClickListener { StopFocusConfirmAction(false).invoke(this) }
        view.findViewById<View>(R.id.focusEndImmersive).setOnClickListener { StopFocusConfirmAction(false).invoke(this) }
        view.findViewById<View>(R.id.focusImmersiveLauncher).setOnClickListener { ImmersiveLauncherAction(this) }
        setupScenePager(view)
        view.findViewById<Toolbar>(R.id.focusToolbar).run {
            inflateMenu(R.menu.menu_focus)
            // The debug item appears only when the debug-menu preference is on. The preference is
            // read once, when the view is created.
            menu.findItem(R.id.debug).isVisible = preferences[DebugKeys.debugMenuEnabled]
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.debug) executeAfterFragmentResumed(action = DebugMenuAction) else openSettingsPanel(this, item)
                true
            }
        }
    }

    /**
     * The scene pages: the focus scenes the user may play (member-only ones for members), on the saved scene; the
     * page swiped to becomes the focus scene, which the service plays. The pages show their scenes in full while
     * the pager moves, and while the scenes toggle holds the page's content open. The scene list the toggle opens
     * shows the same scenes on the page's scene (the activity's FocusModeViewModel); a scene picked there (or in the
     * scenes manager, its "all" entry) becomes the page.
     */
    private fun setupScenePager(view: View) {
        // Binds onto the already inflated layout rather than inflating a new one, so the binding
        // and the views found by id share one view tree.
        val binding = FocusTimerBinding.bind(view)
        // The model is scoped to the activity, so other fragments of the same activity that ask
        // for FocusModeViewModel get this instance.
        val model = ViewModelProviders.of(requireActivity()).get(FocusModeViewModel::class.java)
        binding.setViewModel(model)
        val pager = view.findViewById<ExtendedViewPager>(R.id.focusScenePager)
        val adapter = FocusScenePagerAdapter(this, visibilityAnimator)
        pager.adapter = adapter
        view.findViewById<ScrollingPagerIndicator>(R.id.focusSceneIndicator).attachToPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // Every view holder, not just the current page, hears each scroll state change.
                pager.forEachViewHolder(FocusFlagAction(state))
            }

            override fun onPageSelected(position: Int) {
                // The new page's scene id goes both into the focus preferences and into the model.
                preferences[AppPrefs.FocusPrefs.instance.sceneIdPref] = adapter.getScene(position).id
                model.immersiveModeValue = adapter.getScene(position).id
            }
        })
        model.addOnPropertyChanged(viewLifecycleOwner) { sender, propertyId ->
            val index = adapter.scenes.indexOfFirst { it.id == sender.immersiveModeValue }
            // The pager moves only for property id 130, and only when the model's scene is among
            // the pages. An unknown id gives index -1 and leaves the pager where it is.
            if (propertyId == 130 && index >= 0) pager.setCurrentItemCompat(index, true)
        }
        // Runs each time the focus scenes in the database change. It refilters them and puts the
        // pager back on the saved scene.
        TideDatabase.getInstance(requireContext()).sceneDao().getScenesByType("focus").observe(viewLifecycleOwner, Observer { scenes ->
            val sceneId: String = preferences[AppPrefs.FocusPrefs.instance.sceneIdPref]
            val user = SessionManager.getInstance(requireContext()).user
            // A member-only scene stays only when the session has a user whose isVipActive is
            // true. With no user, only the scenes that aren't member-only remain, and a null list
            // gives none.
            adapter.scenes = scenes.orEmpty().filter { !it.isMemberOnly || user?.isVipActive == true }
            binding.setTasks(adapter.scenes)
            // When the saved scene is missing or was filtered out, indexOfFirst gives -1, and
            // coerceAtLeast(0) falls back to the first page.
            pager.setCurrentItemCompat(adapter.scenes.indexOfFirst { it.id == sceneId }.coerceAtLeast(0), false)
            model.immersiveModeValue = sceneId
        })
        // The cast requires that the layout give focusTimerLayout a ModeGestureContentBehavior.
        // Any other behavior makes this line throw.
        val content = view.findViewById<View>(R.id.focusTimerLayout).coordinatorBehavior as ModeGestureContentBehavior
        val toggle = view.findViewById<View>(R.id.scenesToggle)
        toggle.setOnClickListener(ContentBehaviorClickListener(content))
        binding.setClickListener(View.OnClickListener {
            // Collapses the content first and pushes the scenes manager from collapse's callback,
            // expanding from scenesManagerContent.
            content.collapse {
                pushFragmentOfClass(SceneManagerFragment::class.java, "tide.scenes.manage",
                        transition = FragmentTransitionSpec.expandFrom(R.id.scenesManagerContent))
            }
        })
        content.setListener(object : ModeGestureContentBehavior.Listener {
            // the toggle stays where it is while the content slides, so it closes the scenes again
            override fun onSlide(position: Int, positionOffset: Float) {
                toggle.translationY = -position.toFloat()
            }

            override fun onStateChanged(state: Int) {
                // Only the idle state acts, once a slide has settled. Other states are ignored.
                if (state != ModeGestureContentBehavior.STATE_IDLE) return
                // While the content is left open (offset above 0), every page gets the same action
                // as scroll state 1. When the content is fully closed, every page gets
                // FocusDisableAction.
                if (content.currentOffset > 0) pager.forEachViewHolder(FocusFlagAction(1)) else pager.forEachViewHolder(FocusDisableAction)
            }
        })
    }

    /** The settings panel over the page (FocusSettingsFragment), revealed from the toolbar's settings action. */
    private fun openSettingsPanel(toolbar: Toolbar, item: MenuItem) {
        // Shows the panel on the childFragmentManager of the fragment that the deferred call hands
        // back, under the tag focus_settings_panel.
        executeAfterFragmentResumed { fragment ->
            val panel = FocusSettingsFragment()
            panel.arguments = Bundle().apply {
                // This is the key that PanelDialogFragment.getAnchorPoint reads. The daily picture
                // goes into the same arguments.
                putParcelable("tide:dialog:panel:anchor", SettingsPanelFragment.findMenuItemAnchor(toolbar, item))
                setDailyPic(focusActivity?.dailyPic)
            }
            panel.show(fragment.childFragmentManager, "focus_settings_panel")
        }
    }

    /** The focus preferences (FocusSettingsFragment2), the settings panel's "more settings". */
    fun openFocusSettings() {
        pushFragmentWhenReady(this, FocusSettingsFragment2::class.java, "tide.focus.settings", null, null)
    }

    override fun onStart() {
        super.onStart()
        // The listener is added before updateViews reads the service, so a change that lands right
        // after that first read still reaches the listener.
        focusActivity?.addListener(timerListener)
        // Back from the report (opened from the settings panel) shows the focus page again.
        focusActivity?.setReportVisible(false)
        EventBus.getDefault().register(this)
        updateViews()
    }

    override fun onStop() {
        // Undoes onStart in reverse order. EventBus throws when an object is registered twice, so
        // registering and unregistering stay paired across onStart and onStop.
        EventBus.getDefault().unregister(this)
        focusActivity?.removeListener(timerListener)
        super.onStop()
    }

    @Subscribe
    fun onFocusSceneChangeEvent(event: FocusSceneEvent) {
        loadSceneName(event.scene)
    }

    @Subscribe
    fun onFocusConfigChangeEvent(event: FocusConfigChangeEvent) {
        updateViews()
    }

    private fun loadSceneName(sceneId: String) {
        // The lookup runs off the main thread as a Kovenant task, using the application context.
        // successUi sets the label on the UI thread only if the fragment still has a view; a null
        // scene or title clears the label.
        val context = context?.applicationContext ?: return
        task { FocusTimerService.findScene(context, sceneId) } successUi { scene ->
            view?.findViewById<TideTextView>(R.id.sceneName)?.text = scene?.title?.getText(context)
        }
    }

    /** Shows the buttons that apply to the service's phase and state, and the remaining time. */
    private fun updateViews() {
        // Returns early before the view exists or before the service is bound. onServiceAttached
        // calls this method again once the service is bound.
        val view = view ?: return
        val service = service ?: return
        val state = service.timerStatusRaw()
        val focus = service.timerMode() == TimerPhase.FOCUS
        val immersive = service.timerConfig().isImmersive
        // The begin buttons show only when idle: focusBegin in a focus phase, and break begin and
        // skip in a break. In immersive mode, pause and the plain end button are hidden, and the
        // immersive end and launcher buttons show instead.
        view.findViewById<View>(R.id.focusBegin).visibility = visibleIf(focus && state == PlayState.IDLE)
        view.findViewById<View>(R.id.focusBreakBegin).visibility = visibleIf(!focus && state == PlayState.IDLE)
        view.findViewById<View>(R.id.focusBreakSkip).visibility = visibleIf(!focus && state == PlayState.IDLE)
        view.findViewById<View>(R.id.focusPause).visibility = visibleIf(state == PlayState.RUNNING && !immersive)
        view.findViewById<View>(R.id.focusResume).visibility = visibleIf(state == PlayState.PAUSED)
        view.findViewById<View>(R.id.focusEnd).visibility = visibleIf(state != PlayState.IDLE && !immersive)
        view.findViewById<View>(R.id.focusEndImmersive).visibility = visibleIf(state != PlayState.IDLE && immersive)
        view.findViewById<View>(R.id.focusImmersiveLauncher).visibility = visibleIf(state != PlayState.IDLE && immersive)
        // While idle the scene page shows the time; the page's own timer shows a running or paused phase.
        for (id in intArrayOf(R.id.timerLabel, R.id.sceneName, R.id.focusTimerRing)) {
            view.findViewById<View>(id).visibility = visibleIf(state != PlayState.IDLE)
        }
        // The running request's duration is used only while not idle. When idle, the phase's
        // configured length applies; for example, a short break shows config.shortBreakDuration in
        // full.
        val request = service.timerState()?.takeIf { state != PlayState.IDLE }
        val elapsed = service.timerRequestState()?.elapsed ?: 0L
        val config = service.timerConfig()
        val duration = request?.duration ?: when (service.timerMode()) {
            TimerPhase.FOCUS -> config.focusDuration
            TimerPhase.SHORT_BREAK -> config.shortBreakDuration
            TimerPhase.LONG_BREAK -> config.longBreakDuration
        }
        // Idle forces elapsed to 0, so the label shows the whole duration and the ring goes to 0.
        showTime(if (state == PlayState.IDLE) 0L else elapsed, duration)
        // The scene name comes from the config's scene id, not from the pager's current page.
        loadSceneName(service.timerConfig().sceneId)
        // The scene pages' titles and lengths follow the phase and the settings.
        val pager = view.findViewById<ExtendedViewPager>(R.id.focusScenePager)
        (pager.adapter as? FocusScenePagerAdapter)?.let { pager.forEachViewHolder(FocusStateAction(it)) }
    }

    private fun showTime(elapsed: Long, duration: Long) {
        val view = view ?: return
        // Overruns clamp to zero. For example, a duration of 1,500,000 ms with 300,000 ms elapsed
        // leaves 1,200,000 ms, which is formatted as 1200 seconds, and a ring with a max of 100
        // gets 100 × 300,000 / 1,500,000 = 20.
        val remaining = (duration - elapsed).coerceAtLeast(0L)
        view.findViewById<TideTextView>(R.id.timerLabel).text =
                TimeFormatKt.formatMinutesSeconds(TimeUnit.SECONDS, TimeUnit.MILLISECONDS.toSeconds(remaining))
        val ring = view.findViewById<ProgressIndicator>(R.id.focusTimerRing)
        // A zero duration leaves the ring untouched instead of dividing by zero. The product is
        // computed as a Long before toInt.
        if (duration > 0) ring.setProgress((ring.max * elapsed / duration).toInt())
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons take no space in the layout.
     */
    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    private inner class TimerViewListener : FocusActivity.FocusListener() {
        override fun onTick(elapsedTime: Long, remainingTime: Long) {
            // Rebuilds the total from the tick: 60,000 ms elapsed plus 1,440,000 ms remaining
            // gives a duration of 1,500,000 ms.
            showTime(elapsedTime, elapsedTime + remainingTime)
        }

        override fun onStateChanged(state: PlayState, oldState: PlayState) {
            updateViews()
        }

        override fun onModeChanged(mode: TimerPhase, oldMode: TimerPhase) {
            updateViews()
        }

        override fun onServiceAttached(service: FocusTimerService) {
            // A quick start (Home's quick launch, the START action before the bind) begins the session now.
            focusActivity?.takeIf { it.launchedWithExtras }?.let {
                // Clears the flag before starting, so a later reattach of the service doesn't
                // start the session again.
                it.setLaunchedWithExtras(false)
                it.startFocusSession(false)
            }
            updateViews()
        }
    }

    /** The scene pages (page_focus_scene, one FocusPageViewHolder per scene); the current page is the active one. */
    class FocusScenePagerAdapter(private val fragment: FocusTimerFragment,
            private val visibilityAnimator: ViewAnimationManager) : BaseRecyclerAdapter<FocusPageViewHolder>() {
        var scenes: List<Scene> = emptyList()
            set(value) {
                field = value
                // Every assignment refreshes all pages, even when the list is unchanged.
                notifyDataSetChanged(true)
            }
        /**
         * The holder that setPrimaryItem last activated.
         */
        private var current: FocusPageViewHolder? = null

        fun getScene(position: Int): Scene = scenes[position]

        override fun getCount(): Int = scenes.size

        override fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int) = FocusPageViewHolder(
                LayoutInflater.from(container.context).inflate(R.layout.page_focus_scene, container, false),
                fragment, this, visibilityAnimator)

        override fun onBindViewHolder(holder: FocusPageViewHolder, position: Int, viewType: Int) =
                holder.bindScene(getScene(position))

        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            super.setPrimaryItem(container, position, item)
            // ViewPager calls setPrimaryItem again and again for the same page. The identity check
            // keeps the active flag and onActiveChanged from firing again.
            if (item === current) return
            // The old page is deactivated before the new one is activated.
            current?.let { it.active = false; it.onActiveChanged(false) }
            current = (item as FocusPageViewHolder).also { it.active = true; it.onActiveChanged(true) }
        }
    }
}
