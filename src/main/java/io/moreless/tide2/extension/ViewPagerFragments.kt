package io.moreless.tide2.extension

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

/**
 * The fragment a fragment pager adapter shows at [position] (the one it already holds, else the one it makes),
 * or null when the pager has no adapter, the position is out of range or the page is not a fragment.
 */
fun ViewPager.getFragmentAt(position: Int): Fragment? {
    val adapter = adapter ?: return null
    if (position < 0 || position >= adapter.count) return null
    adapter.startUpdate(this)
    val item = adapter.instantiateItem(this, position)
    adapter.finishUpdate(this)
    return item as? Fragment
}

/** Kotlin form of ViewPagerExtensionsKt.getPageAt: the page object the adapter made for [position], or null. */
fun ViewPager.getPageAt(position: Int): Any? = ViewPagerExtensionsKt.getPageAt(this, position)

/** Kotlin form of ViewPagerExtensionsKt.setCurrentItemSmooth: moves to [item] unless it is current. */
fun ViewPager.setCurrentItemCompat(item: Int, smoothScroll: Boolean) = ViewPagerExtensionsKt.setCurrentItemSmooth(this, item, smoothScroll)

/** Kotlin form of ViewPagerExtensionsKt.forEachPage: each page object (a view holder for the recycling adapters) in reach. */
fun <T> ViewPager.forEachViewHolder(action: (T, Int) -> Unit) = ViewPagerExtensionsKt.forEachPage<T>(this) { page, position -> action(page, position) }
