@file:JvmName("BundleKt")

package io.moreless.tide2.react.extension

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import java.io.PrintWriter
import java.io.StringWriter

/**
 * The maps the native modules hand to JS (promise results and events): the bridge carries only
 * its own maps and arrays, so values are converted here; nested maps and lists become native
 * maps and arrays.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): WritableMap =
        Arguments.makeNativeMap(mapOf(*pairs))

/** An event's payload under "succ", as PromiseKt.resolve sends results. */
fun wrapData(data: Any?): WritableMap = bundleOf("succ" to data)

/** An event's payload as it is, in the form the bridge carries. */
@Suppress("UNCHECKED_CAST")
fun wrapRaw(data: Any?): Any? = when (data) {
    is WritableMap, is WritableArray -> data
    is Map<*, *> -> Arguments.makeNativeMap(data as Map<String, Any?>)
    is List<*> -> Arguments.makeNativeArray(data)
    is Bundle -> Arguments.fromBundle(data)
    else -> data
}

/** The error form JS reads: errorCode, errorMsg and errorDesc, then the extras. */
fun errorBundle(code: String, msg: String?, desc: String?, vararg extras: Pair<String, Any?>): WritableMap =
        bundleOf("errorCode" to code, "errorMsg" to msg, "errorDesc" to desc, *extras)

/** The message goes to errorMsg and the stack trace to errorDesc. */
fun errorBundle(code: String, tr: Throwable, vararg extras: Pair<String, Any?>): WritableMap =
        errorBundle(code, tr.message ?: tr.toString(), StringWriter().also { tr.printStackTrace(PrintWriter(it)) }.toString(), *extras)
