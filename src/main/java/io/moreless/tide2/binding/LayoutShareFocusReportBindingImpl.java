/*
 * Implements the focus report card binding. Each setter stores its value, marks a bit in
 * pendingFlags and requests a rebind; executeBindings snapshots those bits and updates the
 * nickname view and the nested focus content binding accordingly. Neither value is observed, so
 * the views follow setter calls only.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.User;
import io.moreless.tide2.stat.summary.StatSummary;

public class LayoutShareFocusReportBindingImpl extends LayoutShareFocusReportBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the root ConstraintLayout, 1 the nickname text, 2 the content frame
        // hosting the include, 3 the included focus content binding, and 4 to 7 the id-mapped
        // profile image, subtitle, QR image and slogan views.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2, new String[] {"report_content_focus"},
            new int[] {3}, new int[] {R.layout.report_content_focus});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.focusReportProfileImage, 4);
        sViewsWithIds.put(R.id.focusReportSubtitle, 5);
        sViewsWithIds.put(R.id.focusReportQr, 6);
        sViewsWithIds.put(R.id.focusReportSlogan, 7);
    }

    private final ConstraintLayout rootLayout;
    private final ReportContentFocusBinding contentBinding;
    /**
     * Dirty bits: 0x1 reportData, 0x2 reportContent, 0x4 full refresh; always accessed inside
     * synchronized(this).
     */
    private long pendingFlags;

    public LayoutShareFocusReportBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private LayoutShareFocusReportBindingImpl(DataBindingComponent component,
        View root, Object[] bindings) {
        // 0 observable fields: neither value is registered, so only a setter call refreshes the
        // views; changes inside a User or StatSummary are not picked up.
        super(component, root, 0
            , (FrameLayout) bindings[2]
            , (TextView) bindings[1]
            , (AppCompatImageView) bindings[4]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
        );
        // -1 marks every bit dirty until invalidateAll sets the full-refresh bit.
        this.pendingFlags = -1;
        this.contentFrame.setTag(null);
        this.nicknameText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentBinding = (ReportContentFocusBinding) bindings[3];
        setContainedBinding(this.contentBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits with 0x4, which both masks in executeBindings include, and
            // invalidates the nested binding so it refreshes too.
            pendingFlags = 4;
        }
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches by variable id to the matching setter; unknown ids return false, and a value
        // of the wrong type fails its cast.
        if (144 == variableId) {
            setReportData((User) variable);
        }
        else if (131 == variableId) {
            setReportContent((StatSummary) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReportData(User ReportData) {
        // Stores the value as given, with no registration because this binding observes nothing,
        // then marks 0x1 and requests a pass.
        this.reportData = ReportData;
        synchronized(this) {
            pendingFlags |= 0x1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    public void setReportContent(StatSummary ReportContent) {
        this.reportContent = ReportContent;
        synchronized(this) {
            pendingFlags |= 0x2L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under the lock, so a setter that runs during this pass
            // re-marks its bit for the next pass.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        int reportDataPresent = 0;
        String reportDataNickname = null;
        int nicknameVisibility = 0;
        User reportData = this.reportData;
        StatSummary reportContent = this.reportContent;

        if ((dirtyFlags & 0x5L) != 0) {
            // Worked case: with reportData null, reportDataPresent is 0, the nickname stays null
            // and nicknameVisibility becomes 8 (GONE); with a user set, the text is getNickname()
            // and visibility stays 0 (VISIBLE).
            reportDataPresent = ((reportData) != null) ? 1 : 0;
            if((dirtyFlags & 0x5L) != 0) {
                if(reportDataPresent
                        != 0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if (reportData != null) {
                reportDataNickname = reportData.getNickname();
            }
            // the nickname is hidden while no user is set
            if (reportDataPresent == 0) {
                nicknameVisibility = 8;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Text and visibility are written together under 0x5 (reportData or full refresh), so
            // clearing the user also clears the old nickname.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, reportDataNickname);
            this.nicknameText.setVisibility(nicknameVisibility);
        }
        // 0x6 means reportContent changed or full refresh; the summary is forwarded as the nested
        // binding's report.
        if ((dirtyFlags & 0x6L) != 0) {
            this.contentBinding.setReport(reportContent);
        }
        // Runs the nested content binding on every pass, after its report may have been set.
        executeBindingsOn(this.contentBinding);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields this callback has nothing to handle and always reports no
        // change.
        return false;
    }
}
