package io.moreless.tide2.fragment.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.moreless.tide2.R
import io.moreless.tide2.extension.ActivityKt
import io.moreless.tide2.model.UpdateAlert

/** The app's alert dialogs that come from the backend's configuration. */
object AlertDialogs {

    @JvmStatic
    val updateAlertBuilder = UpdateAlertBuilder()

    /**
     * Builds the update alert: the alert's localized title and subtitle with an "Update" button that opens its link.
     * An optional alert also offers "Later" and can be dismissed; a forced one can't be dismissed or cancelled, and
     * stays over the app after the link is opened, so the app can't be used until it is updated.
     */
    class UpdateAlertBuilder internal constructor() {
        fun build(alert: UpdateAlert): UpdateAlertDialogFragment = UpdateAlertDialogFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_UPDATE_ALERT, alert) }
            isCancelable = !alert.isForce
        }
    }

    class UpdateAlertDialogFragment : DialogFragment() {

        private val alert: UpdateAlert
            get() = requireArguments().getParcelable(EXTRA_UPDATE_ALERT)!!

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val content = alert.getLocalizedContent(requireContext())
            val builder = AlertDialog.Builder(requireContext())
                .setTitle(content?.title)
                .setMessage(content?.subtitle)
                // The click is handled once the dialog shows, so a forced alert isn't dismissed by it.
                .setPositiveButton(R.string.update_alert_action_update, null)
            if (!alert.isForce) {
                builder.setNegativeButton(R.string.update_alert_action_later, null)
            }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(!alert.isForce)
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { openUpdate(content?.url) }
            }
            return dialog
        }

        private fun openUpdate(url: String?) {
            val uri = if (url.isNullOrEmpty()) Uri.parse("market://details?id=" + requireContext().packageName) else Uri.parse(url)
            ActivityKt.safeStartActivity(requireContext(), Intent(Intent.ACTION_VIEW, uri))
            if (!alert.isForce) {
                dismiss()
            }
        }
    }

    private const val EXTRA_UPDATE_ALERT = "tide.update_alert"
}
