/*
 * Drives the relax screen: a pager of sound scenes, a pager of suggestion banners, a bottom panel
 * that hosts market pages, and a volume hint. Scene, preset and suggestion data live in a view
 * model shared with the host activity. The fragment listens for property changes on it and copies
 * them into the two pager adapters; page swipes write the chosen scene back. Gestures on the
 * scenes content and the bottom panel drive guides, cover dimming and page transformers. Playback
 * calls go to the activity's service, which can be null until it is bound.
 */
package io.moreless.tide2.relax.meditation

import android.content.Context
import android.graphics.Point
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.behavior.VerticalSwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.moreless.tide2.Analytics
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModeHostActivity
import io.moreless.tide2.activity.RelaxActivity
import io.moreless.tide2.adapter.RecyclerPagerAdapter
import io.moreless.tide2.animation.GuideAnimations as ModeAnimations
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.ContentApi
import io.moreless.tide2.common.model.meditation.DailyRecommendation
import io.moreless.tide2.common.model.meditation.MeditationAlbum
import io.moreless.tide2.common.model.meditation.MeditationEpisode
import io.moreless.tide2.common.model.meditation.MeditationMetadata
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.common.view.behavior.ModeBottomPanelBehavior
import io.moreless.tide2.common.view.behavior.ModeGestureContentBehavior
import io.moreless.tide2.common.view.behavior.restoreState
import io.moreless.tide2.constant.PreferenceKeys
import io.moreless.tide2.constant.putAlbumId
import io.moreless.tide2.constant.putMeditationMetadata
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.binding.FragmentRelaxBinding
import io.moreless.tide2.binding.RelaxBannerSuggestionBinding
import io.moreless.tide2.binding.PageRelaxSceneBinding
import io.moreless.tide2.extension.animation.withListeners as addListeners
import io.moreless.tide2.extension.animation.prepareStart as applyStartValues
import io.moreless.tide2.extension.animation.repeatForever as loop
import io.moreless.tide2.extension.animation.withTarget
import io.moreless.tide2.extension.visiblePageRange
import io.moreless.tide2.extension.cancelDeferred as cancelCallback
import io.moreless.tide2.extension.databinding.DataBindingUtilsKt.onPropertyChangedIn
import io.moreless.tide2.extension.hasFlag
import kotlin.collections.isNullOrEmpty as isEmptyOrNull
import io.moreless.tide2.extension.coordinatorBehavior
import io.moreless.tide2.extension.network.execute2 as getOrThrow
import io.moreless.tide2.extension.attachedAnimator as pendingAnimator
import io.moreless.tide2.extension.runDelayed as postDelayedAction
import io.moreless.tide2.extension.pushFragmentOfClass as pushFragment
import io.moreless.tide2.extension.setClipToOutlineCompat
import io.moreless.tide2.extension.setCurrentItemCompat as setCurrentItemSafely
import io.moreless.tide2.extension.setVisible
import io.moreless.tide2.extension.animateVisibility as setVisibleAnimated
import io.moreless.tide2.extension.getPageAt as viewHolderAt
import io.moreless.tide2.extension.weakReferenceOf as weak
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.dialog.GuidePagesDialogFragment
import io.moreless.tide2.fragment.dialog.PanelDialogFragment
import io.moreless.tide2.model.GuideItem
import io.moreless.tide2.model.RecentMeditation as RecentPlay
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.FragmentTransitionSpec
import io.moreless.tide2.relax.animation.RelaxAnimations
import io.moreless.tide2.relax.model.SuggestionItem
import io.moreless.tide2.relax.view.MarketContainer
import io.moreless.tide2.relax.view.transformer.ZoomTransformer
import io.moreless.tide2.relax.view.transformer.FadeTransformer
import io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel
import io.moreless.tide2.scene.detail.SceneManagerFragment
import io.moreless.tide2.service.RelaxService
import io.moreless.tide2.util.ClickThrottle
import io.moreless.tide2.util.LocaleUtils
import io.moreless.tide2.config.Logger
import kotlinx.android.synthetic.main.fragment_relax.*
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.concurrent.TimeUnit

class RelaxFragment : BaseFragment(), GuidePagesDialogFragment.Callback {

    companion object

    /**
     * Null when the host is not a RelaxActivity or when that activity has no bound service, so
     * callers must handle null.
     */
    val relaxService: RelaxService?
        get() {
            val activity = this.activity as? RelaxActivity
            return activity?.service
        }

    private lateinit var fragmentBinding: FragmentRelaxBinding

    private lateinit var scenesAdapter: ScenesPagerAdapter
    private lateinit var suggestionsAdapter: SuggestionsPagerAdapter
    /**
     * Last requested indicator state, kept so the animation runs only on a real change.
     */
    private var sceneIndicatorVisible = false

    /**
     * Pending delayed task that reveals the open-scenes label, kept so hideOpenScenesGuide can
     * cancel it.
     */
    private var openScenesGuideTask: Runnable? = null

    /**
     * Set when the scene manager was opened by click, so closing the scenes content keeps the
     * scene covers hidden while that page opens.
     */
    private var sceneManagerPending = false

