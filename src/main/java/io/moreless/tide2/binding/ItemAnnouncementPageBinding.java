/*
 * Holds the views of an announcement page: a picture and a banner, both SimpleDraweeView, inside a
 * LinearLayout root. No variable is bound, so setVariable always returns false and executeBindings
 * only clears the dirty flag. The binding serves to hand the two image views to the code that
 * loads images into them. Instances come from the static inflate, which never attaches to a
 * parent, or from bind on an existing view.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import io.moreless.tide2.R;

/**
 * One announcement page: the picture above the banner. The layout has no variables; the pictures are loaded by
 * whoever shows the page, at the sizes these views measure to. Dirty bits: 0x1 everything.
 */
public class ItemAnnouncementPageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two image views carry ids but no binding expressions, so mapBindings places them by id
     * in slots 1 and 2.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.announcementPicture, 1);
        sViewsWithIds.put(R.id.announcementBanner, 2);
    }

    public final SimpleDraweeView announcementBanner;
    public final SimpleDraweeView announcementPicture;

    private final LinearLayout mboundView0;
    // 0x1: everything
    private long mDirtyFlags = -1L;

    public ItemAnnouncementPageBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two image views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemAnnouncementPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.announcementBanner = (SimpleDraweeView) bindings[2];
        this.announcementPicture = (SimpleDraweeView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root's binding tag needs clearing here.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit only marks that a pass is pending; there are no per-variable bits.
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /** Inflates with no parent: the root gets no layout params and is not attached. */
    public static ItemAnnouncementPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAnnouncementPageBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.item_announcement_page, null, false, component);
    }

    public static ItemAnnouncementPageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAnnouncementPageBinding bind(View view, DataBindingComponent component) {
        // Casts the binding that the base bind creates for the item_announcement_page layout.
        return (ItemAnnouncementPageBinding) bind(component, view, R.layout.item_announcement_page);
    }
}
