/*
 * Sets a view's ConstraintLayout dimension ratio from a binding, and a null ratio is passed
 * straight through.
 */
package io.moreless.tide2.extension.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

fun View.setDimensionRatio(ratio: String?) {
    (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratio
}
