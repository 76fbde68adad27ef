package io.moreless.tide2.model

import androidx.annotation.IdRes

/** Where a mode screen shows a pushed fragment: the id of the container view. */
data class ModeSpec(@IdRes val containerId: Int) {
  companion object {
    @JvmStatic
    fun of(@IdRes containerId: Int): ModeSpec = ModeSpec(containerId)
  }
}
