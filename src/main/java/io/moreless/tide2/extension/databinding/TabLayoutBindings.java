/*
 * Data-binding adapters for a TabLayout: one links it to a ViewPager, and the other sets the
 * selected tab text color while keeping the current default color for unselected tabs.
 */
package io.moreless.tide2.extension.databinding;

import android.content.res.ColorStateList;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutBindings {
    private static final int[] selectedState = {android.R.attr.state_selected};

    public static final void bindViewPager(TabLayout tabLayout, ViewPager pager) {
        tabLayout.setupWithViewPager(pager);
    }

    public static final void setSelectedTabColor(TabLayout tabLayout, int selectedTextColor) {
        ColorStateList colors = tabLayout.getTabTextColors();
        // Without existing tab colors, -1 (0xFFFFFFFF, opaque white) is used as the unselected
        // color.
        if (colors == null) {
            colors = ColorStateList.valueOf(-1);
        }
        // Only the default color of the old state list is kept, so any other state-specific colors
        // are dropped.
        tabLayout.setTabTextColors(colors.getDefaultColor(), selectedTextColor);
    }
}
