/*
 * Builds a label whose entire placeholder text is covered by one image span that draws the plus
 * status icon, so the icon shows in place of the text.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import io.moreless.tide2.R
import io.moreless.tide2.common.span.IndicatorImageSpan

internal object PlusBadgeLabel {
    @JvmStatic
    fun label(context: Context): SpannableString {
        val ss = SpannableString.valueOf("[PLUS]")
        ss.setSpan(IndicatorImageSpan(context, R.drawable.ic_label_home_status_plus), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }
}
