package io.moreless.tide2.activity.share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getStatSummary
import io.moreless.tide2.stat.summary.StatSummary
import io.moreless.tide2.task.share.ShareReportRenderer
import nl.komponents.kovenant.Promise

/**
 * Shares a focus report (opened from ReportFocusFragment with the report and its daily picture in
 * the extras): the share card (layout_share_focus_report); the shared image is the report (count,
 * focused time, score) drawn by ShareReportRenderer over the day's picture.
 */
class FocusReportShareActivity : ReportShareActivity() {

    override val imageName = "focus_report"

    private lateinit var summary: StatSummary

    override fun createShareCard(extras: Bundle): View? {
        val summary = extras.getStatSummary() ?: return null
        this.summary = summary
        val card = layoutInflater.inflate(R.layout.layout_share_focus_report, null)
        card.findViewById<TextView>(R.id.focusReportSubtitle).setText(R.string.label_daily_share_subtitle)
        return card
    }

    override fun renderImage(card: View): Promise<Bitmap, Exception> =
        ShareReportRenderer.INSTANCE.renderShareReport(this, summary, false)
}
