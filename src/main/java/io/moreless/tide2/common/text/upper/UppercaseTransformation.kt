/*
 * Shows text uppercased in the default locale while keeping its spans, reattaching each span at
 * offsets remapped into the uppercased string, since uppercasing can change the text's length.
 */
package io.moreless.tide2.common.text.upper

import android.graphics.Rect
import android.text.SpannableString
import android.text.method.TransformationMethod
import android.view.View
import java.util.Locale

object UppercaseTransformation : TransformationMethod {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        val spannableString = SpannableString.valueOf(source)
        // Collects spans of every type so all of them can be copied onto the new string.
        val sp = spannableString.getSpans(0, spannableString.length, Any::class.java)

        val locale = Locale.getDefault()
        val sourceText = spannableString.toString()
        val upperText = sourceText.uppercase(locale)
        val spannableResString: CharSequence = upperText
        val spannableRet = SpannableString(spannableResString)
        // Each span goes back at the offsets in the uppercased text matching its source range, with no
        // extra span flags.
        for (span in sp) {
            spannableRet.setSpan(
                span,
                upperOffset(sourceText, spannableString.getSpanStart(span), locale),
                upperOffset(sourceText, spannableString.getSpanEnd(span), locale),
                0
            )
        }
        return spannableRet

    }

    /**
     * Focus changes need no action here; the result depends only on the text.
     */
    override fun onFocusChanged(view: View, sourceText: CharSequence, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}

    /**
     * Maps a source offset by uppercasing the text before it and taking that length; for example
     * "ß" uppercases to "SS", so offset 1 in "ßa" becomes 2.
     */
    private fun upperOffset(text: String, offset: Int, locale: Locale): Int =
        text.substring(0, offset).uppercase(locale).length
}
