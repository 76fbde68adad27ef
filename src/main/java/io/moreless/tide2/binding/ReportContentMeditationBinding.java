/*
 * Binds the meditation report card's three texts from the title and a focus summary, and stores
 * its variables in fields of ReportContentBinding. Each setter writes its field, raises its own
 * dirty bit and requests a rebind. executeBindings takes and clears the flags under the lock, then
 * updates only the views whose inputs changed. Setting the report model marks a bit but changes no
 * view here.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.stat.summary.StatSummary;

/**
 * Binds the meditation report card: its title, the time spent and the number of sessions. Dirty bits: 0x1 report
 * model, 0x2 focus report, 0x4 title, 0x8 everything.
 */
public class ReportContentMeditationBinding extends ReportContentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout mboundView0;
    // one bit per variable in declaration order, 0x8: everything
    private long mDirtyFlags = -1L;

    public ReportContentMeditationBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root layout followed by the first, second and third texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ReportContentMeditationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        setRootTag(root);
        // Replaces the -1 start with 0x8 so the first pass writes every text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ends up false for any id, so the variables are set only through their typed setters.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    public void setReportModel(DailyPic reportModel) {
        // Writes the inherited field and marks bit 0x1, which only the block for 0x9 reads.
        this.reportModel = reportModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setFocusReport(StatSummary focusReport) {
        this.focusReport = focusReport;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DailyPic reportModel = this.reportModel;
        StatSummary focusReport = this.focusReport;
        String title = this.title;
        if ((dirtyFlags & 0x9L) != 0) {
            // the daily picture is the card's background, drawn by the report screen; nothing here shows it
        }
        // 0xa is the focus report bit 0x2 plus the everything bit 0x8. Setting only the title
        // gives flags 0x4, which skips this block and leaves the duration and count as they were.
        if ((dirtyFlags & 0xaL) != 0) {
            String duration = null;
            String count = null;
            if (focusReport != null) {
                // The duration is formatted with the root's context, and the count is turned into
                // text, so a count of 3 shows as "3"; a null summary clears both texts.
                duration = focusReport.formatDuration(getRoot().getContext());
                count = String.valueOf(focusReport.getCount());
            }
            TextViewBindingAdapter.setText(this.secondText, duration);
            TextViewBindingAdapter.setText(this.thirdText, count);
        }
        // 0xc is the title bit 0x4 plus the everything bit 0x8; a null title clears the first
        // text.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.firstText, title);
        }
    }
}
