package io.moreless.tide2.model

/**
 * The outcome of one load: the data, or the exception that stopped it. LiveDataKt.observeResult
 * passes non-null data to success and otherwise the error to fail.
 */
class ResultHolder<T>(val data: T?, val error: Exception?) {

    /** The same value as [data], under the name the mode screens read it by. */
    val result: T? get() = data

    companion object {
        @JvmStatic
        fun <T> success(data: T): ResultHolder<T> = ResultHolder(data, null)

        @JvmStatic
        fun <T> failure(error: Exception): ResultHolder<T> = ResultHolder(null, error)
    }
}
