package io.moreless.tide2.activity.share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import io.moreless.tide2.bundle.getBreathRecord
import io.moreless.tide2.bundle.getStatSummary
import io.moreless.tide2.stat.summary.StatSummary
import io.moreless.tide2.task.share.ShareReportRenderer
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.ui.successUi

/**
 * Shares a breath report (opened from BreathReportFragment with the record and the summary in
 * the extras): the card shown is the shared image, the report drawn by ShareReportRenderer over
 * the day's picture.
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
    return ImageView(this)
  }

  override fun renderImage(card: View): Promise<Bitmap, Exception> =
      ShareReportRenderer.INSTANCE.renderShareReport(this, summary, false) successUi { (card as ImageView).setImageBitmap(it) }
}
