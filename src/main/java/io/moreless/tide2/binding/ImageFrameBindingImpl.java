/*
 * Binds a single nullable title string to an image view inside a frame layout. setTitle or
 * setVariable stores the value and marks it dirty. executeBindings later takes a snapshot of the
 * dirty bits and hands the string to ImageBindings.setDraweeUrl as the image address. The dirty
 * bits are shared state guarded by the instance lock: bit 0x1 means the title changed, and bit 0x2
 * means everything must be rebound.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideImageView;
import io.moreless.tide2.extension.databinding.ImageBindings;

public class ImageFrameBindingImpl extends AvatarCarouselItemBinding  {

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
    private final FrameLayout frameLayout;
    @NonNull
    private final TideImageView imageView;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ImageFrameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root expecting two bound views, with no includes and no extra
        // id-mapped views; index 0 is the frame and index 1 is the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ImageFrameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.imageView = (TideImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with the full-rebind bit and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is not the title bit, but executeBindings masks with 0x3, so a full
                // invalidation still reapplies the image URL.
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
        // Only id 61 is accepted, the same id setTitle reports. Any other id returns false so the
        // caller knows this binding ignored it, and a non-String value for id 61 throws
        // ClassCastException.
        if (61 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // The bit is set under the lock, so a concurrent executeBindings pass either sees it
            // or leaves it for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(61);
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
            // The snapshot and clear happen under the lock, so changes made after this point set
            // fresh bits and cause another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.mTitle;
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs on a title change or a full invalidation. A null title is passed through
            // unchanged, with no controller listener.
            ImageBindings.setDraweeUrl(this.imageView, title, (com.facebook.drawee.controller.ControllerListener) null);
        }
    }
}
