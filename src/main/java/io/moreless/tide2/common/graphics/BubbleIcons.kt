package io.moreless.tide2.common.graphics

import androidx.annotation.DrawableRes
import io.moreless.tide2.R

/** Icons of the floating mode bubble. */
object BubbleIcons {
  @DrawableRes
  fun breath(): Int = R.drawable.ic_bubble_breath
}
