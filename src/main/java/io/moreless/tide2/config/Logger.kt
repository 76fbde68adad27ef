package io.moreless.tide2.config

import android.util.Log

/**
 * The app's log: every call writes to logcat under the given tag ("Tide" by default). Errors carry
 * their throwable's stack trace.
 */
object Logger {
    const val TAG = "Tide"

    fun log(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = write(Log.INFO, tag, message, throwable)

    fun d(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = write(Log.DEBUG, tag, message, throwable)

    fun debug(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = d(tag, message, throwable)

    fun i(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = write(Log.INFO, tag, message, throwable)

    fun info(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = i(tag, message, throwable)

    fun w(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = write(Log.WARN, tag, message, throwable)

    fun warn(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = w(tag, message, throwable)

    fun logWarning(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = w(tag, message, throwable)

    fun e(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = write(Log.ERROR, tag, message, throwable)

    fun error(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = e(tag, message, throwable)

    fun logError(tag: String = TAG, message: String? = null, throwable: Throwable? = null) = e(tag, message, throwable)

    // Callers also name the throwable `t`, `e`, `error` or `exception`; the unused second
    // parameter only keeps these apart from the calls above.
    fun e(t: Throwable?, vararg unused: Unit) = e(TAG, null, t)

    fun e(error: Throwable?, unused: Unit = Unit) = e(TAG, null, error)

    fun log(e: Throwable?, unused: Unit = Unit) = log(TAG, null, e)

    fun error(exception: Throwable?, unused: Unit = Unit) = e(TAG, null, exception)

    // The forms Java callers use: the object, the three values, and a mask whose bits 1, 2 and 4
    // mark the tag, message and throwable as left out.
    @JvmStatic
    @JvmName("log")
    fun log(logger: Logger, tag: String?, message: String?, throwable: Throwable?, mask: Int, marker: Any?) =
        write(Log.INFO, tag.orDefault(mask), message, throwable)

    @JvmStatic
    @JvmName("debug")
    fun debug(logger: Logger, tag: String?, message: String?, throwable: Throwable?, mask: Int, marker: Any?) =
        write(Log.DEBUG, tag.orDefault(mask), message, throwable)

    @JvmStatic
    @JvmName("error")
    fun error(logger: Logger, tag: String?, message: String?, throwable: Throwable?, mask: Int, marker: Any?) =
        write(Log.ERROR, tag.orDefault(mask), message, throwable)

    @JvmStatic
    @JvmName("logWarning")
    fun logWarning(logger: Logger, tag: String?, message: String?, throwable: Throwable?, mask: Int, marker: Any?) =
        write(Log.WARN, tag.orDefault(mask), message, throwable)

    @JvmStatic
    @JvmName("logError")
    fun logError(logger: Logger, tag: String?, message: String?, throwable: Throwable?, mask: Int, marker: Any?) =
        write(Log.ERROR, tag.orDefault(mask), message, throwable)

    private fun String?.orDefault(mask: Int): String = if (mask and 1 != 0 || this == null) TAG else this

    private fun write(priority: Int, tag: String, message: String?, throwable: Throwable?) {
        val text = when {
            throwable == null -> message ?: ""
            message == null -> Log.getStackTraceString(throwable)
            else -> message + '\n' + Log.getStackTraceString(throwable)
        }
        Log.println(priority, tag, text)
    }
}