    /**
     * Work to run when the bottom panel reaches the collapsed state; the panel callback runs it
     * once and then clears it.
     */
    private var pendingPanelAction: Runnable? = null
    /**
     * One-shot flag for the entrance animation; onCreate sets it and animateSuggestionsIn clears
     * it after the first run.
     */
    private var animateSuggestions = true
    private val pageTransformer = FadeTransformer()
    private val activityListener = ActivityListener()

    /**
     * The indicator and the scenes toggle are shown in turn: showing one hides the other. Nothing
     * is animated when the state does not change or when there is no view.
     */
    private fun setSceneIndicatorVisible(visible: Boolean) {
        val changed = sceneIndicatorVisible != visible
        sceneIndicatorVisible = visible
        if (changed && view != null) {
            sceneIndicator.setVisibleAnimated(visible, visibilityAnimator)
            scenesToggle.setVisibleAnimated(!visible, visibilityAnimator)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on each new fragment instance, so a recreated fragment plays the entrance
        // animation again.
        animateSuggestions = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Adapters are built here and not in onCreate because they are attached straight to pagers
        // from the inflated view.
        scenesAdapter = ScenesPagerAdapter(this)
        val suggestionClickListener = View.OnClickListener {
            onSuggestionClick()
        }
        suggestionsAdapter = SuggestionsPagerAdapter(suggestionClickListener)
        // Scoped to the activity, so this fragment and the activity share the same view model
        // instance.
        val viewModel = ViewModelProviders.of(activity!!).get(RelaxPresetViewModel::class.java)
        fragmentBinding.setViewModel(viewModel)
        scenesPager.adapter = scenesAdapter
        suggestionsPager.adapter = suggestionsAdapter
        scenesPager.setPageTransformer(false, ZoomTransformer.INSTANCE)
        scenesPager.pageMargin = resources.getDimensionPixelSize(R.dimen.page_margin_relax_scenes)
        val behavior = suggestionsPagerDismissContainer.coordinatorBehavior as? VerticalSwipeDismissBehavior<*>
        behavior?.setSwipeDirection(0)
        // One page listener serves both swipe handling and the indicator; it is kept in a local so
        // the property callback below can refresh the indicator.
        val pageListener = ScenesPageListener(scenesPager, scenesAdapter)
        scenesPager.addOnPageChangeListener(pageListener)
        sceneIndicator.attachToPager(scenesPager)
        toolbar.inflateMenu(R.menu.menu_relax)
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected)
        setupToolbar()

        // Property ids come from the generated BR class
        onPropertyChangedIn(viewModel, this) { sender, propertyId ->
            if (view == null) return@onPropertyChangedIn
            // Property ids come from the generated binding class. Each branch refreshes only the
            // part of the screen that reads the changed property.
            when (propertyId) {
                38 -> updateVolumeHint()
                // Scene list changed: rebind the pager and recompute whether the indicator is
                // shown.
                105 -> {
                    updateScenes(sender.presets, sender.savedString)
                    pageListener.updateIndicator()
                }
                // Saved scene changed: tell the fade transformer where the move starts and ends
                // before paging to the saved scene with animation.
                130 -> {
                    pageTransformer.setPreviousPosition(scenesPager.currentItem)
                    val index = scenesAdapter.indexOf(sender.savedString).coerceAtLeast(0)
                    if (index >= 0) {
                        pageTransformer.setCurrentPosition(index)
                        scenesPager.setCurrentItemSafely(index, true)
                    } else {
                        pageTransformer.setCurrentPosition(-1)
                    }
                }
                143 -> suggestionsAdapter.setSuggestions(sender.durationOptions)
            }
        }

        // Load the recently played album and the daily recommendation
        val weakContext by weak(context)
        // Runs off the main thread. The context is held weakly, so if it has been collected the
        // task fails with InterruptedException and only failUi runs.
        task {
            val c = weakContext ?: throw InterruptedException()
            val dao = TideDatabase.getInstance(c).recentAlbumDao()
            val api = ApiClient.get(c).create(ContentApi::class.java)
            // The latest recent-album row becomes the first banner; its finished count is -1 when
            // no progress row exists for that album.
            val recent = dao.getLatest()
            val list = ArrayList<SuggestionItem>()
            if (recent != null) {
                val progress = dao.getAlbum(recent.album.id)
                list.add(SuggestionItem(recent.album.image,
                        c.getString(R.string.label_relax_suggestion_recent),
                        recent.album.name.resolveString(c), false, true, progress?.countFinished() ?: -1,
                        recent.album.sectionCount, recent))
            }
            // A network or parse failure is logged and the list is still returned, so the recent
            // banner survives an offline start.
            try {
                // Takes the first recommendation for the device's language tag that reports itself
                // available in this context.
                val daily = api.getDailyRecommendations(LocaleUtils.getLanguageTag(c)).getOrThrow()
                        .firstOrNull { it.isAvailable(c) }
                if (daily != null) {
                    list.add(SuggestionItem(daily.metadata.cover.orEmpty(),
                            c.getString(R.string.label_relax_suggestion_daily),
                            daily.name.resolveString(c), true, false, obj = daily))
                }
                return@task list
            } catch (e: Exception) {
                Logger.error(throwable = e)
            }
            return@task list
        } successUi {
            // Assigned on the UI thread; the suggestions adapter reads durationOptions both at
            // setup below and in the property branch that calls setSuggestions.
            viewModel.durationOptions = it
        } failUi {
            Logger.error(throwable = it)
        }

        // The property callback only fires on later changes, so the current view model state is
        // pushed into the views once here.
        updateScenes(viewModel.presets, viewModel.savedString)
        suggestionsAdapter.setSuggestions(viewModel.durationOptions)
        pageListener.updateIndicator()

        // Only on a fresh start; after a restore the guide dialog is either already showing or was
        // finished.
        if (savedInstanceState == null) showGuideOnce()
    }

