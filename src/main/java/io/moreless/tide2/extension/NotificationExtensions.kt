/*
 * Kotlin forms of NotificationKt's builder helpers, each passing the receiver builder as the first
 * argument.
 */
package io.moreless.tide2.extension

import android.content.Context
import androidx.core.app.NotificationCompat

// Kotlin forms of the notification helpers in NotificationKt.

fun NotificationCompat.Builder.applyTideStyle(context: Context): NotificationCompat.Builder =
        NotificationKt.applyTideStyle(this, context)

fun NotificationCompat.Builder.buildOrNull() = NotificationKt.buildOrNull(this)

/**
 * Another name for NotificationKt.clearActions, the same call as clearActions in
 * NotificationBuilderExt.
 */
fun NotificationCompat.Builder.removeAllActions(): NotificationCompat.Builder = NotificationKt.clearActions(this)
