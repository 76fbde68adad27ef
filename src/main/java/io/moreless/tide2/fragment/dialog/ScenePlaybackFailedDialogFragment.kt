/*
 * Builds a plain alert from the scene in the fragment's arguments. Cancel only closes the dialog.
 */
package io.moreless.tide2.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getScene
import io.moreless.tide2.fragment.BaseDialogFragment
import io.moreless.tide2.service.SceneDownloaderService

/** Shown when a mode's scene sound can't be played: offers to download the scene (its arguments' scene) again. */
class ScenePlaybackFailedDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val scene = arguments?.getScene()
        val builder = AlertDialog.Builder(requireContext())
                .setMessage(R.string.message_dialog_scene_playback_failed)
                .setNegativeButton(android.R.string.cancel, null)
        // Without a scene in the arguments, only the cancel button is offered.
        if (scene != null) {
            // Starts the downloader service's launcher for the scene's id with update = true. The
            // alert closes on the button click as usual.
            builder.setPositiveButton(R.string.action_scene_download) { _, _ ->
                SceneDownloaderService.LAUNCHER.start(requireContext(), scene.id, update = true)
            }
        }
        return builder.create()
    }
}
