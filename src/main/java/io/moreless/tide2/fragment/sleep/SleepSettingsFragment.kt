/*
 * Runs the sleep screen's settings panel, where the user turns the sleep sound on or off, picks
 * its duration from a scrolling list, and opens today's report or the full settings.
 * onActivityCreated does the wiring: it builds the picker from a resource array, sets the switch
 * from the running service or the stored preference, and starts two background loads for today's
 * count and report. The duration row and the picker swap visibility; after the row is tapped, a
 * delayed runnable switches back to the row unless a pick or a scroll cancels or restarts it. The
 * switch, the picker and the label all share state through the soundEnabled and soundDurationMins
 * preferences.
 */
package io.moreless.tide2.fragment.sleep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.scrollToPositionCentered
import androidx.recyclerview.widget.visibleRange
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moreless.tide.timer.model.TimerState as PlaybackState
import io.moreless.tide2.R
import io.moreless.tide2.activity.SleepActivity
import io.moreless.tide2.adapter.DurationPickerAdapter
import io.moreless.tide2.bundle.AppPrefs.SleepPrefs
import io.moreless.tide2.bundle.setDate
import io.moreless.tide2.bundle.setSleepReport
import io.moreless.tide2.bundle.getSleepType
import io.moreless.tide2.common.view.CountTextView
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.formatAbbrev
import io.moreless.tide2.extension.pushFragmentOfClass
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.extension.startOfDay
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.dialog.SettingsPanelFragment
import io.moreless.tide2.model.SleepReport
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.model.event.SleepConfigChangedEvent as SleepConfigChanged
import io.moreless.tide2.stat.summary.StatSummary
import io.moreless.tide2.service.SleepTimerService

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set

class SleepSettingsFragment : SettingsPanelFragment() {

    /**
     * Assigned only in onActivityCreated; PickerListener and showDurationPicker use it and must
     * not run before then.
     */
    private lateinit var pickerAdapter: DurationPickerAdapter
    /**
     * Set by the first background task; stays null until that task succeeds or when its query
     * returns null.
     */
    private var statSummary: StatSummary? = null
    /**
     * Set by the second background task; openSummary does nothing while this is null.
     */
    private var sleepReport: SleepReport? = null

