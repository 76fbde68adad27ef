package io.moreless.tide2.constant.preference

import org.mariotaku.kpreferences.KLongKey
import org.mariotaku.kpreferences.KStringKey

/** State of the sleep timer kept across process restarts. */
object TimerKeys {
    /** Start time of the running sleep, -1 when none runs. */
    val lastStartTime = KLongKey("tide.timer.last_start_time", -1L)

    /** Type ("sleep" or "nap") of the sleep page, which SleepActivity's START begins. */
    val sleepType = KStringKey("tide.timer.sleep_type", "sleep")
}
