package io.moreless.tide2.activity

import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.fragment.dialog.AlertDialogs
import io.moreless.tide2.model.UpdateAlert
import io.moreless.tide2.model.UpdateAlertState
import java.util.Date
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set

internal class UpdateAlertAction(
    private val updateAlert: UpdateAlert
) {
    /**
     * Shown under the fixed tag update_alert on the given activity's fragment manager. The show is
     * stored (this alert's hash, its show count, now), which throttles the alert on later starts.
     */
    fun showUpdateAlert(it: BaseActivity) {
        AlertDialogs.updateAlertBuilder
            .build(updateAlert)
            .show(it.supportFragmentManager, "update_alert")
        val preferences = SharedPreferencesHolder.INSTANCE.forContext(it)
        val state = preferences[AppPrefs.StatePrefs.instance.updateAlertStatePref]
        val showCount = if (state != null && state.alertHash == updateAlert.hashCode()) state.showCount + 1 else 1
        preferences[AppPrefs.StatePrefs.instance.updateAlertStatePref] = UpdateAlertState(updateAlert.hashCode(), showCount, Date())
    }
}
