package io.moreless.tide2.manager

import android.content.Context
import io.moreless.tide2.extension.getLocale
import java.text.NumberFormat

/** Formats a count as the context's locale writes it, e.g. 1234 as "1,234" in English. */
class CountFormatter private constructor(private val format: NumberFormat) {

    fun format(count: Int): String = format.format(count.toLong())

    companion object {
        fun getInstance(context: Context) = CountFormatter(NumberFormat.getIntegerInstance(getLocale(context.resources)))
    }
}
