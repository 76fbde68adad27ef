/*
 * Fills a member card from a User. setMemberInfo stores the user, marks bit 1 dirty and asks for a
 * rebind; executeBindings then derives the badge, photo and lifetime icon visibility, the avatar
 * URL and the login text, and writes them to the views. mDirtyFlags is state shared by the setters
 * and executeBindings and is guarded by synchronized(this), so executeBindings can copy and clear
 * it in one locked step without losing a bit set in between.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.User;

public class MemberCardBindingImpl extends MemberCardBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1L;

    public MemberCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and returns 7 slots, one per tagged view, which the
        // private constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private MemberCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the card view and index 1 the inner ConstraintLayout. The layout is kept in a
        // private field because the abstract class has no field for it.
        super(bindingComponent, root, 0,
                (ImageView) bindings[ 5 ], (TideCardView) bindings[ 0 ], (ImageView) bindings[ 6 ], (SimpleDraweeView) bindings[ 2 ], (TideTextView) bindings[ 4 ], (TideTextView) bindings[ 3 ]);
        this.avatarImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[ 1 ];
        this.rootLayout.setTag(null);
        this.cardView.setTag(null);
        this.badgeImage.setTag(null);
        this.photoView.setTag(null);
        this.nameText.setTag(null);
        this.loginText.setTag(null);
        setRootTag(root);
        // Forces a first bind, so the card shows the null-user state even if setMemberInfo is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 2 alone passes both 0x3 checks in executeBindings, so
            // every view is refreshed.
            mDirtyFlags = 2L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 144 is taken here; any other id returns false, so the caller can tell
        // the variable was not accepted.
        if (144 == variableId) {
            setMemberInfo((User) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMemberInfo(User MemberInfo) {
        this.memberInfo = MemberInfo;
        synchronized (this) {
            // The User is not registered as observable, and onFieldChange always returns false, so
            // changes inside the same User object show only after setMemberInfo is called again.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User memberInfo = this.memberInfo;
        int badgeImageVisibility = 0;
        int photoViewVisibility = 0;
        int avatarImageVisibility = 0;
        boolean memberInfoNotNull = false;
        String memberInfoAvatarUrl = null;
        String memberInfoNickname = null;
        String loginTextString = null;

        if ((dirtyFlags & 0x3L) != 0) {
            User.Vip memberInfoVip = null;
            boolean memberInfoVipActive = false;
            boolean memberInfoVipLifetimeMember = false;
            if (memberInfo != null) {
                // read memberInfo.vip
                memberInfoVip = memberInfo.getVip();
                // read memberInfo.isVipActive
                memberInfoVipActive = memberInfo.isVipActive();

                // Width and height are both dpToPxInt(context, 40f), so the requested avatar is
                // square.
                memberInfoAvatarUrl = memberInfo.getResizedAvatarUrl(io.moreless.tide2.extension.DimensionKt.dpToPxInt(getRoot().getContext(), 40f), io.moreless.tide2.extension.DimensionKt.dpToPxInt(getRoot().getContext(), 40f));
            }
            if (memberInfoVipActive) {
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x100L;
            }

            memberInfoNotNull = memberInfo != null;
            // bit 0x8 tells below whether the nickname has to be read
            if (memberInfoNotNull) {
                dirtyFlags |= 0x8L | 0x20L;
            } else {
                dirtyFlags |= 0x4L | 0x10L;
            }

            if (memberInfoVip != null) {
                // read memberInfo.vip.lifetimeMember
                memberInfoVipLifetimeMember = memberInfoVip.isLifetimeMember();
            }
            if (memberInfoVipLifetimeMember) {
                dirtyFlags |= 0x80L;
            } else {
                dirtyFlags |= 0x40L;
            }

            // Active VIP status and lifetime membership are read separately. The badge follows
            // only isVipActive, and the lifetime icon follows only isLifetimeMember. With a null
            // user all three booleans stay false, so the badge, photo and icon are all GONE.
            badgeImageVisibility = memberInfoVipActive ? View.VISIBLE : View.GONE;
            photoViewVisibility = memberInfoNotNull ? View.VISIBLE : View.GONE;
            avatarImageVisibility = memberInfoVipLifetimeMember ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x8L) != 0 && memberInfo != null) {
            // read memberInfo.nickname
            memberInfoNickname = memberInfo.getNickname();
        }

        // With a null user memberInfoNickname is never read, so the login label comes from the
        // string resource. Otherwise the nickname is used even if it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            // read (memberInfo != null) ? (memberInfo.nickname) : (@string/label_member_card_name_login)
            loginTextString = memberInfoNotNull ? memberInfoNickname : loginText.getResources().getString(R.string.label_member_card_name_login);

            this.avatarImage.setVisibility(avatarImageVisibility);
            io.moreless.tide2.member.card.MemberCardViewKt.bindMemberCardState(this.rootLayout, memberInfo);
            this.badgeImage.setVisibility(badgeImageVisibility);
            this.photoView.setVisibility(photoViewVisibility);
            io.moreless.tide2.extension.databinding.ImageBindings.setDraweeUrl(this.photoView, memberInfoAvatarUrl, (com.facebook.drawee.controller.ControllerListener) null);
            io.moreless.tide2.member.card.MemberCardViewKt.bindMemberCardSummary(this.nameText, memberInfo);
            TextViewBindingAdapter.setText(this.loginText, loginTextString);
        }
    }
}
