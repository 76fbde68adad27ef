package io.moreless.tide2.extension

import android.content.res.Resources
import java.util.concurrent.TimeUnit

/** Kotlin form of TimeFormatKt.formatAbbrev: [value] in this unit as short minutes, or hours when [hours] allows. */
fun TimeUnit.formatAbbrev(resources: Resources, value: Long, hours: Boolean): String =
        TimeFormatKt.formatAbbrev(this, resources, value, hours)

/** Kotlin form of TimeFormatKt.formatMinutesSeconds: "mm:ss" of [value] in [unit]. */
fun formatMinutesSeconds(unit: TimeUnit, value: Long): String = TimeFormatKt.formatMinutesSeconds(unit, value)

/** "mm:ss" of [value] in this unit (TimeFormatKt.formatMinutesSeconds). */
fun TimeUnit.formatTime(value: Long): String = TimeFormatKt.formatMinutesSeconds(this, value)
