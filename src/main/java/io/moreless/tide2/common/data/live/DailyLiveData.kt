package io.moreless.tide2.common.data.live

import android.content.Context
import androidx.lifecycle.LiveData
import io.moreless.tide2.common.data.dailypic.DailyPicProvider
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.ResultHolder
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The picture of one day for the mode screens and the live wallpaper. [load] fetches the picture
 * of [date] on a background thread and posts the result; the last posted result stays readable
 * through [latestResult].
 */
class DailyLiveData(context: Context) : LiveData<ResultHolder<DailyPic>>() {

    private val context: Context = context.applicationContext

    var date: Date = Date()

    val latestResult: ResultHolder<DailyPic>?
        get() = value

    fun load() {
        val date = this.date
        loader.execute {
            val result = try {
                ResultHolder.success(DailyPicProvider.getDailyPic(context, date))
            } catch (e: Exception) {
                ResultHolder.failure<DailyPic>(e)
            }
            // A load for a date that was replaced meanwhile is dropped.
            if (date == this.date) {
                postValue(result)
            }
        }
    }

    /** Sets the date to show; [refresh] then loads it. */
    fun update(date: Date) {
        this.date = date
    }

    /** Sets the day to show; [load] fetches it. */
    fun setRequest(date: Date) = update(date)

    fun refresh() {
        load()
    }

    companion object {
        private val loader: Executor = Executors.newSingleThreadExecutor()
    }
}
