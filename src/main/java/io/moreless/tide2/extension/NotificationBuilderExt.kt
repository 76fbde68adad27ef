package io.moreless.tide2.extension

import androidx.core.app.NotificationCompat

// Kotlin forms of the builder helpers in NotificationKt used by the sleep service.

fun NotificationCompat.Builder.setTitleRes(res: Int): NotificationCompat.Builder = NotificationKt.setTitleRes(this, res)

fun NotificationCompat.Builder.setTextRes(res: Int): NotificationCompat.Builder = NotificationKt.setTextRes(this, res)

fun NotificationCompat.Builder.clearActions(): NotificationCompat.Builder = NotificationKt.clearActions(this)
