package io.moreless.tide2.activity

import io.moreless.tide2.analytics.AppSettings
import io.moreless.tide2.model.Splash
import io.moreless.tide2.model.SplashParams
import io.moreless.tide2.task.AnnouncementTasks

internal object LogSplashFetchedAction {
    @JvmStatic
    fun logFetched(info: AnnouncementTasks.ItemFetchInfo<Splash>) {
        // Tracks one splash_fetched event per new splash. An empty newItems tracks nothing.
        info.newItems.forEach { AppSettings.getInstance().track("splash_fetched", SplashParams.buildParams(it)) }
    }
}
