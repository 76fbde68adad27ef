/*
 * Runs the breathing screen: a pager of breath mode pages, begin and end buttons, a switching
 * guide label over a scaling guide container, a particle view, and first-run guides. Host activity
 * callbacks reach the inner BreathListener, which is registered in onStart and removed in onStop.
 * It turns timer events and progress into guide text, guide container scale and alpha, particle
 * settings and the background overlay alpha. onActivityCreated must run before onStart because it
 * creates the lateinit listener and pager adapter. A swipe-mode guide leads into an adjust-time
 * guide, and preference flags keep each guide from reappearing once finished.
 */
package io.moreless.tide2.fragment.breath

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.transition.Fade
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.material.snackbar.Snackbar
import io.moreless.tide.timer.model.TimerRequest as BreathRequest
import io.moreless.tide.timer.state.BreathState
import io.moreless.tide2.R
import io.moreless.tide2.activity.BreathActivity
import io.moreless.tide2.animation.ButtonAnimations
import io.moreless.tide2.animation.GuideAnimations
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.bundle.setBlurTransition
import io.moreless.tide2.bundle.setBreathRecord
import io.moreless.tide2.bundle.setScene
import io.moreless.tide2.bundle.setStatSummary
import io.moreless.tide2.common.animation2.ScaleXYProperty
import io.moreless.tide2.common.animation2.TranslateXDpProperty
import io.moreless.tide2.common.animation2.TranslateYDpProperty
import io.moreless.tide2.common.view.AlertBar
import io.moreless.tide2.common.view.BezierCircleView
import io.moreless.tide2.common.view.TimePicker
import io.moreless.tide2.config.ChannelConfig
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.animation.prepareStart
import io.moreless.tide2.extension.animation.repeatForever
import io.moreless.tide2.extension.animation.together
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.animation.withInterpolator
import io.moreless.tide2.extension.animation.withListeners
import io.moreless.tide2.extension.animation.withStartDelay
import io.moreless.tide2.extension.animation.withTarget
import io.moreless.tide2.extension.ViewPagerExtensionsKt
import io.moreless.tide2.extension.getCurrentAnimator
import io.moreless.tide2.extension.getFragmentAt
import io.moreless.tide2.extension.inflateLayout

