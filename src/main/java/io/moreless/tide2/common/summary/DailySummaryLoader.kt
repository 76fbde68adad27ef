package io.moreless.tide2.common.summary

import android.annotation.SuppressLint
import android.content.Context
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.startOfDay
import io.moreless.tide2.model.DailySummary
import java.util.Calendar

/**
 * The recent statistics: focus, nap, sleep and breath of the last [days] days up to now (from the
 * start of the first of them; today alone by default). Loads in the background on [load].
 */
class DailySummaryLoader(context: Context, private val days: Int = 1) : LiveData<DailySummary>() {

    private val context = context.applicationContext

    @SuppressLint("RestrictedApi")
    fun load() {
        ArchTaskExecutor.getIOThreadExecutor().execute {
            val dao = TideDatabase.getInstance(context).statSummaryDao()
            val now = Calendar.getInstance()
            val start = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1 - days) }.startOfDay().timeInMillis
            val end = now.timeInMillis
            postValue(DailySummary(now.time, dao.focus(start, end), dao.nap(start, end), dao.sleep(start, end),
                dao.breath(start, end)))
        }
    }
}
