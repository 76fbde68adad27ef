package io.moreless.tide2.common.summary

import android.annotation.SuppressLint
import android.content.Context
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.RangeSummary

/**
 * The overall statistics, from the first record until now: all focus sessions with their days, the
 * latest sleep with the number of sleeps, and the active days. Loads in the background on [load].
 */
class RangeSummaryLoader(context: Context) : LiveData<RangeSummary>() {

    private val context = context.applicationContext

    @SuppressLint("RestrictedApi")
    fun load() {
        ArchTaskExecutor.getIOThreadExecutor().execute {
            val dao = TideDatabase.getInstance(context).statSummaryDao()
            val now = System.currentTimeMillis()
            // The focus summary carries the number of days with a focus record (countAll).
            val focus = dao.focus(0, now)
                ?.let { it.copy(it.type, it.time, it.duration, it.count, dao.countAll(), it.score, it.extraId) }
            postValue(RangeSummary(focus, dao.sleep(0, now), dao.countActiveDays(0, now)))
        }
    }

    fun reload() = load()
}