    /**
     * Rebinds the scene pager and jumps to the saved scene without animation. The swipe guide flag
     * is reloaded from preferences, so the adapter reflects a swipe persisted earlier. A non-empty
     * list also triggers the one-shot suggestions entrance.
     */
    private fun updateScenes(scenes: List<Scene>?, currentSceneId: String) {
        scenesAdapter.setScenes(scenes)
        scenesAdapter.setCurrentSceneId(currentSceneId)
        scenesAdapter.swipeGuideShown = preferences[PreferenceKeys.Relax.sceneSwipeGuideShown]
        val index = scenesAdapter.indexOf(currentSceneId).coerceAtLeast(0)
        if (index >= 0) scenesPager.setCurrentItemSafely(index, false)
        if (!scenes.isEmptyOrNull()) animateSuggestionsIn()
    }

    /**
     * Listener registration is paired with onStop, so service callbacks only arrive while the
     * fragment is started.
     */
    override fun onStart() {
        super.onStart()
        (activity as RelaxActivity).addServiceListener(activityListener)
        // Ringer mode or system volume may have changed while the fragment was stopped.
        updateVolumeHint()
    }

    override fun onStop() {
        (activity as RelaxActivity).removeServiceListener(activityListener)
        super.onStop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_relax, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist here, because onActivityCreated runs after onViewCreated and
        // calls setViewModel on it.
        fragmentBinding = FragmentRelaxBinding.bind(view)
        // Views are registered with the shared visibility animator that later setVisibleAnimated
        // calls pass in.
        visibilityAnimator.track(sceneIndicator)
        visibilityAnimator.track(scenesToggle)
        visibilityAnimator.track(sceneIndicatorContainer)
    }

    override fun shouldInterceptBack(expectedYield: Boolean): Boolean {
        return handleBackPress(expectedYield, false)
    }

