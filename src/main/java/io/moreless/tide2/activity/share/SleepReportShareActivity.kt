package io.moreless.tide2.activity.share

import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.moreless.tide2.R
import io.moreless.tide2.bundle.TideBundleKt

/**
 * Shares a sleep or nap report (opened from SleepReportFragment with the record in the extras): the
 * share card (layout_share_sleep_report) drawn into an image for the share sheet.
 */
class SleepReportShareActivity : ReportShareActivity() {

    override val imageName = "sleep_report"

    override fun createShareCard(extras: Bundle): View? {
        TideBundleKt.getSleepRecord(extras) ?: return null
        val card = layoutInflater.inflate(R.layout.layout_share_sleep_report, null)
        card.findViewById<TextView>(R.id.sleepReportSubtitle).setText(R.string.label_daily_share_subtitle)
        return card
    }
}
