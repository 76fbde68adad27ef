/*
 * Binds one share card row from its TargetStyle presenter: the presenter supplies an icon
 * resource, an overlay resource, a label string resource and a background drawable, which are
 * applied to the icon, the arrow and the title. setPresenter sets a dirty bit and requests a
 * rebind; executeBindings copies and clears the flags, then reads and applies all four presenter
 * values together when the presenter bit or the invalidate-all bit is set.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.fragment.share.ShareCardFragment;

public class LayoutItemShareCardBindingImpl extends LayoutItemShareCardBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map and no includes, mapBindings finds all four views through their binding
        // tags alone.
        sViewsWithIds = null;
    }
    // bit 0x1: presenter, 0x4: invalidate all
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public LayoutItemShareCardBindingImpl(DataBindingComponent bindingComponent,
                                          View root) {
        // Four slots hold the root and the three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }
    private LayoutItemShareCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows the views' binding tags: icon in 1, arrow in 2, title in 3, which
        // differs from the superclass parameter order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            );
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.arrowIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starting fully dirty makes the first pass apply the presenter values even before
        // setPresenter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the only bit besides 0x1 in mask 0x5, so it forces the presenter
                // block to run.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for any other id so the caller knows this layout has no such variable.
        if (104 == variableId) {
            setPresenter((ShareCardFragment.TargetStyle) variable);
        }
        else if (139 == variableId) {
            setItem((ShareCardFragment.ShareTarget) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(ShareCardFragment.TargetStyle Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }
    @Override
    public void setItem(ShareCardFragment.ShareTarget Item) {
        this.mItem = Item;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The copy and reset share one lock, so a setter running at the same time still leaves
            // a bit set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShareCardFragment.TargetStyle presenter = this.mPresenter;
        int presenterGetLabelRes = 0;
        int presenterGetIconRes = 0;
        int presenterGetOverlayRes = 0;
        String presenterGetCreateBackgroundGetCtxPresenterGetLabelResGetCtx = null;
        Drawable presenterCreateBackgroundGetCtx = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null presenter the three resource ids stay 0 and the background stays null.
            if (presenter != null) {
                presenterGetIconRes = presenter.getIconRes();
                presenterGetOverlayRes = presenter.getOverlayRes();
                presenterGetLabelRes = presenter.getLabelRes();
                presenterCreateBackgroundGetCtx = presenter.createBackground(getRoot().getContext());
            }

            // The label id is turned into text with the root view's context, so it follows that
            // context's locale and configuration.
            presenterGetCreateBackgroundGetCtxPresenterGetLabelResGetCtx = getRoot().getContext().getString(presenterGetLabelRes);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // The presenter's background, created for the root view's context, is drawn behind the
            // main icon.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.icon, presenterCreateBackgroundGetCtx);
            ImageBindings.setImageResource(this.icon, presenterGetIconRes);
            TextViewBindingAdapter.setText(this.titleText, presenterGetCreateBackgroundGetCtxPresenterGetLabelResGetCtx);
            // The overlay resource goes to the arrow view, not to the main icon.
            ImageBindings.setImageResource(this.arrowIcon, presenterGetOverlayRes);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count is zero, so field changes
        // never cause a rebind.
        return false;
    }
}
