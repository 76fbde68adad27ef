/*
 * Sets the holder active exactly when the constructor flag is nonzero.
 */
package io.moreless.tide2.fragment.focus

class FocusFlagAction(private val flag: Int) : (FocusPageViewHolder, Int) -> Unit {
    override fun invoke(f: FocusPageViewHolder, i: Int) {
        f.active = flag != 0
    }
}
