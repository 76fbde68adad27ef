package io.moreless.tide2.extension

import android.content.Context
import android.content.pm.PackageManager

/** dp converted to pixels with the context's display metrics. */
fun dpToPx(context: Context, dp: Float): Float = context.resources.displayMetrics.dpToPx(dp)

/** The `count` ints that follow on from this one: 5.createRange(3) is 5, 6, 7. */
fun Int.createRange(count: Int): IntRange = this until this + count

/** The array's elements not in `elements`, in order. */
operator fun <T> Array<out T>.minus(elements: Iterable<T>): List<T> = asList() - elements

fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    return try {
        getPackageInfo(packageName, 0) != null
    } catch (ignore: PackageManager.NameNotFoundException) {
        false
    }
}
