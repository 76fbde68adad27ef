/*
 * Maps calendar positions, counted in days from the epoch instant, to DayInfo cells and attaches
 * daily pictures from a paged list. getItemAt builds a cell the first time a position is requested
 * and caches it, then fills in the picture when the differ holds a loaded item there. Lists given
 * to submitList are diffed by an AsyncPagedListDiffer. Its insert and change events are relayed by
 * ForwardingCallback to every registered ChangeListener.
 */
package io.moreless.tide2.paging.cache;

import android.util.SparseArray;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.ListUpdateCallback;

import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.dailynote.DayInfo;
import io.moreless.tide2.paging.DayItemDiff;

import java.util.Calendar;
import java.util.LinkedList;

public final class CalendarCache {
    private final LinkedList<ChangeListener> listeners;
    private final Calendar tempCalendar;
    /**
     * Cells are keyed by position and never removed, so each position keeps one DayInfo instance
     * across calls.
     */
    private final SparseArray<DayInfo> itemsByOffset;
    private final androidx.paging.AsyncPagedListDiffer<DailyPic> pagedList = new androidx.paging.AsyncPagedListDiffer<>(
            new ForwardingCallback(),
            new AsyncDifferConfig.Builder<>(DayItemDiff.INSTANCE.getDiffCallback()).build()
    );

    public CalendarCache() {
        tempCalendar = CalendarExtKt.applyLocaleFirstDay(Calendar.getInstance());
        itemsByOffset = new SparseArray<>();
        listeners = new LinkedList<>();
    }

    public void submitList(PagedList<DailyPic> pagedList) {
        this.pagedList.submitList(pagedList);
    }

    public DayInfo getItemAt(int position, boolean withImage) {
        DayInfo item = itemsByOffset.get(position);

        if (item == null) {
            // Position 3 becomes the epoch instant plus three calendar days in the calendar's time
            // zone, and negative positions give days before the epoch.
            tempCalendar.setTimeInMillis(0);
            tempCalendar.add(Calendar.DATE, position);
            item = new DayInfo(tempCalendar.getTime(), CalendarExtKt.getWeekIndex(tempCalendar), position);
            itemsByOffset.put(position, item);
        }


        // Pictures attach only inside the differ's current range and only when the item is not a
        // placeholder; reading an item also makes the paged list load around that index.
        if (position >= 0 && position < pagedList.getItemCount() && withImage) {
            DailyPic pic = pagedList.getItem(position);
            if (pic != null && !pic.isPlaceholder()) {
                item.setDailyPic(pic);
            }
        }

        return item;
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    // Forwards inserted and changed ranges to the listeners
    private final class ForwardingCallback implements ListUpdateCallback {

        public ForwardingCallback() {
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            // The payload is dropped, so listeners receive only the changed range.
            for (ChangeListener listener : listeners) {
                listener.onItemsChanged(position, count);
            }
        }

        @Override
        public void onInserted(int position, int count) {
            for (ChangeListener listener : listeners) {
                listener.onItemsInserted(position, count);
            }
        }

        // Other range events are ignored.
        @Override
        public void onRemoved(int first, int second) {
        }

        @Override
        public void onMoved(int first, int second) {
        }
    }

    public interface ChangeListener {
        void onItemsInserted(int position, int count);
        void onItemsChanged(int position, int count);

    }
}
