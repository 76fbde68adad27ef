/*
 * Drives one page of a breathing-mode pager: it shows the mode name, a duration picker, a subtitle
 * hint and the page's entrance animation, and it builds the intro animation played before a
 * session. The binding is inflated in onCreateView, and onViewCreated registers the views with
 * visibilityAnimator. onActivityCreated then loads the mode from the "mode" argument, wires the
 * taps, fills the picker from preferences and starts the entrance animation. Tapping the name
 * swaps it for the picker, and three seconds without interaction swap it back. The subtitle is
 * shown and hidden by runnables posted on its own view, and the parent must be a BreathFragment
 * and the activity a BreathActivity.
 */
package io.moreless.tide2.fragment.breath

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import io.moreless.tide.timer.state.BreathState
import io.moreless.tide2.R
import io.moreless.tide2.activity.BreathActivity
import io.moreless.tide2.animation.ButtonAnimations
import io.moreless.tide2.animation.GuideAnimations
import io.moreless.tide2.common.animation2.ScaleXYProperty
import io.moreless.tide2.common.animation2.SizedTranslateYRelativeProperty
import io.moreless.tide2.common.view.BubbleView
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.common.view.ValuePicker
import io.moreless.tide2.bundle.AppPrefs.BreathPrefs
import io.moreless.tide2.bundle.AppPrefs.StatePrefs
import io.moreless.tide2.binding.BreathModeFragmentBinding
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.animation.prepareStart
import io.moreless.tide2.extension.animation.sequence
import io.moreless.tide2.extension.animation.together
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.animation.withInterpolator
import io.moreless.tide2.extension.animation.withListeners
import io.moreless.tide2.extension.animation.withStartDelay
import io.moreless.tide2.extension.TimeFormatKt
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.event.BreathConfigChangedEvent
import io.moreless.tide2.service.BreathTimerService

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set

class BreathModeFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    private lateinit var binding: BreathModeFragmentBinding

    /**
     * Posted on the root view by scheduleAutoHideNow and removed by cancelAutoHideNow; when it
     * runs, the picker is replaced by the mode name.
     */
    private val autoHideRunnable = Runnable {
        showPageModeName()
    }
    /**
     * Posted on the subtitle view 700 ms after scheduleHideDelayed(true); it re-enters with false,
     * which shows the subtitle and queues the hide.
     */
    private val showSetupRunnable = Runnable {
        scheduleHideDelayed(false)
    }
    /**
     * Queued 3000 ms after the subtitle is shown.
     */
    private val hideSubtitleRunnable = Runnable {
        hideSubtitleNow()
    }

    /**
     * Minutes, read by using the picker index into the parent's durationValues; index -1 maps to
     * the first entry. Example: values [5, 10, 20] with the picker at 2 give 20.
     */
    var duration: Int
        get() {
            val value = requireView().findViewById<ValuePicker>(R.id.durationPicker).value
            return durationValues[if (value == -1) 0 else value]
        }
        set(value) {
            // indexOf gives -1 for a value not in the array, and the getter then reads the first
            // entry.
            requireView().findViewById<ValuePicker>(R.id.durationPicker).value = durationValues.indexOf(value)
        }

    /**
     * Set in onActivityCreated; updatePageLabels and startSetupAnimation read it, so they must run
     * after that.
     */
    lateinit var breathMode: BreathMode

    /**
     * Read from the parent on every access; the cast throws if the parent is not a BreathFragment.
     */
    private val durationValues: IntArray
        get() = (parentFragment as BreathFragment).durationValues

    /**
     * A single instance, so that onStop removes the same object that onStart added.
     */
    private val serviceCallback = ServiceCallback()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Context, arguments and the "mode" string are all required; the !! throws if any is null.
        val mode = context!!.let { context ->
            arguments!!.getString("mode")!!.let { BreathMode.load(context, it) }
        }
        this.breathMode = mode
        binding.setViewModel(mode)

        // Each tap restarts the three-second timer, and cancelling first keeps at most one
        // auto-hide queued.
        requireView().findViewById<ConstraintLayout>(R.id.pageModeNameContainer).setOnClickListener {
            showDurationPickerNow()
            cancelAutoHideNow()
            scheduleAutoHideNow()
        }
        // The container is made clickable only while the picker shows, so this tap closes the
        // picker at once.
        requireView().findViewById<ConstraintLayout>(R.id.breathModeContainer).setOnClickListener {
            cancelAutoHideNow()
            showPageModeName()
        }
        // Entries are set before refreshDurationPicker assigns a value, so the index has entries
        // to point at.
        requireView().findViewById<ValuePicker>(R.id.durationPicker).entries = (parentFragment as BreathFragment).durationEntries
        // Each change stores the chosen minutes, not the index, then recomputes the labels and
        // restarts the auto-hide timer.
        requireView().findViewById<ValuePicker>(R.id.durationPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            val preferences = preferences
            preferences[BreathPrefs.instance.durationMinsPref] = duration
            updatePageLabels()

            cancelAutoHideNow()
            scheduleAutoHideNow()
        }
        // Any scroll cancels the auto-hide, and only the stopped state re-arms it, so the picker
        // stays open during a fling.
        requireView().findViewById<ValuePicker>(R.id.durationPicker).setOnScrollListener { view, scrollState ->
            cancelAutoHideNow()
            // 0: the picker stopped scrolling
            if (scrollState == 0) {
                scheduleAutoHideNow()
            }
        }
        // The picker is set first because updatePageLabels reads duration from it.
        refreshDurationPicker()
        updatePageLabels()
        // Only the page the user sees schedules the subtitle, and it waits 700 ms.
        if (userVisibleHint) {
            scheduleHideDelayed(true)
        }

        // It returns at once unless this page's mode is the parent's current one.
        startSetupAnimation()
    }

    override fun onStart() {
        super.onStart()

        (activity as BreathActivity).addListener(serviceCallback)
        // Needed for onBreathConfigChangeEvent to be delivered.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Undoes onStart in reverse order, before super.
        EventBus.getDefault().unregister(this)
        (activity as BreathActivity).removeListener(serviceCallback)
        super.onStop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BreathModeFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subtitle is registered twice; the second call gives it a GuideAnimations fade-in
        // built from 300 ms and 500 ms timings.
        visibilityAnimator.animateButtonVisibility(requireView().findViewById<TideTextView>(R.id.breathModeSubtitle))
        visibilityAnimator.animateVisibility(requireView().findViewById<TideTextView>(R.id.breathModeSubtitle), 0,
                GuideAnimations.fadeIn(300, TimeUnit.MILLISECONDS, 500, TimeUnit.MILLISECONDS),
                true, 1)
        // Registered so that later animateVisibility calls on these containers go through
        // visibilityAnimator.
        visibilityAnimator.animateButtonVisibility(requireView().findViewById<ConstraintLayout>(R.id.pageModeNameContainer))
        visibilityAnimator.animateButtonVisibility(requireView().findViewById<ConstraintLayout>(R.id.durationPickerContainer))
        visibilityAnimator.animateButtonVisibility(requireView().findViewById<FrameLayout>(R.id.pageModeSetupContainer))
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists there is nothing to update, and onActivityCreated sets the first
        // state.
        val view = view ?: return
        if (isVisibleToUser) {
            refreshDurationPicker()
            updatePageLabels()
            // A width above zero means the view is laid out, so the subtitle shows now instead of
            // after 700 ms.
            if (view.width > 0) {
                scheduleHideDelayed(false)
            }
        } else {
            // Leaving the page hides the subtitle and drops its pending runnables.
            hideSubtitleNow()
        }
    }

    @Subscribe
    fun onBreathConfigChangeEvent(event: BreathConfigChangedEvent) {
        // Equal configs are ignored, so repeated events cause no redraw.
        if (event.oldConfig != event.config) {
            refreshDurationPicker()
            updatePageLabels()
        }
    }

    fun refreshDurationPicker() {
        val preferences = preferences
        // Goes through the duration setter, so a stored value missing from durationValues shows
        // the first entry.
        this.duration = preferences[BreathPrefs.instance.durationMinsPref]
    }

    fun updatePageLabels() {
        requireView().findViewById<TideTextView>(R.id.pageDurationLabel).text = TimeFormatKt.formatMediumAbbrev(TimeUnit.MINUTES,
                resources, duration.toLong(), true)
        val preferences = preferences
        // The stored frequency setting for this mode is turned into a speed, and from it the
        // number of loops that fit the chosen minutes.
        val frequency = breathMode.speedFor(preferences[BreathPrefs.instance.getFrequencyPref(breathMode)])
        val co = breathMode.loopsFor(frequency, duration.toLong(), TimeUnit.MINUTES)
        // The count selects the plural form and also fills it in.
        requireView().findViewById<TextView>(R.id.pageCountLabel).text = resources.getQuantityString(R.plurals.label_num_times, co, co)
    }

    /**
     * Returns the set without starting it. The bubble grows from 1 to 10 times over 800 ms. The
     * bubble then fades over 4650 ms while the intro text fades in for 1 s, waits 2650 ms and
     * fades out for 1 s (1000 + 2650 + 1000 = 4650), alongside a 3, 2, 1 countdown.
     */
    fun buildIntroAnimation(listener: Animator.AnimatorListener): AnimationResult {
        val bubbleView = requireView().findViewById<BubbleView>(R.id.breathModeBubble)
        val bubbleScale = ObjectAnimator.ofFloat(bubbleView, ScaleXYProperty.INSTANCE, 1f, 10f)
        bubbleScale.duration = 800
        val bubbleFade = ObjectAnimator.ofFloat(bubbleView, View.ALPHA, 1f, 0f)
        bubbleFade.duration = 4650
        val breathIntroduction = requireView().findViewById<TideTextView>(R.id.breathIntroduction)
        val introShower = ObjectAnimator.ofFloat(breathIntroduction, View.ALPHA, 0f, 1f)
                .withDuration(1, TimeUnit.SECONDS)
        val introHider = ObjectAnimator.ofFloat(breathIntroduction, View.ALPHA, 1f, 0f)
                .withDuration(1, TimeUnit.SECONDS).withStartDelay(2650, TimeUnit.MILLISECONDS)
        val introductionAnimator = sequence(introShower, introHider)
        val countDownAnimator = sequence(ButtonAnimations.INSTANCE.createCountdownAnimator(requireView().findViewById<TideButton>(R.id.breathCountdown), 3),
                ButtonAnimations.INSTANCE.createCountdownAnimator(requireView().findViewById<TideButton>(R.id.breathCountdown), 2),
                ButtonAnimations.INSTANCE.createCountdownAnimator(requireView().findViewById<TideButton>(R.id.breathCountdown), 1))
        val bubbleAnimator = together(bubbleFade, introductionAnimator, countDownAnimator)
        val animatorSet = sequence(bubbleScale, bubbleAnimator)
        // The caller's listener is added to the whole set, so it sees the start and end of the
        // full sequence.
        animatorSet.addListener(listener)

        // onStart resets the intro text, the bubble scale and the alphas so that a repeat run
        // starts clean; both callbacks return if the view is gone.
        animatorSet.withListeners(onStart = { animator ->
            if (view == null) {
                return@withListeners
            }
            requireView().findViewById<TideTextView>(R.id.breathIntroduction).setVisibilityOr(true)
            requireView().findViewById<FrameLayout>(R.id.pageModeSetupContainer).animateVisibility(false, visibilityAnimator)
            ScaleXYProperty.INSTANCE.set(requireView().findViewById<BubbleView>(R.id.breathModeBubble), 1f)
            requireView().findViewById<TideTextView>(R.id.breathIntroduction).setAlpha(0f)
            requireView().findViewById<BubbleView>(R.id.breathModeBubble).setAlpha(1f)
            hideSubtitleNow()
        }, onEnd = { animation ->
            if (view == null) {
                return@withListeners
            }
            requireView().findViewById<TideTextView>(R.id.breathIntroduction).setVisibilityOr(false)
        })

        // Scale the total length by the system animator duration scale
        val totalDuration = (GuideAnimations.getAnimatorDurationScale(context!!.contentResolver) * (bubbleScale.duration + bubbleFade.duration)).toLong()
        // The caller gets the length and the unstarted animator; AnimationResult.start starts it.
        return AnimationResult(totalDuration, animatorSet)
    }

    private fun startSetupAnimation() {
        val fragment = parentFragment as? BreathFragment
        if (fragment == null) {
            return
        }
        val selectedMode = fragment.currentModeName
        // Only the page of the selected mode plays the entrance.
        if (selectedMode != breathMode.mode) return
        val view = view ?: return

        val animatorSet = AnimatorSet()
        val bubbleView = requireView().findViewById<BubbleView>(R.id.breathModeBubble)
        val translator = SizedTranslateYRelativeProperty(bubbleView)
        val animators = LinkedList<Animator>()
        val views = arrayOf<View>(bubbleView, requireView().findViewById<FrameLayout>(R.id.pageModeSetupContainer))
        for (viewToAnim in views) {
            // Each of the two views slides from 0.3 to 0 over 600 ms with fast-out-slow-in easing
            // and fades in over 200 ms, all together.
            animators.add(ObjectAnimator.ofFloat(viewToAnim, translator, 0.3f, 0f)
                    .withInterpolator(FastOutSlowInInterpolator()).withDuration(600, TimeUnit.MILLISECONDS))
            animators.add(ObjectAnimator.ofFloat(viewToAnim, View.ALPHA, 0f, 1f).withDuration(200, TimeUnit.MILLISECONDS))
        }
        animatorSet.playTogether(animators)

        // Alpha is zeroed before the 300 ms wait, so neither view shows before its fade starts.
        requireView().findViewById<BubbleView>(R.id.breathModeBubble).setAlpha(0f)
        requireView().findViewById<FrameLayout>(R.id.pageModeSetupContainer).setAlpha(0f)

        animatorSet.prepareStart()
        // Posted on the view, so it starts 300 ms later on the main thread.
        view.postDelayed({ animatorSet.start() }, 300)
    }

    fun showPageModeName() {
        // Cancels any queued auto-hide, since the name is now shown anyway.
        if (view == null) return
        cancelAutoHideNow()
        requireView().findViewById<ConstraintLayout>(R.id.breathModeContainer).isClickable = false
        requireView().findViewById<ConstraintLayout>(R.id.pageModeNameContainer).animateVisibility(true, visibilityAnimator)
        requireView().findViewById<ConstraintLayout>(R.id.durationPickerContainer).animateVisibility(false, visibilityAnimator)
    }

    private fun scheduleHideDelayed(delayed: Boolean) {
        if (view == null) return
        val preferences = this.preferences
        // The subtitle stays hidden until the pages have been swiped; notifyPending retries after
        // that happens.
        val breathModeSwiped = preferences[StatePrefs.instance.breathModeSwipedPref]
        if (!breathModeSwiped) return
        val breathModeSubtitle = requireView().findViewById<TideTextView>(R.id.breathModeSubtitle)
        // Both runnables are removed first, so at most one of them is pending at a time.
        breathModeSubtitle.removeCallbacks(hideSubtitleRunnable)
        breathModeSubtitle.removeCallbacks(showSetupRunnable)
        if (delayed) {
            breathModeSubtitle.postDelayed(showSetupRunnable, 700)
        } else {
            requireView().findViewById<TideTextView>(R.id.breathModeSubtitle).animateVisibility(true, visibilityAnimator)
            breathModeSubtitle.postDelayed(hideSubtitleRunnable, 3000)
        }
    }

    private fun hideSubtitleNow() {
        if (view == null) return
        // Dropping both runnables stops a queued show from bringing the subtitle back.
        requireView().findViewById<TideTextView>(R.id.breathModeSubtitle).removeCallbacks(hideSubtitleRunnable)
        requireView().findViewById<TideTextView>(R.id.breathModeSubtitle).removeCallbacks(showSetupRunnable)
        requireView().findViewById<TideTextView>(R.id.breathModeSubtitle).animateVisibility(false, visibilityAnimator)
    }

    private fun showDurationPickerNow() {
        if (view == null) return
        requireView().findViewById<ConstraintLayout>(R.id.breathModeContainer).isClickable = true
        requireView().findViewById<ConstraintLayout>(R.id.pageModeNameContainer).animateVisibility(false, visibilityAnimator)
        requireView().findViewById<ConstraintLayout>(R.id.durationPickerContainer).animateVisibility(true, visibilityAnimator)
        (parentFragment as? BreathFragment)?.dismissAdjustTimeGuide()
    }

    /** The pages were swiped for the first time: the visible page shows its subtitle now that it may. */
    fun notifyPending() {
        // Posted so that it runs after the current message on the view's thread.
        if (userVisibleHint) view?.post { scheduleHideDelayed(false) }
    }

    private fun cancelAutoHideNow() {
        view?.removeCallbacks(autoHideRunnable)
    }

    private fun scheduleAutoHideNow() {
        // Three seconds, matching the picker's auto-hide.
        view?.postDelayed(autoHideRunnable, TimeUnit.SECONDS.toMillis(3.toLong()))
    }

    /**
     * Pairs the animator with the length computed in buildIntroAnimation.
     */
    class AnimationResult(val totalDuration: Long, val animator: Animator) {

        fun start() {
            animator.start()
        }

    }

    /**
     * An inner class, so it can reach the fragment's view and visibilityAnimator.
     */
    private inner class ServiceCallback : BreathActivity.BreathListener() {
        /**
         * The first bind is treated as the initial state and shows nothing.
         */
        private var firstEvent: Boolean = true

        override fun onServiceBound(timerService: BreathTimerService) {
            super.onServiceBound(timerService)
            // On a later bind with the timer idle, the setup controls hidden by the intro are
            // brought back.
            if (!firstEvent && timerService.timerState === BreathState.IDLE) {
                showSetup()
            }
            firstEvent = false
        }

        override fun onRecordChanged(record: BreathRecord) {
            // A new record also brings back the setup controls.
            showSetup()
        }

        /**
         * Undoes the intro's onStart changes; requireView throws if this runs without a view.
         */
        private fun showSetup() {
            requireView().findViewById<FrameLayout>(R.id.pageModeSetupContainer).animateVisibility(true, visibilityAnimator)
            ScaleXYProperty.INSTANCE.set(requireView().findViewById<BubbleView>(R.id.breathModeBubble), 1f)
            requireView().findViewById<BubbleView>(R.id.breathModeBubble).setAlpha(1f)
        }
    }
}
