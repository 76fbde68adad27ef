/*
 * A horizontal carousel of album cards that drifts on its own. setAlbums keeps only the albums
 * whose position falls in this view's group, which two styleable attributes configure, and hands
 * them to the binding adapter. Attaching to a window starts an AutoScroller that re-posts itself
 * every animation frame and scrolls by the time elapsed, and detaching removes it. Touch events
 * are neither intercepted nor handled, so user touches do not move the list.
 */
package io.moreless.tide2.member.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.BindingAdapter;
import io.moreless.tide2.binding.MeditationAlbumItemBinding2;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.view.decoration.SpacingItemDecoration;
import io.moreless.tide2.common.view.holder.BindingViewHolder;
import io.moreless.tide2.extension.DimensionKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.math.MathKt;

public final class MeditationsGalleryView extends RecyclerView {

    /**
     * The time in which the carousel scrolls one full view width; AutoScroller derives its
     * pixels-per-millisecond speed from it.
     */
    private final long intervalMillis = 30000L;
    private final int groupSize;
    private final int groupOffset;
    private final Adapter adapter = new Adapter();
    private final AutoScroller autoScroller = new AutoScroller();

    public MeditationsGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHasFixedSize(true);
        setAdapter(adapter);
        MeditationsCarouselLayoutManager layoutManager = new MeditationsCarouselLayoutManager();
        layoutManager.setMaxVisibleItems(3);
        setLayoutManager(layoutManager);
        addItemDecoration(new SpacingItemDecoration(DimensionKt.dpToPxInt(context, 8f), 0));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeditationsGalleryView);
        // Attribute index 0 is the group size (default 1) and index 1 is the group offset (default
        // 0), so with the defaults every album is kept.
        groupSize = a.getInt(0, 1);
        groupOffset = a.getInt(1, 0);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The runnable re-posts itself every frame, so it must be removed here or it would keep
        // scrolling a detached view.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public final void setAlbums(List<? extends Album2> albums) {
        // Replaces the adapter's contents; a null list leaves the carousel empty.
        adapter.clear();
        if (albums != null) {
            // Keep every groupSize-th album, starting at groupOffset.
            int index = -1;
            List<Album2> filteredByGroup = new ArrayList<>();
            for (Album2 album : albums) {
                index++;
                // With groupSize 3 and groupOffset 1, indexes 1, 4 and 7 are kept. groupSize must
                // be nonzero or the modulo throws, and an offset outside 0 to groupSize-1 keeps
                // nothing.
                boolean inGroup = index % groupSize == groupOffset;
                if (inGroup) {
                    filteredByGroup.add(album);
                }
            }
            adapter.addAll(filteredByGroup);
        }
    }

    public final void startAutoScroll() {
        // A negative timestamp makes the next run only record the time, so the gap since a stop is
        // not turned into one large jump.
        autoScroller.setLastTimeMillis(-1L);
        postOnAnimation(autoScroller);
    }

    public final void stopAutoScroll() {
        removeCallbacks(autoScroller);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false here and from onTouchEvent keeps RecyclerView's own drag and fling
        // handling from ever starting.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility") // Touch events are not handled.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    /**
     * Scrolls the gallery continuously by one view width per interval while it is idle;
     * odd group offsets scroll in the opposite direction.
     */
    private final class AutoScroller implements Runnable {
        private long lastTimeMillis;

        public AutoScroller() {
            lastTimeMillis = -1L;
        }

        public final void setLastTimeMillis(long lastTimeMillis) {
            this.lastTimeMillis = lastTimeMillis;
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // This is the first frame after startAutoScroll, so it only sets the baseline time.
            if (lastTimeMillis < 0) {
                lastTimeMillis = now;
            } else {
                // While the list is not idle the timestamp is left unchanged, so the time spent
                // scrolling counts toward the next step.
                if (getScrollState() == SCROLL_STATE_IDLE) {
                    // With a width of 1080 the speed is 0.036 px/ms. A 16 ms frame gives 0.576 px,
                    // which is not above 1, so the timestamp is kept and time accumulates. At 28
                    // ms the value is 1.008 and the list scrolls 1 px.
                    double speed = getWidth() / (double) intervalMillis;
                    double scrollVal = speed * (now - lastTimeMillis);
                    if (scrollVal > 1) {
                        // Only positive odd offsets reverse the direction; -1 % 2 is -1 in Java,
                        // so negative offsets scroll forward.
                        scrollBy(MathKt.roundToInt(scrollVal) * (groupOffset % 2 == 1 ? -1 : 1), 0);
                        lastTimeMillis = now;
                    }
                }
            }
            // Re-posting unconditionally keeps the loop running until stopAutoScroll removes it.
            postOnAnimation(this);
        }
    }

    private final class Adapter extends BindingAdapter {

        public Adapter() {
            // Stable ids come from getItemId, so albums with the same id keep the same item id
            // across setAlbums calls.
            setHasStableIds(true);
        }

        @Override
        public BindingViewHolder<MeditationAlbumItemBinding2> createItemHolder(ViewGroup parent, int viewType) {
            MeditationAlbumItemBinding2 binding = MeditationAlbumItemBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new BindingViewHolder<MeditationAlbumItemBinding2>(binding);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
            ((BindingViewHolder<MeditationAlbumItemBinding2>) holder).getBinding().setItem((Album2) item);
            ((BindingViewHolder<MeditationAlbumItemBinding2>) holder).getBinding().executePendingBindings();
        }

        @Override
        public long getItemId(int position) {
            return ((Album2) getItem(position)).getId().hashCode();
        }

    }
}
