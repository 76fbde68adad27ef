/*
 * Binds the sleep mode setup screen; only the tab layout is written by executeBindings. setTabIds
 * stores the array, sets bit 0x1 and requests a rebind. executeBindings then colors the selected
 * tab from the array's second entry. Bit 0x2, set by invalidateAll, also runs that step and binds
 * the view pager to the tab layout. The pager binding happens on the first bind and after any
 * later invalidateAll.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.friendnew.natr.R;
import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public class SleepModeBindingImpl extends SleepAlarmSetupBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives mapBindings fixed slots 2 to 6 for the status bar space, pager, toolbar, navigation
     * bar space and save button.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarSpace, 2);
        sViewsWithIds.put(R.id.sleepModePager, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 5);
        sViewsWithIds.put(R.id.saveAlarm, 6);
    }
    // variables
    private long dirtyFlags = -1L;

    public SleepModeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 and 1 are the root layout and tab layout, and the rest come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SleepModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WindowInsetsSpace) bindings[5]
            , (TideButton) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (TabLayout) bindings[1]
            , (ExtendedViewPager) bindings[3]
            , (WindowInsetsSpace) bindings[2]
            , (Toolbar) bindings[4]
        );
        // Only these two views have their tags cleared after mapping.
        this.rootLayout.setTag(null);
        this.tabLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is within mask 0x3, so the first bind sets the tab color and also binds the
                // pager.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 52 is recognised; other ids return false and leave the array unchanged.
        if (52 == variableId) {
            setTabIds((int[]) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTabIds(int[] TabIds) {
        // The array is stored as given, so later edits to it show up only on the next rebind.
        this.tabIds = TabIds;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int[] tabIds = this.tabIds;
        int tabIdsI1 = 0;
        if ((dirtyFlags & 0x3L) != 0) {
                // A null array leaves the value at 0, and getFromArray also returns 0 when the
                // array has fewer than two entries. Example: {4, 9} gives 9, while {4} gives 0.
                if (tabIds != null) {
                    // read tabIds[1]
                    tabIdsI1 = getFromArray(tabIds, 1);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            io.moreless.tide2.extension.databinding.TabLayoutBindings.setSelectedTabColor(this.tabLayout, tabIdsI1);
        }
        // The pager is bound only on bit 0x2, so replacing tabIds never rebinds it.
        if ((dirtyFlags & 0x2L) != 0) {
            io.moreless.tide2.extension.databinding.TabLayoutBindings.bindViewPager(this.tabLayout, this.viewPager);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0).
        return false;
    }
}
