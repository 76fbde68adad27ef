/*
 * Shows a new ImmersiveLauncherDialog in the fragment's parent fragment manager, tagged
 * focus_immersive_launcher.
 */
package io.moreless.tide2.fragment.focus

import io.moreless.tide2.fragment.BaseFragment

object ImmersiveLauncherAction : (BaseFragment) -> Unit {
    override fun invoke(f: BaseFragment) {
        ImmersiveLauncherDialog().show(f.parentFragmentManager,
                "focus_immersive_launcher")
    }
}
