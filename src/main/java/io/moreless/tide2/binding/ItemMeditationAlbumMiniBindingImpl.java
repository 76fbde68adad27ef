/*
 * Fills the compact album item. setItem stores the album, sets dirty bit 0x1 and requests a
 * rebind. executeBindings then turns the album's primary color, placeholder flag and name into the
 * cover's drawable, elevation, shadow colors, a 1 or 0.24 value, image ratio and the title text.
 * Bit 0x2, set only by invalidateAll, also forces that work and additionally runs setVisibleOrGone
 * on the cover. The setter and the bind read and reset the shared bits under the object lock.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideImageView;

public class ItemMeditationAlbumMiniBindingImpl extends ItemMeditationAlbumMiniBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout container;
    private final TextView title;
    // variables
    private long dirtyFlags = -1L;

    public ItemMeditationAlbumMiniBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemMeditationAlbumMiniBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the cover (index 1) goes to the base class; the container (0) and title (2) stay
        // private to this class.
        super(bindingComponent, root, 0
            , (TideImageView) bindings[1]
        );
        this.cover.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is inside mask 0x3, so every view is rebound, and it also triggers the
                // visibility call at the end of executeBindings.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 133 is recognised; other ids return false.
        if (133 == variableId) {
            setItem((io.moreless.tide2.common.album.Album2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(io.moreless.tide2.common.album.Album2 Item) {
        this.mItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        io.moreless.tide2.common.album.Album2 item = mItem;
        int ItemPrimaryColor = 0;
        boolean ItemIsPlaceholder = false;
        io.moreless.tide2.model.TextValue ItemName = null;
        int colorAccent = 0;
        boolean itemHasColor = false;
        float glowDepth = 0f;
        Drawable placeholderDrawable = null;
        CharSequence itemNameText = null;
        float coverAlpha = 0f;
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item every derived value keeps its default: color 0, not a
                // placeholder, and no name.
                if (item != null) {
                    ItemPrimaryColor = item.getPrimaryColor();
                    ItemIsPlaceholder = item.isPlaceholder();
                    ItemName = item.getName();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(ItemIsPlaceholder) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // opaque variant of the item color, used for the cover shadows
                colorAccent = androidx.core.graphics.ColorUtils.setAlphaComponent(ItemPrimaryColor, 255);
                // A primary color of exactly 0 counts as no color. Example: a null item gives
                // color 0, so itemHasColor is false and coverAlpha below becomes 0.24.
                itemHasColor = ItemPrimaryColor != 0;
                // Placeholders get no elevation; other items get 8dp converted to pixels for the
                // current display.
                glowDepth = ItemIsPlaceholder ? 0 : io.moreless.tide2.extension.DimensionKt.dpToPx(getRoot().getContext(), 8f);
                // The placeholder drawable is set only for non-placeholder items; for a
                // placeholder, null clears the cover's drawable.
                placeholderDrawable = ItemIsPlaceholder ? null : getDrawableFromResource(cover, R.drawable.ic_album_cover_mini_placeholder);
            if((dirtyFlags & 0x3L) != 0) {
                if(itemHasColor) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                itemNameText = ItemName != null ? ItemName.getText(getRoot().getContext()) : null;
                coverAlpha = itemHasColor ? 1f : 0.24f;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both shadow colors use the same opaque accent, and the 1 or 0.24 value goes to
            // setElevationLegacy.
            ImageViewBindingAdapter.setImageDrawable(this.cover, placeholderDrawable);
            io.moreless.tide2.extension.databinding.ViewBindings.setElevation(this.cover, glowDepth);
            io.moreless.tide2.extension.databinding.ViewBindings.setAmbientShadowColor(this.cover, colorAccent);
            io.moreless.tide2.extension.databinding.ViewBindings.setSpotShadowColor(this.cover, colorAccent);
            io.moreless.tide2.extension.databinding.ViewBindings.setElevationLegacy(this.cover, coverAlpha);
            io.moreless.tide2.relax.image.ImagesKt.setImageRatio(this.cover, item, 0, 0f);
            TextViewBindingAdapter.setText(this.title, itemNameText);
        }
        // Runs only on the first bind or after invalidateAll, because setItem never sets 0x2; it
        // always passes true.
        if ((dirtyFlags & 0x2L) != 0) {
            io.moreless.tide2.extension.databinding.ViewBindings.setVisibleOrGone(this.cover, true);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0).
        return false;
    }
}
