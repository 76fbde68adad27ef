// Stand-in for ru.tinkoff.scrollingpagerindicator, which no registry serves: draws one dot per page
// of the attached ViewPager, the current page's dot larger and brighter; with more pages than
// visible dots it shows a window of dots that scrolls with the current page.
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ScrollingPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotNormalSize;
    private final float dotSelectedSize;
    private final float spaceBetweenDotCenters;
    private final int visibleDotCount = 5;
    private final int dotColor = 0x80FFFFFF;
    private final int selectedDotColor = 0xFFFFFFFF;

    private int dotCount;
    private int currentPosition;

    private ViewPager attachedPager;
    private PagerAdapter attachedAdapter;
    private DataSetObserver dataSetObserver;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * This stub ignores attrs and always uses fixed dot sizes, spacing, colours and a visible
     * count of five, unlike the library, which reads these from the view's layout attributes.
     */
    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotNormalSize = 6 * density;
        dotSelectedSize = 10 * density;
        spaceBetweenDotCenters = 10 * density + dotNormalSize;
    }

    /** Follows the pager's page count and current page; the pager must have its adapter already. */
    public void attachToPager(@NonNull final ViewPager pager) {
        detachFromPager();
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("Set adapter before call attachToPager() method");
        }
        attachedPager = pager;
        attachedAdapter = adapter;
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                updateState(adapter.getCount(), pager.getCurrentItem());
            }
        };
        adapter.registerDataSetObserver(dataSetObserver);
        onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The current dot here switches to the next page once the scroll passes halfway,
                // unlike the library, which moves the dots smoothly with the scroll offset.
                updateState(adapter.getCount(), positionOffset > 0.5f ? position + 1 : position);
            }

            @Override
            public void onPageSelected(int position) {
                updateState(adapter.getCount(), position);
            }
        };
        pager.addOnPageChangeListener(onPageChangeListener);
        updateState(adapter.getCount(), pager.getCurrentItem());
    }

    public void detachFromPager() {
        if (attachedPager != null) {
            attachedAdapter.unregisterDataSetObserver(dataSetObserver);
            attachedPager.removeOnPageChangeListener(onPageChangeListener);
            attachedPager = null;
            attachedAdapter = null;
        }
    }

    private void updateState(int count, int position) {
        boolean resize = count != dotCount;
        dotCount = count;
        currentPosition = Math.max(0, Math.min(position, count - 1));
        if (resize) requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = Math.min(dotCount, visibleDotCount);
        int width = dots == 0 ? 0 : (int) Math.ceil((dots - 1) * spaceBetweenDotCenters + dotSelectedSize);
        int height = (int) Math.ceil(dotSelectedSize);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dots = Math.min(dotCount, visibleDotCount);
        if (dots < 1) return;
        // The window of visible dots keeps the current one in it, centred where it can be.
        int first = Math.max(0, Math.min(currentPosition - dots / 2, dotCount - dots));
        float contentWidth = (dots - 1) * spaceBetweenDotCenters + dotSelectedSize;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2 + dotSelectedSize / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < dots; i++) {
            int page = first + i;
            boolean selected = page == currentPosition;
            float size = selected ? dotSelectedSize : dotNormalSize;
            // Dots at a window edge with more pages beyond it are drawn smaller.
            if (!selected && ((i == 0 && first > 0) || (i == dots - 1 && page < dotCount - 1))) {
                size = dotNormalSize / 2;
            }
            paint.setColor(selected ? selectedDotColor : dotColor);
            canvas.drawCircle(startX + i * spaceBetweenDotCenters, centerY, size / 2, paint);
        }
    }
}
