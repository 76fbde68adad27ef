package io.moreless.tide2.util

/** Whether a guided meditation may be seeked by dragging its progress; on in this build. */
object SeekingFeature {
    fun isEnabled(): Boolean = true
}
