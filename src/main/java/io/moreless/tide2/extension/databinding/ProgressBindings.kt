@file:JvmName("ProgressBindings")

package io.moreless.tide2.extension.databinding

import io.moreless.tide2.common.view.ProgressIndicator
import io.moreless.tide2.event.SceneDownloadEvent

/**
 * Shows a download on the indicator: indeterminate while it waits or starts, then its progress
 * (0 to 1) scaled to the indicator's max.
 */
fun setDownloadProgress(view: ProgressIndicator, state: SceneDownloadEvent.DownloadState?, progress: Double) {
    view.isIndeterminate = state == SceneDownloadEvent.DownloadState.PENDING || state == SceneDownloadEvent.DownloadState.STARTED
    view.progress = (progress * view.max).toInt()
}

/**
 * The download button's text: "Download" until a download starts, then its progress in percent (0 to 1 shown as
 * 0 to 100).
 */
fun setDownloadText(view: android.widget.TextView, state: SceneDownloadEvent.DownloadState?, progress: Double) {
    view.text = when (state) {
        SceneDownloadEvent.DownloadState.PENDING, SceneDownloadEvent.DownloadState.STARTED,
        SceneDownloadEvent.DownloadState.IN_PROGRESS ->
            view.context.getString(io.moreless.tide2.R.string.label_meditation_download_progress_hint, (progress * 100).toInt())
        else -> view.context.getString(io.moreless.tide2.R.string.action_scene_download)
    }
}
