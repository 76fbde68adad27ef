package io.moreless.tide2.activity.share

import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getBreathRecord
import io.moreless.tide2.bundle.getStatSummary

/**
 * Shares a breath report (opened from BreathReportFragment with the record and the summary in
 * the extras): the share card (share_image_report_breath) with the count of sessions, drawn into
 * an image for the share sheet.
 */
class BreathReportShareActivity : ReportShareActivity() {

  override val imageName = "breath_report"

  override fun createShareCard(extras: Bundle): View? {
    val record = extras.getBreathRecord()
    val summary = extras.getStatSummary()
    if (record == null || summary == null) {
      return null
    }
    val card = layoutInflater.inflate(R.layout.share_image_report_breath, null)
    val subtitle = getString(R.string.label_report_share_subtitle_breath, summary.count.toString())
    card.findViewById<TextView>(R.id.breathReportSubtitle).text = subtitle
    return card
  }
}
