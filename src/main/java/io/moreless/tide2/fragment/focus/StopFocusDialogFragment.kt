/*
 * Asks the user to confirm stopping the focus session. On confirm it marks focus inactive, stops
 * the service session and closes the activity, with the mode transition if the navigate-up
 * argument is set. Cancel only dismisses the dialog.
 */
package io.moreless.tide2.fragment.focus

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.moreless.tide2.R
import io.moreless.tide2.activity.FocusActivity
import io.moreless.tide2.activity.ModeHostActivity
import io.moreless.tide2.bundle.getNavigateUp

class StopFocusDialogFragment : androidx.fragment.app.DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(R.string.message_stop_focus_confirm)
        builder.setPositiveButton(R.string.action_quit) { _, _ ->
            (activity as? FocusActivity)?.let { activity ->
                activity.service?.let { service ->
                    activity.setFocusActive(false)
                    // Focus is marked inactive before the session is stopped, and both happen
                    // before the activity closes.
                    service.stopSession()
                    if (arguments?.getNavigateUp() == true) {
                        (activity as ModeHostActivity<*>).finishWithTransition()
                    } else {
                        activity.finish()
                    }
                }
            }
        }
        // A null listener still dismisses the dialog when the button is pressed.
        builder.setNegativeButton(R.string.action_cancel, null)
        return builder.create()
    }
}
