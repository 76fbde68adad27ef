/*
 * Shows a no-frame dialog that warns about low battery before sleep tracking starts. The positive
 * button starts SleepTimerService with this fragment's arguments as extras and then dismisses the
 * dialog; the negative button only dismisses it. The isBatteryLow helper decides whether the
 * dialog is needed at all.
 */
package io.moreless.tide2.fragment.sleep

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_BATTERY_CHANGED
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.P
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moreless.tide2.R
import io.moreless.tide2.extension.getBatteryLevel
import io.moreless.tide2.extension.isCharging
import io.moreless.tide2.fragment.BaseDialogFragment
import io.moreless.tide2.service.SleepTimerService
import kotlinx.android.synthetic.main.dialog_battery_alert.view.*

class BatteryAlertDialogFragment : BaseDialogFragment() {
    init {
        // Set in init so the style is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_battery_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.alertNegative.setOnClickListener { dismiss() }
        view.alertPositive.setOnClickListener {
            // Once the fragment is detached, context is null and the click leaves the dialog open.
            context?.run {
                startService(Intent(this, SleepTimerService::class.java)
                        .putExtras(arguments!!)
                        .setAction("tide.intent.action.sleep.START"))
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState).apply {
                // The dim amount is applied when the dialog is shown, on its window, and is
                // skipped if there is no window.
                setOnShowListener { di ->
                    (di as Dialog).window?.setDimAmount(0.8f)
                }
            }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * On API 28 and later, registerReceiver with a null receiver returns the last sticky
         * ACTION_BATTERY_CHANGED intent, and its EXTRA_BATTERY_LOW flag decides the result; a
         * missing intent counts as not low.
         */
        fun isBatteryLow(context: Context): Boolean {
            return when {
                // A charging device never counts as low, whatever its level.
                context.isCharging() -> false
                // Below API 28 a fixed threshold is used: a level of 0.15 counts as low, while
                // 0.16 does not.
                SDK_INT < P -> context.getBatteryLevel() <= 0.15f
                else -> context.registerReceiver(null, IntentFilter(ACTION_BATTERY_CHANGED))
                        ?.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false)
                        ?: false
            }
        }
    }
}
