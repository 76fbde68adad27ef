@file:JvmName("RangeExtKt")

package io.moreless.tide2.extension

/** The [count] consecutive ints starting at [start]; empty when [count] is 0 or less. */
fun createRange(start: Int, count: Int): IntRange = start until start + count

/** The same range as [createRange], under the name the list adapters use. */
fun rangeOf(start: Int, count: Int): IntRange = createRange(start, count)
