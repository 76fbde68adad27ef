// Stand-in for com.asksira:loopingviewpager (LoopingViewPager), which no registry serves: a
// ViewPager that, with an infinite LoopingPagerAdapter, jumps from the copied end pages to the real
// ones once a scroll settles, and reports pages to an indicator as list positions.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's LoopingViewPager, which can turn pages on a timer, this stub has no
 * auto-scroll, and it reads no layout attribute except isInfinite.
 */
public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    /** From the app's "isInfinite" attribute when it declares one; true otherwise. */
    protected boolean isInfinite = true;
    protected int currentPagePosition = 0;
    private IndicatorPageChangeListener indicatorPageChangeListener;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("isInfinite", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            isInfinite = a.getBoolean(0, isInfinite);
            a.recycle();
        }
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener != null && positionOffset > 0) {
                    indicatorPageChangeListener.onIndicatorProgress(toIndicatorPosition(position + 1), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPagePosition = position;
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorPageChange(toIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (!isInfinite || state != SCROLL_STATE_IDLE || getAdapter() == null) return;
                int itemCount = getAdapter().getCount();
                if (itemCount < 2) return;
                int index = getCurrentItem();
                if (index == 0) {
                    setCurrentItem(itemCount - 2, false);
                } else if (index == itemCount - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (isInfinite && adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    /** The number of real pages, without the copies an infinite adapter adds. */
    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) return 0;
        if (adapter instanceof LoopingPagerAdapter) return ((LoopingPagerAdapter<?>) adapter).getListCount();
        return adapter.getCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener callback) {
        indicatorPageChangeListener = callback;
    }

    private int toIndicatorPosition(int pagerPosition) {
        PagerAdapter adapter = getAdapter();
        if (!isInfinite || !(adapter instanceof LoopingPagerAdapter)) return pagerPosition;
        LoopingPagerAdapter<?> looping = (LoopingPagerAdapter<?>) adapter;
        return looping.isInfinite ? looping.getListPosition(pagerPosition) : pagerPosition;
    }
}
