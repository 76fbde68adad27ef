/*
 * Binds a member landing screen made of a coordinator root, a container holding three included
 * layouts, an action button and four views found by id. Each setter stores its value, sets its
 * dirty bit and requests a rebind. executeBindings then snapshots and clears the bits under the
 * lock and pushes only the values whose bit, or the full-refresh bit 0x100, is set. After that it
 * runs the pending bindings of the three included children. invalidateAll and hasPendingBindings
 * both reach into those children, so a full refresh or a pending check covers the whole tree.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.member.card.MemberCardViewKt;
import io.moreless.tide2.model.User;
import io.moreless.tide2.api.member.MemberActivities;
import io.moreless.tide2.api.purchase.PaymentMethod;

public class MemberLandingBindingImpl extends ToolbarBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout mboundView0;
    private final ConstraintLayout mboundView1;
    private long mDirtyFlags = -1L;

    static {
        // Ten slots: the root at 0, the container at 1, the action button at 2, the included
        // bindings at 3 to 5, and the id-only views at 6 to 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The three included layouts sit inside the view at index 1 and are stored at indices 3, 4
        // and 5 in the order their layout names are listed.
        sIncludes.setIncludes(1, new String[]{"include_member_landing_banner", "include_member_payment_plan", "include_member_faq"},
                new int[]{3, 4, 5},
                new int[]{R.layout.include_member_landing_banner, R.layout.include_member_payment_plan, R.layout.include_member_faq});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigationBarSpace, 6);
        sViewsWithIds.put(R.id.memberLandingScrollView, 7);
        sViewsWithIds.put(com.friendnew.natr.R.id.statusBarSpace, 8);
        sViewsWithIds.put(com.friendnew.natr.R.id.toolbar, 9);
    }

    public MemberLandingBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private MemberLandingBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 3 is the number of observed local fields, matching ids 0 to 2 in onFieldChange; the
        // remaining arguments are taken from the slots laid out in the static block.
        super(bindingComponent, view, 3
                , (TideButton) bindings[2]
                , (ViewBannerBinding) bindings[3]
                , (FlexboxTextBinding) bindings[5]
                , (NestedScrollView) bindings[7]
                , (WindowInsetsSpace) bindings[6]
                , (PaymentBinding) bindings[4]
                , (WindowInsetsSpace) bindings[8]
                , (Toolbar) bindings[9]
        );
        this.actionButton.setTag(null);
        mboundView0 = (CoordinatorLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (ConstraintLayout) bindings[1];
        mboundView1.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 makes every binding below refresh
            mDirtyFlags = 0x100L;
        }
        // Each child keeps its own dirty flags, so it is invalidated here as well; otherwise it
        // would keep its old state through a full refresh.
        banner.invalidateAll();
        flexboxText.invalidateAll();
        payment.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked only when this binding has no pending bits of its own, since either
        // case alone means a rebind is due.
        if (banner.hasPendingBindings()) {
            return true;
        }
        if (flexboxText.hasPendingBindings()) {
            return true;
        }
        if (payment.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each accepted id maps to exactly one setter, and an unmatched id returns false.
        if (9 == variableId) {
            setMember((PaymentMethod.PaymentProduct) variable);
        } else if (144 == variableId) {
            setViewModel((User) variable);
        } else if (55 == variableId) {
            setExpanded((boolean) variable);
        } else if (26 == variableId) {
            setPlan((MemberActivities.Activity2) variable);
        } else if (89 == variableId) {
            setTitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMember(PaymentMethod.PaymentProduct Member) {
        this.member = Member;
        synchronized (this) {
            // Bit 0x8 is tested by the 0x108 mask that drives the action button text.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setViewModel(User viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Bit 0x20 marks expanded, which feeds payment.setBusy.
     */
    public void setExpanded(boolean Expanded) {
        this.expanded = Expanded;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    public void setPlan(MemberActivities.Activity2 Plan) {
        this.plan = Plan;
    }

    public void setTitle(String Title) {
        this.title = Title;
        synchronized (this) {
            // Bit 0x80 is tested by the 0x180 mask that sets the banner text.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the order of the three observed children, 0 to 2; any other id
        // reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeBanner((ViewBannerBinding) object, fieldId);
            case 1:
                return onChangePlan((FlexboxTextBinding) object, fieldId);
            case 2:
                return onChangeFaq((PaymentBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBanner(ViewBannerBinding Banner, int fieldId) {
        // Only field id 0 sets this child's bit and is reported as handled; any other id returns
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePlan(FlexboxTextBinding Plan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFaq(PaymentBinding Faq, int fieldId) {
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
        PaymentMethod.PaymentProduct member = this.member;
        boolean expanded = this.expanded;
        String title = this.title;
        String memberMembershipPlanSummary = null;

        if ((dirtyFlags & 0x108L) != 0) {
            // Runs only when member changed or a full refresh is pending, so a change to the title
            // alone does not rebuild the button text.
            memberMembershipPlanSummary = MemberCardViewKt.getMembershipButtonText(getRoot().getContext(), member);
        }
        // Uses the same mask as the computation above, so the button is never given the null the
        // summary holds when that step is skipped.
        if ((dirtyFlags & 0x108L) != 0) {
            this.actionButton.setText(memberMembershipPlanSummary);
        }
        // Example: after setTitle alone the flags are 0x80. 0x80 & 0x180 is nonzero, so the banner
        // text is set, while 0x80 & 0x108 and 0x80 & 0x120 are zero, so the button and the busy
        // state keep their old values.
        if ((dirtyFlags & 0x180L) != 0) {
            this.banner.setBannerText(title);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            this.payment.setBusy(expanded);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Only a full refresh reaches this step, since no setter here sets bit 0x100; only
            // invalidateAll does.
            this.flexboxText.setDirty(true);
        }
        // Children run after this binding has pushed its own values, so values just handed to them
        // are applied in the same pass.
        executeBindingsOn(banner);
        executeBindingsOn(flexboxText);
        executeBindingsOn(payment);
    }
}
