/*
 * Supplies one shared DiffUtil item callback for DailyPic lists through the INSTANCE singleton;
 * the callback is held in a static field, so every caller of getDiffCallback gets the same object.
 */
package io.moreless.tide2.paging;

import androidx.recyclerview.widget.DiffUtil;

import io.moreless.tide2.model.DailyPic;

import kotlin.jvm.internal.Intrinsics;

public final class DayItemDiff {
    public final DiffUtil.ItemCallback<DailyPic> getDiffCallback() {
        return diffCallback;
    }
    
    private static final DiffUtil.ItemCallback<DailyPic> diffCallback = new DiffUtil.ItemCallback<DailyPic>() {
        @Override               
        public boolean areItemsTheSame(DailyPic oldItem, DailyPic newItem) {
            // Two items count as the same entry when their dates are equal, whatever their other
            // fields hold.
            return Intrinsics.areEqual(oldItem.getDate(), newItem.getDate());
        }
        
        @Override
        public boolean areContentsTheSame(DailyPic oldItem, DailyPic newItem) {
            // Contents are compared with the DailyPic's own equality.
            return Intrinsics.areEqual(oldItem, newItem);
        }
    };
    
    public static final DayItemDiff INSTANCE = new DayItemDiff();

    private DayItemDiff() {}
}
