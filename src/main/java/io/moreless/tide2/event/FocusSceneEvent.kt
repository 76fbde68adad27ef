package io.moreless.tide2.event

/** Posted by FocusTimerService when the focus scene setting changed to [scene] (a scene id). */
data class FocusSceneEvent(val scene: String)
