/*
 * Connects a scene adapter to the view pager and links the tab layout to that pager. setAdapter
 * sets dirty bit 0x2 and invalidateAll sets 0x4. A pass sets the pager's adapter when either bit
 * is present, but it binds the tabs to the pager only on the full-refresh bit. The listener is
 * stored without scheduling a pass, because no binding step reads it.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.friendnew.natr.R;

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public class SleepSettingsWakeScenesBindingImpl extends SleepSettingsWakeScenesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 hold views found by id. Slots 0 to 2 hold the tagged root, pager and tab
     * layout, hence seven slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarSpace, 3);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 4);
        sViewsWithIds.put(io.moreless.tide2.R.id.soundCardPlaceholder, 5);
        sViewsWithIds.put(R.id.preferencesToolbar, 6);
    }

    public SleepSettingsWakeScenesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SleepSettingsWakeScenesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WindowInsetsSpace) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (android.widget.Space) bindings[5]
            , (WindowInsetsSpace) bindings[3]
            );
        this.rootLayout.setTag(null);
        this.viewPager.setTag(null);
        this.tabLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. Together with the adapter bit 0x2, it forms the 0x6
                // mask.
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
        // Id 75 goes to the listener and 28 to the adapter; any other id returns false.
        if (75 == variableId) {
            setListener((io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneActions) variable);
        }
        else if (28 == variableId) {
            setAdapter((io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneActions Listener) {
        // No dirty bit, change notice or rebind follows, because executeBindings never reads the
        // listener.
        this.mListener = Listener;
    }

    @Override
    public void setAdapter(@Nullable io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // ORing in bit 0x2 keeps a pending full refresh so that it still runs.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneAdapter adapter = mAdapter;
        if ((dirtyFlags & 0x6L) != 0) {
            // The adapter is passed through as-is, null included.
            this.viewPager.setAdapter(adapter);
        }
        // Example: a later setAdapter leaves the flags at 0x2, and 0x2 & 0x4 is zero, so the tabs
        // are not linked again. They were linked on the first pass, when invalidateAll had set
        // 0x4.
        if ((dirtyFlags & 0x4L) != 0) {
            io.moreless.tide2.extension.databinding.TabLayoutBindings.bindViewPager(this.tabLayout, this.viewPager);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no fields are observed.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
