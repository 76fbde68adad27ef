/*
 * Fills a recent-meditation row from a RecentMeditation. setItem stores the item and marks it
 * dirty. executeBindings reads the album, the album's localized name and a relative time from the
 * item, then sets the thumbnail, name and hint. A null item, album or name leaves the values that
 * depend on it null instead of failing.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.view.HideIfTooSmallTextView;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.model.RecentMeditation;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.relax.image.ImagesKt;

public class RecentMeditationItemBindingImpl extends RecentMeditationItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TideCardView cardView;
    // runtime
    private long mDirtyFlags = -1L;

    public RecentMeditationItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout has 4 bound views: slot 0 is the root card and slots 1 to 3 are the
        // thumbnail, name and hint.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RecentMeditationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[1]
                , (TextView) bindings[2]
                , (HideIfTooSmallTextView) bindings[3]
        );
        this.thumbView.setTag(null);
        this.nameView.setTag(null);
        this.hintView.setTag(null);
        // The card is kept privately; its tag is cleared like the other views' tags, but no
        // binding pass changes it.
        this.cardView = (TideCardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 22 is the variable id for item; any other id returns false.
        if (22 == variableId) {
            setItem((RecentMeditation) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable RecentMeditation Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String textValue = null;
        CharSequence hint = null;
        Album album = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the mask under the lock keeps a setItem that arrives mid-pass
            // for the next pass.
            mDirtyFlags = 0;
        }
        RecentMeditation item = this.item;
        TextValue nameTV = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // The hint is formatted with the root context; with a null item, both album and hint
            // stay null.
            if (item != null) {
                // read item.album
                album = item.getAlbum();
                // read item.formatRelativeTime(getRoot().getContext())
                hint = item.formatRelativeTime(getRoot().getContext());
            }

            if (album != null) {
                // read item.album.name
                nameTV = album.getName();
            }

            // read item.album.name.resolveString(getRoot().getContext())
            textValue = nameTV != null ? nameTV.resolveString(getRoot().getContext()) : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The thumbnail receives the album even when it is null, together with the fixed 0 and
            // 0.0F arguments.
            ImagesKt.setImageRatio(this.thumbView, album, 0, 0.0F);
            TextViewBindingAdapter.setText(this.nameView, textValue);
            TextViewBindingAdapter.setText(this.hintView, hint);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
