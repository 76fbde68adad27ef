package io.moreless.tide2.extension;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import io.moreless.tide2.common.span.IndicatorImageSpan;
import kotlin.text.StringsKt;

public final class StringUriKt {
    public static final boolean containsAtSign(String str) {
        return StringsKt.contains((CharSequence) str, (CharSequence) "@", false);
    }

    public static final Uri toUri(String str) {
        Uri parse = Uri.parse(str);
        return parse;
    }

    /**
     * Input that already carries an IndicatorImageSpan is returned unchanged, so repeated calls add
     * one indicator. Plain strings always get one.
     */
    public static final CharSequence appendPlusIndicator(CharSequence charSequence, Context context) {
        SpannableStringBuilder spannableStringBuilder;
        // Text that already carries the indicator is returned unchanged.
        if (charSequence instanceof Spanned) {
            Object[] spans = ((Spanned) charSequence).getSpans(0, charSequence.length(), IndicatorImageSpan.class);
            if (!(spans.length == 0)) {
                return charSequence;
            }
        }
        // valueOf returns the same instance when given a SpannableStringBuilder, so the caller's
        // builder can be modified.
        spannableStringBuilder = SpannableStringBuilder.valueOf(charSequence);
        spannableStringBuilder.append("  ");
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge is not covered.
        SpannableKt.appendWithSpan(spannableStringBuilder, "[PLUS]", new IndicatorImageSpan(context, 0, 2, null), 33);
        return spannableStringBuilder;
    }
}
