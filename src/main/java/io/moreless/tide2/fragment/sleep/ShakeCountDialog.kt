/*
 * Lets the user set the wake task's shake count: when the dialog shows, the stored count is loaded
 * into the picker, and on OK the picked value is saved and the target WakeTasksFragment is asked
 * to refresh its tasks.
 */
package io.moreless.tide2.fragment.sleep

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.moreless.tide2.R
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.common.view.IntValuePicker
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.fragment.BaseDialogFragment
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set

class ShakeCountDialog : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        builder.setView(R.layout.dialog_wake_task_shake_settings)
        builder.setTitle(R.string.dialog_title_shake_count)
        // A null listener means Cancel just dismisses, leaving the stored count unchanged.
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.setPositiveButton(R.string.action_ok) { dialogInterface, _ ->
            val dialog = dialogInterface as Dialog
            val valuePicker = dialog.findViewById<IntValuePicker>(R.id.timesPicker)
            SharedPreferencesHolder.getPreferences(context!!)[AppPrefs.SleepPrefs.instance.wakeShakeCountPref] = valuePicker.intValue
            (targetFragment as? WakeTasksFragment)?.refreshTasks()
        }
        val dialog = builder.create()
        // The picker is looked up on show, since the layout given to setView exists only once the
        // dialog is built and shown.
        dialog.setOnShowListener { dialogInterface ->
            val dialog1 = dialogInterface as Dialog
            val valuePicker = dialog1.findViewById<IntValuePicker>(R.id.timesPicker)
            valuePicker.intValue = SharedPreferencesHolder.getPreferences(context!!)[AppPrefs.SleepPrefs.instance.wakeShakeCountPref]
        }
        return dialog
    }
}
