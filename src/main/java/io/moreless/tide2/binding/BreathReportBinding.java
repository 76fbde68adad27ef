/*
 * Binds a breath report layout: a user variable drives one label's text and visibility, and a
 * report variable is passed to an included report_content_breath binding. Setters store the value,
 * set a bit in mDirtyFlags under the object lock and request a rebind. executeBindings later takes
 * and clears those bits and updates only the views whose mask matches. The included binding is
 * invalidated, checked for pending work and executed along with this one, and its property changes
 * arrive through onFieldChange as local field 0.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.moreless.tide2.R;

public class BreathReportBinding extends BreathReportBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots. The include at slot 2 puts the report_content_breath binding in
        // slot 3, and the ids below fill slots 4 to 7 with views that take no expression.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2
            , new String[] {"report_content_breath"}
            , new int[] {3}
            , new int[] {io.moreless.tide2.R.layout.report_content_breath});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.breathReportProfileImage, 4);
        sViewsWithIds.put(R.id.breathReportSubtitle, 5);
        sViewsWithIds.put(R.id.breathReportQr, 6);
        sViewsWithIds.put(R.id.breathReportSlogan, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public BreathReportBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and returns the eight-slot array that the private
        // constructor casts into the base-class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private BreathReportBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves field 0 for watching the included binding, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[2]
            , (ReportContentBreathBinding) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Tags on the bound views are cleared once mapBindings has read them, and setRootTag then
        // ties root to this binding.
        this.breathReportFrame.setTag(null);
        this.breathReportLabel.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x8 and schedules a first full
        // bind, since no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 sits in both the user mask 0xa and the report mask 0xc, so a full
                // invalidation reruns every binding.
                mDirtyFlags = 0x8L;
        }
        reportContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the included binding also counts, because executeBindings runs that
        // binding through executeBindingsOn.
        if (reportContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // 144 and 131 are the generated variable ids of user and report
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (144 == variableId) {
            setUser((io.moreless.tide2.model.User) variable);
        }
        else if (131 == variableId) {
            setReport((io.moreless.tide2.stat.summary.StatSummary) variable);
        }
        else {
            // An unknown id returns false so the caller can tell the variable was not handled
            // here.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedReport((ReportContentBreathBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedReport(ReportContentBreathBinding IncludedReport, int fieldId) {
        // field id 0 means any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 matches neither 0xa nor 0xc, so the rebind it causes only reruns the
                    // included binding through executeBindingsOn.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setUser(@Nullable io.moreless.tide2.model.User User) {
        this.user = User;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }
    @Override
    public void setReport(@Nullable io.moreless.tide2.stat.summary.StatSummary Report) {
        this.report = Report;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and zeroed in one locked step, so a setter that runs during this
            // pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int UserNicknameBreathReportLabelAndroidVisibilityUserNull = 0;
        io.moreless.tide2.model.User User = this.user;
        java.lang.String UserNicknameUsernames = null;
        io.moreless.tide2.stat.summary.StatSummary Report = this.report;

        // Example: after setUser(null) the flags are 0x2, which matches 0xa, so the nickname stays
        // null and the label gets null text and View.GONE. 0x2 misses 0xc, so the report is not
        // passed again.
        if ((dirtyFlags & 0xaL) != 0) {
            // read User == null
            boolean UserNull = (User) == null;
            if((dirtyFlags & 0xaL) != 0) {
                if(UserNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                if (User != null) {
                    // read User.nickname
                    UserNicknameUsernames = User.getNickname();
                }
                // read User == null ? View.GONE : View.VISIBLE
                UserNicknameBreathReportLabelAndroidVisibilityUserNull = ((UserNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Hands the report, null included, to the included binding, which executeBindingsOn
            // below then binds.
            this.reportContent.setReportItem(Report);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.breathReportLabel, UserNicknameUsernames);
            this.breathReportLabel.setVisibility(UserNicknameBreathReportLabelAndroidVisibilityUserNull);
        }
        executeBindingsOn(reportContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): reportContent
        flag 1 (0x2L): user
        flag 2 (0x4L): report
        flag 3 (0x8L): null
    flag mapping end*/
}
