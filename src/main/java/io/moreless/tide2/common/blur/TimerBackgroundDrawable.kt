package io.moreless.tide2.common.blur

import io.moreless.tide2.common.graphics.drawable.SceneMaskDrawable
import io.moreless.tide2.model.Scene

/**
 * A timer page's scene background (the focus scene pages and the lock screen's scene layer): the scene's mask,
 * full while [active] (the pager is being dragged) and faint otherwise.
 */
class TimerBackgroundDrawable(scene: Scene) : SceneMaskDrawable(scene) {

    var isActive: Boolean = false
        set(value) {
            field = value
            progress = if (value) 1f else 0.4f
        }

    init {
        isActive = false
    }
}
