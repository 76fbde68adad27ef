/*
 * Switches between a collapsed duration row and a picker list bound to a PaymentState's delay.
 * Tapping the row opens the picker and schedules a collapse three seconds later. Any scroll
 * cancels that collapse, and returning to idle schedules it again, while tapping an entry writes
 * its minutes into delay and collapses at once. The pickerDuration setter reloads the adapter and
 * moves a property callback onto the new state, so the highlighted position follows later delay
 * changes.
 */
package io.moreless.tide2.common.view.settingspanel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.adapter.DurationPickerAdapter
import io.moreless.tide2.common.lifecycle.PaymentState
import io.moreless.tide2.config.ViewAnimationManager
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.databinding.DataBindingUtilsKt
import java.util.concurrent.TimeUnit

class DurationPickerItemLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var propertyCallback: Observable.OnPropertyChangedCallback? = null
    private val collapseRunnable = Runnable { showItem() }
    private val visibilityAnimator = ViewAnimationManager()

    private val pickerAdapter = DurationPickerAdapter()
    private val scrollListener = DurationPickerListener()

    /**
     * One listener object handles both entry taps and scroll state changes, so both paths share
     * the same collapse timer.
     */
    init {
        pickerAdapter.setItemClickHandler(scrollListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both children are looked up by id after inflation, so the inflated layout must contain
        // durationItem and durationPicker.
        val itemLayout = findViewById<LinearLayout>(R.id.durationItem).apply {
            visibilityAnimator.animateButtonVisibility(this)
        }
        findViewById<RecyclerView>(R.id.durationPicker).apply {
            visibilityAnimator.animateButtonVisibility(this)
            adapter = pickerAdapter
            addOnScrollListener(scrollListener)
        }

        itemLayout.setOnClickListener {
            showPicker()
            postCollapse()
        }
    }

    var pickerDuration: PaymentState? = null
        set(value) {
            // The callback is removed from the old state before field is replaced; otherwise the
            // previous state would keep moving this picker's selection.
            propertyCallback?.let { field?.removeOnPropertyChangedCallback(it) }
            field = value
            refreshPicker()
            propertyCallback = value?.let { DataBindingUtilsKt.onPropertyChanged(it) { sender, propertyId ->
                when (propertyId) {
                    // Only this property id moves the selection; all other ids are ignored.
                    127 -> {
                        pickerAdapter.selectedPosition = pickerAdapter.positionOf(sender.delay.toInt())
                    }
                }
            } }
        }

    fun showPicker() {
        // This does nothing until a state is set.
        val pickerDuration = pickerDuration ?: return
        pickerAdapter.selectedPosition = pickerAdapter.positionOf(pickerDuration.delay.toInt())
        val recyclerView = findViewById<RecyclerView>(R.id.durationPicker)
        val lm = recyclerView.layoutManager as LinearLayoutManager
        // The list scrolls only when the selection lies outside the visible range, so an already
        // visible choice does not jump.
        if (pickerAdapter.selectedPosition !in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()) {
            lm.scrollToPosition(pickerAdapter.selectedPosition)
        }
        findViewById<View>(R.id.durationItem).animateVisibility(false, visibilityAnimator)
        recyclerView.animateVisibility(true, visibilityAnimator, 4)
    }

    fun showItem() {
        findViewById<View>(R.id.durationItem).animateVisibility(true, visibilityAnimator)
        findViewById<View>(R.id.durationPicker).animateVisibility(false, visibilityAnimator, 4)
    }

    private fun removeCollapseCallbacks() {
        removeCallbacks(collapseRunnable)
    }

    private fun postCollapse() {
        postDelayed(collapseRunnable, TimeUnit.SECONDS.toMillis(3))
    }

    private fun refreshPicker() {
        // Clearing first means a null state leaves the picker empty.
        pickerAdapter.clear()
        val pickerDuration = pickerDuration
        if (pickerDuration != null) {
            pickerAdapter.addAll(pickerDuration.items)
            pickerAdapter.selectedPosition = pickerAdapter.positionOf(pickerDuration.delay.toInt())
        }
    }

    private inner class DurationPickerListener : RecyclerView.OnScrollListener(), DurationPickerAdapter.ItemClickHandler {

        /**
         * The pending collapse is cleared before collapsing directly, so the timer cannot run
         * showItem again later. Nothing happens when no state is set.
         */
        override fun onItemClick(position: Int, entry: DurationPickerAdapter.DurationEntry) {
            pickerDuration?.let {
                it.delay = entry.minutes.toLong()
                removeCollapseCallbacks()
                showItem()
            }
        }

        /**
         * Every state change, including the start of a drag, cancels the timer, and only a return
         * to idle posts a new one. This keeps the picker open while the user scrolls.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            removeCollapseCallbacks()
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postCollapse()
            }
        }
    }
}
