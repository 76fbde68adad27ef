package io.moreless.tide2.activity.share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getBreathRecord
import io.moreless.tide2.bundle.getStatSummary
import io.moreless.tide2.stat.summary.StatSummary
import io.moreless.tide2.task.share.ShareReportRenderer
import nl.komponents.kovenant.Promise

/**
 * Shares a breath report (opened from BreathReportFragment with the record and the summary in
 * the extras): the share card (share_image_report_breath) with the count of sessions; the shared
 * image is the report drawn by ShareReportRenderer over the day's picture.
 */
class BreathReportShareActivity : ReportShareActivity() {

  override val imageName = "breath_report"

  private lateinit var summary: StatSummary

  override fun createShareCard(extras: Bundle): View? {
    val record = extras.getBreathRecord()
    val summary = extras.getStatSummary()
    if (record == null || summary == null) {
      return null
    }
    this.summary = summary
    val card = layoutInflater.inflate(R.layout.share_image_report_breath, null)
    val subtitle = getString(R.string.label_report_share_subtitle_breath, summary.count.toString())
    card.findViewById<TextView>(R.id.breathReportSubtitle).text = subtitle
    return card
  }

  override fun renderImage(card: View): Promise<Bitmap, Exception> =
      ShareReportRenderer.INSTANCE.renderShareReport(this, summary, false)
}
