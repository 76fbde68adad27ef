package io.moreless.tide2.extension.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import io.moreless.tide2.extension.livedata.LiveDataKt
import io.moreless.tide2.model.ResultHolder

/** Kotlin form of LiveDataKt.observeResult: the data to [success], a failure to [fail]. */
fun <T> LiveData<ResultHolder<T>>.observeResult(owner: LifecycleOwner, success: (T) -> Unit, fail: (Exception) -> Unit) =
        LiveDataKt.observeResult(this, owner, success, fail)
