package io.moreless.tide2.extension

import io.moreless.tide2.model.time.Duration
import java.util.Date

// Kotlin forms of the date helpers in DateExtensionsKt.

fun Date.formatGregorianDate(): String = DateExtensionsKt.formatGregorianDate(this)

fun Date.addDuration(duration: Duration): Date = DateExtensionsKt.addDuration(this, duration)

fun Date.subtractDuration(duration: Duration): Date = DateExtensionsKt.subtractDuration(this, duration)

fun durationBetween(date: Date, another: Date): Duration = DateExtensionsKt.durationBetween(date, another)

fun Date.isSameDay(other: Date): Boolean = DateExtensionsKt.isSameDay(this, other)

fun Date.isSameMonth(other: Date): Boolean = DateExtensionsKt.isSameMonth(this, other)

fun Date.isSameYear(other: Date): Boolean = DateExtensionsKt.isSameYear(this, other)

fun Date.yesterday(): Date = DateExtensionsKt.yesterday(this)
