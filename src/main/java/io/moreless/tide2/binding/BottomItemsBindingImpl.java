/*
 * Binds a bottom bar whose action button shows a section's label and is visible only while an
 * album is set. Setters store a value, set a dirty bit under the object lock and request a rebind.
 * executeBindings later takes and clears the bits and updates only the views whose inputs changed.
 * The constructor maps the layout into a five-slot view array and invalidates everything, so the
 * first pass fills every view.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.friendnew.natr.R;

import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.relax.model.IndexedSection;

public class BottomItemsBindingImpl extends BottomItemsBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Assigns views located by id to slots 2 to 4 of the array mapBindings fills; slots 0 and 1,
     * the root and the action button, are not listed here.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    // bit 1: presenter changed, bit 2: viewModel changed, bit 4: everything invalidated
    private long dirtyFlags = -1L;

    static {
        viewsWithIds.put(R.id.recyclerView, 2);
        viewsWithIds.put(R.id.bottomItems, 3);
        viewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 4);
    }

    public BottomItemsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private BottomItemsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (TideButton) bindings[1], (ConstraintLayout) bindings[3], (WindowInsetsSpace) bindings[4], (RecyclerView) bindings[2]);
        this.rootLayout.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone is enough because both update masks in executeBindings, 5 and 6, include
            // it.
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Also true before the constructor's invalidateAll, since the field starts at -1 with
            // every bit set.
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (133 == variableId) {
            setPresenter((Album) variable);
        } else if (7 != variableId) {
            return false;
        } else {
            setViewModel((IndexedSection) variable);
        }
        return true;
    }

    @Override
    public void setPresenter(Album Presenter) {
        this.presenter = Presenter;
        // Setting the bit under the lock keeps it from being lost while executeBindings takes and
        // clears the field.
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    @Override
    public void setViewModel(IndexedSection ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means a setter that runs afterwards sets
        // its bit again and triggers another pass, instead of having that bit wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String viewModelLabel = null;
        Album presenter = this.presenter;
        IndexedSection viewModel = this.viewModel;
        int actionButtonVisibility = 0;
        // Mask 5 means the presenter changed or everything was invalidated. A null presenter gives
        // visibility 4 (View.INVISIBLE) and a non-null one keeps 0 (View.VISIBLE), so the button
        // keeps its space while hidden.
        if ((dirtyFlags & 5) != 0) {
            boolean hasPresenter = presenter != null;
            if ((dirtyFlags & 5) != 0) {
                if (hasPresenter) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if (!hasPresenter) {
                actionButtonVisibility = 4;
            }
        }
        // Mask 6 means the viewModel changed or everything was invalidated. For example,
        // setViewModel alone leaves dirty = 2, so 2 & 6 updates the text while 2 & 5 = 0 leaves
        // the visibility as it was; a null viewModel sets the text to null.
        if ((dirtyFlags & 6) != 0 && viewModel != null) {
            viewModelLabel = viewModel.getLabel(getRoot().getContext());
        }
        if ((dirtyFlags & 6) != 0) {
            this.actionButton.setText(viewModelLabel);
        }
        if ((dirtyFlags & 5) != 0) {
            this.actionButton.setVisibility(actionButtonVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
