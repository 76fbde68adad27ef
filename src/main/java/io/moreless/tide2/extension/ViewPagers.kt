package io.moreless.tide2.extension

import androidx.viewpager.widget.ViewPager

/** The positions of the pages the pager keeps: the current one and offscreenPageLimit on each side. */
val ViewPager.visiblePageRange: IntRange
    get() = ViewPagerExtensionsKt.visiblePageRange(this)

fun ViewPager.setCurrentItemIfChanged(item: Int) = ViewPagerExtensionsKt.setCurrentItemIfChanged(this, item)
