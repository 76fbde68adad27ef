package io.moreless.tide2.activity.stat

import android.os.Bundle
import android.text.format.DateFormat
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getDateStat
import io.moreless.tide2.bundle.getStatSummary
import io.moreless.tide2.stat.summary.StatSummary

/**
 * A day of the diary (opened from the diary with the day's stats, or from the home menu with one
 * recent stat): the date, then focus, nap, sleep and breath, each with its summary and duration;
 * the stat that was tapped comes first.
 */
class DiaryDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        val selected = extras.getStatSummary()
        val day = extras.getDateStat()
        // A type without sessions that day comes as a stat of count 0 and is left out.
        val stats = (listOfNotNull(selected) + listOfNotNull(day?.statOne, day?.statTwo, day?.statThree, day?.statFour)
                .filter { it != selected }).filter { it.count > 0 }
        if (stats.isEmpty()) {
            finish()
            return
        }
        val date = day?.date ?: stats.first().time
        title = DateFormat.getLongDateFormat(this).format(date)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        list.setPadding(padding, padding, padding, padding)
        stats.forEach { stat -> addStatRow(list, stat, padding) }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        /** The mode name of a stat's type. */
        fun labelOf(stat: StatSummary): Int = when (stat.type) {
            "focus" -> R.string.label_focus
            "sleep" -> R.string.label_sleep
            "nap" -> R.string.home_label_nap
            else -> R.string.home_label_breath
        }

        /** A stat's mode name over its summary and duration, the summary followed by [padding]. */
        fun addStatRow(list: LinearLayout, stat: StatSummary, padding: Int) {
            val context = list.context
            val label = TextView(context)
            label.text = context.getString(labelOf(stat))
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            list.addView(label)
            val summary = TextView(context)
            summary.text = "${stat.getSummary(context)} · ${stat.formatDuration(context)}"
            summary.setPadding(0, 0, 0, padding)
            list.addView(summary)
        }
    }
}
