/*
 * Shows one scene page of the focus timer pager: a title or a duration picker over a progress
 * ring, plus a time label. It reads mode and settings from the FocusTimerService held by the
 * hosting FocusActivity and keeps the chosen focus minutes in shared preferences, so every page
 * shows the same duration. A TimerStateListener registered with the activity redraws the layers
 * when the play state changes or a service attaches. Tapping the ring in focus mode opens the
 * picker; a posted runnable switches back to the title after three seconds of no interaction.
 */
package io.moreless.tide2.fragment.focus

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.timer.PausableTimer
import io.moreless.tide.timer.model.TimerConfig
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide2.R
import io.moreless.tide2.activity.FocusActivity
import io.moreless.tide2.adapter.BaseViewHolder
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.common.animation2.SizedTranslateYRelativeProperty
import io.moreless.tide2.common.view.ProgressIndicator
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.common.view.ValuePicker
import io.moreless.tide2.config.ViewAnimationManager
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.flipVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.isInsideCircle
import io.moreless.tide2.extension.animation.rewind
import io.moreless.tide2.extension.animation.together
import io.moreless.tide2.extension.animation.AnimatorUtilsKt.withDuration
import io.moreless.tide2.extension.animation.AnimatorUtilsKt.withInterpolator
import io.moreless.tide2.extension.animation.AnimatorUtilsKt.withTarget
import io.moreless.tide2.extension.databinding.TimerViewKt
import io.moreless.tide2.extension.databinding.TimerViewKt.formatDuration
import io.moreless.tide2.model.Scene
import io.moreless.tide2.service.FocusTimerService
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.concurrent.TimeUnit

