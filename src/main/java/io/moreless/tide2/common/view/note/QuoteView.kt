package io.moreless.tide2.common.view.note

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The note card's quote. Its text can be hidden while the view keeps its place, so the card can fade it in. */
class QuoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val visibleColors: ColorStateList = textColors

    fun setTextVisible(visible: Boolean) {
        setTextColor(if (visible) visibleColors else ColorStateList.valueOf(Color.TRANSPARENT))
    }
}
