/*
 * Fills a GradientDrawable with two colours taken from a fixed cycle of 24 gradients by a progress
 * value, blending neighbouring entries so that animating progress through ProgressProperty fades
 * smoothly around the cycle. An optional RadiusProvider recomputes the gradient radius whenever it
 * is set or the bounds change. GradientState keeps orientation, progress and provider so that
 * copies from getConstantState rebuild the same look.
 */
package io.moreless.tide2.common.blur

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Property

class GradientBackgroundDrawable(orientation: GradientDrawable.Orientation) : GradientDrawable(orientation, null) {

    private val gradientState = GradientState(orientation)

    var progress: Float
        get() = gradientState.progress
        set(progress) {
            gradientState.progress = progress
            // The colours are recomputed and pushed on every write.
            setColors(Palette.colorsAt(progress))
        }

    var radiusProvider: RadiusProvider?
        get() = gradientState.radiusProvider
        set(value) {
            gradientState.radiusProvider = value
            // A null provider keeps the last radius; a new one is applied to the current bounds at
            // once instead of waiting for a bounds change.
            if (value != null) {
                gradientRadius = value.computeRadius(bounds)
            }
        }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val radiusProvider = radiusProvider
        radiusProvider?.also { gradientRadius = it.computeRadius(bounds) }
    }

    override fun getConstantState(): ConstantState? {
        // The configurations are copied in on each call, because the state gets them from nowhere
        // else.
        gradientState.setConfigurations(changingConfigurations)
        return gradientState
    }

    override fun setGradientRadius(gradientRadius: Float) {
        // Checked only when assertions are enabled; a radius provider must return a positive
        // value.
        assert(gradientRadius > 0)
        super.setGradientRadius(gradientRadius)
    }

    private class GradientState(private val orientation: Orientation) : ConstantState() {

        var progress: Float = 0f
        var radiusProvider: RadiusProvider? = null
        private var configurations: Int = 0

        fun setConfigurations(configurations: Int) {
            this.configurations = configurations
        }

        override fun newDrawable(): Drawable {
            // The copy shares the same provider instance, and its progress setter recomputes the
            // colours.
            return GradientBackgroundDrawable(orientation).also {
                it.progress = progress
                it.radiusProvider = radiusProvider
            }
        }

        override fun getChangingConfigurations(): Int {
            return configurations
        }
    }

    interface RadiusProvider {
        fun computeRadius(bounds: Rect): Float
    }

    companion object Palette {

        // Each pair is (end colour, start colour).
        private val gradients: List<Gradient> = arrayOf(
                "#57B7FF" to "#F7A5F0",
                "#58B1FF" to "#92FFA7",
                "#7F9BFF" to "#8EFFD4",
                "#4595FF" to "#ECFFD2",
                "#3686FF" to "#FBFFE5",
                "#3685FF" to "#CCFFF9",
                "#257BFF" to "#FFFFFF",
                "#226CF8" to "#EBF6FF",
                "#1E5CF1" to "#D6EDFF",
                "#1963E7" to "#E6EBEE",
                "#146ADE" to "#F6EADE",
                "#3063F3" to "#F6DFCF",
                "#616DFF" to "#FF797A",
                "#7643FE" to "#E39FFF",
                "#5018DB" to "#BE97FF",
                "#4715C2" to "#BD62F0",
                "#290B89" to "#7D32C1",
                "#141171" to "#7938C9",
                "#001859" to "#763FD0",
                "#030C4D" to "#423CA3",
                "#060041" to "#0D3974",
                "#030130" to "#093A6C",
                "#00021F" to "#053C65",
                "#00104F" to "#0F7692"
        ).map { Gradient(start = Color.parseColor(it.second), end = Color.parseColor(it.first)) }

        private val evaluator = ArgbEvaluator()

        // Progress wraps every full unit; the fractional part blends two neighbouring gradients.
        fun colorsAt(progress: Float): IntArray {
            // The double modulo maps negative progress into 0..1: -0.1 becomes 0.9, which with 24
            // gradients is 21.6, meaning index 21 blended 60% toward 22; 0.99 gives 23.76,
            // blending the last entry into the first.
            val scaledPosition = ((progress % 1f + 1f) % 1f) * gradients.size
            // The extra modulo keeps a product that rounds up to exactly the size inside the list.
            val currentIndex = scaledPosition.toInt() % gradients.size
            val nextIndex: Int = (currentIndex + 1) % gradients.size
            val a = gradients[currentIndex]
            val b = gradients[nextIndex]
            // Returned as start colour then end colour, the order setColors takes.
            return intArrayOf(
                evaluator.evaluate(scaledPosition % 1f, a.start, b.start) as Int,
                evaluator.evaluate(scaledPosition % 1f, a.end, b.end) as Int
            )
        }
    }

    /**
     * Lets an animator such as ObjectAnimator drive progress through the Property API.
     */
    object ProgressProperty : Property<GradientBackgroundDrawable, Float>(Float::class.java, "progress") {
        override fun get(drawable: GradientBackgroundDrawable): Float {
            return drawable.progress
        }

        override fun set(drawable: GradientBackgroundDrawable, value: Float) {
            drawable.progress = value
        }
    }

    private data class Gradient(val start: Int, val end: Int)
}
