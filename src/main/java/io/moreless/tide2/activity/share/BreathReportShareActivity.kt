package io.moreless.tide2.activity.share

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getBreathRecord
import io.moreless.tide2.bundle.getStatSummary

/**
 * Shares a breath report (opened from BreathReportFragment with the record and the summary in
 * the extras): shows the share card (share_image_report_breath) with the count of sessions, and
 * a tap on the card sends its text through the system share sheet.
 */
class BreathReportShareActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.share_image_report_breath)
    val extras = intent.extras ?: Bundle()
    val record = extras.getBreathRecord()
    val summary = extras.getStatSummary()
    if (record == null || summary == null) {
      finish()
      return
    }
    val subtitle = getString(R.string.label_report_share_subtitle_breath, summary.count.toString())
    findViewById<TextView>(R.id.breathReportSubtitle).text = subtitle
    findViewById<View>(android.R.id.content).setOnClickListener {
      val send = Intent(Intent.ACTION_SEND).setType("text/plain")
          .putExtra(Intent.EXTRA_TEXT, "$subtitle\n${summary.getSummary(this)}")
      startActivity(Intent.createChooser(send, null))
    }
  }
}
