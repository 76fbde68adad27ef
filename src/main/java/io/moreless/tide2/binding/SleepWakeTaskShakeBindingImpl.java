/*
 * Turns three shake-task inputs into the screen's widgets: progress scaled to an integer for the
 * progress bar, the remaining number of shakes as text, the goal as text, and whether the counter
 * or the goal text and icon is visible. Each setter stores its value, sets one bit in mDirtyFlags
 * and requests a rebind. executeBindings takes and clears the bits under the lock and updates only
 * the views whose inputs changed; bit 0x8 from invalidateAll forces all of them.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public class SleepWakeTaskShakeBindingImpl extends SleepWakeTaskShakeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shakeTitle, 5);
        sViewsWithIds.put(R.id.shakeExit, 6);
        // These three views have ids but no binding tag, so they occupy slots 5 to 7. Slots 0 to 4
        // are the root, icon, count text, goal text and progress bar.
        sViewsWithIds.put(R.id.navigationBarSpace, 7);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SleepWakeTaskShakeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SleepWakeTaskShakeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (io.moreless.tide2.common.view.TideButton) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[4]
            );

        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.countText.setTag(null);
        this.goalText.setTag(null);
        this.shakeIcon.setTag(null);
        this.shakeProgressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigning 0x8 instead of OR-ing replaces pending bits; 0x8 lies in every mask
                // below, so all views are refreshed.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The casts unbox the Object, so a null or a value of another boxed type throws instead of
        // returning false.
        if (112 == variableId) {
            setShakeProgress((float) variable);
        }
        else if (74 == variableId) {
            setShakeGoal((int) variable);
        }
        else if (39 == variableId) {
            setShakeCount((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShakeProgress(float ShakeProgress) {
        this.mShakeProgress = ShakeProgress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }
    @Override
    public void setShakeGoal(int ShakeGoal) {
        this.mShakeGoal = ShakeGoal;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setShakeCount(int ShakeCount) {
        this.mShakeCount = ShakeCount;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(39);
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
            mDirtyFlags = 0;
        }
        // The values are read from fields outside the lock; only the dirty bits are copied and
        // cleared under it.
        float shakeProgress = mShakeProgress;
        int shakeGoal = mShakeGoal;
        int shakeCount = mShakeCount;
        int shakeCountGt0ViewVISIBLEViewINVISIBLE = 0;
        // the progress bar works in thousandths
        int shakeProgressMultiply1000 = (dirtyFlags & 0x9L) != 0 ? (int)(shakeProgress * 1000.0F) : 0;
        java.lang.String shakeGoalStringValueOf = null;
        int shakeCountGt0ViewINVISIBLEViewVISIBLE;
        java.lang.String shakeGoalMinusShakeCountStringValueOf;

        // Mask 0xe covers goal 0x2, count 0x4 and full refresh 0x8, so the string and visibility
        // work is skipped when only the progress changed.
        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                shakeGoalStringValueOf = java.lang.String.valueOf(shakeGoal);
            }
            long shakeCountFlags = dirtyFlags & 0xcL;
            if (shakeCountFlags != 0) {
                boolean shakeCountGt0 = shakeCount > 0;
                boolean shakeCountNotGt0 = shakeCount <= 0;
                if (shakeCountFlags != 0) {
                    if (shakeCountGt0) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    if (shakeCountNotGt0) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // A count above zero shows the remaining-count text and hides the goal text and
                // icon; a count of zero or below does the reverse.
                shakeCountGt0ViewVISIBLEViewINVISIBLE = shakeCountGt0 ? View.VISIBLE : View.INVISIBLE;
                shakeCountGt0ViewINVISIBLEViewVISIBLE = shakeCountNotGt0 ? View.VISIBLE : View.INVISIBLE;
            }
            else {
                // When only the goal changed, this value is never applied, because the visibility
                // block needs bit 0x4 or 0x8.
                shakeCountGt0ViewINVISIBLEViewVISIBLE = 0;
            }
            // Recomputed when either the goal or the count changes. Goal 30 with count 12 gives
            // "18", and a count past the goal gives a negative number.
            shakeGoalMinusShakeCountStringValueOf = java.lang.String.valueOf(shakeGoal - shakeCount);
        }
        else {
            shakeGoalMinusShakeCountStringValueOf = null;
            shakeGoalStringValueOf = null;
            shakeCountGt0ViewINVISIBLEViewVISIBLE = 0;
        }
        if ((dirtyFlags & 0xeL) != 0) {

                // countText shows the remaining count, not the raw count.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, shakeGoalMinusShakeCountStringValueOf);
        }
        if ((dirtyFlags & 0xcL) != 0) {

                this.countText.setVisibility(shakeCountGt0ViewVISIBLEViewINVISIBLE);
                this.goalText.setVisibility(shakeCountGt0ViewINVISIBLEViewVISIBLE);
                this.shakeIcon.setVisibility(shakeCountGt0ViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.goalText, shakeGoalStringValueOf);
        }
        // Bits 0x1 or 0x8 update the bar. The cast truncates toward zero, so 0.4567f becomes 456
        // and 1.0f becomes 1000.
        if ((dirtyFlags & 0x9L) != 0) {

                this.shakeProgressBar.setProgress(shakeProgressMultiply1000);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
