/*
 * Shows a settings panel on the focus screen where the user picks a focus duration, toggles
 * natural sound, and opens today's summary or the full settings. On activity creation it reads the
 * stored duration and sound preferences, fills the picker adapter from a resource array and loads
 * today's session summary in the background. Tapping the duration row swaps it for the picker. A
 * delayed runnable posted on the root view swaps them back three seconds after scrolling stops,
 * and choosing an entry swaps them back at once. EventBus registration between onStart and onStop
 * keeps the shown duration in step with config changes.
 */
package io.moreless.tide2.fragment.focus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.scrollToPositionCentered
import androidx.recyclerview.widget.visibleRange
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.activity.FocusActivity
import io.moreless.tide2.adapter.DurationPickerAdapter
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.bundle.getDailyPic
import io.moreless.tide2.bundle.setDailyPic
import io.moreless.tide2.bundle.setDate
import io.moreless.tide2.bundle.setStatSummary
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.formatAbbrev
import io.moreless.tide2.extension.pushFragmentWhenReady
import io.moreless.tide2.extension.startOfDay
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.dialog.SettingsPanelFragment
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.event.FocusConfigChangeEvent
import io.moreless.tide2.stat.summary.StatSummary
import io.moreless.tide2.service.FocusTimerService
import kotlinx.android.synthetic.main.include_focus_settings_panel.*
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class FocusSettingsFragment : SettingsPanelFragment() {

    private lateinit var pickerAdapter: DurationPickerAdapter
    private var focusConfig: StatSummary? = null

    /**
     * scheduleHide posts this one instance and cancelHide removes it, so the same object must be
     * used for both.
     */
    private val hidePanelsTask = Runnable {
        animatePanelsIn()
    }

    /**
     * Returns null when the host is not a FocusActivity or has no service.
     */
    private fun startCircularShow(): FocusTimerService? {
        val focusActivity = activity as? FocusActivity
        return focusActivity?.service
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val preferences = preferences
        // The stored minutes both select the picker entry and set the displayed value.
        val focusDurationMins: Int = preferences[AppPrefs.FocusPrefs.instance.focusDurationMinsPref]

        val onTimeSelectedListener = PickerListener()
        val durationPositions = resources.getIntArray(R.array.values_focus_time)
        // Each minute value in the resource array becomes an entry labelled with its abbreviated
        // minute text.
        val durationEntries = durationPositions.map {
            val label = TimeUnit.MINUTES.formatAbbrev(resources, it.toLong(), false)
            DurationPickerAdapter.DurationEntry(label, it)
        }
        pickerAdapter = DurationPickerAdapter().apply {
            setItems(durationEntries)
            selectedPosition = positionOf(focusDurationMins)
        }

        // With or without a bound service the toggle follows the stored preference.
        naturalSoundToggle.isChecked = preferences[AppPrefs.FocusPrefs.instance.soundEnabledPref]
        focusDurationPicker.adapter = pickerAdapter
        focusDurationValue.setValue(focusDurationMins.toFloat())
        moreSettingsLabel.setOnClickListener {
            // If startCircularHide returns false, settings open at once; otherwise openSettings is
            // handed to it as the callback.
            if (!startCircularHide(::openSettings)) {
                openSettings()
            }
        }
        naturalSoundToggle.setOnCheckedChangeListener { _, checked ->
            startCircularShow()?.let {
                // Sound restarts only when the service is playing and the toggle turns on; turning
                // it off just stores the preference.
                if (it.isPlaying && checked) {
                    it.restartSound()
                }
            }
            preferences[AppPrefs.FocusPrefs.instance.soundEnabledPref] = checked
        }
        pickerAdapter.setItemClickHandler(onTimeSelectedListener)
        // A negative position means the stored minutes matched no entry, so no scroll is made.
        if (pickerAdapter.selectedPosition >= 0) {
            val lm = focusDurationPicker.layoutManager as LinearLayoutManager
            lm.scrollToPositionCentered(pickerAdapter.selectedPosition)
        }
        // The same PickerListener handles both item clicks and scroll state, so both paths share
        // the hide timer.
        focusDurationPicker.addOnScrollListener(onTimeSelectedListener)
        focusDurationItem.setOnClickListener {
            syncPickerPosition()
            // The picker folds back by itself if left untouched for three seconds.
            scheduleHide()
        }
        focusTodayItem.setOnClickListener {
            if (!startCircularHide(::openSummary)) {
                openSummary()
            }
        }
        // Load today's focus summary in the background, holding the fragment only weakly
        val weakThis by weakReferenceOf(this)
        task {
            // If the fragment is gone, throwing fails the promise so successUi never runs.
            val context = weakThis?.context ?: throw InterruptedException()
            val startOfToday = Calendar.getInstance().startOfDay().timeInMillis
            // The query covers the span from local midnight to now.
            return@task TideDatabase.getInstance(context).sessionDao().focus(startOfToday, System.currentTimeMillis())
        } successUi {
            weakThis?.focusConfig = it
            // A null summary shows a count of 0.
            weakThis?.focusCountValue?.setValue((it?.count ?: 0).toFloat())
        }
    }

    override fun onStart() {
        super.onStart()
        // Events arrive only while started, since onStop unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun createPanelContent(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.include_focus_settings_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visibilityAnimator.animateButtonVisibility(focusDurationItem)
        visibilityAnimator.animateButtonVisibility(focusDurationPicker)
    }

    @Subscribe
    fun onFocusConfigChanged(event: FocusConfigChangeEvent) {
        // Only a change in duration updates the label, converting milliseconds to minutes, e.g.
        // 1,500,000 ms gives 25.
        if (event.config.focusDuration != event.oldConfig.focusDuration) {
            val mins = TimeUnit.MILLISECONDS.toMinutes(event.config.focusDuration).toFloat()
            focusDurationValue.setValue(mins)
        }
    }

    private inner class PickerListener : RecyclerView.OnScrollListener(), DurationPickerAdapter.ItemClickHandler {

        /**
         * Every state change cancels the pending hide, and only the idle state posts a new one, so
         * the picker stays open while dragging or flinging.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            cancelHide()
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleHide()
            }
        }

        override fun onItemClick(position: Int, entry: DurationPickerAdapter.DurationEntry) {
            // The choice is saved before the selection changes, and the pending hide is cancelled
            // because the panels fold back right here.
            preferences[AppPrefs.FocusPrefs.instance.focusDurationMinsPref] = entry.minutes
            pickerAdapter.selectedPosition = position
            cancelHide()
            animatePanelsIn()
        }
    }

    private fun syncPickerPosition() {
        // A click can arrive after the view is destroyed, and the synthetic view lookups below
        // need it.
        if (view == null) return
        val focusDurationMins: Int = preferences[AppPrefs.FocusPrefs.instance.focusDurationMinsPref]
        pickerAdapter.selectedPosition = pickerAdapter.positionOf(focusDurationMins)
        val lm = focusDurationPicker.layoutManager as LinearLayoutManager
        val entryRange = lm.visibleRange
        // The list scrolls only when the selected position is not in entryRange.
        if (!entryRange.contains(pickerAdapter.selectedPosition)){
            lm.scrollToPositionCentered(pickerAdapter.selectedPosition)
        }
        focusDurationItem.animateVisibility(false, visibilityAnimator)
        focusDurationPicker.animateVisibility(true, visibilityAnimator, View.INVISIBLE)
    }

    private fun animatePanelsIn() {
        // The delayed runnable can fire after the view is gone.
        if (view == null) return
        focusDurationItem.animateVisibility(true, visibilityAnimator)
        focusDurationPicker.animateVisibility(false, visibilityAnimator, View.INVISIBLE)
    }

    private fun cancelHide() {
        view?.removeCallbacks(hidePanelsTask)
    }

    private fun scheduleHide() {
        // Each call posts another copy; only a cancelHide call clears earlier ones.
        view?.postDelayed(hidePanelsTask, TimeUnit.SECONDS.toMillis(3L))
    }

    private fun openSummary() {
        // Nothing opens until the summary has loaded and the arguments hold a daily picture;
        // arguments!! throws when there are none.
        val config = focusConfig ?: return
        val activity = activity
        val bg = arguments!!.getDailyPic() ?: return
        (activity as? FocusActivity)?.setReportVisible(true)
        // Once resumed, the report fragment is pushed with the summary, picture and current date,
        // then this panel is dismissed.
        executeAfterFragmentResumed { fragment ->
            pushFragmentWhenReady(this@FocusSettingsFragment, ReportFocusFragment::class.java, "tide.focus.report", Bundle().apply {
                setStatSummary(config)
                setDailyPic(bg)
                setDate(Date())
            }, TransitionConfig.Companion.blurFadeConfig(R.id.modeReportLayout, intArrayOf(R.id.reportPagesIndicator), false))
            fragment.dismiss()
        }
    }

    private fun openSettings() {
        executeAfterFragmentResumed { fragment ->
            (fragment.parentFragment as? FocusTimerFragment)?.let {
                it.openFocusSettings()
                fragment.dismiss()
            }
        }
    }
}
