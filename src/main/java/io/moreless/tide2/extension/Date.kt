@file:JvmName("DateKt")

package io.moreless.tide2.extension

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/** The time of day of [date] in the device's 12/24-hour style; null for no date. */
fun formatTime(date: Date?, context: Context): String? = date?.let { DateFormat.getTimeFormat(context).format(it) }

/** The day of [date] alone (DateExtensionsKt.formatDateOnly); null for no date. */
fun formatDate(date: Date?, context: Context): String? = date?.let { DateExtensionsKt.formatDateOnly(it, context) }
