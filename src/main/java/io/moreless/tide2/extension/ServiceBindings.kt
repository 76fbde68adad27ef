/*
 * Kotlin forms of ServiceBindingKt's bind and unbind, with the context as receiver.
 */
package io.moreless.tide2.extension

import android.content.Context
import android.content.Intent

// Kotlin forms of ServiceBindingKt.

fun Context.bind(intent: Intent, connection: ServiceConnectionWithCallback, flags: Int): Boolean =
        ServiceBindingKt.bind(this, intent, connection, flags)

/**
 * This should be the same connection that was passed to bind.
 */
fun Context.unbind(connection: ServiceConnectionWithCallback) = ServiceBindingKt.unbind(this, connection)
