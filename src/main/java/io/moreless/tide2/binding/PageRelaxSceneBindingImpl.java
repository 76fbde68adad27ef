/*
 * Pushes a Scene and a dimmed flag into a relax scene page. Each setter records its value, raises
 * one dirty bit, notifies observers and requests a rebind; executeBindings later reads a snapshot
 * of the bits to update only the affected views. Bit 0x1 tracks the model, 0x2 the dimmed flag and
 * 0x4 a full invalidation, so masks 0x5 and 0x6 select the model-driven and dimmed-driven work.
 * The model sets the icon background and the resolved name text, and the dimmed flag sets the
 * icon's alpha.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.relax.image.RelaxImageKt;

public class PageRelaxSceneBindingImpl extends PageRelaxSceneBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expressions are found by id and stored at the listed
        // indexes in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pageStatusBarSpace, 3);
        sViewsWithIds.put(R.id.pageNavigationBarSpace, 4);
        sViewsWithIds.put(R.id.pageToolbarSpace, 5);
        sViewsWithIds.put(R.id.sceneNameGuideline, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PageRelaxSceneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root layout, 1 and 2 are the icon and name, and 3 to 6 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PageRelaxSceneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes the navigation bar space (index 4) before the status bar space
        // (index 3), following its parameter list rather than index order.
        super(bindingComponent, root, 0
            , (WindowInsetsSpace) bindings[4]
            , (WindowInsetsSpace) bindings[3]
            , (Space) bindings[5]
            , (SimpleDraweeView) bindings[1]
            , (TideTextView) bindings[2]
            , (Guideline) bindings[6]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sceneIcon.setTag(null);
        this.sceneName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the full-rebind bit. Both masks 0x5 and 0x6 include it, so every bound
                // view is refreshed.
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
        // Ids 8 and 83 match the ids that setModel and setDimmed report in notifyPropertyChanged,
        // and any other id returns false. A null value for id 83 throws NullPointerException when
        // it is unboxed to boolean.
        if (8 == variableId) {
            setModel((Scene) variable);
        }
        else if (83 == variableId) {
            setDimmed((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable Scene Model) {
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setDimmed(boolean Dimmed) {
        this.dimmed = Dimmed;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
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
            // Bits set by setters after this snapshot survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Scene model = this.model;
        boolean dimmed = this.dimmed;
        String modelNameResolveString = null;
        float dimmedAlpha = 0f;
        TextValue modelName0 = null;

        // A null model or a null name leaves modelNameResolveString null, and that null is still
        // passed on to setText below.
        if ((dirtyFlags & 0x5L) != 0) {


                // read model.name
                if (model != null) {
                modelName0 = model.getName();
                }

                // read model.name.resolveString(getRoot().getContext())
                if (modelName0 != null) {
                // The name is resolved using the root view's context.
                modelNameResolveString = modelName0.resolveString(getRoot().getContext());
                }
        }
        // read (dimmed) ? (0f) : (1f)
        if ((dirtyFlags & 0x6L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                if (dimmed) {
                        // Bits 0x10 and 0x8 only record which branch of the dimmed ternary
                        // applied; nothing later in this method reads them.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // Dimmed hides the icon completely: true gives alpha 0 and false gives alpha 1.
                dimmedAlpha = ((dimmed) ? (0f) : (1f));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // setAlpha needs API 11
            if (getBuildSdkInt() >= 11) {
                    this.sceneIcon.setAlpha(dimmedAlpha);
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // Both calls run on a model change or a full invalidation, even when model is null.
            // Changing only the dimmed flag does not reload the background.
            RelaxImageKt.loadBackground(this.sceneIcon, model);
            TextViewBindingAdapter.setText(this.sceneName, modelNameResolveString);
        }
    }
}
