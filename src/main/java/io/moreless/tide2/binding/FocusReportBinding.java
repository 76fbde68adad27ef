/*
 * Fills a focus-report card's text views from a StatSummary report and a fallback Date timestamp,
 * using the androidx data-binding pattern of dirty bits and deferred rebinds. The setters store a
 * variable, set its bit in dirtyFlags and call requestRebind. Later, executeBindings takes and
 * clears the bits under the instance lock, derives each string and writes only the views whose
 * inputs changed. The four report texts are refreshed when the report changes, and the status text
 * is refreshed when either the report or the timestamp changes. With no report, the report texts
 * show placeholders and the status falls back to the timestamp's date.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.DateKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.Date;

public class FocusReportBinding extends ReportContentFocusBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slots in the 13-entry array
     * filled by mapBindings. Slots 6 to 12 come from here; slots 0 to 5 are the tagged root and
     * the bound text views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit set of pending work: 0x1 timestamp, 0x4 report, 0x8 full rebind. The higher bits are set
     * only inside executeBindings, to record which branch was chosen. Starting at -1 sets every
     * bit, so hasPendingBindings reports true before the first bind.
     */
    private long dirtyFlags = -1L;
    // views
    private final ConstraintLayout container;

    static {
        sViewsWithIds.put(R.id.countDivider, 6);
        sViewsWithIds.put(R.id.scoreDivider, 7);
        sViewsWithIds.put(R.id.efficientDivider, 8);
        sViewsWithIds.put(R.id.focusReportTypeIcon, 9);
        sViewsWithIds.put(R.id.countNameLabel, 10);
        sViewsWithIds.put(R.id.scoreNameLabel, 11);
        sViewsWithIds.put(R.id.efficientNameLabel, 12);
    }

    public FocusReportBinding(DataBindingComponent bindingComponent, View root) {
        // The views are located once here, and the resulting array is unpacked by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FocusReportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are registered, which matches onFieldChange ignoring every
        // change.
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[10]
            , (View) bindings[8]
            , (TextView) bindings[5]
            , (TextView) bindings[12]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (AppCompatImageView) bindings[9]
            , (View) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[11]
            );
        // Clears the layout tags that mapBindings used to find the bound views; setRootTag then
        // links the root view to this binding.
        this.nameText.setTag(null);
        this.dateText.setTag(null);
        this.detailText.setTag(null);
        this.statusText.setTag(null);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views get values even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them, leaving only the full-rebind bit 0x8. Both
            // the 0xd and 0xc tests in executeBindings match 0x8, so every text view is rewritten.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids 20, 35 and 131 go to the timestamp, contact and report setters. Any other
        // id returns false, telling the caller the variable does not belong to this layout.
        if (20 == variableId) {
            setTimestamp((Date) variable);
        } else if (35 == variableId) {
            setContact((DailyPic) variable);
        } else {
            if (131 != variableId) {
                return false;
            }
            setReport((StatSummary) variable);
        }
        return true;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.mTimestamp = timestamp;
        synchronized (this) {
            // Bit 0x1 only triggers the status text; the four report texts are left as they are.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setContact(DailyPic contact) {
        this.mContact = contact;
    }

    @Override
    public void setReport(StatSummary report) {
        this.mReport = report;
        synchronized (this) {
            // Bit 0x4 refreshes both the four report texts and the status text.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshots and resets the bits under the lock, so a setter that runs during binding
            // marks its bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Date timestamp = this.mTimestamp;
        StatSummary report = this.mReport;
        int dateMissing = 0;
        int hasReport;
        // Mask 0xd covers timestamp, report and full rebind, because hasReport drives both the
        // report texts and the status.
        if ((dirtyFlags & 0xdL) != 0L) {
            if (report != null) {
                hasReport = 1;
            } else {
                hasReport = 0;
            }
            // When the report texts must be redone, this sets the bits that pick real values (0x20
            // percentage, 0x200 summary, 0x2000 count, 0x20000 time), or else the placeholder bits
            // 0x10 to 0x10000.
            if ((dirtyFlags & 0xcL) != 0L) {
                if (hasReport != 0) {
                    dirtyFlags = dirtyFlags | 0x20L | 0x200L | 0x2000L | 0x20000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10L | 0x100L | 0x1000L | 0x10000L;
                }
            }
            // Bit 0x400 means there is no report, so the timestamp is the only source left for the
            // status date.
            if ((dirtyFlags & 0xdL) != 0L) {
                if (hasReport != 0) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        } else {
            hasReport = 0;
        }
        int useDate;
        // useDate records whether a timestamp exists, and it matters only without a report; it is
        // forced to 1 further down when a report exists.
        if ((dirtyFlags & 0x400L) != 0L) {
            if (timestamp != null) {
                useDate = 1;
            } else {
                useDate = 0;
            }
        } else {
            useDate = 0;
        }
        String fallback = null;
        Date date;
        String timeText;
        String description;
        String percentageText;
        String countText;
        // Mask 0x22220 is the union of the four real-value bits, which are set only when a report
        // is present and the report texts are dirty.
        if ((dirtyFlags & 0x22220L) != 0L) {
            countText = (dirtyFlags & 0x2000L) != 0L ? String.valueOf(report != null ? report.getCount() : 0) : null;
            description = (dirtyFlags & 0x200L) != 0L && report != null ? report.getSummary(getRoot().getContext()) : null;
            if ((0x20L & dirtyFlags) != 0L) {
                // Example: a score of 72.6 rounds to 73 and is formatted through label_percentage.
                int round = Math.round(report != null ? report.getScore() : 0.0F);
                percentageText = this.footerText.getResources().getString(R.string.label_percentage, Integer.valueOf(round));
            } else {
                percentageText = null;
            }
            if ((0x20000L & dirtyFlags) != 0L) {
                if (report != null) {
                    date = report.getTime();
                } else {
                    date = null;
                }
                timeText = DateKt.formatTime(date, getRoot().getContext());
            } else {
                // A date left null here is read again by the status logic below.
                date = null;
                timeText = null;
            }
        } else {
            percentageText = null;
            date = null;
            description = null;
            timeText = null;
            countText = null;
        }
        // without a report every value shows a placeholder
        if ((dirtyFlags & 0xcL) != 0L) {
            if (hasReport == 0) {
                percentageText = "--";
            }
            if (hasReport == 0) {
                // The no-record message is taken from the detail view's resources.
                description = this.detailText.getResources().getString(R.string.label_share_card_focus_no_record);
            }
            if (hasReport == 0) {
                countText = "--";
            }
            if (hasReport == 0) {
                timeText = "--";
            }
        } else {
            // When the report is not dirty, the values stay null, but the four text views are not
            // written either.
            countText = null;
            percentageText = null;
            timeText = null;
            description = null;
        }
        long reportOrTimestampChanged = dirtyFlags & 0xdL;
        if (reportOrTimestampChanged != 0L) {
            // Any report makes the status use a date, even when the report's own time is null.
            if (hasReport != 0) {
                useDate = 1;
            }
            if (reportOrTimestampChanged != 0L) {
                if (useDate != 0) {
                    // Bit 0x8000 selects a formatted date; 0x4000 selects fallback, which is null
                    // and clears the status text.
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        } else {
            useDate = 0;
        }
        long dateUsed = dirtyFlags & 0x8000L;
        if (dateUsed != 0L) {
            // Reads the report time again, because date is still null when only the timestamp was
            // dirty and the time block was skipped.
            if (report != null) {
                date = report.getTime();
            }
            // dateMissing covers both a report with no time and no report at all; in either case
            // the timestamp goes to formatDate instead.
            if (date == null) {
                dateMissing = 1;
            }
            if (dateUsed != 0L) {
                if (dateMissing != 0) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        }
        // the report's date wins, the timestamp is the fallback
        String formattedDate = (dirtyFlags & 0x8000L) != 0L
                ? DateKt.formatDate(dateMissing == 0 ? date : timestamp, getRoot().getContext()) : null;
        // Trace: with no report and a set timestamp, useDate is 1, date is null and dateMissing is
        // 1, so the status shows the formatted timestamp. With neither a report nor a timestamp,
        // the status is set to null.
        long statusChanged = 0xdL & dirtyFlags;
        String statusValue = statusChanged != 0L ? useDate != 0 ? formattedDate : fallback : null;
        if ((dirtyFlags & 0xcL) != 0L) {
            // nameText gets the count, dateText the report time, detailText the summary and
            // footerText the percentage.
            TextViewBindingAdapter.setText(this.nameText, countText);
            TextViewBindingAdapter.setText(this.dateText, timeText);
            TextViewBindingAdapter.setText(this.detailText, description);
            TextViewBindingAdapter.setText(this.footerText, percentageText);
        }
        if (statusChanged != 0L) {
            TextViewBindingAdapter.setText(this.statusText, statusValue);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change can trigger a rebind.
        return false;
    }
}