class FocusPageViewHolder(itemView: View, val fragment: FocusTimerFragment,
        private val adapter: FocusTimerFragment.FocusScenePagerAdapter, private val visibilityAnimator: ViewAnimationManager) : BaseViewHolder(itemView) {
    var duration: Int
        get() {
            // The index is mapped through the fragment's shared durationValues table; an index of
            // -1 falls back to the first entry.
            val index = itemView.findViewById<ValuePicker>(R.id.durationPicker).value
            return durationValues[if (index == -1) 0 else index]
        }
        set(value) {
            // A value missing from durationValues gives indexOf -1, which the getter then reads as
            // the first entry.
            itemView.findViewById<ValuePicker>(R.id.durationPicker).value = durationValues.indexOf(value)
        }

    private val durationValues: IntArray
        get() = fragment.durationValues

    var active: Boolean = false
        set(value) {
            field = value
            // The background is restyled on every assignment, even when the value is unchanged.
            TimerViewKt.setBackgroundActive(itemView, value)
        }
    private val service: FocusTimerService?
        get() = (fragment.activity as? FocusActivity)?.service

    /**
     * With no service attached yet, the page acts as if in focus mode.
     */
    private val mode: TimerPhase get() = service?.mode ?: TimerPhase.FOCUS

    private val timer: TimerConfig? get() = service?.settings

    fun bindScene(scene: Scene) {
        // The stored duration is loaded first, so the picker matches the preference before the
        // rest of the page is drawn.
        restoreDuration()
        updateTitle(scene)
        updateTimeLabel()
        // The layers are set without animation because a freshly bound page has nothing to animate
        // from.
        updateLayers(false)
        showSceneTitle()
        TimerViewKt.setBackgroundScene(itemView, scene, active)
    }

    override fun registerListener() {
        // A detached fragment has no activity, so registration is skipped rather than failing.
        val activity = fragment.activity ?: return
        (activity as FocusActivity).addListener(timerListener)
    }

    override fun unregisterListener() {
        val activity = fragment.activity ?: return
        (activity as FocusActivity).removeListener(timerListener)
    }

    override fun onActiveChanged(isActive: Boolean) {
        if (!isActive) return
        // Reloads the duration when the page becomes active, so a change made on another page
        // shows here.
        restoreDuration()
    }

    fun restoreDuration() {
        duration = fragment.preferences.get(AppPrefs.FocusPrefs.instance.focusDurationMinsPref)
    }

    fun updateTitle(scene: Scene) {
        itemView.findViewById<TideTextView>(R.id.pageSceneName).text = when (mode) {
            TimerPhase.FOCUS -> scene.name?.resolveString(itemView.context)
            else -> TimerViewKt.getTimerLabel(itemView.context, mode, scene)
        }
    }

    fun updateTimeLabel() {
        // Without service settings there is no break length to show, so the label stays as it is.
        val timer = timer ?: return
        val duration = when (mode) {
            TimerPhase.FOCUS -> duration.toLong()
            TimerPhase.SHORT_BREAK -> TimeUnit.MILLISECONDS.toMinutes(timer.shortBreakDuration)
            TimerPhase.LONG_BREAK -> TimeUnit.MILLISECONDS.toMinutes(timer.longBreakDuration)
        }
        itemView.findViewById<TextView>(R.id.pageTimeLabel).text = formatDuration(mode, timer)
    }

    fun updateLayers(animate: Boolean) {
        val service = service ?: return
        // The scene controls and labels are visible only while the timer is idle; any other play
        // state hides them.
        val shouldShow = service.timerStatusRaw() == PlayState.IDLE
        this.itemView.findViewById<ConstraintLayout>(R.id.focusSceneContainer).animateVisibility(shouldShow, visibilityAnimator, animate = animate)
        this.itemView.findViewById<TideTextView>(R.id.pageSceneName).animateVisibility(shouldShow, visibilityAnimator, animate = animate)
        this.itemView.findViewById<TextView>(R.id.pageTimeLabel).animateVisibility(shouldShow, visibilityAnimator, animate = animate)
    }

    /**
     * Posted by scheduleReset and removed by cancelReset; it returns the page to the title view.
     */
    private val resetRunnable = Runnable(this::showSceneTitle)

    fun showSceneTitle() {
        // Cancelling first stops a pending reset from firing again after the title is already
        // shown.
        cancelReset()
        // The container only takes taps while the picker is open, where a tap closes it; in title
        // view taps pass through.
        itemView.findViewById<ConstraintLayout>(R.id.focusSceneContainer).isClickable = false
        itemView.findViewById<ConstraintLayout>(R.id.pageSceneNameContainer).animateVisibility(true, visibilityAnimator)
        itemView.findViewById<ConstraintLayout>(R.id.durationPickerContainer).animateVisibility(false, visibilityAnimator)
    }

    private fun showDurationPicker() {
        itemView.findViewById<ConstraintLayout>(R.id.focusSceneContainer).isClickable = true
        itemView.findViewById<ConstraintLayout>(R.id.pageSceneNameContainer).animateVisibility(false, visibilityAnimator)
        itemView.findViewById<ConstraintLayout>(R.id.durationPickerContainer).animateVisibility(true, visibilityAnimator)
    }

    private fun cancelReset() {
        itemView.removeCallbacks(resetRunnable)
    }

    private fun scheduleReset() {
        // Posts the reset 3000 ms from now. Callers always cancel first, so only one reset is
        // pending at a time.
        itemView.postDelayed(resetRunnable, TimeUnit.SECONDS.toMillis(3))
    }

    fun startIndicatorAnimation() {
        val circle = itemView.findViewById<ProgressIndicator>(R.id.focusSceneTimerRing)
        // The ring slides from 0.2 of its height down to 0 over 300 ms while fading in over the
        // first 100 ms, both on the scene container.
        val set = withTarget(together(
                withDuration(withInterpolator(ObjectAnimator.ofFloat<View>(null,
                        SizedTranslateYRelativeProperty(circle), 0.2f, 0f), androidx.interpolator.view.animation.LinearOutSlowInInterpolator()),
                        300, TimeUnit.MILLISECONDS),
                withDuration(ObjectAnimator.ofFloat<View>(null, View.ALPHA, 0f, 1f),
                        100, TimeUnit.MILLISECONDS)
        ), itemView.findViewById<ConstraintLayout>(R.id.focusSceneContainer))
        // The animation is rewound to its start values so the container stays hidden during the
        // 300 ms delay before it starts.
        set.rewind()
        itemView.postDelayed({ set.start() }, 300L)
    }

    private val timerListener = TimerStateListener()

    private inner class TimerStateListener : FocusActivity.FocusListener() {

        override fun onStateChanged(state: PlayState, oldState: PlayState) {
            // Play state changes are animated because they happen while the page is on screen.
            updateLayers(true)
        }

        override fun onRequest(request: TimerRequest, mode: TimerPhase, soundOnly: Boolean, record: PausableTimer, count: Int) {
            // Any new timer request closes the picker and cancels a pending reset.
            cancelReset()
            showSceneTitle()
        }

        override fun onServiceAttached(service: FocusTimerService) {
            updateLayers(false)
        }

    }

    init {
        visibilityAnimator.animateButtonVisibility(itemView.findViewById<ConstraintLayout>(R.id.focusSceneContainer))
        visibilityAnimator.animateButtonVisibility(itemView.findViewById<ConstraintLayout>(R.id.durationPickerContainer))
        visibilityAnimator.animateButtonVisibility(itemView.findViewById<ConstraintLayout>(R.id.pageSceneNameContainer))
        visibilityAnimator.flipVisibility(itemView.findViewById<TideTextView>(R.id.pageSceneName), true)
        visibilityAnimator.flipVisibility(itemView.findViewById<TextView>(R.id.pageTimeLabel), true)
        itemView.findViewById<ProgressIndicator>(R.id.focusSceneTimerRing).setOnClickListener {
            // A null service counts as not in focus mode, so the picker opens only during a focus
            // phase.
            if (service?.mode == TimerPhase.FOCUS) {
                showDurationPicker()
                cancelReset()
                // Each tap restarts the three-second countdown back to the title.
                scheduleReset()
            }
        }
        itemView.findViewById<ConstraintLayout>(R.id.focusSceneContainer).setOnClickListener {
            cancelReset()
            showSceneTitle()
        }
        // Touches that start outside the circular picker area are not taken by the picker.
        itemView.findViewById<ValuePicker>(R.id.durationPicker).downPositionChecker = View.OnTouchListener { v, event ->
            v.isInsideCircle(event.x, event.y)
        }
        itemView.findViewById<ValuePicker>(R.id.durationPicker).entries = fragment.durationEntries
        itemView.findViewById<ValuePicker>(R.id.durationPicker).setOnValueChangedListener { _, _, _ ->
            fragment.preferences.set(AppPrefs.FocusPrefs.instance.focusDurationMinsPref, duration)
            updateTimeLabel()
            cancelReset()
            // Changing the value keeps the picker open for another three seconds.
            scheduleReset()
        }
        itemView.findViewById<ValuePicker>(R.id.durationPicker).setOnScrollListener { _, newState ->
            cancelReset()
            // scroll state 0: the picker is idle again
            if (newState == 0) {
                // Scrolling cancels the reset; the countdown restarts only when scrolling stops,
                // so the picker never closes mid-drag.
                scheduleReset()
            }
        }
    }
}
