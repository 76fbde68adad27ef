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
