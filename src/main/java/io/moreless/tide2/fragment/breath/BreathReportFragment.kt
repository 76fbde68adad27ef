/*
 * Shows a one-page report after a breathing session. The page shows the session's stat summary,
 * the breathing mode and the total number of saved breath records. The paging base class calls
 * inflatePage, bindPageAt and bindPage. bindPageAt starts a background database read whose
 * UI-thread callback fills the binding, starts particles for the 4-7-8-0 mode and sets the
 * subtitle. The summary, optional date and optional record come from the fragment arguments on
 * every access. Between onStart and onStop the fragment listens on the default EventBus for
 * saved-record events that match its record.
 */
package io.moreless.tide2.fragment.breath

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.activity.share.BreathReportShareActivity
import io.moreless.tide2.animation.ButtonAnimations
import io.moreless.tide2.animation.FadeAnimations
import io.moreless.tide2.binding.ReportContentBreathBinding
import io.moreless.tide2.breath.view.BreathParticlesView
import io.moreless.tide2.common.view.BubbleView
import io.moreless.tide2.config.OrdinalFormatter
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.event.BreathRecordSavedEvent
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animation.withTarget
import io.moreless.tide2.extension.formatDateOnly
import io.moreless.tide2.extension.getGreeting
import io.moreless.tide2.extension.reportFailures
import io.moreless.tide2.extension.startOfDay
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.extension.withDate
import io.moreless.tide2.extension.withMillis
import io.moreless.tide2.bundle.getBreathRecord
import io.moreless.tide2.bundle.getDate
import io.moreless.tide2.bundle.getStatSummary
import io.moreless.tide2.bundle.setBreathRecord
import io.moreless.tide2.bundle.setStatSummary
import io.moreless.tide2.fragment.report.PagedReportFragment
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.stat.summary.StatSummary
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.Date
import kotlin.math.min

class BreathReportFragment : PagedReportFragment<ReportContentBreathBinding>() {

    companion object {
        /**
         * Exact string match, so any other mode string leaves the particle view idle.
         */
        private val BreathMode.isFourSevenEight get() = mode == "4-7-8-0"

        /**
         * The query range runs from local midnight of the record's day up to the current time, so
         * a record from 14:30 covers that whole day so far.
         */
        fun BreathRecord.findSummary(context: Context): StatSummary? {
            val c = Calendar.getInstance()
                .withMillis(date)
                .startOfDay()
                .timeInMillis
            return TideDatabase
                .getInstance(context)
                .sessionDao()
                .breath(c, System.currentTimeMillis())
        }

        /**
         * The result may be null, which leaves the reminder binding empty.
         */
        fun BreathRecord.findMode(context: Context): BreathMode? {
            return BreathMode.find(context, mode)
        }
    }

    /**
     * An explicit date argument wins over the summary's time. If arguments are missing, the !!
     * throws.
     */
    private val date: Date
        get() = arguments!!.getDate() ?: summary.time

    /**
     * Throws when no stat summary argument was supplied, so every caller of this getter needs one.
     */
    private val summary: StatSummary
        get() = arguments!!.getStatSummary()!!

    /**
     * Null when no record argument exists. Then loadSummary uses the summary argument, and the
     * greeting and page date use the current time.
     */
    private val record: BreathRecord?
        get() = arguments!!.getBreathRecord()

    override fun bindPage(binding: ReportContentBreathBinding) {
        onShareClick(binding)
    }

    override fun bindPageAt(binding: ReportContentBreathBinding, count: Int) {
        loadSummary(binding, count)
    }

    override fun inflatePage(inflater: LayoutInflater, container: ViewGroup, count: Int): ReportContentBreathBinding {
        return createBinding(inflater, container, count)
    }

