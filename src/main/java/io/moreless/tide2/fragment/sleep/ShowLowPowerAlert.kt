/*
 * Shows the battery alert dialog for a planned alarm, passing the alarm time in epoch milliseconds
 * and the sleep type as its arguments.
 */
package io.moreless.tide2.fragment.sleep

import android.os.Bundle
import io.moreless.tide2.fragment.BaseFragment
import java.util.Calendar

class ShowLowPowerAlert(
        private val alarmTime: Calendar,
        private val sleepType: String
) : (BaseFragment) -> Unit {

    override fun invoke(f: BaseFragment) {
        val batteryAlert = BatteryAlertDialogFragment()
        val args = Bundle()
        args.putLong("tide.sleep.alarmTime", alarmTime.timeInMillis)
        args.putString("tide.sleep.sleepType", sleepType)
        batteryAlert.arguments = args
        // Shown through the invoker's parent manager, so the dialog is not a child of f.
        batteryAlert.show(f.parentFragmentManager, "low_power_alert")
    }
}
