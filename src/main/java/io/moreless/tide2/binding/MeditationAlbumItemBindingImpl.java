/*
 * Fills an album row from one nullable album: the cover image, a duration label with an optional
 * fresh drawable, the album name, and a subscribe badge. setAlbum sets bit 0x1 and invalidateAll
 * sets 0x2. When either bit is present, executeBindings recomputes and writes all five views
 * together. A null album gives null texts, no drawable and a hidden badge.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.relax.image.ImagesKt;

public class MeditationAlbumItemBindingImpl extends MeditationAlbumItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There are no id-only views. All five views are found by their binding tags, so five slots
     * are mapped and each view's tag is cleared below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MeditationAlbumItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MeditationAlbumItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            );
        this.coverImage.setTag(null);
        this.labelText.setTag(null);
        this.subtitle.setTag(null);
        // The root layout has no field in the base class, so this class keeps its own reference in
        // order to clear its tag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subscribeBadge.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. The 0x3 mask in executeBindings matches it as well
                // as the album bit.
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
        // Only id 133 is handled; any other id returns false.
        if (133 == variableId) {
            setAlbum((io.moreless.tide2.common.album.Album2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlbum(@Nullable io.moreless.tide2.common.album.Album2 Album) {
        this.mAlbum = Album;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the setters' lock, so an album set during this
            // pass stays pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moreless.tide2.common.album.Album2 album = mAlbum;
        Drawable albumFreshLabel = null;
        CharSequence albumDurationText = null;
        CharSequence albumNameText = null;
        int subscribeBadgeVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // read album.isFresh()
            boolean albumIsFresh = false;
            // read album.getDurationDescription()
            io.moreless.tide2.model.TextValue albumDurationDescription = null;
            // read album.getName()
            io.moreless.tide2.model.TextValue albumName = null;
            // read album.getSectionAccess()
            java.lang.String albumSectionAccess = null;
            // Album fields are read only for a non-null album. Otherwise the defaults above hold,
            // which put every view into its empty state.
            if (album != null) {
                albumIsFresh = album.isFresh();
                albumDurationDescription = album.getDurationDescription();
                albumName = album.getName();
                albumSectionAccess = album.getSectionAccess();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (albumIsFresh) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // read album.isFresh() ? @drawable/ic_label_meditation_album_fresh : null
            albumFreshLabel = ((albumIsFresh) ? (getDrawableFromResource(this.labelText, R.drawable.ic_label_meditation_album_fresh)) : (null));
            // read "subscribe".equals(album.getSectionAccess())
            boolean albumSectionAccessSubscribe = "subscribe".equals(albumSectionAccess);

            if ((dirtyFlags & 0x3L) != 0) {
                if(albumSectionAccessSubscribe) {
                            dirtyFlags |= 0x8L;
                } else {
                            dirtyFlags |= 0x4L;
                }
            }

            // Both texts need a Context, taken from the root view. A missing value leaves the text
            // null.
            if (albumDurationDescription != null) {
                // read album.durationDescription.getText(context)
                albumDurationText = albumDurationDescription.getText(getRoot().getContext());
            }

            if (albumName != null) {
                // read album.name.getText(context)
                albumNameText = albumName.getText(getRoot().getContext());
            }
            // read "subscribe".equals(album.getSectionAccess()) ? (View.VISIBLE) : (View.GONE)
            subscribeBadgeVisibility = ((albumSectionAccessSubscribe) ? (0) : (8));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The cover receives the whole album, including null, rather than a value read from
            // it.
            ImagesKt.setImageRatio(this.coverImage, album, 0, 0.0f);
            TextViewBindingAdapter.setDrawableStart(this.labelText, albumFreshLabel);
            // The duration text goes into labelText, and the album name goes into subtitle.
            TextViewBindingAdapter.setText(this.labelText, albumDurationText);
            TextViewBindingAdapter.setText(this.subtitle, albumNameText);
            this.subscribeBadge.setVisibility(subscribeBadgeVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no fields are observed.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
