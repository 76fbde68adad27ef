/*
 * Implements the scene item binding. setName and setModel each store their value, set a dirty bit
 * (0x1 for name, 0x2 for model) and request a rebind. executeBindings then recomputes only what
 * depends on the changed bits. A model change updates the name text, the image overlay and a 48dp
 * thumbnail URI. A name or model change updates selection, which drives the frame's activated
 * state and the name colour. Flags are swapped out under the object lock, so a setter called
 * during a bind schedules another pass.
 */
package io.moreless.tide2.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view2.ContextKt;
import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.support.ImageSources;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;

public class ModeSceneItemBindingImpl extends io.moreless.tide2.binding.ModeSceneItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No ids or includes are mapped, so all four views are found through their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.FrameLayout selectedFrame;
    @NonNull
    private final io.moreless.tide2.common.view.TideTextView nameText;

    public ModeSceneItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root LinearLayout, 1 the selection frame, 2 the image and 3 the
        // name text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ModeSceneItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectedFrame = (android.widget.FrameLayout) bindings[1];
        this.selectedFrame.setTag(null);
        this.nameText = (io.moreless.tide2.common.view.TideTextView) bindings[3];
        this.nameText.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 43 routes to setName and 8 to setModel; any other id returns false.
        if (43 == variableId) {
            setName((String) variable);
        }
        else if (8 == variableId) {
            setModel((Scene) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public void setModel(@Nullable Scene Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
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
        java.lang.String nameName = mName;
        io.moreless.tide2.model.Scene modelModel = mModel;
        boolean nameNotNull = false;
        boolean modelNotNull = false;
        java.lang.String modelNameText = null;
        java.lang.String modelId = null;
        boolean overlayEnabled = false;
        Uri thumbUri = null;
        boolean selected = false;
        int nameTextColor = 0;

        // Mask 0x7 means the name, model or invalidate-all bit is set; bits 0x40 and 0x20 then
        // record a non-null or null name.
        if ((dirtyFlags & 0x7L) != 0) {
            nameNotNull = nameName != null;
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= nameNotNull ? 0x40L : 0x20L;
            }
        }
        // Bits 0x10 and 0x8 record a non-null or null model. The display text is resolved against
        // the root context. The overlay stays on unless the id is an empty string, so a null model
        // or a null id leaves it on.
        if ((dirtyFlags & 0x6L) != 0) {
            modelNotNull = modelModel != null;
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= modelNotNull ? 0x10L : 0x8L;
            }
            TextValue modelName = null;
            if (modelModel != null) {
                modelName = modelModel.getName();
                modelId = modelModel.getId();
            }
            modelNameText = modelName != null ? modelName.resolveString(getRoot().getContext()) : null;
            overlayEnabled = modelId != null ? !modelId.isEmpty() : true;
        }
        // 0x50 means the model or the name is non-null; the thumbnail needs a model and the
        // selection test needs a name.
        if ((dirtyFlags & 0x50L) != 0) {
            if ((dirtyFlags & 0x10L) != 0) {
                // 48dp square thumbnail
                thumbUri = ImageSources.buildThumbUri(modelModel,
                        (int) DimensionKt.dpToPx(getRoot().getContext(), 48.0F),
                        (int) DimensionKt.dpToPx(getRoot().getContext(), 48.0F));
            }
            if ((dirtyFlags & 0x40L) != 0) {
                // Selection means the name equals the scene id. For example, name "a" with a scene
                // whose id is "a" gives true, while a different id or a null id gives false.
                java.lang.String selectedId = modelModel != null ? modelModel.getId() : modelId;
                selected = nameName != null ? nameName.equals(selectedId) : false;
            }
        }
        // Only model changes produce a thumbnail; with a null model, or with the model bits clear,
        // thumbUri ends up null.
        if ((dirtyFlags & 0x6L) != 0) {
            if (!modelNotNull) {
                thumbUri = null;
            }
        } else {
            thumbUri = null;
        }
        // A null name forces selected to false. The colour comes from theme attribute
        // colorGrayscale0 when the item is selected and colorGrayscale2 otherwise, with 0 passed
        // as the third argument.
        if ((dirtyFlags & 0x7L) != 0) {
            if (!nameNotNull) {
                selected = false;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= selected ? 0x100L : 0x80L;
            }
            int colorAttr = selected ? R.attr.colorGrayscale0 : R.attr.colorGrayscale2;
            nameTextColor = ContextKt.getThemeColor(getRoot().getContext(), colorAttr, 0);
        } else {
            selected = false;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // setActivated exists only from API 11 on, hence the check before toggling the
            // selection frame.
            if (getBuildSdkInt() >= 11) {
                this.selectedFrame.setActivated(selected);
            }
            this.nameText.setTextColor(nameTextColor);
        }
        // Text, overlay and image are written only when the model or invalidate-all bit is set, so
        // a name-only change leaves them untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, modelNameText);
            ImageBindings.setOverlayEnabled(this.imageView, overlayEnabled);
            ImageBindings.setDraweeUri(this.imageView, thumbUri, (com.facebook.drawee.controller.ControllerListener) null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): name
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