    /**
     * A single instance, so removeCallbacks in cancelRevert matches the one posted by
     * scheduleRevert.
     */
    private val revertRunnable = Runnable { showDurationItem() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read before the adapter is built so the stored choice can be marked as selected.
        val durationMins = getSoundDuration()

        pickerAdapter = DurationPickerAdapter().apply {
            val durations = resources.getIntArray(R.array.values_sleep_sound_duration)
            val entries = ArrayList<DurationPickerAdapter.DurationEntry>(durations.size)
            for (duration in durations) {
                // Each entry pairs a label with the raw minutes; -1, -2 and 0 get text labels
                // instead of a time.
                entries.add(DurationPickerAdapter.DurationEntry(formatSoundDuration(duration.toLong()), duration))
            }
            setItems(entries)
            selectedPosition = positionOf(durationMins)
        }
        // Copied to a local so the background task uses the value read now; the getter throws a
        // NullPointerException when the arguments or the sleep type are missing.
        val sleepType = sleepType
        val service = sleepService
        // When a service is running, its preference takes priority over the stored one for the
        // switch's first state.
        if (service != null) {
            requireView().findViewById<SwitchCompat>(R.id.sleepSoundToggle).isChecked = service.preference.soundEnabled
        } else {
            requireView().findViewById<SwitchCompat>(R.id.sleepSoundToggle).isChecked = preferences[SleepPrefs.instance.soundEnabledPref]
        }

        requireView().findViewById<RecyclerView>(R.id.sleepSoundDurationPicker).adapter = pickerAdapter

        updateDurationLabel()

        requireView().findViewById<TideTextView>(R.id.moreSettingsLabel).setOnClickListener {
            // If startCircularHide returns false, settings open right away; otherwise openSettings
            // is handed to it as the callback.
            if (!startCircularHide(::openSettings)) {
                openSettings()
            }
        }
        requireView().findViewById<SwitchCompat>(R.id.sleepSoundToggle).setOnCheckedChangeListener { _, isChecked ->
            val soundService = sleepService
            // Only switching off during active playback stops the sound; switching on starts
            // nothing, and the preference is written in both cases.
            if (soundService != null && soundService.isPlaybackActive() && !isChecked) {
                soundService.startService(SleepTimerService.createIntent(soundService, "tide.intent.action.sleep.STOP_SOUND"))
            }
            preferences[SleepPrefs.instance.soundEnabledPref] = isChecked
        }
        val pickerListener = PickerListener()
        pickerAdapter.setItemClickHandler(pickerListener)
        // Scrolling is skipped when the stored duration has no position in the list.
        if (pickerAdapter.selectedPosition >= 0) {
            val layoutManager = requireView().findViewById<RecyclerView>(R.id.sleepSoundDurationPicker).layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionCentered(pickerAdapter.selectedPosition)
        }
        // The same listener handles both item clicks and scroll state, so either can cancel the
        // pending revert.
        requireView().findViewById<RecyclerView>(R.id.sleepSoundDurationPicker).addOnScrollListener(pickerListener)
        requireView().findViewById<LinearLayout>(R.id.sleepSoundDurationItem).setOnClickListener {
            showDurationPicker()
            // Unless the user picks or scrolls, the picker closes back to the row three seconds
            // later.
            scheduleRevert()
        }
        requireView().findViewById<LinearLayout>(R.id.sleepTodayItem).setOnClickListener {
            if (!startCircularHide(::openSummary)) {
                openSummary()
            }
        }

        // Held weakly so the background tasks don't keep the fragment alive; a task throws
        // InterruptedException when the fragment or its context is gone, which fails the promise
        // so successUi never runs.
        val weakThis by weakReferenceOf(this)

        // Load today's stats in the background, then show the count
        task {
            val self = weakThis ?: throw InterruptedException()
            val context = self.context ?: throw InterruptedException()
            // The query window runs from the start of today until now.
            val timeStart = Calendar.getInstance().startOfDay().timeInMillis
            val sessionDao = TideDatabase.getInstance(context).sessionDao()
            // "nap" queries naps; any other sleep type queries sleeps.
            return@task when (sleepType) {
                "nap" -> {
                    sessionDao.latestNap(timeStart, System.currentTimeMillis())
                }
                else -> {
                    sessionDao.latestSleep(timeStart, System.currentTimeMillis())
                }
            }
        } successUi { stat ->
            weakThis?.statSummary = stat
            // A null result shows a count of 0.
            weakThis?.view?.findViewById<CountTextView>(R.id.sleepCountValue)?.setValue((stat?.count ?: 0).toFloat())
        }

        // Build today's report in the background for the summary screen
        task {
            val self = weakThis ?: throw InterruptedException()
            val context = self.context ?: throw InterruptedException()
            val startTime = Calendar.getInstance().startOfDay().timeInMillis
            val endTime = System.currentTimeMillis()
            val sleepCategoryDao = TideDatabase.getInstance(context).sleepRecordDao()

            // The report holds today's last sleep record and last nap record; either is null when
            // there is none.
            return@task SleepReport(
                sleepCategoryDao.sleepsByTypeInRange("sleep", startTime, endTime).lastOrNull(),
                sleepCategoryDao.sleepsByTypeInRange("nap", startTime, endTime).lastOrNull()
            )
        } successUi {
            weakThis?.sleepReport = it
        }

    }

