/*
 * Lays out adapter items in a horizontal ring, so scrolling past the last item continues at the
 * first and back again. A single pixel scroll offset in SlotCache is the shared state:
 * scrollHorizontallyBy and onLayoutChildren change it, then layoutItems turns it into a fractional
 * item position, fills a small slot array with adapter positions and sub-item offsets around that
 * position, and lays out one view per slot. Item size comes from measuring adapter item 0 on the
 * first layout and again after each onMeasure. Subclasses turn a slot offset into pixels through
 * calculateItemOffset and getLayoutCenter. Targets from scrollToPosition or restored state wait in
 * pending fields until the next layout pass, and center changes reach listeners through a post to
 * the main thread.
 */
package io.moreless.tide2.common.view;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A RecyclerView LayoutManager creates an infinite circular layouts.
 */
public abstract class AbsCarouselLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * This holds the decorated size of adapter item 0, which is applied to every item. A value of
     * -1 means not yet measured, and scrollByOffset does nothing until both sizes are set.
     */
    protected int decoratedWidth = -1;

    protected int decoratedHeight = -1;

    /**
     * Holds the slots and the pixel scroll offset, and starts with room for 5 visible items.
     */
    private final SlotCache slotCache = new SlotCache(5);
    /**
     * The adapter count stored by updateSlots during layout. getCurrentOffset and distanceToCenter
     * read this stored value, not the adapter.
     */
    private int itemCount;

    private final List<OnCenterChangedListener> listeners = new ArrayList<>();
    /**
     * Set by onMeasure so that the next onLayoutChildren measures item 0 again.
     */
    private boolean needsLayout;

    /**
     * last known center item position
     */
    private int currentCenter = -1;
    /**
     * Restored state that no layout has applied yet; the next onLayoutChildren consumes it.
     */
    private SavedState pendingState;
    /**
     * Target from scrollToPosition or from a size change, or -1 when there is none. It is clamped
     * to the adapter range and applied on the next layout pass.
     */
    private int pendingPosition = -1;

    /**
     * Set the max number of views to keep visible
     *
     * @param max number of visible views
     */
    public void setMaxVisibleItems(int max) {
        // When there are more items than max, the slot count becomes max + 2, so the new value
        // takes effect in the requested layout.
        if (max <= 0) {
            throw new IllegalArgumentException("maxVisibleItems can't be less then 1");
        }
        slotCache.capacity = max;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling depends only on getItemCount(); vertical scrolling is always off.
        return getItemCount() != 0;
    }

    @Override
    public void scrollToPosition(int position) {
        // Only negative values are rejected here. A position past the adapter end is clamped to
        // the last item when the layout pass applies it.
        if (position < 0) {
            throw new IllegalArgumentException("position can't be less then 0. position is : "
                    + position);
        }
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
            int position) {
        // LinearSmoothScroller first scrolls toward the target using
        // computeScrollVectorForPosition. Once the target view is attached, these overrides
        // replace its edge alignment with the ring distance from getViewScrollOffset, and
        // snapPreference is ignored.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDyToMakeVisible(View viewStart, int snapPreference) {
                return canScrollVertically() ? getViewScrollOffset(viewStart) : 0;
            }

            @Override
            public int calculateDxToMakeVisible(View viewEnd, int snapPreference) {
                return canScrollHorizontally() ? getViewScrollOffset(viewEnd) : 0;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int position) {
        if (getItemCount() == 0) {
            return null;
        }
        // The direction has the opposite sign to the item distance from center. With 10 items,
        // center 1 and target 3, the distance is -2, which gives +1, a positive x scroll.
        final int direction = (int) -Math.signum(distanceToCenter(position));
        return new PointF(direction, 0);
    }

    /**
     * Returns how many items the current center is from position, going the shorter way round the
     * ring. With 10 items, center 1 and position 3, the direct difference -2 is used. With
     * position 9, the direct -8 is longer than the 2 steps back across item 0, so the result is
     * signum(-8) * (8 - 10) = 2.
     */
    private float distanceToCenter(int position) {
        final float itemToCenter = (wrapPosition(getCurrentOffset(), itemCount) - position);
        final float nonLinearItemToCenter = Math.abs(itemToCenter) - itemCount;
        final boolean useNonLinear = Math.abs(itemToCenter) > Math.abs(nonLinearItemToCenter);
        return useNonLinear ? Math.signum(itemToCenter) * nonLinearItemToCenter
                : itemToCenter;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollByOffset(dx, recycler, state);
    }

    /**
     * Moves the ring by dx pixels and always reports the whole dx as consumed, so RecyclerView
     * never meets an edge.
     */
    protected int scrollByOffset(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (-1 == decoratedWidth || -1 == decoratedHeight) {
            return 0;
        }
        if (getItemCount() == 0 || dx == 0) {
            return 0;
        }

        slotCache.scrollOffset += dx;

        // scroll range
        final int range = getItemExtent() * itemCount;

        // The offset is folded back into 0..range, with range itself allowed. With 5 items 200 px
        // wide the range is 1000, so 950 plus dx 100 becomes 50, and 30 minus dx 80 becomes 950.
        while (slotCache.scrollOffset < 0) {
            slotCache.scrollOffset += range;
        }
        while (slotCache.scrollOffset > range) {
            slotCache.scrollOffset -= range;
        }

        layoutItems(recycler, state);
        return dx;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        // A new measure spec can change item size, so item 0 is re-measured on the next layout.
        needsLayout = true;
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter,
            RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Detaches every child so that no view from the old adapter stays on screen.
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and listeners hear -1 at once, not through the
        // posted path.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            notifyCenterChanged(-1);
            return;
        }

        // Every item is assumed to share item 0's decorated size, so only that one view is
        // measured and then handed back to the recycler.
        if (-1 == decoratedWidth || needsLayout) {
            final View scrap = recycler.getViewForPosition(0);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);
            final int prevDecoratedWidth = decoratedWidth;
            final int prevDecoratedHeight = decoratedHeight;
            decoratedWidth = getDecoratedMeasuredWidth(scrap);
            decoratedHeight = getDecoratedMeasuredHeight(scrap);
            removeAndRecycleView(scrap, recycler);
            // If the size changed since an earlier measurement and no other target is waiting, the
            // last center becomes the pending target. That keeps the same item centered at the new
            // size.
            if (-1 != prevDecoratedWidth
                    && (prevDecoratedWidth != decoratedWidth
                    || prevDecoratedHeight != decoratedHeight)
                    && -1 == pendingPosition && null == pendingState) {
                pendingPosition = currentCenter;
            }
            needsLayout = false;
        }

        // keep a pending position inside the adapter range
        if (-1 != pendingPosition) {
            final int maxPosition = state.getItemCount() - 1;
            pendingPosition = state.getItemCount() == 0 ? -1
                    : Math.max(0, Math.min(maxPosition, pendingPosition));
        }
        // Precedence is an explicit position first, then restored state, then the last center
        // after a structure change. Applying an explicit position also discards restored state. In
        // every other case the scroll offset stays as it was.
        if (-1 != pendingPosition) {
            slotCache.scrollOffset = getOffsetForPosition(pendingPosition, state);
            pendingPosition = -1;
            pendingState = null;
        } else if (null != pendingState) {
            slotCache.scrollOffset = getOffsetForPosition(pendingState.centerPosition, state);
            pendingState = null;
        } else if (state.didStructureChange()) {
            if (-1 != currentCenter) {
                slotCache.scrollOffset = getOffsetForPosition(currentCenter, state);
            }
        }
        layoutItems(recycler, state);
    }

    public int getDecoratedWidth() {
        return decoratedWidth;
    }

    /**
     * Converts a position to a pixel offset, clamping only from above. With 4 items 200 px wide,
     * position 2 gives 400 and position 9 gives 600.
     */
    private int getOffsetForPosition(int position, RecyclerView.State state) {
        final int safeItemPos = position >= state.getItemCount() ? state.getItemCount() - 1 : position;
        return safeItemPos * decoratedWidth;
    }

    /**
     * Slots must be updated before views are scrapped. recycleInvisibleItems keeps only scrap
     * views whose position matches a slot, and getViewForPosition in layoutVisibleItems then picks
     * those kept views up again.
     */
    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final float currentOffset = getCurrentOffset();
        updateSlots(currentOffset, state);

        detachAndScrapAttachedViews(recycler); // scrap all views to the cache
        recycleInvisibleItems(recycler);
        layoutVisibleItems(recycler, getContentWidth(), getContentHeight());
        recycler.clear(); // clear scrap cache

        dispatchCenterChanged(currentOffset, state);
    }

    private void dispatchCenterChanged(float offset, RecyclerView.State state) {
        // With 5 items, an offset of 4.6 wraps to -0.4 and rounds to center 0. currentCenter
        // changes at once, while listeners run only when the posted runnable executes.
        final int center = Math.round(wrapPosition(offset, state.getItemCount()));
        if (currentCenter != center) {
            currentCenter = center;
            // listeners are notified later on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyCenterChanged(center);
                }
            });
        }
    }

    public void addOnCenterChangedListener(OnCenterChangedListener listener) {
        // There is no duplicate check, so adding the same listener twice makes it run twice per
        // change.
        listeners.add(listener);
    }

    private void notifyCenterChanged(int center) {
        for (OnCenterChangedListener listener : listeners) {
            listener.onCenterChanged(center);
        }
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, int parentWidth,
            int parentHeight) {
        // Each view is centered vertically in the content height; for example, a content height of
        // 600 and an item height of 200 give top 200. Horizontally, its left edge is
        // getLayoutCenter plus calculateItemOffset of the slot offset.
        final int top = (parentHeight - decoratedHeight) / 2;
        final int bottom = top + decoratedHeight;

        final int layoutCenter = getLayoutCenter();

        for (int slotNum = 0, size = slotCache.slots.length; slotNum < size; slotNum++) {
            final ItemSlot itemSlot = slotCache.slots[slotNum];
            final int viewCenter = layoutCenter + calculateItemOffset(itemSlot.offset);
            final int left = viewCenter;
            final int right = viewCenter + decoratedWidth;
            layoutItem(left, top, right, bottom, itemSlot, recycler, slotNum);
        }
    }

    protected void layoutItem(int left, int top, int right, int bottom, ItemSlot itemSlot,
            RecyclerView.Recycler recycler, int slotNum) {
        final View item = getItemView(itemSlot.position, recycler);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
        // Left is shifted by the view's left decoration, and right is then taken from the measured
        // width.
        left += getLeftDecorationWidth(item);
        right = left + item.getMeasuredWidth();
        item.layout(left, top, right, bottom);
    }

    private float getCurrentOffset() {
        // Returns 0 when the stored count is 1 or the extent is 0, which also avoids dividing by
        // zero. Otherwise 700 px with a 200 px extent gives 3.5 items.
        if (getScrollRange() == 0) {
            return 0;
        }
        return slotCache.scrollOffset * 1F / getItemExtent();
    }

    /**
     * Returns the absolute range of the current scroll bound; this is used for calculation only.
     *
     * @return the difference between the last boundary and the first
     */
    private int getScrollRange() {
        return getItemExtent() * (itemCount - 1);
    }

    /**
     * Slot 0 holds the item just before the center, slot 1 holds the center item, and the rest
     * follow it. With 10 items and capacity 5 there are 7 slots. An offset of 2.3 gives positions
     * 1, 2 and 3 for the first three slots, with offsets -0.3, 0.7 and 1.7.
     */
    private void updateSlots(float offset, RecyclerView.State state) {
        itemCount = state.getItemCount();

        offset = wrapPosition(offset, itemCount);
        final int centerPos = Math.round(offset);
        final int slotCount;
        if (itemCount > 1) {
            slotCount = Math.min(slotCache.capacity + 2, itemCount);
        } else {
            // With a single item, the wrapped offset rounds to 0, so this gives min(capacity + 2,
            // 0) - 0 + 1 = 1 slot.
            final int redundantAdapterPos = Math.max(centerPos, 0);
            final int unprocessedAdapterPos = Math.min((slotCache.capacity + centerPos + 2),
                    itemCount - 1) - redundantAdapterPos;
            slotCount = unprocessedAdapterPos + 1;
        }
        slotCache.setSlotCount(slotCount);
        for (int slotNum = 0; slotNum < slotCount; slotNum++) {
            // Adding itemCount before the modulo keeps the rounded value non-negative, so each
            // position stays in 0..itemCount-1.
            final int slotPosition = Math.round(offset + (slotNum - 1) + itemCount) % itemCount;
            final float slotOffset = centerPos - offset + slotNum;
            slotCache.updateSlot(slotNum, slotPosition, slotOffset);
        }
    }

    public int getContentWidth() {
        return getWidth() - getPaddingStart() - getPaddingEnd();
    }

    public int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    protected View getItemView(int position, RecyclerView.Recycler recycler) {
        final View view = recycler.getViewForPosition(position);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        return view;
    }

    private void recycleInvisibleItems(RecyclerView.Recycler recycler) {
        // Iterates over a copy because recycling a scrapped view removes it from the scrap list
        // being walked. Views whose position matches no slot are recycled, and the rest stay in
        // scrap for reuse.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            final int position = holder.getLayoutPosition();
            boolean found = false;
            for (ItemSlot slot : slotCache.slots) {
                if (slot.position == position) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                recycler.recycleView(holder.itemView);
            }
        }
    }

    protected int getItemExtent() {
        return decoratedWidth;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // A restored state not yet applied by a layout is saved again unchanged, so its center
        // survives a second save.
        if (pendingState != null) {
            return new SavedState(pendingState);
        }
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.centerPosition = currentCenter;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only this class's state is held for the next layout; the wrapped superclass state is
        // restored at once.
        if (state instanceof SavedState) {
            pendingState = (SavedState) state;
            super.onRestoreInstanceState(pendingState.superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Gives the pixels left to move the view to center. A distance of 2 items at 200 px gives 400.
     */
    protected int getViewScrollOffset(View view) {
        final int adapterPos = getPosition(view);
        final float offset = distanceToCenter(adapterPos);
        final float finalOffset = offset * getItemExtent();
        return Math.round(finalOffset);
    }

    /**
     * Shifts by whole multiples of itemCount until the value rounds into 0..itemCount-1, so the
     * result can be slightly negative. With 5 items, 4.6 becomes -0.4 and -1.2 becomes 3.8.
     */
    private static float wrapPosition(float position, int itemCount) {
        while (0 > position) {
            position += itemCount;
        }
        while (Math.round(position) >= itemCount) {
            position -= itemCount;
        }
        return position;
    }

    /**
     * Maps a slot offset in items, as set by updateSlots, to a pixel shift that is added to
     * getLayoutCenter.
     */
    protected abstract int calculateItemOffset(float offset);

    protected abstract int getLayoutCenter();

    /**
     * Stores the center position together with the wrapped superclass state. writeToParcel and the
     * Parcel constructor must keep the same field order.
     */
    protected static class SavedState implements Parcelable {

        public final static Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        private final Parcelable superState;

        private int centerPosition;

        protected SavedState(Parcelable superState) {
            this.superState = superState;
        }

        private SavedState(Parcel in) {
            this.superState = in.readParcelable(Parcelable.class.getClassLoader());
            centerPosition = in.readInt();
        }

        protected SavedState(SavedState other) {
            superState = other.superState;
            centerPosition = other.centerPosition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(centerPosition);
        }

    }

    /**
     * One layout slot: an adapter position and its offset in items, as filled by updateSlots.
     */
    protected static class ItemSlot {

        protected int position;
        protected float offset;

    }

    /**
     * slots is reused across passes and rebuilt only when the slot count changes. Dropped slots go
     * to a pool held through weak references, so the garbage collector may still reclaim them.
     */
    private static class SlotCache {

        private ItemSlot[] slots;
        private final List<WeakReference<ItemSlot>> recycledSlots = new ArrayList<>();

        private int capacity;
        /**
         * Pixel scroll offset, kept within 0 to itemExtent * itemCount by scrollByOffset.
         */
        private int scrollOffset;

        SlotCache(int capacity) {
            this.capacity = capacity;
        }

        void setSlotCount(int slotCount) {
            if (null == slots || slots.length != slotCount) {
                if (null != slots) {
                    addToPool(slots);
                }
                slots = new ItemSlot[slotCount];
                fillSlots();
            }
        }

        void updateSlot(int slotNum, int position, float offset) {
            final ItemSlot itemSlot = slots[slotNum];
            itemSlot.position = position;
            itemSlot.offset = offset;
        }

        private void addToPool(ItemSlot... slots) {
            for (ItemSlot slot : slots) {
                recycledSlots.add(new WeakReference<>(slot));
            }
        }

        private void fillSlots() {
            for (int slotNum = 0, length = slots.length; slotNum < length; slotNum++) {
                if (null == slots[slotNum]) {
                    slots[slotNum] = obtainSlot();
                }
            }
        }

        /**
         * Takes the first pooled slot that is still alive, discarding cleared references along the
         * way. It creates a new slot when none is left.
         */
        private ItemSlot obtainSlot() {
            for (Iterator<WeakReference<ItemSlot>> iterator = recycledSlots.iterator();
                 iterator.hasNext(); ) {
                final ItemSlot slot = iterator.next().get();
                iterator.remove();
                if (null != slot) {
                    return slot;
                }
            }
            return new ItemSlot();
        }
    }

    /**
     * Receives the adapter position now at center, or -1 after the adapter becomes empty.
     */
    public interface OnCenterChangedListener {

        void onCenterChanged(int center);
    }
}
