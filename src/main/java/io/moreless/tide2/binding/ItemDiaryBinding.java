/*
 * Concrete binding for one diary row, built on StatSummaryBinding. It takes a StatSummary and
 * three other variables, and shows the stat's date, duration, icon and summary text. It also sets
 * the visibility of two views and attaches a click handler. Each setter stores a value, sets a
 * dirty bit and requests a rebind; executeBindings copies and clears the bits under a lock and
 * recomputes only the parts they touch. Clicks on the container come back through onClicked, which
 * passes the current stat to the StatMap function.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.databinding.TextViewBindings;
import io.moreless.tide2.listener.IntClickListener;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.Date;

public class ItemDiaryBinding extends StatSummaryBinding implements IntClickListener.IntClickCallback {

    /**
     * Both are null: the five views are found by their binding tags alone, with no includes and no
     * id lookups.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private final View.OnClickListener mCallback;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 16 (0x10), the
     * full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    public ItemDiaryBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemDiaryBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TideTextView) bindings[2],
                (CountTextView) bindings[3],
                (AppCompatImageView) bindings[1],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[4]
        );
        // mapBindings has already found these views, so their tags are cleared and the root is
        // tagged with this binding instead.
        this.summaryView.setTag(null);
        this.countView.setTag(null);
        this.iconView.setTag(null);
        this.container.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // The click listener is built once, with this binding as its callback and id 1. It is
        // attached in executeBindings only when bit 0x10 is set.
        this.mCallback = new io.moreless.tide2.listener.IntClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Sends each of the four variable ids to its setter and returns false for any other id.
        // Ids 81 and 113 are unboxed to boolean, so a null for either throws.
        if (42 == variableId) {
            setStatMap((Function<StatSummary, kotlin.Unit>) variable);
        } else if (81 == variableId) {
            setShowFaq((boolean) variable);
        } else if (113 == variableId) {
            setShowActions((boolean) variable);
        } else if (131 == variableId) {
            setStat((StatSummary) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setStatMap(@Nullable Function<StatSummary, kotlin.Unit> StatMap) {
        this.mStatMap = StatMap;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setShowFaq(boolean ShowFaq) {
        this.mShowFaq = ShowFaq;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    public void setShowActions(boolean ShowActions) {
        this.mShowActions = ShowActions;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    @Override
    public void setStat(@Nullable StatSummary Stat) {
        this.mStat = Stat;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Function<StatSummary, kotlin.Unit> StatMap = mStatMap;
        int AndroidXBaseLibraryCommonUtilsViewsViewKtSetVisibleViewBooleanBooleanBooleanBooleanInt0 = 0;
        boolean ShowFaq = mShowFaq;
        boolean ShowActions = mShowActions;
        int androidXBaseLibraryCommonUtilsViewsViewKtSetVisibleViewBooleanBooleanBooleanBooleanInt2 = 0;
        StatSummary Stat = mStat;
        int viewCompatSetTransitionNameViewStringInt1 = 0;
        String statGetSummaryStat1 = null;
        Duration statGetDurationStat0 = null;
        Date statGetTimeStat2 = null;
        // Worked example: after setStat alone the flags are 0x8. Then gt3 is true and gt13 and gt2
        // are false, so only the date, duration, icon and title change. After invalidateAll the
        // flags are 0x10, which matches all three masks and the listener check.
        boolean gt13 = (dirtyFlags & 0x12L) != 0L;
        boolean gt2 = (dirtyFlags & 0x14L) != 0L;
        boolean gt3 = (dirtyFlags & 0x18L) != 0L;

        if (gt13) {
            if (gt13) {
                if (ShowFaq) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // ShowFaq true makes summaryView VISIBLE; false makes it GONE, taking it out of the
            // layout.
            AndroidXBaseLibraryCommonUtilsViewsViewKtSetVisibleViewBooleanBooleanBooleanBooleanInt0 = ((ShowFaq) ? View.VISIBLE : View.GONE);
        }
        if (gt2) {
            if (gt2) {
                if (ShowActions) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            // the item is hidden while the flag is set
            androidXBaseLibraryCommonUtilsViewsViewKtSetVisibleViewBooleanBooleanBooleanBooleanInt2 = ((ShowActions) ? View.GONE : View.VISIBLE);
        }
        if (gt3) {
            // With a null Stat the four values keep their defaults (null, null, 0, null) and are
            // still pushed to the views below.
            if (Stat != null) {
                statGetDurationStat0 = Stat.getDuration();
                statGetSummaryStat1 = Stat.getSummary(this.getRoot().getContext());
                viewCompatSetTransitionNameViewStringInt1 = Stat.getIconRes();
                statGetTimeStat2 = Stat.getTime();
            }
        }
        if (gt13) {
            this.summaryView.setVisibility(AndroidXBaseLibraryCommonUtilsViewsViewKtSetVisibleViewBooleanBooleanBooleanBooleanInt0);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.container.setVisibility(androidXBaseLibraryCommonUtilsViewsViewKtSetVisibleViewBooleanBooleanBooleanBooleanInt2);
        }
        if (gt3) {
            // The date pattern comes from the date_format_diary_item string resource. It is read
            // from summaryView's resources on each stat change.
            TextViewBindings.setDateWithFormat(this.summaryView, statGetTimeStat2, this.summaryView.getResources().getString(R.string.date_format_diary_item));
            this.countView.setDuration(statGetDurationStat0);
            ImageBindings.setImageResource(this.iconView, viewCompatSetTransitionNameViewStringInt1);
            TextViewBindingAdapter.setText(this.titleView, statGetSummaryStat1);
        }
        // Only invalidateAll sets bit 0x10. So the listener is attached on the first bind and
        // after a full invalidate, not on each stat change.
        if ((dirtyFlags & 0x10L) != 0) {
            this.container.setOnClickListener(mCallback);
        }
    }

    @Override
    public final void onClicked(int id, View view) {
        // Reads mStatMap and mStat when the click happens, not from the last bind, so a value that
        // was set but not yet rebound is used. With no StatMap the click does nothing. A null Stat
        // is passed on as is, and the returned Unit is discarded.
        Function<StatSummary, kotlin.Unit> statMap = mStatMap;
        boolean statMapNotNull = (statMap != null);
        StatSummary Stat = mStat;
        if (statMapNotNull) {

            kotlin.Unit result = statMap.apply(Stat);
        }
    }

    /**
     * There are no observed local fields (count 0), so a change is never reported.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
