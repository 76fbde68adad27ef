/*
 * Helps read and drive a ViewPager through its current item and offscreen page limit.
 * visiblePageRange clamps current plus or minus the limit to the adapter's bounds, and
 * forEachFragment and forEachPage walk that range, calling the action only for pages that
 * getPageAt resolves. getFragmentAt narrows a page to a Fragment that is still added, and the two
 * setCurrentItem helpers skip the call when the index is already current. Every range computation
 * reads the adapter directly, so a ViewPager without an adapter fails there.
 */
package io.moreless.tide2.extension;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class ViewPagerExtensionsKt {
    /**
     * Returns null when the page isn't a Fragment or when the Fragment is not currently added, so
     * callers only ever get an attached fragment.
     */
    public static final Fragment getFragmentAt(ViewPager viewPager, int i) {
        Fragment fragment;
        Object pageAt = getPageAt(viewPager, i);
        if (!(pageAt instanceof Fragment)) {
            pageAt = null;
        }
        Fragment fragment2 = (Fragment) pageAt;
        if (fragment2 == null || !fragment2.isAdded()) {
            fragment = null;
        } else {
            fragment = fragment2;
        }
        return fragment;
    }

    public static final Object getPageAt(ViewPager viewPager, int i) {
        return androidx.viewpager.widget.ViewPagerPages.pageAt(viewPager, i);
    }

    /**
     * Returns early when i is already current, so no scroll or page-change work is triggered for a
     * repeated index.
     */
    public static final void setCurrentItemSmooth(ViewPager viewPager, int i, boolean smoothScroll) {
        if (viewPager.getCurrentItem() == i) {
            return;
        }
        viewPager.setCurrentItem(i, smoothScroll);
    }

    /**
     * Same early return as setCurrentItemSmooth, but uses the one-argument setCurrentItem.
     */
    public static final void setCurrentItemIfChanged(ViewPager viewPager, int i) {
        if (viewPager.getCurrentItem() == i) {
            return;
        }
        viewPager.setCurrentItem(i);
    }

    /**
     * For example, current item 5, offscreen limit 1 and 6 pages give 4..5; with 0 pages the upper
     * bound becomes -1, so the range is empty.
     */
    public static final IntRange visiblePageRange(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        int currentItem = viewPager.getCurrentItem();
        return new IntRange(RangesKt.coerceAtLeast(currentItem - viewPager.getOffscreenPageLimit(), 0), RangesKt.coerceAtMost(currentItem + viewPager.getOffscreenPageLimit(), adapter.getCount() - 1));
    }

    /**
     * Recomputes the same bounds as visiblePageRange inline, then visits first through last
     * inclusive, skipping indices where getFragmentAt returns null.
     */
    public static final void forEachFragment(ViewPager viewPager, Function1<? super Fragment, Unit> action) {
        PagerAdapter adapter = viewPager.getAdapter();
        int currentItem = viewPager.getCurrentItem();
        int first = RangesKt.coerceAtLeast(currentItem - viewPager.getOffscreenPageLimit(), 0);
        int last = RangesKt.coerceAtMost(currentItem + viewPager.getOffscreenPageLimit(), adapter.getCount() - 1);
        // The loop exits after handling last, so an empty range (first above last) calls the
        // action zero times.
        if (first <= last) {
            while (true) {
                Fragment fragmentAt = getFragmentAt(viewPager, first);
                if (fragmentAt != null) {
                    action.invoke(fragmentAt);
                }
                if (first != last) {
                    first++;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Each resolved page is cast unchecked to T and passed with its index, so a page of another
     * type fails only inside the action when used.
     */
    public static final <T> void forEachPage(ViewPager viewPager, Function2<? super T, ? super Integer, Unit> action) {
        IntRange visiblePageRange = visiblePageRange(viewPager);
        int first = visiblePageRange.getFirst();
        int last = visiblePageRange.getLast();
        if (first <= last) {
            while (true) {
                Object pageAt = getPageAt(viewPager, first);
                if (pageAt != null) {
                    action.invoke((T) pageAt, Integer.valueOf(first));
                }
                if (first != last) {
                    first++;
                } else {
                    return;
                }
            }
        }
    }
}
