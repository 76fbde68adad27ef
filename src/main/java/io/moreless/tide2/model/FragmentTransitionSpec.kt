package io.moreless.tide2.model

/** Transitions of the screens a mode page opens over itself. */
object FragmentTransitionSpec {
    /** The screen fades in over the view [rootViewId] it opens from. */
    fun expandFrom(rootViewId: Int): TransitionConfig = TransitionConfig.Companion.fadeConfig(rootViewId, IntArray(0), true)
}
