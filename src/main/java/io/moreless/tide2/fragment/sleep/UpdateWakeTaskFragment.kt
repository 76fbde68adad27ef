/*
 * Syncs the wake task prepare area of a SleepFragment with the service's sleep state, replacing
 * the prepare fragment in one transaction.
 */
package io.moreless.tide2.fragment.sleep

import androidx.fragment.app.Fragment
import io.moreless.tide2.R
import io.moreless.tide2.activity.SleepActivity
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.fragment.BaseFragment
import org.mariotaku.kpreferences.get

object UpdateWakeTaskFragment : (BaseFragment) -> Unit {
    override fun invoke(fragment: BaseFragment) {
        // Returns quietly if the invoker is not a SleepFragment or the service or its sleep state
        // is unavailable.
        val f = fragment as? SleepFragment ?: return
        val service = f.service ?: return
        val layout = service.sleepState ?: return
        val state = service.state
        var prepareFragment: Fragment? = null
        // A prepare fragment is built only for a "sleep" layout while the state is one of the
        // sleep states, taken from the chosen wake task.
        if (layout.type == "sleep" && state in SleepActivity.sleepStates) {
            val wakeTask = f.preferences[AppPrefs.SleepPrefs.instance.wakeTaskPref]
            prepareFragment = wakeTask.createSettingsFragment()
        }

        val fm = f.childFragmentManager
        val fTransaction = fm.beginTransaction()

        val currentPrepare = fm.findFragmentById(R.id.wakePrepareContainer)
        val task = fm.findFragmentById(R.id.wakeTaskContainer)

        val hasTaskRunning = task != null && task.isAdded

        // The old prepare fragment is always removed, so with a task added the container ends
        // empty: remove, then no add.
        if (currentPrepare != null) {
            fTransaction.remove(currentPrepare)
        }

        if (prepareFragment != null && !hasTaskRunning) {
            fTransaction.add(R.id.wakePrepareContainer, prepareFragment)
        }
        fTransaction.commit()
    }
}
