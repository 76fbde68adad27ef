/*
 * Builds a scrolling column and fills it in the background. The background work queries the stat
 * summary DAO for two windows that end at the same moment. The results are then posted to the UI
 * thread, which adds a date heading and one row per non-empty stat. The rows use the layout shared
 * with DiaryDetailActivity.addStatRow.
 */
package io.moreless.tide2.activity.stat

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateUtils
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import io.moreless.tide2.R
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.stat.summary.StatSummary
import java.util.concurrent.TimeUnit

/**
 * The diary's stats (its toolbar's stats button): focus, sleep, nap and breath over the last 7 and
 * the last 30 days, each with its summary and duration. Loads in the background.
 */
class AnalysisActivity : AppCompatActivity() {

    /**
     * ArchTaskExecutor is restricted androidx API, so this suppresses the lint error for using it.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        list.setPadding(padding, padding, padding, padding)
        setContentView(ScrollView(this).apply { addView(list) })
        // Only the DAO is fetched here; its queries run on the IO executor below, off the main
        // thread.
        val dao = TideDatabase.getInstance(this).statSummaryDao()
        ArchTaskExecutor.getIOThreadExecutor().execute {
            // Both windows share this one end time. For example, the 7-day window starts
            // 604,800,000 ms earlier.
            val end = System.currentTimeMillis()
            val ranges = listOf(7L, 30L).map { days ->
                val start = end - TimeUnit.DAYS.toMillis(days)
                // listOfNotNull drops queries that returned null, keeping the order focus, sleep,
                // nap, breath.
                start to listOfNotNull(dao.focus(start, end), dao.sleep(start, end), dao.nap(start, end), dao.breath(start, end))
            }
            // Views are touched only on the UI thread; the 7-day window is added before the 30-day
            // one.
            runOnUiThread { ranges.forEach { (start, stats) -> addRange(list, start, end, stats, padding) } }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun addRange(list: LinearLayout, start: Long, end: Long, stats: List<StatSummary>, padding: Int) {
        val heading = TextView(this)
        heading.text = DateUtils.formatDateRange(this, start, end, DateUtils.FORMAT_SHOW_DATE)
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        heading.setPadding(0, 0, 0, padding)
        list.addView(heading)
        // Stats with count 0 are skipped, so a window can show its heading alone.
        stats.filter { it.count > 0 }.forEach { stat -> DiaryDetailActivity.addStatRow(list, stat, padding) }
    }
}
