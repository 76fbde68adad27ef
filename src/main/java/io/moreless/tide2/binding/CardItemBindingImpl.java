/*
 * Fills a user card from a User. setItem or invalidateAll set bits in a dirty mask and ask for a
 * rebind; executeBindings later takes and clears that mask and pushes derived values into the
 * views. A null user hides the avatar and the badge image and shows a login label in the subtitle.
 * A present user shows its nickname, a resized avatar and its VIP state. The mask is read and
 * written only under the instance lock.
 */
package io.moreless.tide2.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.member.card.MemberCardViewKt;
import io.moreless.tide2.model.User;

public class CardItemBindingImpl extends CardItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout rootLayout;
    // runtime
    private long mDirtyFlags = -1L;

    public CardItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 6 bound views of the layout into an array by slot, and the
        // private constructor unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TideCardView) bindings[0]
                , (ImageView) bindings[5]
                , (SimpleDraweeView) bindings[2]
                , (TideTextView) bindings[4]
                , (TideTextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[1];
        // mapBindings has already found the views through their tags, so the tags are cleared here
        // on the root layout and on every bound view.
        this.rootLayout.setTag(null);
        this.cardView.setTag(null);
        this.imageView.setTag(null);
        this.avatarView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Setting the full-invalidate bit makes the first pass bind every view even before any
        // item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because every check in executeBindings accepts 0x2
            // wherever it accepts 0x1.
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
        // 144 is the variable id for item; any other id returns false and changes nothing.
        if (144 == variableId) {
            setItem((User) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable User Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String textValue = null;
        String nickname = null;
        int colorValueRemote0 = 0;
        boolean isVipActiveItem = false;
        boolean isVipExpiredItem = false;
        String itemAvatarUrl = null;
        int viewVISIBLEViewGONE = 0;
        int viewVISIBLEViewGONE1 = 0;
        boolean bindingItemNotNull = false;
        synchronized (this) {
            // The mask is taken and cleared in one locked step, so a setItem arriving during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item the URL stays null and both VIP flags stay false; otherwise the
            // avatar is requested at 48dp, converted to pixels through the root context, for both
            // width and height.
            if (item != null) {
                // read item.getResizedAvatarUrl(dpToPxInt(48), dpToPxInt(48))
                itemAvatarUrl = item.getResizedAvatarUrl(DimensionKt.dpToPxInt(getRoot().getContext(), 48.0F)
                        , DimensionKt.dpToPxInt(getRoot().getContext(), 48.0F));
                // read item.isVipActive()
                isVipActiveItem = item.isVipActive();
                // read item.isVipExpired()
                isVipExpiredItem = item.isVipExpired();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isVipActiveItem) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isVipExpiredItem) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }

            // read (item != null)
            bindingItemNotNull = (item != null);
            // Bit 0x8 records that the item is present, and it gates the nickname read below.
            if ((dirtyFlags & 0x3L) != 0) {
                if (bindingItemNotNull) {
                    dirtyFlags = dirtyFlags | 0x8L | 0x20L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4L | 0x10L;
                }
            }

            // read isVipActiveItem ? View.VISIBLE : View.GONE
            viewVISIBLEViewGONE = (isVipActiveItem) ? View.VISIBLE : View.GONE;
            // read isVipExpiredItem ? Color.TRANSPARENT : TidePlusGold
            colorValueRemote0 = (isVipExpiredItem) ? Color.TRANSPARENT : getColorFromResource(this.avatarView, R.color.TidePlusGold);
            // read (item != null) ? View.VISIBLE : View.GONE
            viewVISIBLEViewGONE1 = (bindingItemNotNull) ? View.VISIBLE : View.GONE;
        }
        // The nickname is read only when the item is non-null and either the item or everything
        // was dirty.
        if ((dirtyFlags & 0x8L) != 0) {
            if (item != null) {
                // read item.getNickname()
                nickname = item.getNickname();
            }
        }
        // Example: with no item, the subtitle shows the login label resource; with an item whose
        // nickname is null, the subtitle gets null text.
        if ((dirtyFlags & 0x3L) != 0) {
            // read (item != null) ? nickname : login label
            textValue = ((bindingItemNotNull) ? nickname
                    : this.subtitleView.getResources().getString(R.string.label_member_card_name_login));
        }
        // Worked cases: an active VIP shows the badge image; an unexpired one gets a TidePlusGold
        // overlay and an expired one a transparent overlay. A null item hides both image and
        // avatar, and its overlay is gold because isVipExpiredItem stays false.
        if ((dirtyFlags & 0x3L) != 0) {
            // bindMemberCardState and bindMemberCardSummary receive the item even when it is null.
            MemberCardViewKt.bindMemberCardState(this.rootLayout, item);
            this.imageView.setVisibility(viewVISIBLEViewGONE);
            this.avatarView.setVisibility(viewVISIBLEViewGONE1);
            ImageBindings.setOverlayColor(this.avatarView, colorValueRemote0);
            ImageBindings.setDraweeUrl(this.avatarView, itemAvatarUrl, (com.facebook.drawee.controller.ControllerListener) null);
            MemberCardViewKt.bindMemberCardSummary(this.titleView, item);
            TextViewBindingAdapter.setText(this.subtitleView, textValue);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
