@file:JvmName("NumberExtKt")

package io.moreless.tide2.extension

/** The decimal int in text (e.g. a header or a push extra), or defaultValue when it is missing or not a number. */
fun parseIntOrDefault(text: String?, defaultValue: Int): Int = text?.toIntOrNull() ?: defaultValue
