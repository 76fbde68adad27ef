/*
 * A preference that can recolor its title from a styled attribute and can override its widget
 * frame's visibility. setWidgetVisible stores a three-state flag and triggers a rebind. On bind,
 * null leaves the widget frame as the layout set it, while true or false is passed to
 * setVisibilityOr.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import io.moreless.tide2.R
import io.moreless.tide2.extension.setVisibilityOr

open class TidePreference(context: Context, set: AttributeSet?) : Preference(context, set) {
    private var titleColor: ColorStateList? = null
    private var visible: Boolean? = null

    init {
        val a = context.obtainStyledAttributes(set, R.styleable.TidePreference)
        // Null when the attribute is absent, in which case the title keeps its themed color.
        titleColor = a.getColorStateList(0)
        a.recycle()
    }

    fun setWidgetVisible(visible: Boolean?) {
        this.visible = visible
        // Forces a rebind so the new flag reaches the widget frame.
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        (holder.findViewById(android.R.id.title) as TextView).let {
            titleColor?.let(it::setTextColor)
        }

        visible?.let {
            holder.findViewById(android.R.id.widget_frame)?.setVisibilityOr(it)
        }
    }
}
