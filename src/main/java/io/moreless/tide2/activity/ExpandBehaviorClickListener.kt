/*
 * Any click on the attached view opens the given drag behavior, with animation.
 */
package io.moreless.tide2.activity

import android.view.View
import io.moreless.tide2.common.view.behavior.VerticalDragTriggerBehavior

internal class ExpandBehaviorClickListener(private val behavior: VerticalDragTriggerBehavior) : View.OnClickListener {
    override fun onClick(view: View) {
        behavior.animateOpen(true)
    }
}