import io.moreless.tide2.extension.postDelayedAction
import io.moreless.tide2.extension.FragmentNavKt
import io.moreless.tide2.extension.setCurrentAnimator
import io.moreless.tide2.extension.setVisible
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.breath.BreathModeFragment.AnimationResult
import io.moreless.tide2.fragment.dialog.GuideDialog
import io.moreless.tide2.fragment.dialog.GuideDialog.GuideDialogListener
import io.moreless.tide2.fragment.dialog.ScenePlaybackFailedDialogFragment
import io.moreless.tide2.fragment.dialog.SettingsPanelFragment
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.preference.PreferenceKeys
import io.moreless.tide2.model.GuideItem
import io.moreless.tide2.model.ModeSpec
import io.moreless.tide2.stat.summary.StatSummary
import io.moreless.tide2.service.BreathTimerService
import io.moreless.tide2.service.BubbleModeService
import kotlinx.android.synthetic.main.fragment_breath.*
import kotlinx.android.synthetic.main.layout_interactive_guide_breath_adjust_time.*
import kotlinx.android.synthetic.main.layout_interactive_guide_breath_swipe_mode.*
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class BreathFragment : BaseFragment(), GuideDialogListener {
    /**
     * Filled in onActivityCreated from an integer resource array; durationEntries holds the
     * formatted label for each value at the same index.
     */
    lateinit var durationValues: IntArray
        private set
    lateinit var durationEntries: Array<String>
        private set
    private lateinit var pagerAdapter: ModePagerAdapter
    private lateinit var breathListener: BreathListener
    /**
     * Set by hideSwipeGuide. showSwipeGuide checks it first, so once the guide is hidden it is not
     * restarted for this fragment instance.
     */
    private var swipeGuideCancelled: Boolean = false
    /**
     * The intro animation while it runs: cleared in its onAnimationEnd and cancelled in
     * onRecordChanged before the overlay fades out.
     */
    private var modeAnimation: AnimationResult? = null
    /**
     * Set by hideAdjustTimeGuide even when the label was never inflated, which stops
     * showAdjustTimeGuide for the rest of this instance.
     */
    private var adjustTimeGuideCancelled: Boolean = false

    /**
     * Reads the lateinit adapter, so it is usable only after onActivityCreated has run.
     */
    val currentModeName: String
        get() = pagerAdapter.getModeName(breathModesPager.currentItem)


    /**
     * Serves a fixed list of two mode strings; each page is a BreathModeFragment whose arguments
     * carry its string under the "mode" key.
     */
    class ModePagerAdapter(private val context: Context, private val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val modes = arrayOf("4-0-4-0", "4-7-8-0")
        override fun getCount() = modes.size

        override fun getItem(position: Int): Fragment {
            val args = Bundle()
            args.putString("mode", modes[position])
            return Fragment.instantiate(context, BreathModeFragment::class.java.name, args)
        }

        fun getModeName(position: Int): String = modes[position]

        // Returns -1 when the name is not in the list, as Array.indexOf does.
        fun getModePosition(name: String) = modes.indexOf(name)
    }

    /**
     * Passed to the pager's per-fragment iteration; pages that are not BreathModeFragment are
     * skipped by the safe cast.
     */
    private class PendingFragmentNotifier : (Fragment) -> Unit {
        override fun invoke(p1: Fragment) {
            (p1 as? BreathModeFragment)?.notifyPending()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_breath, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The incoming text starts after a 200 ms offset, and the outgoing text takes 200 ms to
        // fade, so the old label is gone just as the new one begins its 300 ms fade-in.
        breathGuideLabel.inAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 300L
            startOffset = 200L
        }
        breathGuideLabel.outAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 200L
        }

        // Inflates each child the switcher needs. setGuideText compares against the current child
        // only when that child is a TextView.
        breathGuideLabel.setFactory {
            layoutInflater.inflate(R.layout.include_breath_guide_label,
                    breathGuideLabel, false)
        }

        breathBubble.setBubble(BezierCircleView.Config(3f, Color.WHITE, 1.5f))
        // Registers the end button and finale label with the shared visibility animator; the
        // finale label's VISIBLE change uses a bounce animator.
        visibilityAnimator.animateButtonVisibility(breathEnd)
        visibilityAnimator.animateButtonVisibility(breathFinaleLabel)
        visibilityAnimator.animateVisibility(breathFinaleLabel, View.VISIBLE, ButtonAnimations.INSTANCE.createBounceAnimator(), true, 4)
        // Each listed view's VISIBLE change is set to a fade-in that starts after a 300 ms delay.
        listOf(breathBegin, breathModesPager, breathToolbar, breathModesIndicator,
                breathGuideContainer, breathParticles).forEach { view ->
            visibilityAnimator.animateButtonVisibility(view)
            visibilityAnimator.animateVisibility(view, View.VISIBLE,
                    GuideAnimations.fadeIn(delay = 300L),
                    true, 5)
        }

        // The guide container and particles also get a 200 ms fade-out for their INVISIBLE change.
        listOf(breathGuideContainer, breathParticles).forEach { view ->
            visibilityAnimator.animateVisibility(view, View.INVISIBLE,
                    GuideAnimations.fadeOut(200L),
                    false, 5)
        }
    }

    /**
     * Acts only while the toolbar is visible. The settings item returns true; any other item gives
     * null from the when, and a hidden toolbar gives null from takeIf, and both cases end in false
     * through the elvis operator.
     */
    override fun onOptionsItemSelected(item: MenuItem) = breathToolbar.takeIf {
        it.visibility == View.VISIBLE
    }?.let {
        when (item.itemId) {
            R.id.settings -> {
                // The panel is built inside the deferred callback and shown on that fragment's
                // child manager, anchored at the settings item's position in the toolbar.
                executeAfterFragmentResumed { fragment ->
                    val panel = BreathSettingsFragment()
                    val args = Bundle()
                    args.putParcelable("tide:dialog:panel:anchor", SettingsPanelFragment.findMenuItemAnchor(breathToolbar, item))
                    panel.arguments = args
                    panel.show(fragment.childFragmentManager, "breath_settings_panel")
                }
                true
            }
            else -> null
        }
    } ?: false

    /**
     * Storing the flag makes showGuidePages return early from now on.
     */
    override fun onGuideDialogEvent(f: GuideDialog) {
        preferences[AppPrefs.StatePrefs.instance.breathGuideShownPref] = true
    }

    fun showSettings() {
        FragmentNavKt.pushFragmentOfClass(this, PreferenceSettingsFragment::class.java, "tide.breath.settings", null,
                null)
    }

    /**
     * Persists the opened flag after hiding, so showAdjustTimeGuide returns before doing any work
     * on later screens.
     */
    fun dismissAdjustTimeGuide() {
        hideAdjustTimeGuide()
        preferences[AppPrefs.StatePrefs.instance.breathTimeOpenedPref] = true
    }

    /**
     * Turns timer callbacks into UI. onRequestQueued precomputes timing from the mode pattern,
     * onCountChanged reacts to step changes, onProgressUpdated animates within a step,
     * onCycleCompleted starts the final fade, and onRecordChanged closes the session.
     */
    private inner class BreathListener : BreathActivity.BreathListener() {
        private var breathRequest: BreathRequest? = null
        /**
         * Time that follows the last exhale of cycle plus ending, plus the request's end delay,
         * filled in onRequestQueued.
         */
        private var remainingDuration = 0L
        /**
         * The cycle steps followed by the ending steps, searched by identity in onCycleCompleted.
         */
        private var phases: List<BreathMode.Step>? = null
        private var exhaleDuration = 0L
        /**
         * Resting scale of the guide container: inhale grows it from here to 1, and exhale shrinks
         * it back.
         */
        private val startAlpha = 0.5f
        /**
         * The state before the most recent change, used to pick the transition when the UI returns
         * to idle after a record.
         */
        private var lastState = BreathState.IDLE

        /**
         * With factor 1 this maps x to 1 - (1 - x)²; for example, progress 0.5 gives an overlay
         * alpha of 0.75.
         */
        private val interpolator = DecelerateInterpolator(1f)

        /**
         * Added in onServiceBound and removed in onServiceUnbound, so player events arrive only
         * while bound.
         */
        private val serviceCallback = object : BubbleModeService.ModeListener {

            override fun onPlayerError(error: ExoPlaybackException) {
                val act = activity as? BreathActivity ?: return
                val service = act.service ?: return

                val sceneId = service.breathConfig.soundSceneId
                // The fragment is held weakly across the background lookup; if it is collected,
                // the throw fails the promise and successUi never runs.
                val weakFragment by weakReferenceOf(this@BreathFragment)
                task {
                    BreathTimerService.findScene((weakFragment ?: throw InterruptedException()).requireContext(), sceneId)
                }.successUi { scene ->
                    val fragment = weakFragment
                    if (fragment != null) {
                        fragment.executeAfterFragmentResumed {
                            val args = Bundle()
                            args.setScene(scene)
                            // The dialog is shown only after the fragment has resumed, using the
                            // scene found for the service's sound scene id.
                            val dialog = Fragment.instantiate(context!!,
                                    ScenePlaybackFailedDialogFragment::class.java.name, args) as DialogFragment
                            dialog.show(parentFragmentManager, "scene_playback_failed")
                        }
                    }
                }
            }

            override fun onPlaybackToggled(playing: Boolean) {
                val act = activity as? BreathActivity ?: return
                // The service is held weakly so the deferred callback does not keep it alive; if
                // it is gone, the playback state is not updated.
                val service by weakReferenceOf(act.service)
                act.executeAfterResume { host ->
                    service?.let { bound -> (host as BreathActivity).updatePlaybackState(bound) }
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {}
        }

        // Index of the last exhale in the cycle and outro actions, -1 if there is none
        private var exhaleIndex = -1

        override fun onServiceUnbound(service: BreathTimerService?) {
            service?.removeModeListener(serviceCallback)
        }

        /**
         * Restores the screen for a session already in progress: a forced update with the same
         * state as old and new, and guide text and particles only when the step index is above 0.
         */
        override fun onServiceBound(service: BreathTimerService) {
            breathRequest = service.currentRequest
            updateBackground(service)
            val state = service.timerState
            updateUi(true, state, state)

            val action = service.breathMode?.stepsFor(service.timerState)
            val index = service.breathTimer.currentIndex
            if (index > 0 && action != null) {
                val a = action[index]
                setGuideText(a.getDescription(context!!)?.title)
                updateParticles(action, index)
            }
            service.addModeListener(serviceCallback)
            val act = activity as? BreathActivity
            if (act != null) {
                val weakService by weakReferenceOf(service)
                act.executeAfterResume { host ->
                    weakService?.let { bound -> (host as BreathActivity).updatePlaybackState(bound) }
                }
            }
        }

        /**
         * Precomputes timing when a request is queued. Example: preparation steps of 1000 and 2000
         * ms before the first inhale and a start delay of 3000 give inhaleTime 6000, so a 4000 ms
         * inhale leads to exhale(4000, 6000).
         */
        override fun onRequestQueued(request: BreathRequest) {
            breathRequest = request
            val service = (activity as? BreathActivity)?.service ?: return
            val mode = service.breathMode ?: return
            val actions = mode.pattern.preparation + mode.pattern.cycle
            val endActions = mode.pattern.cycle + mode.pattern.ending
            val inhaleIndex = actions.indexOfFirst { it.type == BreathMode.Step.Type.INHALE }
            var guideAnimated = false
            if (inhaleIndex >= 0) {
                var inhaleTime = 0L
                for (a in actions.subList(0, inhaleIndex)) {
                    inhaleTime += a.duration(request.tempo)
                }
                inhaleTime += request.startDelay
                val action = actions[inhaleIndex]
                setGuideText(action.getDescription(service)?.title)
                exhale(action.duration(request.tempo), inhaleTime)
                guideAnimated = true
            }
            // Example: cycle [inhale 4000, exhale 4000] plus ending [hold 2000] gives exhaleIndex
            // 1, exhaleDuration 4000 and remainingDuration 2000 plus the end delay.
            val exhaleIndex = endActions.indexOfLast { it.type == BreathMode.Step.Type.EXHALE }
            if (exhaleIndex >= 0) {
                exhaleDuration = endActions[exhaleIndex].duration(request.tempo)
                var remaining = 0L
                for (a in endActions.subList(exhaleIndex + 1, endActions.size)) {
                    remaining += a.duration(request.tempo)
                }
                remainingDuration = remaining + request.endDelay
            }
            // Kept for onCycleCompleted; -1 when the steps have no exhale.
            this@BreathListener.exhaleIndex = exhaleIndex
            phases = endActions
            updateBackground(service)

            // With no inhale to animate toward, the container jumps straight to its resting scale.
            if (!guideAnimated) {
                ScaleXYProperty.INSTANCE.set(breathGuideContainer, startAlpha)
            }

            // Queuing a session ends both first-run guides. The volume alert appears only when a
            // guide or cue sound is on and the music stream is quiet.
            hideAdjustTimeGuide()
            hideSwipeGuide()
            if (isVolumeLow()) {
                showVolumeLowAlert()
            }
        }

        /**
         * Runs when the timer moves to another step. An exhale step stores half its tempo-scaled
         * duration as exhaleDuration; guide text and particles follow the new step.
         */
        override fun onCountChanged(laps: Int, index: Int) {
            val act = activity as BreathActivity? ?: return
            val service = act.service ?: return
            val request = breathRequest ?: return
            val mode = service.breathMode ?: return
            val durations = request.getSteps(service.timerState) ?: return
            val actions = mode.stepsFor(service.timerState) ?: return
            val action = actions[index]
            val actionDuration = durations[index].getDuration(request.tempo) / 2
            300L.coerceAtMost(actionDuration)
            when (action.type) {
                BreathMode.Step.Type.EXHALE -> exhaleDuration = actionDuration
                else -> {
                }
            }

            actions[index].getDescription(act)?.let {
                setGuideText(it.title)
            }

            updateParticles(actions, index)
        }

        /**
         * Fires only in the last cycle, because the count is zero-based: with 3 cycles, cycle must
         * equal 2. The step must also be an exhale and have positive exhale and remaining times.
         */
        override fun onCycleCompleted(cycle: Int, index: Int) {
            val act = activity as BreathActivity? ?: return
            val service = act.service ?: return
            val request = breathRequest ?: return
            val mode = service.breathMode ?: return
            val durations = request.getSteps(service.timerState) ?: return
            val actions = mode.stepsFor(service.timerState) ?: return
            val actionDuration = durations[index].getDuration(request.tempo) / 2
            val action = actions[index]
            val phases = this.phases
            if (exhaleDuration > 0L && remainingDuration > 0L && cycle == request.cycles - 1 && phases != null
                    && action.type == BreathMode.Step.Type.EXHALE) {
                val exhaleIndex = this.exhaleIndex
                if (exhaleIndex > 0) {
                    // Only fade out on the final exhale of the last cycle
                    if (exhaleIndex == phases.indexOfFirst { it === action }) {
                        holdFade(exhaleDuration, remainingDuration)
                    }
                }
            }
        }

        /**
         * Maps progress within a step to visuals. Inhale at progress 0.5 gives scale 0.5 + 0.5 ×
         * 0.5 = 0.75 and overlay 0.75; exhale at 0.5 gives scale 0.75 and overlay 0.25.
         */
        override fun onProgressUpdated(cycle: Int, index: Int, durationMillis: Long,
                                       elapsedMillis: Long, progress: Float) {
            val act = activity as BreathActivity? ?: return
            val service = act.service ?: return
            val actions = service.breathMode?.stepsFor(service.timerState) ?: return
            val remainingTime = durationMillis - elapsedMillis
            val overlayAlpha = when (actions[index].type) {
                BreathMode.Step.Type.INHALE -> {
                    val alpha = interpolator.getInterpolation(progress)
                    ScaleXYProperty.INSTANCE.set(breathGuideContainer, startAlpha + (1f - startAlpha) * progress)
                    breathParticles.particleAlphaScale = particleAlphaRamp(elapsedMillis, remainingTime)
                    val brownianAlpha = holdAlpha(elapsedMillis, remainingTime)
                    breathParticles.brownianAlphaScale = brownianAlpha
                    breathParticles.brownianEmitProgress = 1 - brownianAlpha
                    alpha
                }
                BreathMode.Step.Type.EXHALE -> {
                    val alpha = 1f - interpolator.getInterpolation(progress)
                    ScaleXYProperty.INSTANCE.set(breathGuideContainer, startAlpha + (1f - progress) * (1f - startAlpha))
                    breathParticles.particleAlphaScale = particleAlphaRamp(elapsedMillis, remainingTime)
                    val brownianAlpha = exhaleAlpha(elapsedMillis, remainingTime)
                    breathParticles.brownianAlphaScale = brownianAlpha
                    breathParticles.brownianEmitProgress = 1f - brownianAlpha
                    alpha
                }
                // Hold keeps the activity's current overlay alpha, hides emitted particles and
                // shows brownian particles at full strength.
                BreathMode.Step.Type.HOLD -> {
                    breathParticles.particleAlphaScale = 0f
                    breathParticles.brownianAlphaScale = 1f
                    act.overlayAlpha
                }
                else -> {
                    breathParticles.particleAlphaScale = 0f
                    breathParticles.brownianAlphaScale = 0f
                    act.overlayAlpha
                }
            }
            act.overlayAlpha = overlayAlpha
            // Converts the 0..1 overlay into the drawable's 0..255 alpha; for example, 0.75
            // becomes 191.
            breathLayout.background?.alpha = (overlayAlpha * 255).toInt()

            breathParticles.emitProgress = progress
        }

        /**
         * Each call picks a random hint from the resource array; the remaining value itself is not
         * used.
         */
        override fun onRemainingChanged(remaining: Long) {
            val hints = resources.getStringArray(R.array.hints_breath_complete)
            breathFinaleLabel.text = hints.random()
        }

        /**
         * IDLE is not applied here; onRecordChanged brings the UI back to idle after its overlay
         * fade.
         */
        override fun onStateChanged(state: BreathState, from: BreathState) {
            lastState = from
            if (state != BreathState.IDLE) {
                updateUi(false, state, from)
            }
        }

        /**
         * Fades the overlay out over a time in proportion to its current alpha: 0.6 gives 180 ms.
         * Afterwards a placeholder record opens the report panel, and any other record returns the
         * UI to idle.
         */
        override fun onRecordChanged(record: BreathRecord) {
            modeAnimation?.animator?.cancel()
            val activity = activity as BreathActivity

            val animator = ValueAnimator.ofFloat(activity.overlayAlpha, 0f)
            animator.withDuration((activity.overlayAlpha * 300).roundToInt().toLong(), TimeUnit.MILLISECONDS)
            animator.addUpdateListener {
                val alpha = it.animatedValue as Float
                activity.overlayAlpha = alpha
                breathLayout.background?.alpha = (alpha * 255).toInt()
            }
            animator.withListeners(onEnd = {
                if (record.isPlaceholder) {
                    activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                    showRecordPanel(record)
                } else {
                    updateUi(false, BreathState.IDLE, lastState)
                }
            })
            animator.start()
        }

        /**
         * Grows the container so it reaches resting scale as the first inhale begins. With
         * startTime 6000 and duration 4000, the scale runs from 0 after a 2000 ms delay. With
         * startTime 3000, the delay is -1000, so it starts at 0.25 and runs 3000 ms with no delay.
         */
        private fun exhale(actionDuration: Long, startTime: Long) {
            breathGuideContainer.getCurrentAnimator()?.cancel()
            val interpolator = LinearInterpolator()

            val delay = startTime - actionDuration
            // When there's less lead time than the action takes, start part way through
            val start = if (delay < 0L) {
                -delay.toFloat() / actionDuration
            } else 0f
            val switchAnimator = ObjectAnimator.ofFloat(breathGuideContainer, ScaleXYProperty.INSTANCE, start, startAlpha)
                    .withDuration(actionDuration.coerceAtMost(startTime), TimeUnit.MILLISECONDS)
                    .withStartDelay(delay.coerceAtLeast(0L), TimeUnit.MILLISECONDS)
                    .withInterpolator(interpolator)
            val fadeAnimator = ObjectAnimator.ofFloat(breathGuideContainer, View.ALPHA, 0f, 1f)
                    .withDuration(1L, TimeUnit.SECONDS)
                    .withStartDelay(startTime - TimeUnit.SECONDS.toMillis(1L), TimeUnit.MILLISECONDS)
            val set = together(switchAnimator, fadeAnimator)

            // Resetting before start keeps the first frame hidden and at zero scale; storing the
            // set lets later calls cancel it.
            breathGuideContainer.alpha = 0f
            ScaleXYProperty.INSTANCE.set(breathGuideContainer, 0f)
            set.start()
            breathGuideContainer.setCurrentAnimator(set)
        }

        /**
         * The scale shrinks over the whole exhale, while the alpha fade is capped: a 4000 ms
         * exhale is fully transparent after 1500 ms.
         */
        private fun holdFade(duration: Long, remaining: Long) {
            breathGuideContainer.getCurrentAnimator()?.cancel()
            val set = together(
                    ObjectAnimator.ofFloat(breathGuideContainer, ScaleXYProperty.INSTANCE, startAlpha, 0f)
                            .withDuration(duration, TimeUnit.MILLISECONDS)
                            .withInterpolator(LinearInterpolator()),
                    ObjectAnimator.ofFloat(breathGuideContainer, View.ALPHA, breathGuideContainer.alpha, 0f)
                            .withDuration(duration.coerceAtMost(1500L), TimeUnit.MILLISECONDS)
            )
            set.start()
            breathGuideContainer.setCurrentAnimator(set)
        }

        /**
         * Skipping identical text avoids replaying the switcher's out and in animations each time
         * a step repeats.
         */
        private fun setGuideText(text: CharSequence?) {
            if ((breathGuideLabel.currentView as? TextView)?.text == text) {
                return
            }
            breathGuideLabel.setText(text)
        }

        /**
         * Ramps in over the first 250 ms and out over the last 250 ms: 100 ms elapsed gives 0.4,
         * and 50 ms remaining gives 0.2.
         */
        private fun particleAlphaRamp(elapsedTime: Long, remainingTime: Long) = when {
            elapsedTime <= 250 -> elapsedTime / 250f
            remainingTime > 250 -> 1f
            remainingTime <= 250 -> remainingTime / 250f
            else -> 0f
        }

        /**
         * Falls linearly from 1 to 0 over the first two seconds: 500 ms elapsed gives 0.75.
         */
        private fun exhaleAlpha(elapsedTime: Long, remainingTime: Long) = when {
            elapsedTime <= 2000 -> {
                1 - elapsedTime / 2000f
            }
            else -> 0f
        }

        /**
         * Stays 0 until more than 500 ms have passed and at most 2000 ms remain, then rises toward
         * 1: 500 ms remaining gives 0.75.
         */
        private fun holdAlpha(elapsedTime: Long, remainingDuration: Long) = when {
            elapsedTime > 500 && remainingDuration <= 2000 -> {
                1 - remainingDuration / 2000f
            }
            else -> 0f
        }

        /**
         * Inhale sets the emit count and starts brownian motion only when the step list has a hold
         * step; exhale emits a burst of 50.
         */
        private fun updateParticles(actions: List<BreathMode.Step>, index: Int) {
            val action = actions[index]
            when (action.type) {
                BreathMode.Step.Type.INHALE -> {
                    breathParticles.emitCount = 50
                    if (actions.any { it.type == BreathMode.Step.Type.HOLD }) {
                        breathParticles.startBrownian(12)
                    } else {
                        breathParticles.stopBrownian()
                    }
                }
                BreathMode.Step.Type.EXHALE -> {
                    breathParticles.emitExhale(50)
                }
                else -> {
                }
            }
        }

        /**
         * Uses the mode's theme color, or 0 without a mode, at alpha 0; progress updates raise the
         * alpha later.
         */
        private fun updateBackground(service: BreathTimerService) {
            val mode = service.breathMode
            breathLayout.setBackgroundColor(mode?.theme?.backgroundColor ?: 0)
            breathLayout.background?.alpha = 0
        }
    }

    /**
     * The summary's duration is endTime minus startTime of the record; the report is pushed once
     * the fragment has resumed.
     */
    private fun showRecordPanel(record: BreathRecord) {
        val args = Bundle()
        args.setBreathRecord(record)
        args.setStatSummary(StatSummary("breath", Date(record.startTime), Duration(record.endTime - record.startTime),
                1, 1, 1f, record.modeId))
        executeAfterFragmentResumed {
            FragmentNavKt.pushFragmentOfClass(it, BreathReportFragment::class.java, "breath_report", args, null)
        }
    }

    /**
     * Back is intercepted only while a session is not idle, in which case the snackbar is shown
     * instead.
     */
    override fun shouldInterceptBack(isRootFragment: Boolean): Boolean {
        return showOngoingSnackbar(isRootFragment, false)
    }

    override fun onStart() {
        super.onStart()
        (activity as BreathActivity).addListener(breathListener)
    }

    /**
     * Stores in the arguments whether the exit transition is something other than a Fade, before
     * the superclass stops.
     */
    override fun onStop() {
        (activity as BreathActivity).removeListener(breathListener)
        arguments?.setBlurTransition(exitTransition !is Fade)
        super.onStop()
    }

    /**
     * Creates the listener and adapter here; onStart depends on them existing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        durationValues = resources.getIntArray(R.array.values_breath_time)
        durationEntries = durationValues.map { TimePicker.Formatter.format(it) }.toTypedArray()
        breathListener = BreathListener()
        pagerAdapter = ModePagerAdapter(context!!, childFragmentManager)

        breathModesPager.adapter = pagerAdapter
        // Saves each selected mode name so the next fresh start reopens it.
        breathModesPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var lastState = ViewPager.SCROLL_STATE_IDLE
            override fun onPageSelected(position: Int) {
                preferences[AppPrefs.StatePrefs.instance.lastSelectedBreathModePref] = pagerAdapter.getModeName(position)
            }

            // Reacts only to the first change away from idle in each gesture, notifying pages and
            // ending the swipe guide once.
            override fun onPageScrollStateChanged(state: Int) {
                if (state != ViewPager.SCROLL_STATE_IDLE && lastState == ViewPager.SCROLL_STATE_IDLE) {
                    ViewPagerExtensionsKt.forEachFragment(breathModesPager, PendingFragmentNotifier())
                    finishGuideSequence()
                }
                lastState = state
            }
        })
        breathModesIndicator.attachToPager(breathModesPager)
        breathToolbar.inflateMenu(R.menu.menu_breath)
        breathToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected)
        breathToolbar.setNavigationOnClickListener {
            breathToolbar.takeIf {
                it.visibility == View.VISIBLE
            }?.let {
                if (!showOngoingSnackbar(false, true)) {
                    (activity as BreathActivity).popBackStack()
                }
            }
        }
        // Centers the particles on the guide container. A 400 × 300 box at the origin gives center
        // (200, 150), min radius 75 and max radius 400.
        breathGuideContainer.addOnLayoutChangeListener { _, l, t, r, b, _, _, _, _ ->
            val width = r - l
            val height = b - t
            breathParticles.centerPoint.set(l + width / 2f, t + height / 2f)
            breathParticles.minRadius = (Math.min(width, height) * 0.25f).toInt()
            breathParticles.maxRadius = width
            breathParticles.invalidate()
        }
        breathBegin.setOnClickListener { startBreathing(false) }
        // The long press, which starts with the transition flag, is wired only when the channel
        // config enables splash.
        if (ChannelConfig.isSplashEnabled(context!!)) {
            breathBegin.setOnLongClickListener {
                startBreathing(true)
                true
            }
        }
        breathEnd.setOnClickListener { (activity as BreathActivity?)?.service?.stopTimer(true) }

        // Only on a fresh creation: restore the last mode and offer the guide pages; after a
        // restore the pager keeps its own state.
        if (savedInstanceState == null) {
            val mode: String? = preferences[AppPrefs.StatePrefs.instance.lastSelectedBreathModePref]
            if (mode != null) {
                breathModesPager.currentItem = pagerAdapter.getModePosition(mode)
            }
            showGuidePages()
        }

        // Posted so the controls animate and the swipe guide starts after the view is attached.
        view?.post {
            animateControlsIn()
            showSwipeGuide()
        }
    }

    /**
     * Asks the current mode page for its intro animation and passes the animation's total duration
     * to the service. The animation starts only if the service accepts the start, while
     * modeAnimation is set either way.
     */
    private fun startBreathing(transition: Boolean) {
        val fragment = breathModesPager.getFragmentAt(breathModesPager.currentItem) as? BreathModeFragment
                ?: return
        val service = (activity as BreathActivity?)?.service ?: return
        val animation = fragment.buildIntroAnimation(object : AnimatorListenerAdapter() {
            private var cancelled = false
            // Locks the pager and hides the start controls as soon as the intro begins.
            override fun onAnimationStart(animation: Animator) {
                breathModesPager.isEnabled = false
                breathBegin.animateVisibility(false, visibilityAnimator)
                breathToolbar.animateVisibility(false, visibilityAnimator, View.INVISIBLE)
                breathModesIndicator.animateVisibility(false, visibilityAnimator)
            }

            override fun onAnimationEnd(animation: Animator) {
                modeAnimation = null
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }
        })
        modeAnimation = animation
        if (service.start(fragment.breathMode, animation.totalDuration, 4000L, transition)) {
            animation.start()
        }
    }

    /**
     * Maps a state to control visibility. Idle shows begin, toolbar and indicator and enables the
     * pager; active shows end and particles; the pager hides when active or in FINALE. Animation
     * is enabled only when forced or once the view has a width.
     */
    private fun updateUi(force: Boolean, state: BreathState, oldState: BreathState) {
        val view = view ?: return
        visibilityAnimator.setEnabled(force || view.width != 0)
        val transition = ButtonAnimations.INSTANCE.transitionKind(state, oldState)
        val idle = state == BreathState.IDLE
        val active = state.isActive
        breathBegin.animateVisibility(idle, visibilityAnimator, transition = transition)
        breathEnd.animateVisibility(active, visibilityAnimator, transition = transition)
        breathModesPager.isEnabled = idle
        breathModesPager.animateVisibility(!active && state != BreathState.FINALE, visibilityAnimator,
                transition = transition)
        breathToolbar.animateVisibility(idle, visibilityAnimator, View.INVISIBLE, transition)
        breathModesIndicator.animateVisibility(idle, visibilityAnimator, transition = transition)
        breathGuideContainer.animateVisibility(!idle, visibilityAnimator, View.INVISIBLE, transition,
                transition != 3)
        breathParticles.animateVisibility(active, visibilityAnimator, View.INVISIBLE, transition)
        breathFinaleLabel.animateVisibility(state == BreathState.FINALE, visibilityAnimator,
                transition = transition)
        // Fullscreen is on in every state except idle.
        if (idle) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Returns false with no bound service or when idle; otherwise it shows a long snackbar whose
     * action stops the timer, and returns true.
     */
    private fun showOngoingSnackbar(isRootFragment: Boolean, fromNavigation: Boolean): Boolean {
        val service = (activity as? BreathActivity)?.service ?: return false
        if (service.timerState == BreathState.IDLE) {
            return false
        }
        val snackbar = Snackbar.make(snackBarContainer, R.string.message_snack_breath_ongoing,
                Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.action_snack_end_breath) { service.stopTimer(true) }
        snackbar.show()
        return true
    }

    private fun animateControlsIn() {
        val view = view ?: return
        val views = arrayOf<View>(breathToolbar, breathBegin, breathModesIndicator)
        val animators = Array(views.size) { i ->
            GuideAnimations.fadeIn(300L).withTarget(views[i])
        }
        // prepareStart runs before the 700 ms delayed start.
        val set = together(*animators)
        set.prepareStart()
        view.postDelayed({ set.start() }, 700L)
    }

    /**
     * Ends the swipe guide, records that the mode was swiped and moves on to the adjust-time
     * guide.
     */
    private fun finishGuideSequence() {
        hideSwipeGuide()
        preferences[AppPrefs.StatePrefs.instance.breathModeSwipedPref] = true
        showAdjustTimeGuide()
    }

    /**
     * The animator is detached from the pager before it is cancelled, so its onStart check sees no
     * animator and does not show the label again.
     */
    private fun hideSwipeGuide() {
        swipeGuideCancelled = true
        val animator = breathModesPager.getCurrentAnimator()
        breathModesPager.setCurrentAnimator(null)
        animator?.cancel()
        breathSceneSwipeGuideLabel?.animateVisibility(false, visibilityAnimator)
    }

    /**
     * When a swipe was already recorded, goes straight to the adjust-time guide. Otherwise it
     * inflates the guide once and loops both icons fading while they move 30 dp outward.
     */
    private fun showSwipeGuide() {
        if (swipeGuideCancelled || view == null) return
        if (preferences[AppPrefs.StatePrefs.instance.breathModeSwipedPref]) {
            showAdjustTimeGuide()
            return
        }
        if (breathSceneSwipeGuideLabel == null) {
            breathLayout.inflateLayout(R.layout.layout_interactive_guide_breath_swipe_mode)
            visibilityAnimator.animateButtonVisibility(breathSceneSwipeGuideLabel)
        }
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(breathSceneSwipeGuideIconLeft, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(breathSceneSwipeGuideIconLeft, TranslateXDpProperty.INSTANCE, 0f, -30f),
                ObjectAnimator.ofFloat(breathSceneSwipeGuideIconRight, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(breathSceneSwipeGuideIconRight, TranslateXDpProperty.INSTANCE, 0f, 30f))
        set.duration = 1000L
        set.startDelay = 500L
        // Cancelling hides the label and hands over to the adjust-time guide.
        set.withListeners(onCancel = {
            breathSceneSwipeGuideLabel?.animateVisibility(false, visibilityAnimator)
            showAdjustTimeGuide()
        }, onStart = {
            val pager = breathModesPager
            // The pager holds the animator only while the guide is still active
            if (pager != null && pager.getCurrentAnimator() != null) {
                breathSceneSwipeGuideLabel?.animateVisibility(true, visibilityAnimator)
            }
        })
        set.repeatForever()
        // Posted to the pager, where the set is registered before it starts so hideSwipeGuide can
        // find and cancel it.
        breathModesPager.postDelayedAction(0L, TimeUnit.MILLISECONDS) {
            it.setCurrentAnimator(set)
            set.start()
        }
    }

    /**
     * Needs a view, no earlier cancel, no stored opened flag and no running guide animation. Then
     * the label slides up 48 dp while fading in, after one second.
     */
    private fun showAdjustTimeGuide() {
        if (view == null) return
        if (adjustTimeGuideCancelled) return
        if (preferences[AppPrefs.StatePrefs.instance.breathTimeOpenedPref]) return
        if (breathAdjustTimeGuideLabel == null) {
            breathLayout.inflateLayout(R.layout.layout_interactive_guide_breath_adjust_time)
            visibilityAnimator.animateButtonVisibility(breathAdjustTimeGuideLabel)
        }
        if (breathAdjustTimeGuideLabel.getCurrentAnimator() != null) return
        val set = AnimatorSet()
        set.startDelay = 1000L
        set.duration = 500L
        set.interpolator = DecelerateInterpolator()
        // The animators are made without a target and get the label through setTarget below.
        set.playTogether(ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 48f, 0f))
        set.withListeners(onCancel = {
            breathAdjustTimeGuideLabel?.let { label ->
                label.animateVisibility(false, visibilityAnimator, animate = label.alpha > 0)
            }
        }, onStart = {
            breathAdjustTimeGuideLabel?.let { label ->
                if (label.getCurrentAnimator() != null) {
                    label.alpha = 0f
                    label.setVisible(true)
                }
            }
        })
        set.setTarget(breathAdjustTimeGuideLabel)
        breathAdjustTimeGuideLabel.setCurrentAnimator(set)
        set.start()
    }

    /**
     * The flag is set before the null checks, so even a guide that was never shown is suppressed.
     */
    private fun hideAdjustTimeGuide() {
        adjustTimeGuideCancelled = true
        val label = breathAdjustTimeGuideLabel ?: return
        val animator = label.getCurrentAnimator() ?: return
        // Detaching before cancel matches hideSwipeGuide: the onStart listener then finds no
        // animator.
        breathAdjustTimeGuideLabel.setCurrentAnimator(null)
        animator.cancel()
        breathAdjustTimeGuideLabel.animateVisibility(false, visibilityAnimator)
    }

    /**
     * Returns false when both guide and cue sounds are off. Otherwise it compares the music stream
     * to 20% of its maximum: 2 of 15 (0.13) is low, 3 of 15 (0.2) is not.
     */
    private fun isVolumeLow(): Boolean {
        val guideVoiceEnabled: Boolean = preferences[PreferenceKeys.Breath.guideSound]
        if (!guideVoiceEnabled && !preferences[PreferenceKeys.Breath.cueSound]) {
            return false
        }
        val am = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume < 0.2f
    }

    private fun showVolumeLowAlert() {
        val context = context ?: return
        val item = AlertBar.Item(R.drawable.notification_voice_ic,
                getString(R.string.message_alert_title_volume_low),
                getString(R.string.message_alert_summary_volume_low))
        AlertBar.createBar(context, item, object : AlertBar.Listener {
            override fun onActionClick(bar: AlertBar) {
                // The bar's action opens the system volume panel through raiseVolume.
                raiseVolume()
            }

            override fun onHidden(bar: AlertBar) {}
        }).show()
    }

    private fun raiseVolume() {
        val am = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only brings up the system volume panel
        am.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
    }

    /**
     * Shown until onGuideDialogEvent stores the shown flag. The target fragment links the dialog
     * to this fragment, which implements GuideDialogListener.
     */
    private fun showGuidePages() {
        val context = requireContext()
        if (preferences[AppPrefs.StatePrefs.instance.breathGuideShownPref]) {
            return
        }
        val guide = GuideDialog.newInstance(context, arrayOf(GuideItem(GuideItem.ReportContent.fromDrawable(context, R.drawable.bg_guide_breath_1),
                getString(R.string.guide_title_breath), getString(R.string.guide_summary_breath),
                GuideItem.createAction(context, getString(R.string.label_mode_guide_done)))), true)
        guide.setTargetFragment(this, 0)

        guide.show(parentFragmentManager, "guide_pages")
    }
}
