package io.moreless.tide2.activity

import io.moreless.tide2.AppSettings
import io.moreless.tide2.model.Splash
import io.moreless.tide2.model.SplashParams
import io.moreless.tide2.task.AnnouncementTasks

internal object LogSplashFetchedAction {
    @JvmStatic
    fun logFetched(info: AnnouncementTasks.ItemFetchInfo<Splash>) {
        // Tracks one splash_fetched event per new splash. An empty new list tracks nothing.
        info.new.forEach { AppSettings.getInstance().track("splash_fetched", SplashParams.INSTANCE.buildParams(it)) }
    }
}
