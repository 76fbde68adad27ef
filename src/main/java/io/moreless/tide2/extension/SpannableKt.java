/*
 * Appends text to a SpannableStringBuilder and attaches a span that covers exactly the newly
 * appended characters.
 */
package io.moreless.tide2.extension;

import android.text.SpannableStringBuilder;

public final class SpannableKt {
    public static final void appendWithSpan(SpannableStringBuilder spannableStringBuilder, CharSequence charSequence, Object obj, int flags) {
        // The length is taken before appending, so the span covers only the new text. Appending
        // "cd" to "ab" spans indices 2 to 4.
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append(charSequence);
        spannableStringBuilder.setSpan(obj, length, spannableStringBuilder.length(), flags);
    }
}
