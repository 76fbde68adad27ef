/*
 * Casts the view's layout params to CoordinatorLayout's to read their behavior.
 */
package io.moreless.tide2.extension

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

fun View.getCoordinatorBehavior(): CoordinatorLayout.Behavior<*>? = (layoutParams as CoordinatorLayout.LayoutParams).behavior
