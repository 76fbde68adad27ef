/*
 * Builds a long-lasting toast whose view is a card built in code: an icon above a bold white title
 * above a dimmer message, on a rounded dark background, centered on screen. make only builds the
 * toast and the caller shows it; TipBar also takes the card from it to use as a popup's content.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import io.moreless.tide2.extension.DimensionKt

/**
 * A long toast with an icon, a title and a message on a dark rounded card, in the middle of the screen.
 */
object CustomToast {

    class Content(@DrawableRes val icon: Int, val title: CharSequence?, val message: CharSequence?)

    @JvmStatic
    fun make(context: Context, content: Content): Toast {
        /**
         * 20 dp in whole pixels pads every side of the card; half of it separates the title from
         * the icon.
         */
        val padding = DimensionKt.dpToPxInt(context, 20f)
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                // ARGB: black at about 90% opacity, with 12 dp corners.
                setColor(0xE6000000.toInt())
                cornerRadius = DimensionKt.dpToPx(context, 12f)
            }
            addView(ImageView(context).apply { setImageResource(content.icon) })
            addView(TextView(context).apply {
                text = content.title
                setTextColor(Color.WHITE)
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setPadding(0, padding / 2, 0, 0)
            })
            addView(TextView(context).apply {
                text = content.message
                // White at about 70% opacity, so the message reads below the title.
                setTextColor(0xB3FFFFFF.toInt())
                gravity = Gravity.CENTER
            })
        }
        /**
         * A custom toast view is deprecated API; the toast takes the application context while its
         * views keep the caller's context.
         */
        @Suppress("DEPRECATION")
        return Toast(context.applicationContext).apply {
            duration = Toast.LENGTH_LONG
            view = card
            setGravity(Gravity.CENTER, 0, 0)
        }
    }
}
