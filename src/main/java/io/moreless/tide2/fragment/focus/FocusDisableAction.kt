/*
 * Clears the holder's active flag, whatever the integer argument is.
 */
package io.moreless.tide2.fragment.focus

object FocusDisableAction : (FocusPageViewHolder, Int) -> Unit {
    override fun invoke(h: FocusPageViewHolder, i: Int) {
        h.active = false
    }
}
