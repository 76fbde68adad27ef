package io.moreless.tide2.extension.support

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.net.ConnectivityManagerCompat
import io.moreless.tide2.config.ChannelConfig
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.config.RuleMatcher
import io.moreless.tide2.extension.durationBetween
import io.moreless.tide2.model.UpdateAlert
import io.moreless.tide2.model.UpdateAlertState
import java.util.Date

fun UpdateAlert.canDownloadNow(context: Context): Boolean {
    val regionCode = DeviceInfo.getCountryCode(context)
    val channel = ChannelConfig.getChannel(context)

    if (!RuleMatcher.isAllowed(regions, regionCode)) return false
    if (!RuleMatcher.isAllowed(channels, channel)) return false

    val version = versions
    // An alert with no versions never qualifies, even when the region and channel are allowed.
    if (version.isNullOrEmpty()) return false

    return RuleMatcher.matchesAnyRule(version, 1105)
}

/** Check alert throttling, then network requirements. */
fun UpdateAlert.shouldCheckUpdate(context: Context, state: UpdateAlertState): Boolean {
    // Throttling: max count and min interval
    if (state.alertHash == hashCode()) {
        // Throttling applies only when the stored state belongs to this same alert by hashCode. A
        // different alert skips both checks.
        if (state.showCount >= maxCount) return false
        if (durationBetween(Date(), state.lastShown) < minInterval) return false
    }

    // Network requirements
    val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    network.let {
        // With a non-empty network list lacking "3g", the result is whether the active network is
        // unmetered. A null or empty list, or one containing "3g", returns true.
        if (it != null && it.isNotEmpty() && "3g" !in it) {
            return !ConnectivityManagerCompat.isActiveNetworkMetered(connManager)
        }
    }
    return true
}