    /**
     * The bubble takes 84% of its constraint width.
     */
    protected fun createBinding(inflater: LayoutInflater, container: ViewGroup?, count: Int): ReportContentBreathBinding {
        return ReportContentBreathBinding.inflate(inflater, container, false).apply {
            (bubble.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 0.84f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast requires the base class to build a ConstraintLayout root, and the extra breath
        // layout is attached directly into it.
        val view = super.onCreateView(inflater, container, savedInstanceState) as ConstraintLayout
        inflater.inflate(R.layout.include_breath_report, view)
        return view
    }


    /**
     * The page index is ignored because pageCount is 1.
     */
    protected fun loadSummary(binding: ReportContentBreathBinding, @Suppress("UNUSED_PARAMETER") pageIndex: Int) {
        // Weak references so the background task does not keep the fragment or its binding alive
        val weakThis by weakReferenceOf(this@BreathReportFragment)
        val weakBinding by weakReferenceOf(binding)
        val currentRecord = record
        // The date is computed on the calling thread before the task starts, so the UI binds the
        // record's date, or now when there is no record.
        val date = currentRecord?.let { Date(it.date) } ?: Date()
        task {
            // If the fragment was collected or detached, the InterruptedException fails the
            // promise, so successUi is skipped and the failure reaches reportFailures.
            val f = weakThis ?: throw InterruptedException()
            val context = f.context ?: throw InterruptedException()
            // A summary rebuilt for the record's own day takes priority over the argument summary.
            val summary = currentRecord?.findSummary(context) ?: f.summary
            val dao = TideDatabase
                .getInstance(context)
                .breathRecordDao()
            val mode = currentRecord?.findMode(context)
            // The total record count becomes the ordinal in the subtitle.
            BreathReportData(summary, mode, dao.count())
        }.successUi { (summary, mode, count) ->
            weakThis?.also { fragment ->
                weakBinding?.also { binding ->
                    binding.setReportItem(if ((summary?.count ?: 0) > 0) summary else null)
                    // The report item bound just above is null when the summary is missing or has
                    // a zero count, which makes onShareClick return without launching anything.
                    binding.setReminder(mode)
                    binding.setDate(date)
                    if (mode?.isFourSevenEight == true) {
                        // Particles start only here, after data arrives, and only for the 4-7-8-0
                        // mode.
                        fragment.startParticles()
                    }
                    fragment.updateSubtitle(count)
                }
            }
        }.reportFailures()
    }

    protected fun onShareClick(binding: ReportContentBreathBinding) {
        // Without a bound report item there is nothing to share, so no activity starts.
        val reportItem = binding.reportItem ?: return
        val currentRecord = record
        val intent = Intent(this.context, BreathReportShareActivity::class.java)
        val args = Bundle().apply {
            // The record may be null; the summary shown on the page is passed along with it.
            setBreathRecord(currentRecord)
            setStatSummary(reportItem)
        }
        intent.putExtras(args)
        startActivity(intent)
    }

    override fun isPageEnabled(pageIndex: Int): Boolean {
        // This checks the argument summary, not the record-specific one loaded in loadSummary.
        return summary.count > 0
    }

    override val pageCount: Int
        get() = 1

    /**
     * The first pass animates all five views, including the pager. The fade-in second pass runs
     * only for a non-empty summary and skips the pager. For example, with count 0 only the first
     * pass runs.
     */
    override fun onContentReady() {
        intArrayOf(
            R.id.reportGreeting,
            R.id.reportGreetingSubtitle,
            R.id.reportShare,
            R.id.reportFinish,
            R.id.reportPages
        ).map { requireView().findViewById<View>(it) }.forEach {
            visibilityAnimator.animateButtonVisibility(it)
        }
        if (summary.count > 0) {
            intArrayOf(
                R.id.reportGreeting,
                R.id.reportGreetingSubtitle,
                R.id.reportShare,
                R.id.reportFinish
            ).map { requireView().findViewById<View>(it) }.forEach {
                visibilityAnimator.animateVisibility(it,
                    View.VISIBLE, FadeAnimations.createSlowFadeIn(), true, 1
                )
            }
        }
    }

    /**
     * Only when animate is true do the duration and relative-time texts slide in and the bubble
     * pulse.
     */
    override fun animateContent(animate: Boolean) {
        super.animateContent(animate)
        if (animate) {
            intArrayOf(
                R.id.breathReportDuration,
                R.id.breathReportRelativeTime
            ).map { requireView().findViewById<TextView>(it) }.forEach {
                ButtonAnimations.INSTANCE.createSlideInAnimator().withTarget(it).start()
            }
            ButtonAnimations.INSTANCE.createPulseAnimator()
                .withTarget(requireView().findViewById<BubbleView>(R.id.breathReportBubble))
                .start()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistered before super.onStop so no event handler runs on a stopping fragment.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On every pager layout change, the particle view re-centres on the pager's bounds. For a
        // 1000×800 pager at (0,0), the centre is (500,400), minRadius is 240 and maxRadius is
        // 1000.
        requireView().findViewById<ViewPager>(R.id.reportPages)
            .addOnLayoutChangeListener { _, l, t, r, b, _, _, _, _ ->
                val w = r - l
                val h = b - t
                requireView().findViewById<BreathParticlesView>(R.id.breathReportParticles)
                    .centerPoint
                    .set(l + w / 2f, t + h / 2f)

                requireView().findViewById<BreathParticlesView>(R.id.breathReportParticles)
                    .minRadius = (min(w, h) * 0.3f).toInt()

                requireView().findViewById<BreathParticlesView>(R.id.breathReportParticles)
                    .maxRadius = w

                requireView().findViewById<BreathParticlesView>(R.id.breathReportParticles)
                    .invalidate()
            }
        // The greeting is picked from the record's date, or from now when there is no record.
        requireView().findViewById<TextView>(R.id.reportGreeting)
            .text = Calendar.getInstance()
                .withDate(record?.let { Date(it.date) } ?: Date())
                .getGreeting(requireContext())
    }

    @Subscribe
    fun onBreathRecordInserted(event: BreathRecordSavedEvent) {
        // Only events for this fragment's own record refresh the subtitle, using the count carried
        // in the event.
        val isThisReport = event.record.id == record?.id
        if (isThisReport) {
            updateSubtitle(event.count)
        }
    }

    private fun startParticles() {
        // This guard is needed because the method runs from an async callback, possibly after the
        // view was destroyed.
        if (view == null) return
        requireView().findViewById<BreathParticlesView>(R.id.breathReportParticles)
            .emit(20)
        requireView().findViewById<BreathParticlesView>(R.id.breathReportParticles)
            .brownianAlphaScale = 1f
        requireView().findViewById<BreathParticlesView>(R.id.breathReportParticles)
            .brownianEmitProgress = 1f
    }

    private fun updateSubtitle(count: Int) {
        // Returns quietly when the fragment is detached.
        val context = context ?: return
        val record = record
        view?.findViewById<TextView>(R.id.reportGreetingSubtitle)
            ?.text = record?.let {
            getString(R.string.label_breath_report_greetings_subtitle,
                OrdinalFormatter.of(context).format(count)
            )
        } ?: date.formatDateOnly(context)

    }

    /**
     * Carries the task result to the UI callback, which destructures it in the order summary,
     * mode, count.
     */
    private data class BreathReportData(
        val summary: StatSummary?,
        val mode: BreathMode?,
        val count: Int)
}
