package io.moreless.tide2.constant

import android.os.Bundle
import io.moreless.tide2.model.DailyPic
import java.util.Date

/** The daily note a screen shows ("tide.dailyPic"). */
var Bundle.dailyPic: DailyPic?
    get() = getParcelable("tide.dailyPic")
    set(value) = putParcelable("tide.dailyPic", value)

/** The day a screen is about ("tide.date"). */
var Bundle.date: Date
    get() = Date(getLong("tide.date"))
    set(value) = putLong("tide.date", value.time)
