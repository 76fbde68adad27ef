/*
 * Opens the report for one captured sleep record: invoking it with a fragment pushes
 * SleepReportFragment, tagged "tide.sleep.report", with a fade transition config.
 */
package io.moreless.tide2.fragment.sleep

import android.os.Bundle
import io.moreless.tide2.R
import io.moreless.tide2.bundle.setSleepRecord
import io.moreless.tide2.extension.pushFragmentOfClass
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.TransitionConfig

class OpenSleepReport(private val sleepRecord: SleepRecord) : (BaseFragment) -> Unit {
    override fun invoke(f: BaseFragment) {
        // A fresh Bundle is built on every call, so repeated invocations never share argument
        // state.
        val args = Bundle()
        args.setSleepRecord(sleepRecord)
        f.pushFragmentOfClass(SleepReportFragment::class.java, "tide.sleep.report", args,
                TransitionConfig.Companion.fadeConfig(R.id.modeReportLayout, intArrayOf(), false))
    }
}