    /**
     * The settings panel is anchored to the toolbar menu item that was tapped.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.settings) {
            openSettingsPanel(PanelDialogFragment.createAnchor(toolbar, item))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the first completion counts. Playback starts automatically only in normal ringer mode,
     * so a silent or vibrating phone stays quiet.
     */
    override fun onGuidePagesFinished(fragment: GuidePagesDialogFragment) {
        if (!preferences[PreferenceKeys.Relax.guideShown]) {
            preferences[PreferenceKeys.Relax.guideShown] = true
            val audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) relaxService?.start()
        }
    }

    /**
     * Shows a page in the bottom panel's market container. With replace the new fragment swaps the
     * current one and no back stack entry is made. Otherwise it is added, and it is pushed on the
     * back stack only when the container already holds a fragment, so the first page is never
     * popped by back. Example: empty container, add → no entry; second add → one entry. A
     * collapsed panel is expanded so the page is visible.
     */
    fun requestFragment(fragmentCls: Class<out Fragment>, backStackKey: String? = null, args: Bundle? = null,
            replace: Boolean = false) {
        val root = childFragmentManager.findFragmentById(com.friendnew.natr.R.id.marketFragmentContainer) != null
        val context = context!!
        val fragment = Fragment.instantiate(context, fragmentCls.name, args)
        val ft = childFragmentManager.beginTransaction()
        if (replace) {
            ft.replace(com.friendnew.natr.R.id.marketFragmentContainer, fragment, backStackKey)
        } else {
            ft.add(com.friendnew.natr.R.id.marketFragmentContainer, fragment, backStackKey)
            if (root) {
                ft.addToBackStack(backStackKey)
            }
        }
        ft.setPrimaryNavigationFragment(fragment)
        ft.commit()
        val behavior = meditationMarketPanel.coordinatorBehavior as ModeBottomPanelBehavior
        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Scene covers are hidden first, because the meditation page expands over the scenes.
     */
    fun openMeditation(metadata: MeditationMetadata, episode: MeditationEpisode?, album: MeditationAlbum? = null) {
        setScenesPending(true)

        val behavior = this.meditationMarketPanel.coordinatorBehavior as ModeBottomPanelBehavior
        // With the panel open, the push waits for the collapse; the panel callback runs
        // pendingPanelAction once it reports STATE_COLLAPSED.
        if (behavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            val previousState = behavior.state
            // Open the meditation once the panel has collapsed
            pendingPanelAction = Runnable {
                behavior.restoreState(previousState)
                pushFragment(MeditationFragment::class.java, "tide.relax.meditation",
                        MeditationFragment.createArguments(metadata, episode, album),
                        FragmentTransitionSpec.expandFrom(R.id.meditationFragment))
            }
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            // Clears any stale deferred push so a later collapse does not open a second meditation
            // page.
            pendingPanelAction = null
            pushFragment(MeditationFragment::class.java, "tide.relax.meditation",
                    MeditationFragment.createArguments(metadata, episode, album),
                    FragmentTransitionSpec.expandFrom(R.id.meditationFragment))
        }
    }

    private fun setupToolbar() {
        // The toolbar navigation button closes inner layers first and finishes the activity only
        // when handleBackPress handled nothing.
        toolbar.setNavigationOnClickListener {
            if (!handleBackPress(softYield = false, hardYield = true))
                (activity as ModeHostActivity<*>).finishWithTransition()
        }

        val scenesBehavior = scenesContent.coordinatorBehavior as ModeGestureContentBehavior
        val meditationPanel = meditationMarketPanel.coordinatorBehavior as ModeBottomPanelBehavior
        // The scene manager page is pushed only after the scenes content finishes collapsing;
        // sceneManagerPending tells the state listener to keep covers hidden meanwhile.
        fragmentBinding.setClickListener(View.OnClickListener {
            sceneManagerPending = true
            scenesBehavior.collapse {
                pushFragment(SceneManagerFragment::class.java, "tide.scenes.manage",
                        transition = FragmentTransitionSpec.expandFrom(R.id.scenesManagerContent))
            }
        })
        sceneIndicator.setOnClickListener { scenesBehavior.expand() }
        scenesToggle.setOnClickListener { scenesBehavior.expand() }
        scenesBehavior.setListener(object : ModeGestureContentBehavior.Listener {
            // Previous gesture state of the scenes content; 0 is treated as the settled state by
            // the checks below.
            private var lastState = 0
            override fun onStateChanged(state: Int) {
                // Leaving the settled state while less than half open: reset the gallery to its
                // start, dismiss the open-scenes hint for good, switch to the fade transformer and
                // dim the covers. Example: maxOffset 800, offset 300 is below 400, so this branch
                // runs.
                if (lastState == 0 && state != 0) {
                    if (scenesBehavior.currentOffset < scenesBehavior.maxOffset / 2) {
                        sceneManagerPending = false
                        scenesGallery.scrollToPosition(0)
                        hideOpenScenesGuide(true)
                        setActivityPanelState(true)
                        setScenesPending(true)

                        (activity as? RelaxActivity)?.setBackgroundProgress(0f)
                    }
                } else if (state == 0 && scenesBehavior.currentOffset < scenesBehavior.maxOffset / 2) {
                    setActivityPanelState(false)
                    setScenesPending(sceneManagerPending)
                }
                lastState = state
            }

            override fun onSlide(offset: Int, fraction: Float) {
                if (view == null) return
                // Moves the market area down by the same amount the scenes content is pulled.
                marketScrollSpace.translationY = offset.toFloat()
            }
        })
        meditationPanel.setCallback(object : ModeBottomPanelBehavior.BottomPanelCallback() {
            // Starts collapsed, so the first drag from the closed panel is detected.
            private var lastState = BottomSheetBehavior.STATE_COLLAPSED
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Fragment transactions are skipped once state is saved, since commit after that
                // throws IllegalStateException.
                if (isStateSaved) return
                // The first drag off the collapsed panel hides the swipe guide and creates the
                // market root page if the container is empty.
                if (lastState == BottomSheetBehavior.STATE_COLLAPSED
                        && newState == BottomSheetBehavior.STATE_DRAGGING) {
                    hideSceneGuide()
                    if (childFragmentManager.findFragmentById(com.friendnew.natr.R.id.marketFragmentContainer) == null) {
                        childFragmentManager.beginTransaction()
                                .replace(com.friendnew.natr.R.id.marketFragmentContainer, MarketFragment())
                                .commit()
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    pendingPanelAction?.run() ?: run {
                        val backStackEntryCount = childFragmentManager.backStackEntryCount
                        val panelFragment = childFragmentManager.findFragmentById(com.friendnew.natr.R.id.marketFragmentContainer)
                        if (panelFragment != null && panelFragment !is MarketFragment && backStackEntryCount == 0) {
                            childFragmentManager.beginTransaction().remove(panelFragment).commit()
                        }
                    }
                    // Cleared after each collapse so the deferred push runs at most once.
                    pendingPanelAction = null
                }
                lastState = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                applySlideOffset(slideOffset)
            }
        })
        marketFragmentContainer.setCallback(object : MarketContainer.Callback {
            // Number of pointers touching the market container, used to lock panel dragging during
            // a touch.
            private var pointerCount = 0

            // Back inside the panel pops one market page; with an empty back stack it does
            // nothing.
            override fun onBack() {
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStack()
                }
            }

            override fun onPointerCountChanged(pointerCount: Int) {
                this.pointerCount = pointerCount
                updateBehaviorDraggable()
            }

            // A newly added page also opens a collapsed panel so the page is seen.
            override fun onPageAdded() {
                updateBehaviorDraggable()
                if (meditationPanel.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    meditationPanel.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onPageRemoved() {
                updateBehaviorDraggable()
            }

            // An expanded panel can be dragged only when it shows just the root page and no finger
            // is down. Example: expanded with two child pages → not draggable; collapsed → always
            // draggable.
            private fun updateBehaviorDraggable() {
                meditationPanel.setDraggable(meditationPanel.state != BottomSheetBehavior.STATE_EXPANDED || (marketFragmentContainer.childCount <= 1 && pointerCount == 0))
            }
        })
        // Setup volume hint
        volumeHint.setOnClickListener {
            fixVolume()
        }
    }

    /**
     * The banner under the pager's current item decides the action by the type of its obj payload.
     */
    private fun onSuggestionClick() {
        val item = suggestionsAdapter.getSuggestion(suggestionsPager.currentItem)
        val suggestion = item.obj
        when (suggestion) {
            is RecentPlay -> {
                val album = suggestion.album
                // A recent item opens its album in the market panel.
                MarketFragment.openAlbum(this, album, true)

                // Stats
                Analytics.getInstance().logEvent("relax_recent_click",
                        mapOf("album" to album.id, "name" to album.name.resolve("zh-Hans")))
            }
            is DailyRecommendation -> {
                val args = Bundle()
                args.putMeditationMetadata(suggestion.metadata)
                args.putAlbumId(suggestion.metadata.id)
                // A daily pick replaces the panel's current page with the album page, so no back
                // stack entry is created.
                requestFragment(MeditationAlbumFragment::class.java, "tide.meditation.album", args, true)

                // Stats
                Analytics.getInstance().logEvent("relax_recommend_click",
                        mapOf("album" to suggestion.metadata.id, "name" to suggestion.name.resolve("zh-Hans")))
            }
        }
    }

    /**
     * Fades the toolbar and swipe-up hint as the panel opens: slide offset 0.25 gives alpha 0.75,
     * and a fully open panel gives 0.
     */
    private fun applySlideOffset(slideOffset: Float) {
        if (view == null) return
        toolbar.alpha = 1 - slideOffset
        marketSwipeUpGuide.alpha = 1 - slideOffset
        marketFragmentContainer.setRootPageSlideOffset(slideOffset)
    }

    /**
     * Back handling in order: close the scenes content, then step back in or collapse the panel,
     * and last stop playback. Returns true only when a layer consumed the press; stopping the
     * service still returns false so the host can leave.
     */
    private fun handleBackPress(softYield: Boolean, hardYield: Boolean): Boolean {
        val scenesBehavior = scenesContent.coordinatorBehavior as ModeGestureContentBehavior
        if (scenesBehavior.currentOffset > 0) {
            scenesBehavior.collapse()
            return true
        }
        val meditationPanel = meditationMarketPanel.coordinatorBehavior as ModeBottomPanelBehavior
        if (meditationPanel.state != BottomSheetBehavior.STATE_COLLAPSED) {
            if (childFragmentManager.backStackEntryCount > 0) {
                marketFragmentContainer.goBack()
                return true
            }
            meditationPanel.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        val relaxService = relaxService
        if (relaxService != null) {
            relaxService.stop()
            return false
        }
        return false
    }

    /**
     * Shows a single-page guide dialog until onGuidePagesFinished sets the guideShown preference.
     */
    private fun showGuideOnce() {
        val context = requireContext()
        if (preferences[PreferenceKeys.Relax.guideShown]) return
        val pages = arrayOf(GuideItem(
                GuideItem.ReportContent.fromDrawable(context, R.drawable.bg_guide_sleep_1),
                getString(R.string.guide_title_relax), getString(R.string.guide_summary_relax),
                GuideItem.createAction(context, getString(R.string.label_mode_guide_done))))
        val fragment = GuidePagesDialogFragment.newInstance(context, pages, true)
        // The target fragment lets the dialog deliver onGuidePagesFinished back to this fragment.
        fragment.setTargetFragment(this, 0)
        fragment.show(requireFragmentManager(), "guide_pages")
    }

    /**
     * Plays the looping swipe hint on the scene pager. Once the user has swiped, it moves straight
     * on to scheduling the open-scenes hint. An animator already attached to the pager means the
     * hint is running, so a second one is not started.
     */
    private fun showSwipeGuide() {
        if (view == null) return
        if ((scenesPager.adapter as ScenesPagerAdapter).swipeGuideShown) {
            showOpenScenesGuide()
            return
        }
        if (scenesPager.pendingAnimator != null) return
        // The stub is inflated the first time, and the inflated guide view joins the visibility
        // animator.
        if (modeSwipeSceneGuideStub != null) {
            visibilityAnimator.track(modeSwipeSceneGuideStub.inflate())
        }
        // Animate guide
        val animator = ModeAnimations.swipeHint(view!!.findViewById<ConstraintLayout>(R.id.modeSwipeSceneGuide))
        // Started after 500 ms and repeated until cancelled. On start the guide is shown only
        // while the animator is still attached to the pager, so a cancelled hint does not flash
        // back.
        animator.startDelay = 500
        animator.addListeners(onEnd = {
            view?.findViewById<ConstraintLayout>(R.id.modeSwipeSceneGuide)?.setVisibleAnimated(
                    false, visibilityAnimator)
            showOpenScenesGuide()
        }, onStart = {
            if (scenesPager?.pendingAnimator != null) {
                view?.findViewById<ConstraintLayout>(R.id.modeSwipeSceneGuide)?.setVisibleAnimated(
                        true, visibilityAnimator)
            }
        })
        animator.loop()
        // Stored on the pager so hideSceneGuide can find and cancel it.
        scenesPager.pendingAnimator = animator
        animator.start()
    }

    /**
     * The first swipe ends the swipe hint for the session; persist also records it in preferences
     * so later starts skip the hint.
     */
    private fun onScenesSwiped(persist: Boolean) {
        hideSceneGuide()
        val adapter = scenesPager.adapter as ScenesPagerAdapter
        if (!adapter.swipeGuideShown) {
            if (persist) preferences[PreferenceKeys.Relax.sceneSwipeGuideShown] = true
            adapter.swipeGuideShown = true
        }
    }

    /**
     * The pager field is cleared before cancel, so any callback that checks pendingAnimator during
     * cancel sees no hint running. By default the open-scenes hint is then scheduled.
     */
    private fun hideSceneGuide(showGuide: Boolean = true) {
        // Cancel guide
        val animator = scenesPager.pendingAnimator
        scenesPager.pendingAnimator = null
        animator?.cancel()
        view?.findViewById<ConstraintLayout>(R.id.modeSwipeSceneGuide)?.setVisibleAnimated(
                false, visibilityAnimator)
        if (showGuide) showOpenScenesGuide()
    }

    private fun showOpenScenesGuide() {
        if (!preferences[PreferenceKeys.Relax.openScenesGuideShown] && view != null) {
            // The label appears 5 seconds later unless the preference is already set; the task is
            // kept so hideOpenScenesGuide can cancel it.
            openScenesGuideTask = openScenesGuideLabel.postDelayedAction(5, TimeUnit.SECONDS) {
                it.setVisibleAnimated(true, visibilityAnimator)
            }
        }
    }

    /**
     * With markShown the hint is never scheduled again. Preferences are written even without a
     * view; only the view work needs one.
     */
    private fun hideOpenScenesGuide(markShown: Boolean) {
        if (markShown) {
            // User already knows that
            preferences[PreferenceKeys.Relax.openScenesGuideShown] = true
        }
        if (view == null) return
        openScenesGuideLabel.cancelCallback(openScenesGuideTask)
        openScenesGuideLabel.setVisibleAnimated(false, visibilityAnimator)
    }

    /**
     * Hides or shows scene icons. coverHidden covers pages bound later, and the loop updates pages
     * that are already bound and visible. The background overlay shows only when covers are
     * visible.
     */
    private fun setScenesPending(pending: Boolean) {
        scenesAdapter.coverHidden = pending
        for (position in scenesPager.visiblePageRange) {
            val h = scenesAdapter.findViewHolder(position) as SceneViewHolder?
            if (h != null) {
                h.binding.sceneIcon.alpha = if (scenesAdapter.coverHidden) 0f else 1f
            }
        }
        scenesBackgroundOverlay.setVisible(!pending)
    }

    /**
     * Only runs when hosted by RelaxActivity: fades the activity background and switches between
     * the fade and zoom page transformers.
     */
    private fun setActivityPanelState(enable: Boolean) {
        (activity as? RelaxActivity)?.apply {
            setBackgroundFade(enable)
            scenesPager.setPageTransformer(false, if (enable) pageTransformer else ZoomTransformer.INSTANCE)
        }
    }

    /**
     * Bit 1: ringer not normal while idle, bit 2: volume never adjusted,
     * bit 4: mix volume too low, bit 8: stream volume too low.
     */
    private fun computeVolumeFlags(): Int {
        val manager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val service = relaxService
        var flags = 0
        // Idle also covers an unbound service, so a silent ringer counts only when nothing is
        // playing.
        val idle = !(service != null && service.playState != RelaxService.PlayState.IDLE)
        if (manager.ringerMode != AudioManager.RINGER_MODE_NORMAL && idle) {
            flags = 1
        }
        val notAdjusted = !preferences[PreferenceKeys.Volume.volumeAdjusted]
        if (notAdjusted) {
            flags = flags or 2
        }
        // Effective loudness is the stream fraction times the mix volume; below 0.2 one flag is
        // set. Example: stream 3 of 15 is 0.2 and mix 0.5 give 0.1, and 0.2 < 0.5 sets 8. Stream
        // 15 of 15 and mix 0.1 give 0.1 and set 4, but only after the volume was adjusted.
        val streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val streamVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / streamMaxVolume
        val mixVolume = preferences[PreferenceKeys.Volume.mixVolume]
        if (streamVolume * mixVolume < 0.2f) {
            if (streamVolume < mixVolume) {
                flags = flags or 8
            } else if (!notAdjusted) {
                flags = flags or 4
            }
        }
        return flags
    }

    /**
     * The hint stays hidden once the view model is enabled. Otherwise flags are checked by
     * priority: 1 or 2 show the muted hint, no low-volume flag hides it, and 4 or 8 show the
     * low-volume hint.
     */
    private fun updateVolumeHint() {
        val viewModel = ViewModelProviders.of(activity!!).get(RelaxPresetViewModel::class.java)
        if (viewModel.isEnabled) {
            volumeHint.setVisible(false)
            return
        }
        val flags = computeVolumeFlags()
        if (flags.hasFlag(1)) {
            volumeHint.setIcon(R.drawable.ic_hint_relax_muted)
            volumeHint.text = getString(R.string.label_volume_hint_muted)
            volumeHint.setVisible(true)
        } else if (flags.hasFlag(2)) {
            volumeHint.setIcon(R.drawable.ic_hint_relax_muted)
            volumeHint.text = getString(R.string.label_volume_hint_muted)
            volumeHint.setVisible(true)
        } else if (!flags.hasFlag(8) && !flags.hasFlag(4)) {
            volumeHint.setVisible(false)
        } else {
            volumeHint.setIcon(R.drawable.ic_hint_relax_low_volume)
            volumeHint.text = getString(R.string.label_volume_hint_low)
            volumeHint.setVisible(true)
        }
    }

    /**
     * Acts on flags taken when the hint was tapped. It starts idle playback, resets the mix volume
     * to its default on the first adjustment, and opens settings for a low mix (4) or the system
     * volume UI for a low stream (8). ADJUST_SAME only shows the UI and leaves the level alone.
     */
    private fun fixVolume(flags: Int = computeVolumeFlags()) {
        if (relaxService?.playState == RelaxService.PlayState.IDLE) {
            relaxService?.start()
        }
        if (flags.hasFlag(2)) {
            preferences[PreferenceKeys.Volume.volumeAdjusted] = true
            preferences[PreferenceKeys.Volume.mixVolume] = PreferenceKeys.Volume.mixVolume.def
        }
        if (flags.hasFlag(4)) {
            openSettingsPanel(null)
        } else if (flags.hasFlag(8)) {
            val audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
        }
        val viewModel = ViewModelProviders.of(activity!!).get(RelaxPresetViewModel::class.java)
        // Marks the hint handled, so updateVolumeHint hides it from now on.
        viewModel.isEnabled = true
    }

    /**
     * Runs after the fragment is resumed, so showing the dialog does not meet a saved state. A
     * null anchor is passed through as is.
     */
    private fun openSettingsPanel(anchor: Point?) {
        executeAfterFragmentResumed { fragment ->
            val panel = RelaxSettingsFragment()
            val args = Bundle()
            args.putParcelable("tide:dialog:panel:anchor", anchor)
            panel.arguments = args
            panel.show(fragment.childFragmentManager, "relax_settings_panel")
        }
    }

    /**
     * One-shot: slides in the suggestions container 300 ms after the scenes arrive, together with
     * the current scene's name. A missing view leaves the flag set, so a later call can still
     * animate.
     */
    private fun animateSuggestionsIn() {
        if (!animateSuggestions) return
        val view = view ?: return
        val animator = RelaxAnimations.createEntrance(view).withTarget(suggestionsPagerDismissContainer)
        animator.applyStartValues()
        view.postDelayed({ animator.start() }, 300)
        val holder = scenesPager.viewHolderAt(scenesPager.currentItem) as? SceneViewHolder
        holder?.animateSceneName()
        animateSuggestions = false
    }

    private fun togglePlayback() {
        // A throttle drops rapid repeated taps; an idle service is not started from here.
        if (!ClickThrottle.tryAcquire()) return
        val service = relaxService ?: return
        when (service.playState) {
            RelaxService.PlayState.PLAYING -> service.pause()
            RelaxService.PlayState.PAUSED -> service.resume()
            RelaxService.PlayState.IDLE -> return
        }
    }

    private class SceneViewHolder(val binding: PageRelaxSceneBinding) : RecyclerPagerAdapter.ViewHolder(binding.root) {
        /**
         * Entrance animation for the scene name only; start values are applied at once so the name
         * does not show before the 300 ms delay ends.
         */
        fun animateSceneName() {
            val animator = RelaxAnimations.createEntrance(itemView)
                    .withTarget(itemView.findViewById<TideTextView>(R.id.sceneName))
            animator.applyStartValues()
            itemView.postDelayed({ animator.start() }, 300)
        }
    }

    /**
     * Pager adapter over the banner list. Each page shares the single click listener, and the
     * handler looks up the banner by the current item.
     */
    private class SuggestionsPagerAdapter(private val onClick: View.OnClickListener) : RecyclerPagerAdapter<SuggestionViewHolder>() {
        private var suggestions: List<SuggestionItem>? = null

        fun setSuggestions(suggestions: List<SuggestionItem>?) {
            this.suggestions = suggestions
            notifyDataSetChanged(true)
        }

        override fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int): SuggestionViewHolder {
            val binding = RelaxBannerSuggestionBinding.inflate(LayoutInflater.from(container.context), container, false)
            val holder = SuggestionViewHolder(binding)
            binding.root.setOnClickListener(onClick)
            return holder
        }

        override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int, viewType: Int) {
            val binding = holder.binding
            // Requires a list; getCount is 0 when it is null, so bind is not called then.
            binding.setModel(suggestions!![position])
            binding.executePendingBindings()
        }

        override fun getCount() = suggestions?.size ?: 0

        fun getSuggestion(position: Int) = suggestions!![position]
    }

    private class SuggestionViewHolder(val binding: RelaxBannerSuggestionBinding) : RecyclerPagerAdapter.ViewHolder(binding.root)

    /**
     * Pager adapter over scenes, holding the cover and swipe guide flags the fragment sets.
     * Tapping a scene toggles playback through the fragment.
     */
    private class ScenesPagerAdapter(val fragment: RelaxFragment) : RecyclerPagerAdapter<SceneViewHolder>() {
        private var scenes: List<Scene>? = null
        private var currentSceneId: String? = null
        var coverHidden = false
        var swipeGuideShown = false

        fun setScenes(scenes: List<Scene>?) {
            // Compared with equals, so setting an equal list does not reset the pager pages.
            val different = this.scenes != scenes
            this.scenes = scenes
            if (different) notifyDataSetChanged(true)
        }

        fun setCurrentSceneId(currentSceneId: String?) {
            this.currentSceneId = currentSceneId
        }

        override fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int): SceneViewHolder {
            val binding = PageRelaxSceneBinding.inflate(LayoutInflater.from(container.context), container, false)
            binding.root.setOnClickListener { fragment.togglePlayback() }
            val holder = SceneViewHolder(binding)
            holder.itemView.setClipToOutlineCompat(true)
            return holder
        }

        override fun onBindViewHolder(holder: SceneViewHolder, position: Int, viewType: Int) {
            // Records the position each view was last bound to under a view tag.
            holder.itemView.setTag(R.id.extra_tag_last_bound_position, position)
            holder.binding.setModel(getScene(position))
            holder.binding.setDimmed(coverHidden)
            holder.binding.executePendingBindings()
        }

        override fun getCount() = scenes?.size ?: 0

        fun getScene(position: Int) = scenes!![position]

        /**
         * -1 when the id is missing or no list is set.
         */
        fun indexOf(id: String): Int = scenes?.indexOfFirst { it.id == id } ?: -1
    }

    /**
     * The first service binding starts the swipe hint; unbinding needs no work here.
     */
    private inner class ActivityListener : RelaxActivity.ServiceListener() {
        override fun onServiceBound(service: RelaxService) {
            showSwipeGuide()
        }

        override fun onServiceUnbound(service: RelaxService?) {}
    }

    /**
     * Turns pager scroll states into scene selection and indicator visibility. A drag shows the
     * indicator, and settling hides it after one second.
     */
    private inner class ScenesPageListener(private val pager: ViewPager, private val adapter: ScenesPagerAdapter) : ViewPager.SimpleOnPageChangeListener() {
        private var lastScrollState = 0
        private var scrollState = 0
        /**
         * Item when the current drag began, -1 before the first drag.
         */
        private var dragStartItem = -1
        private val hideIndicatorAction = Runnable {
            setSceneIndicatorVisible(false)
        }

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                // Only the move from idle starts a gesture; the later settling state is ignored
                // here. The first swipe ends the swipe hint.
                if (lastScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    dragStartItem = pager.currentItem
                    onScenesSwiped(true)
                    pager.removeCallbacks(hideIndicatorAction)
                    setSceneIndicatorVisible(true)
                }
            } else {
                // Settled: savedString is written only when the page actually changed. Example:
                // drag starts on 2 and ends on 3 → scene 3 is saved; snapping back to 2 saves
                // nothing.
                val newIndex = pager.currentItem
                val newItem = adapter.getScene(newIndex)
                if (dragStartItem != newIndex) {
                    val viewModel = ViewModelProviders.of(activity!!).get(RelaxPresetViewModel::class.java)
                    viewModel.savedString = newItem.id
                    viewModel.preset = newItem
                }
                // A pending hide is dropped first, so a quick second swipe restarts the one-second
                // timer.
                pager.removeCallbacks(hideIndicatorAction)
                pager.postDelayed(hideIndicatorAction, TimeUnit.SECONDS.toMillis(1))
            }
            lastScrollState = state
        }

        /**
         * The preset follows selection right away, even before the scroll settles and savedString
         * is written.
         */
        override fun onPageSelected(position: Int) {
            val viewModel = ViewModelProviders.of(activity!!).get(RelaxPresetViewModel::class.java)
            viewModel.preset = adapter.getScene(position)
        }

        /**
         * Keeps the indicator in step with a scroll that is still running after the adapter data
         * was replaced.
         */
        fun updateIndicator() {
            setSceneIndicatorVisible(scrollState != ViewPager.SCROLL_STATE_IDLE)
        }
    }

}
