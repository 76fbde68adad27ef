/*
 * Binds one meditation album item to its row. setProgress and setItem each store a value, set a
 * dirty bit and request a rebind. executeBindings later reads and clears those bits under the
 * object lock and updates only the views that each bit touches. Bit 0x1 means progress changed,
 * 0x2 means the item changed, and 0x4, set by invalidateAll, forces everything. Progress drives
 * the progress bar's value and visibility; the item drives the cover, badge, title, section count,
 * bar maximum and action text.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;

public class ItemMeditationAlbumBindingImpl extends ItemMeditationAlbumBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both are null, so mapBindings uses no id table when it collects the seven views.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout container;
    private final TextView sectionCount;
    // variables
    private long dirtyFlags = -1L;

    public ItemMeditationAlbumBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects seven views, and the private constructor hands out indexes 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemMeditationAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means neither variable is observed, so only the setters mark the
        // binding dirty. Index 1 is the cover, 6 the badge, 5 the title, 4 the progress bar and 2
        // the action text.
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (ProgressBar) bindings[4]
            , (TextView) bindings[2]
        );
        this.cover.setTag(null);
        this.badge.setTag(null);
        this.title.setTag(null);
        this.progressBar.setTag(null);
        // The root container (index 0) and the section count text (index 3) are held only in this
        // class, not in the base class.
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.sectionCount = (TextView) bindings[3];
        this.sectionCount.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // Schedules the first bind so the views are filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks 0x5 and 0x6, so the next executeBindings recomputes every
                // view.
                dirtyFlags = 0x4L;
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
        // Only ids 32 (progress) and 133 (item) are accepted; any other id returns false, so the
        // caller knows this layout has no such variable.
        if (32 == variableId) {
            // Casting to Integer and unboxing into the int parameter throws if variable is null.
            setProgress((Integer) variable);
        }
        else if (133 == variableId) {
            setItem((io.moreless.tide2.common.album.Album2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only bit 0x1 is set, so the next bind refreshes the progress bar's value and visibility but
     * leaves the item views alone.
     */
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    /**
     * Bit 0x2 limits the next bind to the item-driven views. Passing null clears the texts and the
     * badge icon, hides the action text and sets the bar maximum to 1.
     */
    public void setItem(io.moreless.tide2.common.album.Album2 Item) {
        this.mItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the shared bits inside the lock, so a setter that runs during the bind
        // marks a fresh rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads both variables once, so the whole pass works on one snapshot.
        int progress = mProgress;
        io.moreless.tide2.common.album.Album2 item = mItem;
        int progressBarVisibility = 0;
        int progressBarMax = 0;
        Drawable freshBadgeDrawable = null;
        CharSequence itemNameText = null;
        String sectionCountText = null;
        CharSequence itemDescriptionText = null;
        int actionTextVisibility = 0;
        if ((dirtyFlags & 0x5L) != 0) {
                // Example: progress 0 hides the bar with GONE and progress 3 shows it; negative
                // values also hide it.
                boolean progressStarted = progress > 0;
            if((dirtyFlags & 0x5L) != 0) {
                if(progressStarted) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                progressBarVisibility = progressStarted ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
                int itemSectionCount = 0;
                boolean itemFresh = false;
                io.moreless.tide2.model.TextValue itemName = null;
                String itemSectionAccess = null;
                io.moreless.tide2.model.TextValue itemDescription = null;
                if (item != null) {
                    itemSectionCount = item.getSectionCount();
                    itemFresh = item.isFresh();
                    itemName = item.getName();
                    itemSectionAccess = item.getSectionAccess();
                    itemDescription = item.getDescription();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemFresh) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                sectionCount.getResources().getQuantityString(R.plurals.label_meditation_album_num_sections, itemSectionCount, Integer.valueOf(itemSectionCount));
                sectionCountText = sectionCount.getResources().getQuantityString(R.plurals.label_meditation_album_num_sections, itemSectionCount, Integer.valueOf(itemSectionCount));
                // The maximum never drops below 1: an album with 0 sections gets max 1, and one
                // with 12 sections gets 12.
                progressBarMax = Math.max(1, itemSectionCount);
                // The fresh icon is loaded only when the item is fresh; otherwise null removes any
                // start drawable.
                freshBadgeDrawable = itemFresh ? getDrawableFromResource(badge, R.drawable.ic_label_meditation_album_fresh) : null;
                // Putting the constant first keeps a null access value from throwing; only the
                // exact string "subscribe" shows the action text.
                boolean itemSectionAccessEqualsSubscribe = "subscribe".equals(itemSectionAccess);
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSectionAccessEqualsSubscribe) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // TextValue resolves its text against the root view's context; a missing name or
                // description yields null text.
                itemNameText = itemName != null ? itemName.getText(getRoot().getContext()) : null;
                itemDescriptionText = itemDescription != null ? itemDescription.getText(getRoot().getContext()) : null;
                actionTextVisibility = itemSectionAccessEqualsSubscribe ? View.VISIBLE : View.GONE;
        }
        // Views are written only after every value is computed. The item views run for bits 0x2 or
        // 0x4, and the progress views below run for 0x1 or 0x4.
        if ((dirtyFlags & 0x6L) != 0) {
            io.moreless.tide2.relax.image.ImagesKt.setImageRatio(this.cover, item, 0, 0f);
            TextViewBindingAdapter.setDrawableStart(this.badge, freshBadgeDrawable);
            // The badge view shows the item's description as its text, with the fresh icon at its
            // start.
            TextViewBindingAdapter.setText(this.badge, itemDescriptionText);
            TextViewBindingAdapter.setText(this.title, itemNameText);
            this.progressBar.setMax(progressBarMax);
            TextViewBindingAdapter.setText(this.sectionCount, sectionCountText);
            this.actionText.setVisibility(actionTextVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.progressBar.setProgress(progress);
            this.progressBar.setVisibility(progressBarVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0).
        return false;
    }
}
