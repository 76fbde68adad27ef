package io.moreless.tide2.activity

import io.moreless.tide2.fragment.dialog.AlertDialogs
import io.moreless.tide2.model.UpdateAlert

internal class UpdateAlertAction(
    private val updateAlert: UpdateAlert
) {
    /**
     * Shown under the fixed tag update_alert on the given activity's fragment manager.
     */
    fun showUpdateAlert(it: BaseActivity) {
        AlertDialogs.updateAlertBuilder
            .build(updateAlert)
            .show(it.supportFragmentManager, "update_alert")
    }
}
