package androidx.viewpager.widget;

/**
 * Reads the page object that a ViewPager holds for a position; it sits in ViewPager's package to reach its item records.
 */
public final class ViewPagerPages {
    private ViewPagerPages() {
    }

    /** The object the adapter returned from instantiateItem for the position, or null when that page is not held. */
    public static Object pageAt(ViewPager viewPager, int position) {
        ViewPager.ItemInfo info = viewPager.infoForPosition(position);
        return info != null ? info.object : null;
    }
}
