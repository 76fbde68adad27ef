/*
 * Given a fragment, pushes a BreathReportFragment with the stored Bundle as arguments and a fade
 * transition on modeReportLayout, with no extra ids.
 */
package io.moreless.tide2.fragment.breath

import android.os.Bundle
import io.moreless.tide2.R
import io.moreless.tide2.extension.FragmentNavKt.pushFragmentOfClass
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.model.TransitionConfig

internal class BreathReportOpener(
        private val args: Bundle
) : (BaseFragment) -> Unit {

    /**
     * The fragment comes from the caller on each call, while args is fixed at construction and
     * passed unchanged every time.
     */
    override fun invoke(fragment: BaseFragment) {
        pushFragmentOfClass(
                fragment,
                BreathReportFragment::class.java,
                "tide.breath.report",
                args,
                // Third option left at its default value
                TransitionConfig.Companion.fadeConfig(R.id.modeReportLayout, intArrayOf(), false)
        )
    }
}
