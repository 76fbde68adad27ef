/*
 * Fills one banner item from an Album2: the name goes to title, the duration description to
 * subtitle, and the action view shows only when section access equals subscribe. setSubscribeItem
 * and invalidateAll set dirty bits and request a rebind. executeBindings then swaps the flags out
 * under the instance lock and resolves both TextValue objects against the root view's context. It
 * writes all four views in one block and passes the item to ImagesKt.setImageRatio for the avatar.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.relax.image.ImagesKt;

public class SubscribeItemBinding extends BannerBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * No view is looked up by id. The root in slot 0 and the bound views in slots 1 to 4 make up
     * all five array entries.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    // bit 0: item changed, bit 1: full rebind
    private long mDirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SubscribeItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }
    private SubscribeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as avatar 1, action 2, subtitle 3 and title 4.
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.avatar.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.action.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 133 matches the id passed to notifyPropertyChanged in setSubscribeItem. Any other id
        // returns false.
        if (133 == variableId) {
            setSubscribeItem((io.moreless.tide2.common.album.Album2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubscribeItem(io.moreless.tide2.common.album.Album2 SubscribeItem) {
        // Stored in the item field declared by BannerBaseBinding, which executeBindings reads.
        this.item = SubscribeItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Album2 item = this.item;
        long itemDirty = dirtyFlags & 0x3L;
        // Holds the duration text first. It is then moved to subtitleText and replaced by the
        // name.
        CharSequence titleText = null;
        int actionVisibility;
        CharSequence subtitleText;
        if (itemDirty != 0L) {
            TextValue name;
            TextValue durationDescription;
            String sectionAccess;
            if (item != null) {
                name = item.getName();
                durationDescription = item.getDurationDescription();
                sectionAccess = item.getSectionAccess();
            } else {
                name = null;
                durationDescription = null;
                sectionAccess = null;
            }
            CharSequence nameText = name != null ? name.getText(getRoot().getContext()) : null;
            if (durationDescription != null) {
                titleText = durationDescription.getText(getRoot().getContext());
            }
            // Calling equals on the literal gives false for a null sectionAccess, so a null item
            // hides the action view.
            boolean subscribe = "subscribe".equals(sectionAccess);
            if (itemDirty != 0L) {
                if (subscribe) {
                    // 0x4 and 0x8 live only in this local copy and are not read later in this
                    // method.
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // Worked case: subscribe gives 0 (visible), and any other value or null gives 8
            // (gone).
            actionVisibility = subscribe ? 0 : 8;
            subtitleText = titleText;
            titleText = nameText;
        } else {
            subtitleText = null;
            actionVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImagesKt.setImageRatio(avatar, item, 0, 0.0f);
            // A null item sets both texts to null, because name and durationDescription both stay
            // null.
            TextViewBindingAdapter.setText(title, titleText);
            TextViewBindingAdapter.setText(subtitle, subtitleText);
            action.setVisibility(actionVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (localFieldCount 0).
        return false;
    }
}
