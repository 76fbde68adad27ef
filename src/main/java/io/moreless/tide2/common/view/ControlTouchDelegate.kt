package io.moreless.tide2.common.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/** Hands the touches on [view] (a label) to [control], moved into the control's coordinates, so dragging the label drives the control. */
class ControlTouchDelegate(private val view: View, private val control: View) : TouchDelegate(Rect(), control) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val forwarded = MotionEvent.obtain(event)
        forwarded.offsetLocation((view.left - control.left).toFloat(), (view.top - control.top).toFloat())
        try {
            return control.dispatchTouchEvent(forwarded)
        } finally {
            forwarded.recycle()
        }
    }
}
