package io.moreless.tide2.common.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import io.moreless.tide2.R

/**
 * The app's rounded button: a text with an optional icon before it, on a fill with an optional border. Styled with
 * the TideButtonAnimator attributes (the animator hands its attrs to the buttons it makes).
 */
open class TideButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val background = GradientDrawable()
    private var cornerRadius: Float = 0f
    private var iconSize: Int = 0
    private var iconTint: ColorStateList? = null

    var buttonBackgroundColor: ColorStateList? = null
        set(value) {
            field = value
            background.color = value
        }

    var buttonBackgroundBorderColor: ColorStateList? = null
        set(value) {
            field = value
            background.setStroke(if (value != null) borderWidth else 0, value)
        }

    private val borderWidth: Int
        get() = Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt())

    init {
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        val a = context.obtainStyledAttributes(attrs, R.styleable.TideButtonAnimator)
        cornerRadius = a.getDimension(1, -1f)
        background.cornerRadius = Math.max(cornerRadius, 0f)
        buttonBackgroundColor = a.getColorStateList(0)
        buttonBackgroundBorderColor = a.getColorStateList(14)
        val appearance = a.getResourceId(8, 0)
        if (appearance != 0) {
            androidx.core.widget.TextViewCompat.setTextAppearance(this, appearance)
        }
        a.getColorStateList(9)?.let { setTextColor(it) }
        a.getText(7)?.let { text = it }
        a.getText(2)?.let { contentDescription = it }
        iconSize = a.getDimensionPixelSize(5, 0)
        iconTint = a.getColorStateList(6)
        compoundDrawablePadding = a.getDimensionPixelSize(4, compoundDrawablePadding)
        minHeight = a.getDimensionPixelSize(12, minHeight)
        minWidth = a.getDimensionPixelSize(13, minWidth)
        setButtonElevation(a.getDimension(10, 0f))
        val icon = a.getResourceId(3, 0)
        a.recycle()
        setBackground(background)
        setIcon(icon)
    }

    /** Sizes in pixels, as the callers pass dimensions read from resources. */
    override fun setTextSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setButtonElevation(elevation: Float) {
        ViewCompat.setElevation(this, elevation)
    }

    /** A radius in pixels; a negative one makes the button a pill. */
    fun setButtonCornerRadius(radius: Float) {
        cornerRadius = radius
        background.cornerRadius = if (radius < 0f) height / 2f else radius
    }

    /** [CORNER_STYLE_PILL] rounds the ends fully whatever the radius; other styles keep the radius. */
    fun setButtonCornerStyle(style: Int) {
        if (style == CORNER_STYLE_PILL) setButtonCornerRadius(-1f)
    }

    fun setIcon(iconRes: Int) {
        setIconDrawable(if (iconRes != 0) ContextCompat.getDrawable(context, iconRes) else null)
    }

    fun setIcon(icon: Bitmap?) {
        setIconDrawable(icon?.let { BitmapDrawable(resources, it) })
    }

    private fun setIconDrawable(drawable: Drawable?) {
        val icon = drawable?.mutate()
        if (icon != null) {
            val width = if (iconSize > 0) iconSize else icon.intrinsicWidth
            val height = if (iconSize > 0) iconSize else icon.intrinsicHeight
            icon.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0))
            iconTint?.let { androidx.core.graphics.drawable.DrawableCompat.setTintList(icon, it) }
        }
        setCompoundDrawablesRelative(icon, null, null, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without a styled radius the button is a pill.
        if (cornerRadius < 0f) {
            background.cornerRadius = h / 2f
        }
    }

    /** The rounded rectangle the button draws, for outlines (see TideButtonAnimator). */
    fun getOutlineRectAndRadius(): Pair<Rect, Float> =
        Rect(0, 0, width, height) to (if (cornerRadius < 0f) height / 2f else cornerRadius)

    companion object {
        const val CORNER_STYLE_PILL = 1
    }
}
