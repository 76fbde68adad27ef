/*
 * Drives a meditation player screen: it shows an album's download state, starts, pauses, resumes
 * and stops playback through the activity's bound RelaxService, lets the user seek by dragging
 * near the progress bar, and opens a report when a session ends. Settings come from two
 * ViewModels: one scoped to the activity holding the preset list, and one scoped to the fragment
 * holding album, section and metadata. Service state arrives as sticky EventBus events and through
 * ServiceCallback, and is written into the binding's session property. Property-change callbacks
 * on that binding then drive the layout transition, hint timers and the ProgressRunnable loop.
 * Subscriptions live only between onStart and onStop.
 */
package io.moreless.tide2.relax.meditation

import android.animation.FloatEvaluator
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import io.moreless.tide2.R
import io.moreless.tide2.activity.RelaxActivity
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.MeditationService
import io.moreless.tide2.arguments.record
import io.moreless.tide2.arguments.referrer
import io.moreless.tide2.arguments.scene
import io.moreless.tide2.arguments.sceneMetadata
import io.moreless.tide2.arguments.section
import io.moreless.tide2.common.album.Resource
import io.moreless.tide2.common.model.meditation.MeditationAlbum
import io.moreless.tide2.common.model.meditation.MeditationEpisode
import io.moreless.tide2.common.model.meditation.MeditationMetadata
import io.moreless.tide2.common.view.ControlTouchDelegate
import io.moreless.tide2.common.view.behavior.ModeGestureContentBehavior
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.binding.FragmentMeditationBinding
import io.moreless.tide2.extension.coordinatorBehavior
import io.moreless.tide2.extension.databinding.addOnPropertyChanged
import io.moreless.tide2.extension.dpToPxInt as dpToPixelSize
import io.moreless.tide2.extension.dpToPx as dpToPixels
import io.moreless.tide2.extension.formatTime
import io.moreless.tide2.extension.popBack as navigateBack
import io.moreless.tide2.extension.pushFragmentOfClass as navigateTo
import io.moreless.tide2.extension.runDelayed
import io.moreless.tide2.extension.setVisible
import io.moreless.tide2.extension.toPromise
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.dialog.PanelDialogFragment
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.event.SceneDownloadEvent
import io.moreless.tide2.relax.model.MeditationStoppedEvent
import io.moreless.tide2.relax.model.PlaybackState as MeditationUiState
import io.moreless.tide2.relax.transition.MeditationLayoutTransition
import io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel
import io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel
import io.moreless.tide2.scene.detail.SceneManagerFragment
import io.moreless.tide2.service.MeditationDownloaderService
import io.moreless.tide2.service.RelaxService
import io.moreless.tide2.util.DeviceCapabilities
import io.moreless.tide2.config.DownloadManager
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SceneFileManager
import io.moreless.tide2.util.SeekingFeature
import kotlinx.android.synthetic.main.fragment_meditation.*
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MeditationFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated, which runs before onActivityCreated, so every later callback can
     * read it; its session, volume, isVisible and isExpanded properties carry the screen's state.
     */
    private lateinit var fragmentBinding: FragmentMeditationBinding

    /**
     * A single instance shared by the touch listener, ProgressRunnable and the ACTION_UP handling,
     * so its scrolling flag is seen by all three.
     */
    private val gestureListener = GestureListener()

    private lateinit var layoutTransition: MeditationLayoutTransition

    private val serviceCallback = ServiceCallback()

    /**
     * Each of these four setters first removes the runnable it currently holds from the view's
     * queue, so assigning a new one cancels the old one and assigning null cancels without
     * replacement; a null view skips the removal.
     */
    private var pendingRunnable: Runnable? = null
        set(value) {
            view?.removeCallbacks(field)
            field = value
        }

    /**
     * Unlike the others, this setter posts the new runnable at once; ProgressRunnable reposts
     * itself, so setting null is what ends the repeating progress loop.
     */
    private var progressRunnable: Runnable? = null
        set(value) {
            view?.removeCallbacks(field)
            field = value
            if (value != null) view?.post(value)
        }

    private var scenesRunnable: Runnable? = null
        set(value) {
            view?.removeCallbacks(field)
            field = value
        }

    private var stopRunnable: Runnable? = null
        set(value) {
            view?.removeCallbacks(field)
            field = value
        }

    /**
     * True from a RUNNING transition until ProgressRunnable finishes its ease-in animation; while
     * false, the runnable simply copies the service's percent onto the bar.
     */
    private var playing = false

    /**
     * Wires both ViewModels into the binding, then fills the fragment ViewModel from the arguments
     * only on first creation, because the fragment-scoped ViewModel keeps its values across
     * recreation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val preset = ViewModelProviders
                .of(activity!!)
                .get(RelaxPresetViewModel::class.java)
        val modelStub = ViewModelProviders
                .of(this)
                .get(RelaxSettingsViewModel::class.java)

        fragmentBinding.setSettings(preset)
        fragmentBinding.setProgress(modelStub)

        toolbar.inflateMenu(R.menu.menu_relax)

        // Widens the touch area of sectionDuration so that it also covers sectionDurationPicker.
        sectionDuration.touchDelegate = ControlTouchDelegate(sectionDuration, sectionDurationPicker)

        setupToolbar()

        // Metadata is copied on every call; loadMeditation later dereferences it with !!, so the
        // arguments must include it.
        modelStub.metadata = arguments!!.sceneMetadata
        if (savedInstanceState == null) {
            modelStub.panelSettings = arguments!!.scene
            modelStub.language = arguments!!.section
        }
        // With no album in the arguments it is fetched from the API; with an album but no section,
        // the first section is used, or null if the album has none.
        if (modelStub.panelSettings == null) {
            loadMeditation()
        } else if (modelStub.language == null) {
            val scene = modelStub.panelSettings
            modelStub.language = scene?.sections?.firstOrNull()
        }
    }

    /**
     * Registering here replays the latest sticky RelaxState and MeditationStoppedEvent, so the UI
     * picks up the service state whenever the fragment becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        val activity = activity as RelaxActivity
        activity.addServiceListener(serviceCallback)
        EventBus.getDefault().register(this)
    }

    /**
     * Unsubscribes before super.onStop, reversing the order used in onStart.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this@MeditationFragment)
        val activity = activity as RelaxActivity
        activity.removeServiceListener(serviceCallback)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        val delegate = activity as? RelaxActivity
        delegate?.setBackgroundFade(true)
    }

    override fun onPause() {
        val delegate = activity as? RelaxActivity
        delegate?.setBackgroundFade(false)
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_meditation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutTransition = MeditationLayoutTransition(view.context)
        meditationFragment.layoutTransition = layoutTransition
        meditationContent.layoutTransition = layoutTransition
        fragmentBinding = FragmentMeditationBinding.inflate(view)
    }

    /**
     * Back presses are routed to the same logic as the toolbar's navigation button; a true result
     * consumes the press.
     */
    override fun shouldInterceptBack(isDefault: Boolean): Boolean {
        return handleBackPress(onBackPressed = isDefault, overlayNavigation = false)
    }

    /**
     * Only the settings item is handled here; the panel gets a volume-only flag and an anchor
     * built from the toolbar and the tapped item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.settings) {
            return super.onOptionsItemSelected(item)
        }
        executeAfterFragmentResumed {
            RelaxSettingsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("tide.relax.volumeOnly", true)
                    putParcelable("tide:dialog:panel:anchor", PanelDialogFragment
                            .createAnchor(this@MeditationFragment.toolbar, item))
                }
            }.show(it.childFragmentManager, "relax_settings_panel")
        }
        return true
    }

    /**
     * Ignores events for any other album or resource by comparing the event id against the key
     * built from the current scene id and selected language.
     */
    @Subscribe
    fun onSceneDownloadEvent(event: SceneDownloadEvent) {
        val model = ViewModelProviders.of(this).get(RelaxSettingsViewModel::class.java)
        val scene = model.panelSettings ?: return
        val album = model.selectedLanguage ?: return
        val expected = event.id == SceneDownloadEvent.resourceKey(scene.id, album)
        if (!expected) return

        // volume carries download progress: -1 marks an error, and that negative value is what
        // lets meditationWaitHint retry.
        if (event.error != null) {
            fragmentBinding.volume = -1f
        } else {
            fragmentBinding.volume = event.progress.toFloat()
        }

        val state = mapDownloadState(event)
        fragmentBinding.session = state
    }

    @Subscribe(sticky = true)
    fun onMeditationStateChanged(state: RelaxService.RelaxState) {
        when (state) {
            RelaxService.RelaxState.RUNNING -> {
                playing = true
                val uiState = fragmentBinding.session

                fragmentBinding.session = MeditationUiState.PLAYING

                // The ripple is reset only when the previous session was null or not running, so
                // PAUSED to RUNNING keeps it, while READY to RUNNING clears it before the ease-in
                // fades it back.
                if (uiState == null || !uiState.isRunning) {
                    meditationProgress.setRippleAlpha(0f)
                }

                // Assigning a new ProgressRunnable cancels any previous loop and posts the new one
                // at once.
                progressRunnable = ProgressRunnable()
            }
            RelaxService.RelaxState.PAUSED -> {
                fragmentBinding.session = MeditationUiState.PAUSED

                progressRunnable = null
            }
            RelaxService.RelaxState.IDLE -> {
                // An IDLE state leaves an existing PLAYING session untouched; only other sessions
                // drop to READY.
                if (fragmentBinding.session != MeditationUiState.PLAYING) {
                    fragmentBinding.session = MeditationUiState.READY
                    meditationProgress.setRippleAlpha(0f)
                }
                progressRunnable = null
            }
        }
    }

    @Subscribe(sticky = true)
    fun onMeditationFinishedEvent(event: MeditationStoppedEvent) {
        // A session that did not finish just returns the player to READY; its sticky event is not
        // removed and is delivered again on the next onStart.
        if (!event.isFinished) {
            fragmentBinding.session = MeditationUiState.READY
            return
        }

        EventBus.getDefault().removeStickyEvent(event) // the report opens once, not at each return to the player
        fragmentBinding.session = MeditationUiState.READY // the player waits behind the report to play again
        val preset = ViewModelProviders.of(this).get(RelaxSettingsViewModel::class.java)
        val sessionMeta = preset.metadata
        val referrer = arguments?.referrer

        val reportArgs = Bundle().also {
            it.sceneMetadata = sessionMeta
            it.record = event.record.data
            it.referrer = referrer
        }

        // Open the report
        navigateTo(MeditationReportFragment::class.java,
                "tide.meditation.report",
                reportArgs,
                TransitionConfig.Companion.fadeConfig(R.id.modeReportLayout, intArrayOf(), false))
    }

    /**
     * Cancels the pending 10-second timer and sets isVisible false, which the property 63 handler
     * passes to layoutTransition.setStartEnabled.
     */
    private fun clearAndCancel() {
        stopRunnable = null
        fragmentBinding.isVisible = false
    }

    /**
     * After 10 seconds isVisible becomes true; any earlier call is cancelled by the stopRunnable
     * setter, so only the newest timer fires.
     */
    private fun scheduleStop() {
        stopRunnable = view?.runDelayed(10L, TimeUnit.SECONDS) {
            fragmentBinding.isVisible = true
        }
    }

    /**
     * Both parameters are ignored; the result depends only on the drawer offset and the service
     * state.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun handleBackPress(onBackPressed: Boolean, overlayNavigation: Boolean): Boolean {
        val content = meditationContent.coordinatorBehavior as ModeGestureContentBehavior
        // An open drawer (offset above zero) is closed first and the press is consumed, before any
        // session check.
        if (content.currentOffset > 0) {
            content.close()
            return true
        }

        val delegate = activity
        if (delegate is RelaxActivity) {
            val service = delegate.service
            if (service != null) {
                // An idle service lets the default back handling run; any other state keeps the
                // user on this screen and offers to end the session.
                if (service.relaxState == RelaxService.RelaxState.IDLE) {
                    return false
                }
                // Ask before ending the ongoing session
                val snackbar = Snackbar.make(snackBarContainer,
                        R.string.message_snack_meditation_ongoing, Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.action_snack_end_breath) {
                    service.stopMeditation(true)
                }
                snackbar.show()
                return true
            }
        }
        // Also reached when the activity is not a RelaxActivity or its service is not bound, so
        // back is not consumed in those cases.
        return false
    }

    /**
     * Maps every download state: the three unfinished ones all show DOWNLOADING, and FINISHED
     * becomes EMPTY on error or READY otherwise.
     */
    private fun mapDownloadState(event: SceneDownloadEvent): MeditationUiState {
        return when (event.state) {
            SceneDownloadEvent.DownloadState.PENDING -> MeditationUiState.DOWNLOADING
            SceneDownloadEvent.DownloadState.STARTED -> MeditationUiState.DOWNLOADING
            SceneDownloadEvent.DownloadState.IN_PROGRESS -> MeditationUiState.DOWNLOADING
            SceneDownloadEvent.DownloadState.FINISHED -> if (event.error != null) MeditationUiState.EMPTY else MeditationUiState.READY
        }
    }

    /**
     * Registers every listener for the screen; it runs from onActivityCreated after the binding
     * variables have been set.
     */
    private fun setupToolbar() {
        // Setup toolbar menus
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected)

        toolbar.setNavigationOnClickListener {
            // Ignores taps while the toolbar is not shown, so hidden controls cannot navigate.
            if (toolbar.visibility != View.VISIBLE) {
                return@setNavigationOnClickListener
            }
            // overlayNavigation = true marks this call as coming from the toolbar rather than the
            // system back key; when nothing consumes it, the fragment pops itself.
            if (!handleBackPress(onBackPressed = false, overlayNavigation = true)) {
                navigateBack()
            }
        }

        val panelViewModel = ViewModelProviders.of(activity!!).get(RelaxPresetViewModel::class.java)
        val viewModel = ViewModelProviders.of(this).get(RelaxSettingsViewModel::class.java)

        // setup scene data source; 90 is the scene property
        viewModel.addOnPropertyChanged(this) { sender, position ->
            if (position == 90) {
                // A null album puts the screen into the empty state, which sets volume to -1 so
                // the wait hint can retry loadMeditation.
                val scene = sender.panelSettings
                if (scene == null) {
                    showEmptyState()
                    return@addOnPropertyChanged
                }

                downloadAlbum(scene, sender.selectedLanguage)
            }
        }

        // setup panel data source; 130 is the scene list property
        panelViewModel.addOnPropertyChanged(this) { sender, position ->
            view ?: return@addOnPropertyChanged
            // Restores the selected preset by matching ids against savedString; if none matches,
            // preset becomes null. The view check above drops updates that arrive without a view.
            if (position == 130) {
                val scenes = sender.presets ?: return@addOnPropertyChanged
                sender.preset = scenes.firstOrNull { it.id == sender.savedString }
            }
        }

        // The cast assumes meditationContent's coordinator behavior is a
        // ModeGestureContentBehavior; a different behavior would throw here.
        val behavior = meditationContent.coordinatorBehavior as ModeGestureContentBehavior

        // Open the scene manager once the drawer is closed
        fragmentBinding.setClickListener(View.OnClickListener {
            // The navigation runs in the collapse callback, so the drawer finishes closing before
            // the scene manager opens.
            behavior.collapse {
                navigateTo(SceneManagerFragment::class.java, "tide.scenes.manage",
                        transition = TransitionConfig.Companion.fadeConfig(R.id.scenesManagerContent, IntArray(0), false))
            }
        })
        scenesToggle.setOnClickListener {
            behavior.toggle()
        }

        // Drawer state listener
        behavior.setListener(object : ModeGestureContentBehavior.Listener {
            // Tracks the previous drawer state so the gallery scrolls only when leaving state 0.
            private var lastState = 0

            // Slide positions are not used.
            override fun onSlide(position: Int, positionOffset: Float) {
            }

            // Scrolls the gallery to its selected item only when the drawer leaves state 0 while
            // still under half of maxOffset open, for example offset 100 of max 400.
            override fun onStateChanged(state: Int) {
                if (lastState == 0
                        && state != 0
                        && behavior.currentOffset < behavior.maxOffset / 2) {
                    scenesGallery.scrollToSelected()
                }
                lastState = state
            }
        })

        // Setup on-screen gesture detector
        val detector = GestureDetector(context, gestureListener)
        // Every touch goes through the detector first; on ACTION_UP a finished drag commits a
        // seek, and a tap while expanded only collapses the seek mode, consuming the event in both
        // cases.
        meditationFragment.setOnTouchListener { _, event ->
            val result = detector.onTouchEvent(event)

            // If the listener returns false on ACTION_DOWN, the view gets no more events for that
            // gesture, which is why onDown returns true in each state where seeking may follow.
            if (event.action == MotionEvent.ACTION_UP) {
                if (gestureListener.isScrolling()) {
                    // The bar's progress at release becomes the seek target; clearing isExpanded
                    // then fires property 138, which restarts the progress loop if playing.
                    seekTo(meditationProgress.getProgress())
                    fragmentBinding.isExpanded = false
                    return@setOnTouchListener true
                } else if (fragmentBinding.isExpanded) {
                    fragmentBinding.isExpanded = false
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener result
        }

        // setup button onClick listener
        meditationStart.setOnClickListener {
            // Start and resume share one path; startPlayback chooses between starting and resuming
            // from the service state.
            startPlayback(quickRelax = false)
        }
        meditationResume.setOnClickListener {
            startPlayback(quickRelax = false)
        }
        // The long-press quick start exists only on devices reported as supporting it; a false
        // result from startPlayback leaves the long press unconsumed.
        if (DeviceCapabilities.supportsQuickStart(context!!)) {
            meditationStart.setOnLongClickListener {
                startPlayback(quickRelax = true)
            }
        }
        // Pause and stop do nothing until the activity has a bound service.
        meditationPause.setOnClickListener {
            val activity = activity as? RelaxActivity ?: return@setOnClickListener
            val service = activity.service ?: return@setOnClickListener
            service.pauseMeditation(true)
        }
        meditationStop.setOnClickListener {
            val activity = activity as? RelaxActivity ?: return@setOnClickListener
            val service = activity.service ?: return@setOnClickListener
            service.stopMeditation(true)
        }
        meditationWaitHint.setOnClickListener {
            // Acts only when volume is negative, meaning after a download error or the empty
            // state; it reloads the album when none is set, or else rechecks and downloads the
            // album media.
            if (fragmentBinding.volume >= 0) return@setOnClickListener
            val scene = viewModel.panelSettings
            if (scene == null) {
                loadMeditation()
                return@setOnClickListener
            }
            downloadAlbum(scene, viewModel.selectedLanguage)
        }

        // setup padding from the surrounding spaces on every layout change
        meditationProgress.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            v.setPadding(0,
                    contentToolbarSpace.bottom,
                    0,
                    contentNavigationBarSpace.height +
                            v.context.dpToPixelSize(48.0f))
        }

        // 62: uiState, 63: immersive, 138: seeking
        fragmentBinding.addOnPropertyChanged(this) { sender, position ->
            when (position) {
                // 62: the session state drives the layout transition, with null shown as EMPTY,
                // and picks whether hints appear and whether the 10-second timer runs.
                62 -> {
                    val uiState = sender.session
                    layoutTransition.setState(uiState ?: MeditationUiState.EMPTY)
                    when (uiState) {
                        // Both READY and PAUSED show the start or resume hints and cancel the
                        // timer that would set isVisible.
                        MeditationUiState.READY -> {
                            showHints()
                            clearAndCancel()
                        }
                        MeditationUiState.PAUSED -> {
                            showHints()
                            clearAndCancel()
                        }
                        // While playing, the hints are hidden and isVisible turns true after 10
                        // seconds unless a tap or a new state cancels the timer first.
                        MeditationUiState.PLAYING -> {
                            hideHints()
                            scheduleStop()
                        }
                        else -> {
                            hideHints()
                            clearAndCancel()
                        }
                    }
                }
                // 63 forwards the isVisible flag to the transition's start animation.
                63 -> {
                    layoutTransition.setStartEnabled(sender.isVisible)
                }
                // 138 toggles seek mode, and the drawer swipe stays locked for as long as seeking
                // lasts.
                138 -> {
                    hideHints()

                    val seeking = sender.isExpanded
                    layoutTransition.setEndEnabled(seeking)

                    // Lock the drawer while seeking
                    behavior.setSwipeEnabled(!seeking)

                    // beginScroll cleared the progress loop during a drag, so leaving seek mode
                    // while PLAYING starts a fresh one.
                    if (!seeking &&
                            fragmentBinding.session == MeditationUiState.PLAYING) {
                        progressRunnable = ProgressRunnable()
                    }
                }
            }
        }
    }

    /**
     * Returns false if the activity, service, album, language or section is missing. When the
     * service is IDLE it starts a session and records the album as recent; when PAUSED it resumes;
     * when running it only returns true.
     */
    private fun startPlayback(quickRelax: Boolean): Boolean {
        val activity = activity as? RelaxActivity ?: return false
        val service = activity.service ?: return false
        val viewModel = ViewModelProviders.of(this).get(RelaxSettingsViewModel::class.java)
        val meta = viewModel.panelSettings ?: return false
        val album = viewModel.selectedLanguage ?: return false
        val section = viewModel.language ?: return false

        val playState = service.relaxState
        if (playState == RelaxService.RelaxState.IDLE) {
            service.startMeditation(meta, section, album, quickRelax)
            downloadScene(meta, section, album)
        } else if (playState == RelaxService.RelaxState.PAUSED) {
            service.resumeMeditation()
        }
        return true
    }

    /**
     * meta and section are stored; album is unused.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun downloadScene(meta: MeditationAlbum, section: MeditationEpisode, album: Resource) {
        // Writes a recent-album row (album, section id, current time) on a background task; a
        // failure is only logged.
        task {
            TideDatabase.getInstance(context!!)
                    .recentAlbumDao()
                    .insertRecent(meta, section.id, Date())
        } fail {
            Logger.e(throwable = it)
        }
    }

    /**
     * A null resource cannot be checked, so the screen shows the empty state.
     */
    private fun downloadAlbum(scene: MeditationAlbum, album: Resource?) {
        if (album == null) {
            showEmptyState()
            return
        }

        // Check whether the cached file matches the album
        task {
            // Any exception from the file lookup, including the IOException for a missing file,
            // ends in failUi, which starts a download.
            val file = SceneFileManager.get(context!!)
                    .getAlbumMediaFile(scene.id, album)
            if (!file.exists()) {
                throw IOException()
            }
        } successUi {
            // A cached file means fully available: volume 1 and READY.
            fragmentBinding.volume = 1f
            fragmentBinding.session = MeditationUiState.READY
        } failUi {
            // volume 0 (not -1) keeps the wait hint from retrying while
            // MeditationDownloaderService runs; its SceneDownloadEvents then update progress and
            // state.
            fragmentBinding.volume = 0f
            fragmentBinding.session = MeditationUiState.EMPTY
            MeditationDownloaderService.LAUNCHER.start(context!!, scene.id, album)
        }
    }

    /**
     * Fetches the album for the metadata id and keeps any section already chosen; otherwise it
     * falls back to the first section, or null.
     */
    private fun loadMeditation() {
        val viewModel = ViewModelProviders.of(this).get(RelaxSettingsViewModel::class.java)
        val service = ApiClient.get(context!!)
                .create(MeditationService::class.java)
        // Throws if the arguments carried no metadata.
        val metadata = viewModel.metadata!!
        service.getAlbum(metadata.id).toPromise() successUi { scene ->
            viewModel.panelSettings = scene
            if (viewModel.language == null) {
                viewModel.language = scene.sections.firstOrNull()
            }
        } failUi {
            Logger.e(throwable = it)
            showEmptyState()
        }
    }

    /**
     * The EMPTY session with volume -1 is the state from which meditationWaitHint retries.
     */
    private fun showEmptyState() {
        fragmentBinding.session = MeditationUiState.EMPTY
        fragmentBinding.volume = -1f
    }

    /**
     * Hides both hints, shows them after 500 ms, and hides them again 2 seconds later; each stage
     * is stored in scenesRunnable, so a new call cancels the pending stage.
     */
    private fun showHints() {
        meditationStopHint.setVisible(false)
        meditationResumeHint.setVisible(false)
        scenesRunnable = view?.runDelayed(500L, TimeUnit.MILLISECONDS) {
            // Guards against the view being destroyed before the delayed block runs.
            if (view != null) {
                meditationStopHint.setVisible(meditationStop.isShown)
                meditationResumeHint.setVisible(meditationStop.isShown)
                scheduleHintHide()
            }
        }
    }

    /**
     * Replaces the show runnable, which has already run, with the hide timer.
     */
    private fun scheduleHintHide() {
        scenesRunnable = view?.runDelayed(2L, TimeUnit.SECONDS) {
            hideHints()
        }
    }

    /**
     * Without a view there is nothing to hide; otherwise any pending show or hide stage is
     * cancelled first.
     */
    private fun hideHints() {
        view ?: return
        scenesRunnable = null
        meditationStopHint.setVisible(false)
        meditationResumeHint.setVisible(false)
    }

    /**
     * Passes the fraction to the service and shows the matching time: progress 0.25 with a
     * 1,200,000 ms duration formats 300,000 ms.
     */
    private fun seekTo(progress: Float): Boolean {
        val activity = activity as? RelaxActivity ?: return false
        val service = activity.service ?: return false
        service.currentPercent = progress
        val duration = service.duration
        playingTime.text = TimeUnit.MILLISECONDS.formatTime(
                (progress * duration)
                        .toLong()
        )
        return true
    }

    /**
     * Decides when a touch begins seeking and tracks whether the current gesture has dragged the
     * progress bar.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * True when the finger went down within 48dp vertically of the progress bar's position.
         */
        private var touchingProgress = false
        /**
         * Set by beginScroll on the first drag of a seek and cleared on each new down event;
         * ACTION_UP reads it to decide whether to commit a seek.
         */
        private var scrolling = false

        /**
         * Returns false, ending the gesture, without a context, activity, service or view, when
         * the session is not running, or when the drawer is open; otherwise returns true so that
         * later scroll and tap callbacks arrive.
         */
        override fun onDown(event: MotionEvent): Boolean {
            val context = context ?: return false
            val delegate = activity as? RelaxActivity ?: return false
            val service = delegate.service ?: return false
            view ?: return false

            // Every new touch cancels pendingRunnable and resets both flags, so state from a
            // previous gesture never carries over.
            pendingRunnable = null
            scrolling = false
            touchingProgress = false

            val uiState = fragmentBinding.session ?: return false
            if (!uiState.isRunning) return false

            // Check behavior
            val behavior = meditationContent.coordinatorBehavior as ModeGestureContentBehavior

            // Require drawer is closed
            if (behavior.currentOffset != 0) return false

            // Already seeking
            if (fragmentBinding.isExpanded) {
                // Stays in seek mode so a second drag can continue adjusting.
                return true
            }

            // Fills the seek labels with the current position and duration before any drag changes
            // them.
            seekingTime.text = TimeUnit.MILLISECONDS.formatTime(service.currentPosition)
            seekingDuration.text = TimeUnit.MILLISECONDS.formatTime(service.duration)
            // For example, with 48dp at 3x density (144 px), a progress position at y=900 counts
            // touches from y=757 to y=1043 as on the bar.
            touchingProgress = abs(meditationProgress.getProgressPosition() - event.y) < context.dpToPixels(48.0f)
            // Seek mode turns on only when SeekingFeature is enabled; either way the touch is
            // accepted.
            if (touchingProgress) {
                if (SeekingFeature.isEnabled()) {
                    fragmentBinding.isExpanded = true
                    clearAndCancel()
                }
                return true
            }
            return true
        }

        /**
         * Only while PLAYING with the drawer closed does a tap flip isVisible; turning it off
         * schedules it to come back on after 10 seconds.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val uiState = fragmentBinding.session
            if (uiState == MeditationUiState.PLAYING) {
                // Check drawer status
                val behavior = meditationContent.coordinatorBehavior as ModeGestureContentBehavior
                // Drawer must be closed
                if (behavior.currentOffset != 0) return false
                if (fragmentBinding.isVisible) {
                    fragmentBinding.isVisible = false
                    scheduleStop()
                } else {
                    fragmentBinding.isVisible = true
                }
                return true
            }
            return false
        }

        /**
         * Drags matter only in seek mode; the first one stops the progress loop so it cannot
         * overwrite the bar.
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            view ?: return false
            val delegate = activity as? RelaxActivity ?: return false
            val service = delegate.service ?: return false

            if (!fragmentBinding.isExpanded) return false

            beginScroll()

            // GestureDetector's distanceY is the previous y minus the current y, so dragging up
            // raises the offset; it is clamped to the padded area, e.g. height 1000 with padding
            // 100/200 gives 100..800.
            meditationProgress.setProgressOffset(
                    (meditationProgress.getProgressOffset() + distanceY).coerceIn(
                            meditationProgress.paddingTop.toFloat(),
                            meditationProgress.height.toFloat() -
                                    meditationProgress.paddingBottom)
            )
            val progress = meditationProgress.getProgress()
            val duration = service.duration
            // The time label is updated only when the duration is positive.
            if (duration > 0L) {
                seekingTime.text = TimeUnit.MILLISECONDS.formatTime((progress * duration).toLong())
            }
            return true
        }

        /**
         * Read on ACTION_UP and by ProgressRunnable to tell a drag apart from a plain tap.
         */
        fun isScrolling() = scrolling

        /**
         * Clearing progressRunnable stops the repeating update, which is restarted by the property
         * 138 handler when seek mode ends.
         */
        fun beginScroll() {
            progressRunnable = null
            scrolling = true
        }
    }

    /**
     * Each run updates the time label and progress bar from the service, then reposts itself; the
     * loop ends only when progressRunnable is replaced or the view is gone.
     */
    private inner class ProgressRunnable : Runnable {
        /**
         * The tick is 30 ms on devices that support smooth animation and 100 ms otherwise.
         */
        private val interval = if (DeviceCapabilities.supportsSmoothAnimation()) 30L else 100L

        /**
         * The ease-in covers this many milliseconds of playback at the start of a session.
         */
        private val rippleDuration = 3000L

        private val progressEvaluator = FloatEvaluator()

        private val interpolator = DecelerateInterpolator()

        /**
         * Once the view is gone the method returns without reposting, so the loop dies with the
         * view.
         */
        override fun run() {
            view ?: return
            val service = (activity as? RelaxActivity)?.service

            // Skip processing when user is in manual control
            if (service != null
                    && (!fragmentBinding.isExpanded || !gestureListener.isScrolling())
                    && !service.seeked) {
                // Updates are skipped when the service is missing, when the user is dragging in
                // seek mode, or when service.seeked is set; the repost below still happens.
                val position = service.currentPosition
                playingTime.text = TimeUnit.MILLISECONDS.formatTime(position)

                // Process progress bar
                val progress = service.currentPercent
                // The share of the session that fits in the ripple period: 3000 ms of a 600,000 ms
                // session gives 0.005; a non-positive duration gives 0.
                val normalSpeedProgress = if (service.duration > 0L) {
                    rippleDuration.toFloat() / service.duration
                } else {
                    0f
                }
                // Outside the ease-in the bar just follows the service's percent.
                if (!playing) {
                    meditationProgress.setProgress(progress)
                } else if (service.duration < 0L) {
                    // Immediately end animation
                    meditationProgress.setProgressOffset(0f)
                    // A negative duration resets the offset and ripple on every tick; playing
                    // stays true.
                    meditationProgress.setRippleAlpha(0f)
                } else if (progress < normalSpeedProgress) {
                    // Ease into normal speed during the first three seconds
                    val startPercent = meditationProgress.offsetToProgress(0f) - normalSpeedProgress
                    // scale runs from 0 to 1 across the ripple period; at progress 0.0025 of 0.005
                    // it is 0.5, which interpolates the bar from startPercent toward 0.005, and
                    // the ripple alpha, scale times 4, is already clamped to 1.
                    val scale = progress / normalSpeedProgress
                    val interpolation = interpolator.getInterpolation(scale)
                    meditationProgress.setProgress(
                            progressEvaluator.evaluate(interpolation, startPercent, normalSpeedProgress)
                    )
                    meditationProgress.setRippleAlpha((scale * 4).coerceIn(0f, 1f))
                } else {
                    // The ease-in is finished, so later ticks take the plain path above.
                    playing = false
                    meditationProgress.setProgress(progress)
                }
            }
            // Reposting after each run, not before it, means a run that returned early on a null
            // view is never rescheduled.
            view?.postDelayed(this, interval)
        }
    }

    /**
     * Rebuilds the UI state when the activity binds its service, because the bound service may
     * already be running or downloading.
     */
    private inner class ServiceCallback : RelaxActivity.ServiceListener() {
        override fun onServiceBound(mediaPlayerService: RelaxService) {
            val state = mediaPlayerService.relaxState
            // For an idle service the album's download is checked first, so an unfinished download
            // shows its progress instead of READY.
            if (state == RelaxService.RelaxState.IDLE) {
                // Check current download status
                val viewModel = ViewModelProviders.of(this@MeditationFragment).get(RelaxSettingsViewModel::class.java)
                // With no album selected there is nothing to check, so the session state is left
                // unchanged.
                val meta = viewModel.panelSettings ?: return
                val album = viewModel.selectedLanguage
                if (album == null) {
                    fragmentBinding.session = MeditationUiState.EMPTY
                    return
                }
                val key = SceneDownloadEvent.resourceKey(meta.id, album)
                // An existing task is passed to onSceneDownloadEvent as the latest event for this
                // key.
                val download = DownloadManager.get(mediaPlayerService).getTask(key)
                if (download != null) {
                    onSceneDownloadEvent(download)
                    return
                }
                onMeditationStateChanged(RelaxService.RelaxState.IDLE)
                return
            }

            // For running or paused services the state is handled as if it had been posted as an
            // event.
            onMeditationStateChanged(state)
        }

        /**
         * Unbinding leaves the UI as it is.
         */
        override fun onServiceUnbound(mediaPlayerService: RelaxService?) {
        }
    }

    companion object {
        /**
         * Builds the bundle that onActivityCreated reads: metadata is required, while section and
         * album may be null and are then resolved from the API or the album's first section.
         */
        fun createArguments(metadata: MeditationMetadata, section: MeditationEpisode?, scene: MeditationAlbum?) = Bundle().apply {
            this.sceneMetadata = metadata
            this.section = section
            this.scene = scene
        }
    }
}
