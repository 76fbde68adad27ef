package io.moreless.tide2.model.event

import io.moreless.tide2.model.BreathRecord

/** A breath record was stored; count is the number of stored breath records. */
data class BreathRecordSavedEvent(val record: BreathRecord, val count: Int)
