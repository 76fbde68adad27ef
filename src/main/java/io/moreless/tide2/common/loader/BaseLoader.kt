package io.moreless.tide2.common.loader

import android.annotation.SuppressLint
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import io.moreless.tide2.model.ResultHolder

/**
 * LiveData that loads its data off the main thread and posts it as a [ResultHolder]: the data, or
 * the exception the load threw. Loading runs on [reload]; with [loadOnActive] it also runs when
 * the first observer becomes active and nothing was loaded yet. Subclasses build the data in
 * [load], [createData] or [buildItems].
 */
abstract class BaseLoader<T>(private val loadOnActive: Boolean) : LiveData<ResultHolder<T>>() {

    /** Builds the data; runs on the IO thread. */
    open fun load(): T = createData()

    protected open fun createData(): T = buildItems()

    open fun buildItems(): T = throw UnsupportedOperationException("${javaClass.name} builds no data")

    /** Loads again in the background and posts the result to the observers. */
    @SuppressLint("RestrictedApi")
    fun reload() {
        ArchTaskExecutor.getIOThreadExecutor().execute {
            postValue(try {
                ResultHolder.success(load())
            } catch (e: Exception) {
                ResultHolder.failure<T>(e)
            })
        }
    }

    override fun onActive() {
        super.onActive()
        if (loadOnActive && value == null) {
            reload()
        }
    }
}
