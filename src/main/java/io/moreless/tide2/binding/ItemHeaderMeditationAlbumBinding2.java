/*
 * Observes a MeditationSelection and forwards its album and section into the included album
 * header. setSelection registers a listener on the selection at local field 0. Either a new
 * selection or a property change inside the current one therefore sets dirty bit 0x1.
 * executeBindings reads both values, sets them on the header, and runs the header's pending
 * bindings in the same pass. invalidateAll and hasPendingBindings also reach into the header, so
 * the two behave as one binding.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.model.ActivityReport;
import io.moreless.tide2.relax.model.MeditationSelection;

/**
 * Hands the selection's album and section to the included album header. The selection is observed (local field 0),
 * so a new album or section chosen in it reaches the header. Dirty bits: 0x1 selection, 0x2 everything.
 */
public class ItemHeaderMeditationAlbumBinding2 extends ItemHeaderMeditationAlbumBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = null;

    static {
        // slot 0 is the root; the header included in it goes to slot 1
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[] {"header_meditation_album"}, new int[] {1},
                new int[] {R.layout.header_meditation_album});
    }

    private final FrameLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ItemHeaderMeditationAlbumBinding2(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root frame and the included header binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemHeaderMeditationAlbumBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observed field used by
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1, (MeditationAlbumHeaderBinding) bindings[1]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidates the header too, so a full refresh redraws it even when its own variables are
        // unchanged.
        albumHeaderContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header also counts, because its bindings run inside this binding's
        // pass.
        return albumHeaderContent.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (107 == variableId) {
            setSelection((MeditationSelection) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelection(MeditationSelection selection) {
        // Moves the listener from the old selection to the new one; a null selection only removes
        // it.
        updateRegistration(0, selection);
        this.mSelection = selection;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // any property of the selection: its album or section may have changed
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true tells the base class that a rebind is needed.
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MeditationSelection selection = this.mSelection;
        // 0x3 is the selection bit or the everything bit.
        if ((dirtyFlags & 0x3L) != 0) {
            Album2 album = null;
            ActivityReport section = null;
            // A null selection passes null for both values, clearing the header.
            if (selection != null) {
                album = selection.getAlbum();
                section = selection.getSection();
            }
            // The album goes to the header's item variable and the section to its album variable,
            // as the header's setters are named.
            this.albumHeaderContent.setItem(album);
            this.albumHeaderContent.setAlbum(section);
        }
        // Runs on every pass, so header changes made elsewhere are flushed here as well.
        executeBindingsOn(albumHeaderContent);
    }
}
