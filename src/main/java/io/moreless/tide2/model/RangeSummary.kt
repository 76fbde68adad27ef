package io.moreless.tide2.model

import io.moreless.tide2.stat.summary.StatSummary

/**
 * Overall statistics over a range of time (the home menu's user card and the diary's header):
 * focus and sleep totals and the number of days with a focus or sleep record.
 */
data class RangeSummary(
    val focusStat: StatSummary?,
    val sleepStat: StatSummary?,
    val activeCount: Int
)
