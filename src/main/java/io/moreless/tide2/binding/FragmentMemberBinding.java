/*
 * Concrete binding for the member fragment layout. It maps the inflated views by tag, include and
 * id, hands them to MemberBaseBinding, and pushes plan, user and busy values into the join button
 * and three nested bindings. Each setter stores a value, sets one dirty bit and requests a rebind.
 * executeBindings then takes and clears the bits under a lock and updates only the targets whose
 * bits are set. Changes reported by nested bindings arrive through onFieldChange as bits 0x1 to
 * 0x4, and bit 0x100 marks a full rebind.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.api.member.MemberActivities;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.member.card.MemberCardViewKt;
import io.moreless.tide2.model.User;

public class FragmentMemberBinding extends MemberBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are 14 slots. Slots 0 to 3 are tagged views, slots 5 to 7 are included layouts,
        // and slots 4 and 8 to 13 come from the view ids below.
        sIncludes =
                new ViewDataBinding.IncludedLayouts(14);
        // Each include entry gives the parent slot, the include tag, the target slot and the
        // layout. The mini card sits inside the view in slot 2; the payment plan and FAQ sit
        // inside slot 1.
        sIncludes.setIncludes(2, new String[]{"include_member_card_mini"}, new int[]{5}, new int[]{R.layout.include_member_card_mini});
        sIncludes.setIncludes(1, new String[]{"include_member_payment_plan", "include_member_faq"}, new int[]{6, 7}, new int[]{R.layout.include_member_payment_plan, R.layout.include_member_faq});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.memberPrivilegesGallery, 4);
        sViewsWithIds.put(R.id.navigationBarSpace, 8);
        sViewsWithIds.put(R.id.memberLandingScrollView, 9);
        sViewsWithIds.put(R.id.scrollableStatusBarSpace, 10);
        sViewsWithIds.put(R.id.scrollableToolbarSpace, 11);
        sViewsWithIds.put(com.friendnew.natr.R.id.statusBarSpace, 12);
        sViewsWithIds.put(com.friendnew.natr.R.id.toolbar, 13);
    }

    private final CoordinatorLayout mboundView0;

    private final android.widget.LinearLayout mboundView1;

    private final android.widget.LinearLayout mboundView2;

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x100.
     */
    private long mDirtyFlags = -1L;

    public FragmentMemberBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FragmentMemberBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // localFieldCount 3 matches the three nested bindings handled in onFieldChange (ids 0 to
        // 2). The casts depend on the slot numbers set in the static block.
        super(bindingComponent, root, 3
                , (TideButton) bindings[3]
                , (MemberCardBinding) bindings[5]
                , (FlexboxTextBinding) bindings[7]
                , (NestedScrollView) bindings[9]
                , (View) bindings[4]
                , (WindowInsetsSpace) bindings[8]
                , (PaymentBinding) bindings[6]
                , (WindowInsetsSpace) bindings[10]
                , (Space) bindings[11]
                , (WindowInsetsSpace) bindings[12]
                , (Toolbar) bindings[13]
        );
        this.buttonJoin.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        // mapBindings has already found these views, so their tags are cleared. setRootTag then
        // links the root view to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Resets this binding's flags to only 0x100 and invalidates the three nested bindings too,
        // so the next executeBindings redoes every target.
        synchronized (this) {
            mDirtyFlags = 0x100L;
        }
        memberCard.invalidateAll();
        paymentPlanBinding.invalidateAll();
        flexboxText.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding has dirty bits or any nested binding still has
        // work. The checks stop at the first true.
        if (memberCard.hasPendingBindings()) {
            return true;
        }
        if (paymentPlanBinding.hasPendingBindings()) {
            return true;
        }
        if (flexboxText.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the five ids handled here. An unknown id returns false. A null
        // passed for id 55 throws when it is unboxed to boolean.
        if (9 == variableId) {
            setPlan((PaymentMethod.PaymentProduct) variable);
        } else if (144 == variableId) {
            setUser((User) variable);
        } else if (55 == variableId) {
            setBusy((boolean) variable);
        } else if (26 == variableId) {
            setActivity((MemberActivities.Activity2) variable);
        } else if (89 == variableId) {
            setTitle((String) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The field is written before the dirty bit is set. The bit is set under the same lock
     * executeBindings uses to read and clear flags, so a bind that runs afterwards sees both the
     * bit and the value.
     */
    public void setPlan(@Nullable PaymentMethod.PaymentProduct Plan) {
        this.mPlan = Plan;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    public void setBusy(boolean Busy) {
        this.mBusy = Busy;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    public void setActivity(@Nullable MemberActivities.Activity2 Activity) {
        this.mActivity = Activity;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0, 1 and 2 go to the card, FAQ and payment plan handlers. Any other id
        // reports no change.
        switch (localFieldId) {
            case 0: {
                return onChangeMemberCard((MemberCardBinding) object, fieldId);
            }
            case 1: {
                return onChangeFlexboxText((FlexboxTextBinding) object, fieldId);
            }
            case 2: {
                return onChangePaymentPlan((PaymentBinding) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeMemberCard(MemberCardBinding MemberCard, int fieldId) {
        // Only property id 0 on the nested binding counts. It sets bit 0x1 and returns true, so
        // the base class treats the change as relevant.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFlexboxText(FlexboxTextBinding FlexboxText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePaymentPlan(PaymentBinding PaymentPlan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String buttonText = null;
        PaymentMethod.PaymentProduct Plan = mPlan;
        User User = mUser;
        boolean Busy = mBusy;
        // Each mask pairs one variable's bit with the full-rebind bit. After setPlan alone the
        // flags are 0x8, so gt1 is true and gt2 and gt3 are false. After invalidateAll the flags
        // are 0x100, so all three are true.
        boolean gt1 = (dirtyFlags & 0x108L) != 0;
        boolean gt2 = (dirtyFlags & 0x110L) != 0;
        boolean gt3 = (dirtyFlags & 0x120L) != 0;
        if (gt1) {
            // The button text is computed only when the plan changes or on a full rebind. Plan may
            // be null and is passed on as is.
            buttonText = MemberCardViewKt.getMembershipButtonText(getRoot().getContext(), Plan);
        }
        if (gt1) {
            this.buttonJoin.setText(buttonText);
        }
        if (gt2) {
            this.memberCard.setMemberInfo(User);
        }
        if (gt3) {
            this.paymentPlanBinding.setBusy(Busy);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // The FAQ is marked dirty only on a full rebind.
            this.flexboxText.setDirty(true);
        }
        // Each nested binding runs its own pending work after this binding has pushed values into
        // it. The order is fixed: card, payment plan, FAQ.
        executeBindingsOn(memberCard);
        executeBindingsOn(paymentPlanBinding);
        executeBindingsOn(flexboxText);
    }
}
