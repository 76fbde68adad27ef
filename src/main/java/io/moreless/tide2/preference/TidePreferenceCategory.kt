/*
 * A preference category that applies an optional title color from a styled attribute. On each bind
 * it also ties its icon frame's visibility to the category's isVisible.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import io.moreless.tide2.R
import io.moreless.tide2.extension.setVisibilityOr

open class TidePreferenceCategory(context: Context, set: AttributeSet?) : PreferenceCategory(context, set) {
    private var titleColor: ColorStateList? = null

    init {
        val a = context.obtainStyledAttributes(set, R.styleable.TidePreferenceCategory)
        titleColor = a.getColorStateList(0)
        a.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        (holder.findViewById(android.R.id.title) as TextView).let {
            titleColor?.let(it::setTextColor)
        }

        // The safe call skips layouts that have no icon frame.
        holder.findViewById(R.id.icon_frame)?.setVisibilityOr(isVisible)
    }
}
