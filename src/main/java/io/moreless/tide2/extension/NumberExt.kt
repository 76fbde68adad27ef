@file:JvmName("NumberExtKt")

package io.moreless.tide2.extension

/** The decimal int in text (e.g. a header or a push extra), or defaultValue when it is missing or not a number. */
fun parseIntOrDefault(text: String?, defaultValue: Int): Int = text?.toIntOrNull() ?: defaultValue

/** The amount in whole units of currency as a localized price, e.g. 448.0 CNY gives "CN¥448.00". */
fun formatCurrency(amount: Double, currency: java.util.Currency): String {
    val format = java.text.NumberFormat.getCurrencyInstance()
    format.currency = currency
    format.maximumFractionDigits = currency.defaultFractionDigits
    return format.format(amount)
}

/** A store price in micros (millionths of the unit) as a localized price: 448,000,000 CNY gives "CN¥448.00". */
fun formatCurrencyMillions(micros: Long, currency: java.util.Currency): String = formatCurrency(micros / 1000000.0, currency)

/** A price in micros (a Play store amount) as a localized price in its currency. */
fun formatPrice(micros: Number, currency: java.util.Currency): String = formatCurrencyMillions(micros.toLong(), currency)

/** 1 for true, 0 for false (a flag kept in a byte). */
fun Boolean.booleanToByte(): Byte = if (this) 1 else 0

/** Every bit of [flag] is set in this int. */
fun Int.hasFlag(flag: Int): Boolean = this and flag == flag
