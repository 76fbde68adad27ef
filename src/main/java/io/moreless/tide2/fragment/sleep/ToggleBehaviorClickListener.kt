/*
 * Click listener that toggles the given gesture content behavior, whichever view was clicked.
 */
package io.moreless.tide2.fragment.sleep

import android.view.View
import io.moreless.tide2.common.view.behavior.ModeGestureContentBehavior

class ToggleBehaviorClickListener(private val behavior: ModeGestureContentBehavior) : View.OnClickListener {
    override fun onClick(v: View?) {
        behavior.toggle()
    }
}
