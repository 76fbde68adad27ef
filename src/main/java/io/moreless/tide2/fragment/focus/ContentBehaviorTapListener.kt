/*
 * Each click calls toggle on the wrapped behavior; the clicked view itself is never read.
 */
package io.moreless.tide2.fragment.focus

import android.view.View
import io.moreless.tide2.common.view.behavior.ModeGestureContentBehavior

class ContentBehaviorTapListener(private val behavior: ModeGestureContentBehavior) : View.OnClickListener {
    override fun onClick(view: View) {
        behavior.toggle()
    }
}
