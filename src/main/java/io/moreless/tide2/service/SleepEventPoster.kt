/*
 * Posts a sleep-record-inserted event on the default EventBus, built from the pair's record and
 * its integer.
 */
package io.moreless.tide2.service

import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.event.SleepRecordInsertedEvent as SleepEvent
import org.greenrobot.eventbus.EventBus

internal object SleepEventPoster : (Pair<SleepRecord, Int>) -> Unit {
    override fun invoke(pair: Pair<SleepRecord, Int>) {
        EventBus.getDefault().post(SleepEvent(pair.first, pair.second))
    }
}
