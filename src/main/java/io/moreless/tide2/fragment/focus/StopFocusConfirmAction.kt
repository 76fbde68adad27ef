package io.moreless.tide2.fragment.focus

import android.os.Bundle
import io.moreless.tide2.bundle.setNavigateUp
import io.moreless.tide2.fragment.BaseFragment

class StopFocusConfirmAction(private val navigateUp: Boolean) : (BaseFragment) -> Unit {
    override fun invoke(it: BaseFragment) {
        StopFocusDialogFragment().apply {
            // Arguments are set before show() so the dialog receives the navigate-up flag.
            arguments = Bundle().apply { setNavigateUp(navigateUp) }
            // The calling fragment is the target, with request code 0: the dialog is shown in the
            // fragment's own FragmentManager, where a target must live.
            setTargetFragment(it, 0)
        }.show(it.parentFragmentManager, "stop_focus_confirm")
    }
}
