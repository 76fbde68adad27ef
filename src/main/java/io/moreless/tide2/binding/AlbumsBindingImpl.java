/*
 * Connects an album list to two gallery views through a dirty-flag word. The constructor maps the
 * inflated tree into a seven-slot array, hands the slots to the base class and calls
 * invalidateAll. setAlbums, or setVariable with id 41, then records a bit and requests a rebind.
 * executeBindings later takes and clears the bits and gives the same list to both galleries. Every
 * access to the flag word happens under the instance lock.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.member.view.MeditationsGalleryView;

import java.util.List;

public class AlbumsBindingImpl extends AlbumsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps layout ids to slots in the bindings array. plusLogo lands in slot 3, so bindings[3]
        // is later passed as plusLogo. Slots 0 to 2 (the root and both galleries) are not listed,
        // and the constructor clears their tags after mapping.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.plusLogo, 3);
        sViewsWithIds.put(R.id.cardTitle, 4);
        sViewsWithIds.put(R.id.cardSubtitle, 5);
        sViewsWithIds.put(R.id.bottomLabel, 6);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks a new album list and 0x2 a full invalidation. The -1 keeps hasPendingBindings
     * true until the constructor's invalidateAll replaces it with 0x2.
     */
    private long dirtyFlags = -1;

    public AlbumsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes,
                sViewsWithIds));
    }

    private AlbumsBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Argument position decides the field: bindings[2] becomes firstGallery and bindings[1]
        // becomes secondGallery.
        super(
                bindingComponent,
                root,
                0,
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[5],
                (TideTextView) bindings[4],
                (MeditationsGalleryView) bindings[2],
                (MeditationsGalleryView) bindings[1],
                (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstGallery.setTag(null);
        this.secondGallery.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x2 alone already matches the 0x3 mask in
            // executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 41 is handled, and any other id returns false so the caller knows it
        // was not applied. A value that is not a List fails the cast with ClassCastException.
        if (41 == variableId) {
            setAlbums((List<Album2>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAlbums(List<Album2> albums) {
        this.mAlbums = albums;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor was given zero observed fields, so no change notification can reach
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // therefore sets fresh bits and schedules another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        List<Album2> albums = this.mAlbums;
        // Either bit is enough. After setAlbums(list) the flags are 0x1, 0x1 & 0x3 is non-zero,
        // and both galleries receive the list, null included.
        if ((dirtyFlags & 0x3L) != 0) {

            this.firstGallery.setAlbums(albums);
            this.secondGallery.setAlbums(albums);
        }
    }
}
