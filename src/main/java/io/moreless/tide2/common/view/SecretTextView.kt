/*
 * Reveals or hides text one character at a time. Every setText forces spannable text, wraps each
 * character in an AlphaSpan and gives it a random offset in [0, 1). A single revealProgress value
 * from -1 to 1 sets every alpha to clamp((offset + progress) × 255, 0, 255), so -1 hides all
 * characters and 1 shows all of them. An ObjectAnimator drives that value through the
 * RevealProgress property, while textVisible jumps straight to either end.
 */
package io.moreless.tide2.common.view

import android.animation.ObjectAnimator
import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.util.Property
import io.moreless.tide2.R

class SecretTextView(context: Context, attrs: AttributeSet?) :
    TideTextView(context, attrs) {

    private var charSpans: Array<AlphaSpan>? = null
    private var revealOffsets: DoubleArray? = null

    var animDuration = 1800L
        set(value) {
            field = value
            // Keeps a running or later animation in step with the new duration.
            animator.duration = value
        }

    var textVisible = false
        set(value) {
            // Cancelling first stops a running animation from overwriting the jump to the end
            // state.
            cancelReveal()
            field = value
            revealProgress = if (value) 1f else -1f
        }

    private val animator = ObjectAnimator.ofFloat(
        this, RevealProgress, -1f, 1f
    ).apply { duration = animDuration }

    private var revealProgress = 0f
        set(value) {
            field = value
            charSpans?.let { spans ->
                revealOffsets?.let { offsets ->
                    spans.forEachIndexed { index, span ->
                        span.alpha = ((offsets[index] + value) * 255).toInt().coerceIn(0, 255)
                    }
                }
            }
            invalidate()
        }

    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.SecretTextView
        ).apply {
            textVisible = getBoolean(
                0, false
            )
            recycle()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        // The span code needs spannable text, whatever buffer type the caller asks for.
        super.setText(text, BufferType.SPANNABLE)
        applySpans()
    }

    fun startReveal() {
        animator.start()
    }

    fun cancelReveal() {
        // Cancelling leaves revealProgress wherever the animation stopped.
        if (animator.isRunning || animator.isStarted) {
            animator.cancel()
        }
    }

    private fun applySpans() {
        (text as Spannable).let { spannable ->
            charSpans = Array(spannable.length) { AlphaSpan() }.also { spans ->
                revealOffsets = DoubleArray(spannable.length) {
                    // New random offsets on every setText, so the fade order differs for each
                    // text.
                    Math.random()
                }
                spans.forEachIndexed { i, span ->
                    spannable.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        // Assigning the value to itself runs the setter, which applies the current progress to the
        // new spans.
        revealProgress = revealProgress
    }

    private class AlphaSpan : CharacterStyle() {
        var alpha = 255

        override fun updateDrawState(tp: TextPaint) {
            tp.alpha = alpha
        }
    }

    // Animatable property driving the per-character fade.
    private object RevealProgress :
        Property<SecretTextView, Float>(Float::class.java, "revealProgress") {
        override fun get(view: SecretTextView): Float =
            view.revealProgress

        override fun set(view: SecretTextView, value: Float) {
            view.revealProgress = value
        }
    }

    companion object
}
