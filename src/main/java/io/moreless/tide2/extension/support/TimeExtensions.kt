package io.moreless.tide2.extension.support

import android.content.Context
import android.text.Spanned
import io.moreless.tide2.model.time.TimeOfDay

/** Kotlin form of TimeKt.formatClockWithMarker: the clock time with a smaller AM/PM marker. */
fun TimeOfDay.formatClockWithMarker(context: Context, markerSizeRatio: Float = 0.5f): Spanned =
        TimeKt.formatClockWithMarker(this, context, markerSizeRatio)
