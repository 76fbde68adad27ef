/*
 * Shows one TideButton at a time inside a ViewSwitcher: a change of label, icon or description is
 * applied to the hidden button, which is then switched in with the switcher's animation. The
 * factory builds both buttons from the same attributes. The styled padding, elevation and outline
 * alpha are read afterwards and pushed to every child. Elevation and the rounded outline belong to
 * the switcher itself, and on API 21 and up the outline follows whichever button is current.
 */
package io.moreless.tide2.common.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ViewSwitcher

import androidx.core.view.ViewCompat

import io.moreless.tide2.R
import io.moreless.tide2.extension.invalidateOutlineCompat

class TideButtonAnimator(
    context: Context,
    attrs: AttributeSet?
) : ViewSwitcher(context, attrs) {

    /**
     * Backing values for the padding properties; declared before init so the values stored by the
     * styled attributes are kept.
     */
    private var paddingEnd: Int = 0
    private var paddingStart: Int = 0

    // Declared before init so the styled value read there is not reset afterwards
    var buttonOutlineAlpha: Float = 1f
        set(value) {
            field = value
            invalidateOutlineCompat()
        }

    init {
        // ViewSwitcher.setFactory builds both children immediately, so it has to run before the
        // padding setters below, which walk the existing children.
        setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): View {
                return createButton()
            }

            private fun createButton(): TideButton {
                return TideButton(context, attrs).apply {
                    // Each button's own elevation is zeroed; the shadow comes from the switcher
                    // through buttonElevation.
                    setButtonElevation(0f)
                    layoutParams = FrameLayout.LayoutParams(context, attrs).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }
        })

        if (Build.VERSION.SDK_INT >= 21) {
            outlineProvider = RoundOutlineProvider()
        }

        context.obtainStyledAttributes(attrs, R.styleable.TideButtonAnimator).run {
            buttonPaddingEnd = getDimensionPixelSize(
                16,
                0
            )
            buttonPaddingStart = getDimensionPixelSize(
                17,
                0
            )
            buttonElevation = getDimension(
                10,
                0f
            )
            buttonOutlineAlpha = getFloat(
                15,
                1f
            )
            recycle()
        }
    }

    /**
     * Stored on the switcher rather than on the buttons, so the shadow follows the outline from
     * RoundOutlineProvider.
     */
    var buttonElevation: Float
        get() = ViewCompat.getElevation(this)
        set(value) { ViewCompat.setElevation(this, value) }

    var buttonPaddingEnd: Int
        get() = paddingEnd
        set(value) {
            paddingEnd = value
            forEachButton {
                ViewCompat.setPaddingRelative(
                    it,
                    ViewCompat.getPaddingStart(it),
                    it.paddingTop,
                    value,
                    it.paddingBottom
                )
            }
        }

    var buttonPaddingStart: Int
        get() = paddingStart
        set(value) {
            paddingStart = value
            forEachButton {
                ViewCompat.setPaddingRelative(
                    it,
                    value,
                    it.paddingTop,
                    ViewCompat.getPaddingEnd(it),
                    it.paddingBottom
                )
            }
        }

    var buttonInfo: ButtonInfo? = null
        set(value) {
            // ButtonInfo is a data class, so assigning an equal value (same text, icon and
            // description) does not switch buttons; null switches to a button with no text, icon 0
            // and no description.
            val changed = field != value
            field = value
            if (changed) {
                updateNextButton(
                    value?.text,
                    value?.iconRes ?: 0,
                    value?.description
                )
            }
        }

    private val nextButton: TideButton
        inline get() = nextView as TideButton

    private fun updateNextButton(text: CharSequence?, iconRes: Int, description: CharSequence?) {
        // The switcher, which reports itself as a Button, carries the description for
        // accessibility.
        setContentDescription(description)
        setupNextButton {
            it.text = text
            // Set only when it differs from the text; otherwise cleared.
            if (text != description) {
                it.contentDescription = description
            } else {
                it.contentDescription = null
            }
            it.setIcon(iconRes)
        }
    }

    fun setupNextButton(block: (TideButton) -> Unit) {
        block(nextButton)
        // The block edits the hidden view first, then showNext swaps it in; the outline is
        // invalidated afterwards because it is taken from the now current button.
        showNext()
        invalidateOutlineCompat()
    }

    override fun getAccessibilityClassName(): CharSequence = Button::class.java.name

    private inline fun forEachButton(block: (TideButton) -> Unit) {
        for (index in 0 until childCount) {
            // Casts every child, relying on all of them coming from the factory.
            block(getChildAt(index) as TideButton)
        }
    }

    @TargetApi(21)
    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val animator = view as TideButtonAnimator
            val button = animator.currentView as TideButton
            button.getOutlineRectAndRadius().let { (rect, radius) ->
                outline.setRoundRect(rect, radius)
            }
            // The setter of buttonOutlineAlpha invalidates the outline, so this is read again
            // after each change.
            outline.alpha = animator.buttonOutlineAlpha
        }
    }

    data class ButtonInfo(
        val text: CharSequence?,
        val iconRes: Int,
        val description: CharSequence?
    )
}