    override fun onStart() {
        super.onStart()
        // Registered only between start and stop, so config events update the label only while the
        // panel is started.
        EventBus.getDefault().register(this)
        // Refreshed on every start, because the service state may have changed while the panel was
        // stopped.
        updateTodayItem()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun createPanelContent(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.include_sleep_settings_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visibilityAnimator.animateButtonVisibility(requireView().findViewById<LinearLayout>(R.id.sleepSoundDurationItem))
        visibilityAnimator.animateButtonVisibility(requireView().findViewById<RecyclerView>(R.id.sleepSoundDurationPicker))
    }

    @Subscribe
    fun onSleepConfigChanged(event: SleepConfigChanged) {
        // The label is refreshed only when the duration or the sound id changed.
        if (event.oldConfig.soundDuration != event.config.soundDuration || event.oldConfig.sleepSoundId != event.config.sleepSoundId) {
            updateDurationLabel()
        }

    }

    private fun updateDurationLabel() {
        val duration = getSoundDuration()
        val durationText = formatSoundDuration(duration.toLong())
        requireView().findViewById<TideTextView>(R.id.sleepSoundDurationValue).text = durationText
    }

    private fun getSoundDuration(): Int {
        val durationMins = preferences[SleepPrefs.instance.soundDurationMinsPref]
        return durationMins
    }

    /**
     * -2 means "off": sound is disabled and the stored minutes stay unchanged; any other value
     * enables sound and stores that value.
     */
    private fun applyDuration(duration: Int) {
        when (duration) {
            -2 -> {
                preferences[SleepPrefs.instance.soundEnabledPref] = false
            }
            else -> {
                preferences[SleepPrefs.instance.soundEnabledPref] = true
                preferences[SleepPrefs.instance.soundDurationMinsPref] = duration
            }
        }
        // The sound switch follows the choice; switched off, its listener stops a playing sound.
        requireView().findViewById<SwitchCompat>(R.id.sleepSoundToggle).isChecked = duration != -2
    }

    /**
     * For example, 30 is formatted as an abbreviated minute span, while -1, -2 and 0 map to the
     * infinite, off and intelligent labels.
     */
    private fun formatSoundDuration(duration: Long): String {
        return when (duration) {
            -1L -> getString(R.string.label_sleep_sound_duration_infinite)
            -2L -> getString(R.string.label_sleep_sound_duration_off)
            0L -> getString(R.string.label_sleep_sound_duration_intelligent)
            else -> TimeUnit.MINUTES.formatAbbrev(resources, duration, false)
        }
    }

    private fun updateTodayItem() {
        val fragment = parentFragment
        // Without a SleepFragment parent, the visibility of the today row stays as it is.
        val sleepFragment = fragment as? SleepFragment ?: return
        val service = sleepFragment.service
        // A missing service counts as idle; the today row and its divider are shown only while
        // idle.
        val idle = (service?.state ?: PlaybackState.IDLE) == PlaybackState.IDLE
        requireView().findViewById<View>(R.id.sleepTodayDivider).setVisibilityOr(idle)
        requireView().findViewById<LinearLayout>(R.id.sleepTodayItem).setVisibilityOr(idle)
    }

    private fun showDurationPicker() {
        // Returns when the view is gone.
        val view = view ?: return
        pickerAdapter.selectedPosition = pickerAdapter.positionOf(getSoundDuration())

        val layoutManager = requireView().findViewById<RecyclerView>(R.id.sleepSoundDurationPicker).layoutManager as LinearLayoutManager
        val visibleRange = layoutManager.visibleRange
        // Scrolls only when the selection is off screen, so a visible choice doesn't jump.
        if (pickerAdapter.selectedPosition !in visibleRange) {
            layoutManager.scrollToPositionCentered(pickerAdapter.selectedPosition)
        }
        requireView().findViewById<LinearLayout>(R.id.sleepSoundDurationItem).animateVisibility(false, visibilityAnimator)
        requireView().findViewById<RecyclerView>(R.id.sleepSoundDurationPicker).animateVisibility(true, visibilityAnimator)
    }

    private fun showDurationItem() {
        // Guards the case where the delayed runnable or a click arrives after the view is gone.
        val view = view ?: return
        requireView().findViewById<LinearLayout>(R.id.sleepSoundDurationItem).animateVisibility(true, visibilityAnimator)
        requireView().findViewById<RecyclerView>(R.id.sleepSoundDurationPicker).animateVisibility(false, visibilityAnimator)
    }

    private fun cancelRevert() {
        view?.removeCallbacks(revertRunnable)
    }

    private fun scheduleRevert() {
        // With no view, nothing is posted; removeCallbacks later clears every pending post of this
        // runnable.
        view?.postDelayed(revertRunnable, TimeUnit.SECONDS.toMillis(3))
    }

    private fun openSummary() {
        // Until the report has loaded, the tap does nothing.
        val sleepReport = this.sleepReport ?: return
        val parent = parentFragment as? SleepFragment ?: return
        // Held weakly because the parent is used later, after this fragment resumes.
        val sleepFragment by weakReferenceOf(parent)
        (activity as? SleepActivity)?.overlayHidden = true
        // Once resumed, the panel dismisses itself, then pushes the report screen onto the parent
        // with today's date and the loaded report, using a fade transition.
        executeAfterFragmentResumed { fragment ->
            fragment.dismiss()
            val target = sleepFragment ?: return@executeAfterFragmentResumed
            target.pushFragmentOfClass(SleepReportFragment::class.java, "tide.sleep.report", Bundle().apply {
                setDate(Date())
                setSleepReport(sleepReport)
            }, TransitionConfig.Companion.fadeConfig(R.id.modeReportLayout, intArrayOf(), false))
        }
    }

    private fun openSettings() {
        executeAfterFragmentResumed { fragment ->
            val parent = fragment.parentFragment
            // If the parent isn't a SleepFragment, the panel stays open and nothing happens.
            if (parent is SleepFragment) {
                parent.openSleepSettings()
                fragment.dismiss()
            }
        }
    }

    private val sleepType: String
        get() = arguments!!.getSleepType()!!

    private val sleepService: SleepTimerService?
        get() = (activity as? SleepActivity)?.service

    private inner class PickerListener : RecyclerView.OnScrollListener(), DurationPickerAdapter.ItemClickHandler {
        override fun onItemClick(position: Int, entry: DurationPickerAdapter.DurationEntry) {
            // Stores the choice, marks it, refreshes the label, then drops the pending revert and
            // returns to the row immediately.
            applyDuration(entry.minutes)
            pickerAdapter.selectedPosition = position
            updateDurationLabel()
            cancelRevert()
            showDurationItem()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            cancelRevert()
            // Any scroll change cancels the countdown; it restarts only when scrolling stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleRevert()
            }
        }
    }
}
