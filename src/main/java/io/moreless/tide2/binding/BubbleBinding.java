/*
 * Binds a date, a breathing mode and a stat summary onto a report card, and switches the card
 * between an empty state and a report state. Each setter stores its value, raises one dirty bit
 * and requests a rebind. executeBindings later copies and clears the bits under the instance lock.
 * It then works out visibility, bubble styling and time labels only for the inputs that changed,
 * and writes just the affected views. mDirtyFlags is the only state shared between the setters and
 * the binding pass, and every access to it is synchronized on this.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.support.BubbleFactory;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import java.util.Date;
import java.util.List;

public class BubbleBinding extends io.moreless.tide2.binding.ReportContentBreathBinding {
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Both tables are null, so this layout has no included layouts and looks up no view by id; all
     * seven views are found by their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds = null;
    // Bits 0x1-0x4 mark changed variables, 0x8 a full rebind; higher bits record the branches taken
    private long mDirtyFlags = -1L;

    public BubbleBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills a seven-slot array with the tagged views; the
        // private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private BubbleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order, not slot order, so the array
        // indices below are deliberately out of sequence.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (io.moreless.tide2.common.view.BubbleView) bindings[1]
                , (io.moreless.tide2.common.view.CountTextView) bindings[5]
                , (android.widget.TextView) bindings[6]
        );
        // The tags were only needed to locate the views; clearing them leaves the views' tag slots
        // free.
        this.icon.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.bubble.setTag(null);
        this.count.setTag(null);
        this.time.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
        // Replaces the initial all-ones flags with the full-rebind bit, so the first pass writes
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings includes 0x8, so this bit alone forces every
            // view to be rewritten.
            mDirtyFlags = 0x8L;
        }
        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each known id routes to its typed setter; any other id stores nothing and returns false.
        if (20 == variableId) {
            setDate((java.util.Date) variable);
        } else if (82 == variableId) {
            setReminder((io.moreless.tide2.model.BreathMode) variable);
        } else if (131 == variableId) {
            setReportItem((StatSummary) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDate(java.util.Date date) {
        // The field is written before its bit is set, so the pass that sees bit 0x1 also sees the
        // new date; setReminder and setReportItem follow the same pattern with bits 0x2 and 0x4.
        this.mDate = date;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setReminder(io.moreless.tide2.model.BreathMode reminder) {
        this.mReminder = reminder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    public void setReportItem(StatSummary reportItem) {
        this.mReportItem = reportItem;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a setter that runs during this pass raises
        // fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Date date = this.mDate;
        BreathMode reminder = this.mReminder;
        StatSummary reportItem = this.mReportItem;
        boolean dateNotNull = false;
        boolean reminderNotNull = false;
        boolean reportItemNotNull = false;
        boolean reportTimeNull = false;
        boolean showTime = false;
        int emptyVisibility = 0;
        int reportVisibility = 0;
        Duration reportItemDuration = null;
        Date reportItemTime = null;
        List bubbleAttrs = null;
        String dateLabel = null;
        String timeLabel = null;
        String timeText = null;

        // Mask 0x9 is "date changed or full rebind"; 0x20 then records a present date and 0x10 an
        // absent one.
        if ((dirtyFlags & 0x9L) != 0) {
            dateNotNull = date != null;
            if (dateNotNull) {
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x10L;
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            reminderNotNull = reminder != null;
            if (reminderNotNull) {
                dirtyFlags |= 0x80L;
            } else {
                dirtyFlags |= 0x40L;
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                if (reportItem != null) {
                    reportItemDuration = reportItem.getDuration();
                }
                boolean reportItemNull = reportItem == null;
                if (reportItemNull) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
                // With no report, the empty-state views are VISIBLE and the report views are GONE;
                // a report flips both.
                emptyVisibility = reportItemNull ? View.VISIBLE : View.GONE;
            }
            reportItemNotNull = reportItem != null;
            if ((dirtyFlags & 0xcL) != 0) {
                if (reportItemNotNull) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (reportItemNotNull) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                reportVisibility = reportItemNotNull ? View.VISIBLE : View.GONE;
            }
        }
        // When only the report changed (flags 0x4), the date block at the top was skipped and
        // dateNotNull is still false. It is recomputed here so showTime can fall back on the date.
        // For example, clearing the report while a date is bound gives 0x4000, dateNotNull true,
        // showTime true.
        if ((dirtyFlags & 0x4000L) != 0) {
            dateNotNull = date != null;
            if ((dirtyFlags & 0x9L) != 0) {
                if (dateNotNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Bubbles are built from the mode's style only when a mode is present (bit 0x80).
            bubbleAttrs = BubbleFactory.createBubbles(reminder != null ? reminder.getStyle() : null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            if (!reminderNotNull) {
                bubbleAttrs = BubbleView.getDefaultAttrs();
            }
        } else {
            bubbleAttrs = null;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The time row has text when there is a report or, failing that, a date.
            showTime = reportItemNotNull ? true : dateNotNull;
            if (showTime) {
                dirtyFlags |= 0x2000L;
            } else {
                dirtyFlags |= 0x1000L;
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Only computed when a date is present, so breathTimeLabel receives a null date only
            // through the report-time fallback below.
            dateLabel = DateExtensionsKt.breathTimeLabel(date, getRoot().getContext());
        }
        if ((dirtyFlags & 0x2000L) != 0) {
            if (reportItem != null) {
                reportItemTime = reportItem.getTime();
            }
            reportTimeNull = reportItemTime == null;
            if (reportTimeNull) {
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x100L;
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            if (!dateNotNull) {
                dateLabel = null;
            }
        } else {
            dateLabel = null;
        }
        if ((dirtyFlags & 0x2000L) != 0) {
            // Falls back to the bound date when the report has no time
            timeLabel = DateExtensionsKt.breathTimeLabel(reportTimeNull ? date : reportItemTime, getRoot().getContext());
        }
        if ((dirtyFlags & 0xdL) != 0) {
            timeText = showTime ? timeLabel : null;
        }
        // Visibility and duration are rewritten only when the report changed; count receives a
        // null duration when there is no report.
        if ((dirtyFlags & 0xcL) != 0) {
            this.icon.setVisibility(emptyVisibility);
            this.title.setVisibility(emptyVisibility);
            this.subtitle.setVisibility(emptyVisibility);
            this.bubble.setVisibility(reportVisibility);
            this.count.setVisibility(reportVisibility);
            this.count.setDuration(reportItemDuration);
            this.time.setVisibility(reportVisibility);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The subtitle shows the date label and is visible only in the empty state.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, dateLabel);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.bubble.setBubbleAttrs(bubbleAttrs);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Null unless showTime; for example, a report with no time plus a bound date shows
            // that date's label.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, timeText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are tracked; the superclass was given a local
        // field count of 0.
        return false;
    }
}
