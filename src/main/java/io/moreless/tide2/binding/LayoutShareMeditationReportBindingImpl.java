/*
 * Implements the meditation report card binding. Each setter stores its value, marks a bit in
 * pendingFlags and requests a rebind. executeBindings snapshots those bits, updates the nickname
 * view, and forwards the subtitle and summary to the nested report content binding before running
 * it. Nothing is observed, so only setter calls cause updates.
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

public class LayoutShareMeditationReportBindingImpl extends LayoutShareMeditationReportBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the root ConstraintLayout, 1 the nickname text, 2 the content frame
        // hosting the include, 3 the included report content binding, and 4 to 7 the id-mapped
        // profile image, subtitle, QR image and slogan views.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2, new String[] {"report_content_meditation"},
            new int[] {3}, new int[] {R.layout.report_content_meditation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reportProfileImage, 4);
        sViewsWithIds.put(R.id.reportSubtitle, 5);
        sViewsWithIds.put(R.id.reportQr, 6);
        sViewsWithIds.put(R.id.reportSlogan, 7);
    }

    private final ConstraintLayout rootLayout;
    private final ReportContentBinding contentBinding;
    /**
     * Dirty bits: 0x1 subtitle, 0x2 reportData, 0x4 reportContent, 0x8 full refresh; always
     * accessed inside synchronized(this).
     */
    private long pendingFlags;

    public LayoutShareMeditationReportBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private LayoutShareMeditationReportBindingImpl(DataBindingComponent component,
        View root, Object[] bindings) {
        // 0 observable fields, so changes inside a User or StatSummary do not trigger a rebind;
        // only setter calls do.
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
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentBinding = (ReportContentBinding) bindings[3];
        setContainedBinding(this.contentBinding);
        // Clears the tags that marked these views for mapping.
        this.contentFrame.setTag(null);
        this.nicknameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits with 0x8, which all three masks in executeBindings include,
            // and invalidates the nested binding as well.
            pendingFlags = 8;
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
        if (11 == variableId) {
            setSubtitle((String) variable);
        }
        else if (144 == variableId) {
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
    public void setSubtitle(String Subtitle) {
        // Stored as given; a null subtitle reaches the nested title unchanged.
        this.subtitle = Subtitle;
        synchronized(this) {
            pendingFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setReportData(User ReportData) {
        // Marks 0x2, which only the nickname update (mask 0xa) depends on.
        this.reportData = ReportData;
        synchronized(this) {
            pendingFlags |= 0x2L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    public void setReportContent(StatSummary ReportContent) {
        // Marks 0x4, which only the nested content update (mask 0xc) depends on.
        this.reportContent = ReportContent;
        synchronized(this) {
            pendingFlags |= 0x4L;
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
        String subtitle = this.subtitle;
        int reportDataPresent = 0;
        String reportDataNickname = null;
        int nicknameVisibility = 0;
        User reportData = this.reportData;
        StatSummary reportContent = this.reportContent;

        if ((dirtyFlags & 0xaL) != 0) {
            // Example: setReportData(null) leaves dirtyFlags at 0x2; 0x2 & 0xa is nonzero,
            // reportDataPresent is 0, the nickname stays null and visibility becomes 8 (GONE),
            // while masks 0x9 and 0xc are zero, so the nested content is left alone.
            reportDataPresent = ((reportData) != null) ? 1 : 0;
            if((dirtyFlags & 0xaL) != 0) {
                if(reportDataPresent
                        != 0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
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
        // 0x9 means subtitle changed or full refresh; the string becomes the nested content's
        // title.
        if ((dirtyFlags & 0x9L) != 0) {
            this.contentBinding.setTitle(subtitle);
        }
        // 0xc means reportContent changed or full refresh; the summary reaches the nested binding
        // through setFocusReport.
        if ((dirtyFlags & 0xcL) != 0) {
            this.contentBinding.setFocusReport(reportContent);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Text and visibility are written together, so clearing the user also clears the old
            // nickname.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, reportDataNickname);
            this.nicknameText.setVisibility(nicknameVisibility);
        }
        // Runs the nested binding after its title and report are set, so it applies them in this
        // same pass.
        executeBindingsOn(this.contentBinding);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this always reports no change.
        return false;
    }
}
