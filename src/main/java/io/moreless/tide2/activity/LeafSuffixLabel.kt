/*
 * Returns the same suffix string, beginning with a space, for any context.
 */
package io.moreless.tide2.activity

import android.content.Context

internal object LeafSuffixLabel {
    @JvmStatic
    fun label(context: Context): String = " \uD83C\uDF3F"
}
