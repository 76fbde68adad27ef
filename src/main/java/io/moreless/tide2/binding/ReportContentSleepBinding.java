/*
 * Binds a sleep record and a report type into the card's label and icon, with its own inflate and
 * bind entry points for report_content_sleep. setRecord and setType each store their value, raise
 * their own dirty bit and request a rebind. executeBindings takes and clears the flags under the
 * lock. It refreshes the label only for record changes and the icon only for type changes, and the
 * everything bit refreshes both. Both views are computed by helpers in SleepReportKt.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.R;
import io.moreless.tide2.extension.databinding.SleepReportKt;
import io.moreless.tide2.model.SleepRecord;

/**
 * The sleep or nap report card: the type's icon and the record's duration label. Dirty bits: 0x1 record, 0x2 type,
 * 0x4 everything.
 */
public class ReportContentSleepBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView reportIcon;
    public final TextView reportLabel;
    protected SleepRecord mRecord;
    protected String mType;

    private final ConstraintLayout mboundView0;
    // one bit per variable in declaration order, 0x4: everything
    private long mDirtyFlags = -1L;

    public ReportContentSleepBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root layout, the icon and the label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ReportContentSleepBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.reportIcon = (ImageView) bindings[1];
        this.reportLabel = (TextView) bindings[2];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.reportIcon.setTag(null);
        this.reportLabel.setTag(null);
        setRootTag(root);
        // Replaces the -1 start with 0x4 so the first pass sets both the label and the icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Ends up false for any id, so record and type are set only through setRecord and setType.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    public void setRecord(SleepRecord record) {
        this.mRecord = record;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setType(String type) {
        this.mType = type;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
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
        SleepRecord record = this.mRecord;
        String type = this.mType;
        // 0x5 is the record bit 0x1 plus the everything bit 0x4. A null record clears the label;
        // otherwise the label is built with the root's context.
        if ((dirtyFlags & 0x5L) != 0) {
            String label = null;
            if (record != null) {
                label = SleepReportKt.getReportLabel(record, getRoot().getContext());
            }
            TextViewBindingAdapter.setText(this.reportLabel, label);
        }
        // 0x6 is the type bit 0x2 plus the everything bit 0x4. Example: after only setType the
        // flags are 0x2, so 0x5 & 0x2 is zero and the label stays, while 0x6 & 0x2 is nonzero and
        // the icon is set. The type goes to getReportIcon even when it is null.
        if ((dirtyFlags & 0x6L) != 0) {
            this.reportIcon.setImageResource(SleepReportKt.getReportIcon(type));
        }
    }

    public static ReportContentSleepBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ReportContentSleepBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.report_content_sleep, root, attachToRoot, component);
    }

    public static ReportContentSleepBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ReportContentSleepBinding bind(View view, DataBindingComponent component) {
        // Resolves the binding of a view already inflated from report_content_sleep and casts it
        // to this type.
        return (ReportContentSleepBinding) bind(component, view, R.layout.report_content_sleep);
    }
}
