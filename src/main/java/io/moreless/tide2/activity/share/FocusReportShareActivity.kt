package io.moreless.tide2.activity.share

import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.moreless.tide2.R

/**
 * Shares a focus report (opened from ReportFocusFragment with the report and its daily picture in
 * the extras): the share card (layout_share_focus_report) drawn into an image for the share sheet.
 */
class FocusReportShareActivity : ReportShareActivity() {

    override val imageName = "focus_report"

    override fun createShareCard(extras: Bundle): View? {
        if (extras.isEmpty) return null
        val card = layoutInflater.inflate(R.layout.layout_share_focus_report, null)
        card.findViewById<TextView>(R.id.focusReportSubtitle).setText(R.string.label_daily_share_subtitle)
        return card
    }
}
