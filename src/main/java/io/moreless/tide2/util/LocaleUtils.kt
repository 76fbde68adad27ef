package io.moreless.tide2.util

import android.content.Context
import io.moreless.tide2.extension.getLocale

/** The app's language as the content API takes it. */
object LocaleUtils {
    /** The BCP 47 tag of the context's first locale, e.g. "zh-CN". */
    @JvmStatic
    fun getLanguageTag(context: Context): String = getLocale(context.resources).toLanguageTag()
}
