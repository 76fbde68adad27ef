/*
 * Implements the guide card binding. setModel stores the guide, sets dirty bit 0x1 and requests a
 * rebind. executeBindings reads icon, title, summary, action label and a done flag from the guide,
 * derives the card elevation and whether the action button shows, and then writes every view in
 * one pass. Flags are read and cleared under the object lock, so a setModel call during binding is
 * picked up by the next pass.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.guide.OptimizationGuide;

public class OptimizationGuideItemBindingImpl extends io.moreless.tide2.binding.OptimizationGuideItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout cardContainer;
    @NonNull
    private final io.moreless.tide2.common.view.TideCardView cardView;

    public OptimizationGuideItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the outer frame, 1 the card, 2 the icon, 3 the description, 4 the title
        // and 5 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OptimizationGuideItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (io.moreless.tide2.common.view.TideButton) bindings[5]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (io.moreless.tide2.common.view.TideTextView) bindings[4]
            , (io.moreless.tide2.common.view.TideTextView) bindings[3]
            );
        this.button.setTag(null);
        this.imageView.setTag(null);
        this.cardContainer = (android.widget.FrameLayout) bindings[0];
        this.cardContainer.setTag(null);
        this.cardView = (io.moreless.tide2.common.view.TideCardView) bindings[1];
        this.cardView.setTag(null);
        this.titleView.setTag(null);
        this.descView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only variable id 23 is accepted, and it maps to setModel.
        if (23 == variableId) {
            setModel((OptimizationGuide) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable OptimizationGuide Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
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
        io.moreless.tide2.guide.OptimizationGuide model = mModel;
        java.lang.String modelIcon = null;
        int buttonVisibility = 0;
        java.lang.String modelActionLabel = null;
        java.lang.String modelSummary = null;
        float cardElevation = 0f;
        java.lang.String modelTitle = null;
        boolean modelActionDone = false;
        boolean actionLabelNotNull = false;
        boolean buttonShown = false;

        // Mask 0x3 is the model bit or the invalidate-all bit. A null model leaves every value at
        // its default, so the texts and icon are null and done stays false, which gives 4dp
        // elevation.
        if ((dirtyFlags & 0x3L) != 0) {
            if (model != null) {
                modelIcon = model.getIcon();
                modelTitle = model.getTitle();
                modelActionLabel = model.getActionLabel();
                modelSummary = model.getSummary();
                modelActionDone = model.getActionDone();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // 0x80 and 0x40 mark a done or an open guide; 0x20 and 0x10 below mark a non-null
                // or null action label.
                dirtyFlags |= modelActionDone ? 0x80L : 0x40L;
            }
            actionLabelNotNull = modelActionLabel != null;
            // done guides sit lower (1dp) than open ones (4dp)
            int elevationDp = modelActionDone ? 1 : 4;
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= actionLabelNotNull ? 0x20L : 0x10L;
            }
            cardElevation = DimensionKt.dpToPx(getRoot().getContext(), elevationDp);
        }
        // The button shows only for a guide that has an action label and is not done. For example,
        // label "Enable" with done false gives VISIBLE, while done true or a null label gives
        // GONE.
        if ((dirtyFlags & 0x20L) != 0) {
            buttonShown = !modelActionDone;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if (!actionLabelNotNull) {
                buttonShown = false;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= buttonShown ? 0x8L : 0x4L;
            }
            buttonVisibility = buttonShown ? View.VISIBLE : View.GONE;
        }
        // All six view properties are written together whenever the model or invalidate-all bit is
        // set; no view is updated on its own.
        if ((dirtyFlags & 0x3L) != 0) {
            this.button.setText(modelActionLabel);
            this.button.setVisibility(buttonVisibility);
            ImageBindings.setDraweeUrl(this.imageView, modelIcon, (com.facebook.drawee.controller.ControllerListener) null);
            this.cardView.setCardElevation(cardElevation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descView, modelSummary);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
