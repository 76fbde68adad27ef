/*
 * Shows a single report page. bindPageAt sets the title, then counts meditation sessions from the
 * database on a background task and hands the result to the page. The range starts at startOfDay
 * of the recorded start time and ends at the current time. When the arguments hold no record, the
 * current time is used as the start as well.
 */
package io.moreless.tide2.relax.meditation

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.R
import io.moreless.tide2.arguments.record
import io.moreless.tide2.binding.ReportContentBinding
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.reportFailures
import io.moreless.tide2.extension.startOfDay
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.extension.withMillis
import io.moreless.tide2.fragment.report.PagedReportFragment
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import java.util.Calendar

/**
 * The report a finished meditation opens (MeditationFragment): one page with the day's meditation time and
 * sessions, counted from the saved records of the day the meditation started.
 */
class MeditationReportFragment : PagedReportFragment<ReportContentBinding>() {

    override val pageCount: Int
        get() = 1

    override fun isPageEnabled(position: Int) = false

    override fun inflatePage(inflater: LayoutInflater, parent: ViewGroup, position: Int): ReportContentBinding =
            ReportContentBinding.inflate(inflater, parent, false)

    override fun bindPage(page: ReportContentBinding) {
    }

    override fun bindPageAt(page: ReportContentBinding, position: Int) {
        page.setTitle(getString(R.string.title_meditation))
        val context = requireContext().applicationContext
        val startedAt = arguments?.record?.startedAt?.time ?: System.currentTimeMillis()
        // Only a weak reference reaches the callback, so a page dropped before the query ends is
        // skipped rather than kept alive.
        val weakPage by weakReferenceOf(page)
        task {
            // Truncating the start with startOfDay makes the query cover the whole day of the
            // meditation, not just the time since it began.
            val dayStart = Calendar.getInstance().withMillis(startedAt).startOfDay().timeInMillis
            TideDatabase.getInstance(context).sessionDao().meditation(dayStart, System.currentTimeMillis())
        }.successUi {
            // The page renders only once the query finishes. Failures are passed to
            // reportFailures, and the page keeps only its title.
            weakPage?.setFocusReport(it)
        }.reportFailures()
    }

    override fun onContentReady() {
    }
}
