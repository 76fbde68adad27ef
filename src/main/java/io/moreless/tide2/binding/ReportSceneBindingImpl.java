/*
 * Binds a StatisticsReport and a title string to a report screen. setMode and setTitle store their
 * value, set dirty bit 0x1 or 0x2 under the instance lock, notify observers and request a rebind;
 * bit 0x4 marks a full invalidation. executeBindings then takes a snapshot of the bits and updates
 * only the views those bits cover. The report drives the avatars view, the subtitle count text,
 * and the visibility of the avatars, subtitle and footer views; the title drives only the footer
 * text.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.friendnew.natr.R;
import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.StatisticsReport;

import java.util.List;

public class ReportSceneBindingImpl extends ModeReportBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Nine id-only views are placed at indexes 4 to 12. Indexes 0 to 3 hold the root and the
        // three views that have bindings.
        sViewsWithIds.put(R.id.statusBarSpace, 4);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 5);
        sViewsWithIds.put(R.id.reportGreeting, 6);
        sViewsWithIds.put(R.id.reportGreetingSubtitle, 7);
        sViewsWithIds.put(R.id.reportContentSpace, 8);
        sViewsWithIds.put(R.id.reportPages, 9);
        sViewsWithIds.put(R.id.reportPagesIndicator, 10);
        sViewsWithIds.put(R.id.reportShare, 11);
        sViewsWithIds.put(R.id.reportFinish, 12);
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ReportSceneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0, avatars at 1, subtitle at 2, footer at 3, and the
        // id-mapped views at 4 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ReportSceneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class parameter order rather than index order, which is why
        // the indexes jump around.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (WindowInsetsSpace) bindings[5]
            , (Space) bindings[8]
            , (TideButton) bindings[12]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (ViewPager) bindings[9]
            , (TabLayout) bindings[10]
            , (TideButton) bindings[11]
            , (WindowInsetsSpace) bindings[4]
            , (AvatarsView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        this.avatarsView.setTag(null);
        this.subtitleText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies in both masks 0x5 and 0x6, so a full invalidation refreshes every
                // bound view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 46 routes to setMode and id 111 to setTitle, the same ids each setter reports. Other
        // ids return false, and a value of the wrong type throws ClassCastException.
        if (46 == variableId) {
            setMode((StatisticsReport) variable);
        }
        else if (111 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMode(@Nullable StatisticsReport Mode) {
        this.mMode = Mode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the clear happens under the lock, a setter racing with this pass leaves its
            // bit for the next pass.
            mDirtyFlags = 0;
        }
        StatisticsReport mode = this.mMode;
        java.lang.String title = this.mTitle;
        int count = 0;
        java.lang.String stringValueOfModeCount = null;
        boolean modeNotNull = false;
        int modeNotNullViewVISIBLEViewGONE = 0;
        List<java.lang.String> modeAvatars = null;

        // Runs for a report change or a full invalidation.
        if ((dirtyFlags & 0x5L) != 0) {


                // read mode != null
                modeNotNull = (mode) != (null);
            if ((dirtyFlags & 0x5L) != 0) {
                if (modeNotNull) {
                        // Bits 0x10 and 0x8 only record which visibility branch was taken; this
                        // method does not read them afterward.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // With a null report, count stays 0 and the avatars list stays null. The subtitle
                // text therefore becomes "0", but the subtitle is hidden along with the other two
                // views.
                if (mode != null) {
                    // read mode.count
                    count = mode.getCount();
                    // read mode.avatars
                    modeAvatars = mode.getAvatars();
                }

                // read mode != null ? View.VISIBLE : View.GONE
                modeNotNullViewVISIBLEViewGONE = ((modeNotNull) ? (View.VISIBLE) : (View.GONE));
                // read String.valueOf(mode.count)
                stringValueOfModeCount = String.valueOf(count);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // One visibility value is shared by three views. A report makes the avatars, subtitle
            // and footer VISIBLE, and a null report makes all three GONE.
            this.avatarsView.setVisibility(modeNotNullViewVISIBLEViewGONE);
            this.avatarsView.setAvatars(modeAvatars);
            TextViewBindingAdapter.setText(this.subtitleText, stringValueOfModeCount);
            this.subtitleText.setVisibility(modeNotNullViewVISIBLEViewGONE);
            this.footerText.setVisibility(modeNotNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The footer text changes only with the title. A report change alone never rewrites
            // the text, though it does toggle the footer's visibility.
            TextViewBindingAdapter.setText(this.footerText, title);
        }
    }
}
