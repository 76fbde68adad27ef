package io.moreless.tide2.extension

import android.view.View

/** Measures the view at exactly [width] x [height] pixels and lays it out at the origin. */
fun View.measureExactly(width: Int, height: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, measuredWidth, measuredHeight)
}
