/*
 * Shows a frameless alert whose negative button just closes it and whose positive button starts a
 * service, then closes. The service class name must be in the arguments under "service_class"; the
 * positive button throws if the arguments or that entry are missing. The intent carries the action
 * "tide.intent.action.mode.RESTORE_SOUND". When the dialog appears, its window dims what lies
 * behind it at 0.8.
 */
package io.moreless.tide2.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import io.moreless.tide2.R
import io.moreless.tide2.fragment.BaseDialogFragment

class NoisyAlertDialogFragment : BaseDialogFragment() {

    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_noisy_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.alertNegative).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.alertPositive).setOnClickListener(this::onPositiveClick)
    }

    private fun onPositiveClick(v: View) {
        val args = arguments!!
        val serviceClass = args.getString("service_class")!!

        context?.run {
            // setClassName(this, serviceClass) targets that class inside this app's package. If
            // the fragment has no context, neither startService nor dismiss runs, and the dialog
            // stays open.
            startService(Intent("tide.intent.action.mode.RESTORE_SOUND").setClassName(this, serviceClass))
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DimOnShowListener)

        return dialog
    }

    /**
     * A single stateless object serves as the show listener for every instance.
     */
    private object DimOnShowListener : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            (dialog as Dialog).window?.setDimAmount(0.8f)
        }
    }
}
