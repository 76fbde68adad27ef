/*
 * Concrete binding for the membership payment screen that turns seven inputs into view updates:
 * plan loading state, member plans, the agreement checkbox, the selected product, the free flag,
 * the busy flag and the payment method. Each setter stores its value, sets one bit in dirtyFlags,
 * notifies the property id and requests a rebind. executeBindings later snapshots and clears the
 * bits and touches only the views whose inputs changed. The view-to-model direction runs through
 * five InverseBindingListeners, attached on a full rebind, that read the selector or checkbox
 * value back and call the matching setter. dirtyFlags is only read or written inside synchronized
 * (this) blocks.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.databinding.ViewBindings;
import io.moreless.tide2.member.card.MemberCardViewKt;
import io.moreless.tide2.member.model.MemberPlans;
import io.moreless.tide2.member.view.PaymentMethodSelector;
import io.moreless.tide2.member.view.PaymentPlansSelector;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.api.purchase.PaymentMethod;

public class MemberPlanPaymentBinding extends PaymentBinding {

    /**
     * Both null: mapBindings receives no included layouts and no id-based views, so each of the 12
     * views is located only by its binding index.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final org.mariotaku.messagebubbleview.library.MessageBubbleView messageBubbleView;
    private PaymentPlansSelector.LoadingState loadingState;
    private MemberPlans memberPlans;
    private final android.widget.TextView titleView;
    private final io.moreless.tide2.common.view.TideCheckedTextView checkedTextView;
    /**
     * Fired when the payment method selector reports a new choice; copies the selector's selected
     * method into plan through setPlan, which marks bit 0x40 and schedules a rebind that pushes
     * the method back into the views.
     */
    private InverseBindingListener selectedMethodListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            PaymentMethod currentMethod = MemberPlanPaymentBinding.this.paymentMethods.getSelectedMethod();

            PaymentMethod plan = MemberPlanPaymentBinding.this.plan;

            MemberPlanPaymentBinding binding = MemberPlanPaymentBinding.this;
            if (binding != null) {
                binding.setPlan(currentMethod);
            }
        }
    };
    /**
     * Mirrors the plans selector's loading state into loadingState via setLoadingState, so the
     * progress indicator and plan visibility follow it on the next pass.
     */
    private InverseBindingListener loadingStateListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            PaymentPlansSelector.LoadingState currentState = MemberPlanPaymentBinding.this.paymentPlans.getLoadingState();

            PaymentPlansSelector.LoadingState loadingState = MemberPlanPaymentBinding.this.loadingState;

            MemberPlanPaymentBinding binding = MemberPlanPaymentBinding.this;
            if (binding != null) {
                binding.setLoadingState(currentState);
            }
        }
    };
    /**
     * Copies the plans selector's member plans back through setMemberPlans, marking bit 0x2.
     */
    private InverseBindingListener memberPlansListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            MemberPlans currentPlans = MemberPlanPaymentBinding.this.paymentPlans.getMemberPlans();

            MemberPlans memberPlans = MemberPlanPaymentBinding.this.memberPlans;

            MemberPlanPaymentBinding binding = MemberPlanPaymentBinding.this;
            if (binding != null) {
                binding.setMemberPlans(currentPlans);
            }
        }
    };
    /**
     * Copies the plans selector's chosen product into planItem through setSelectedPlan, which
     * marks bit 0x8 and refreshes the pay button text and title price.
     */
    private InverseBindingListener selectedPlanListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            PaymentMethod.PaymentProduct currentPlan = MemberPlanPaymentBinding.this.paymentPlans.getSelectedPlan();

            PaymentMethod.PaymentProduct planItem = MemberPlanPaymentBinding.this.planItem;

            MemberPlanPaymentBinding binding = MemberPlanPaymentBinding.this;
            if (binding != null) {
                binding.setSelectedPlan(currentPlan);
            }
        }
    };
    /**
     * Keeps isAgreed in step with the agreement checkbox; the following pass pushes the same value
     * into paymentPlans.setCheckedSubscription.
     */
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = MemberPlanPaymentBinding.this.agreement.isChecked();

            boolean isAgreed = MemberPlanPaymentBinding.this.isAgreed;

            MemberPlanPaymentBinding binding = MemberPlanPaymentBinding.this;
            if (binding != null) {
                binding.setAgreed(checked);
            }
        }
    };
    /**
     * Bit map of pending work: 0x1 loading state, 0x2 member plans, 0x4 agreed, 0x8 selected plan,
     * 0x10 free, 0x20 busy, 0x40 payment method, 0x80 everything. The -1 start value is replaced
     * by 0x80 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    /**
     * bindings holds the 12 views found by mapBindings, indexed by binding index, with index 0 the
     * root ConstraintLayout; the order of the casts passed to super must match the PaymentBinding
     * constructor's parameters.
     */
    private MemberPlanPaymentBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0
                , (io.moreless.tide2.common.view.TideButton) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (io.moreless.tide2.member.view.PaymentMethodSelector) bindings[7]
                , (androidx.core.widget.ContentLoadingProgressBar) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (io.moreless.tide2.member.view.PaymentPlansSelector) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (android.widget.CheckBox) bindings[6]
        );
        // Clearing the tags removes the binding markers mapBindings used to find each view, so the
        // views carry no leftover tag values.
        this.payButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageBubbleView = (org.mariotaku.messagebubbleview.library.MessageBubbleView) bindings[2];
        this.messageBubbleView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[8];
        this.titleView.setTag(null);
        this.checkedTextView = (io.moreless.tide2.common.view.TideCheckedTextView) bindings[9];
        this.checkedTextView.setTag(null);
        this.title.setTag(null);
        this.paymentMethods.setTag(null);
        this.progress.setTag(null);
        this.summary.setTag(null);
        this.paymentPlans.setTag(null);
        this.note.setTag(null);
        this.agreement.setTag(null);
        // invalidateAll is called last so the first executeBindings sees bit 0x80, applies every
        // value and attaches the inverse listeners.
        setRootTag(view);
        invalidateAll();
    }

    public MemberPlanPaymentBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 12, includedLayouts, viewsWithIds));
    }

    @Override
    public void invalidateAll() {
        // Assignment rather than OR: any pending single bits are dropped because 0x80 is part of
        // every mask tested in executeBindings.
        synchronized (this) {
            // bit 0x80 forces every binding to be applied again
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including the 0x80 left from construction before the first
        // pass.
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
        if (49 == variableId) {
            setLoadingState((PaymentPlansSelector.LoadingState) variable);
        } else if (53 == variableId) {
            setMemberPlans((MemberPlans) variable);
        } else if (47 == variableId) {
            setAgreed((Boolean) variable);
        } else if (9 == variableId) {
            setSelectedPlan((PaymentMethod.PaymentProduct) variable);
        } else if (101 == variableId) {
            setFree((Boolean) variable);
        } else if (132 == variableId) {
            setBusy((Boolean) variable);
        } else if (73 == variableId) {
            setPlan((PaymentMethod) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, set its dirty bit under the lock,
     * notify observers of its property id, then request a rebind; this one uses bit 0x1 and id 49.
     */
    public void setLoadingState(PaymentPlansSelector.LoadingState LoadingState) {
        this.loadingState = LoadingState;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    public void setMemberPlans(MemberPlans MemberPlans) {
        this.memberPlans = MemberPlans;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    public void setAgreed(boolean Agreed) {
        this.isAgreed = Agreed;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public void setSelectedPlan(PaymentMethod.PaymentProduct SelectedPlan) {
        // Stored in planItem; bit 0x8 makes the next pass update the pay button text, the title
        // price and the plans selector's selection.
        this.planItem = SelectedPlan;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setFree(boolean Free) {
        this.isFree = Free;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }

    @Override
    public void setBusy(boolean Busy) {
        this.isBusy = Busy;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(132);
        super.requestRebind();
    }

    @Override
    public void setPlan(PaymentMethod Plan) {
        this.plan = Plan;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a setter called while this pass runs marks a bit
        // that the following pass picks up.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PaymentPlansSelector.LoadingState loadingState = this.loadingState;
        MemberPlans memberPlans = this.memberPlans;
        boolean isAgreed = this.isAgreed;
        PaymentMethod.PaymentProduct planItem = this.planItem;
        boolean isFree = this.isFree;
        boolean isBusy = this.isBusy;
        PaymentMethod plan = this.plan;

        // Runs for a loading-state change or a full rebind. Bits 0x400/0x800 and 0x1000/0x2000
        // record which way each test went in the local copy, and of these only 0x1000 (state not
        // null) is read later. Example: FINISHED makes the plans VISIBLE, while LOADING or null
        // makes them INVISIBLE.
        long loadingStateFlags = dirtyFlags & 0x81L;
        boolean loadingStateNull;
        int paymentPlansVisibility;
        if (loadingStateFlags != 0L) {
            boolean loadingStateFinished = loadingState == PaymentPlansSelector.LoadingState.FINISHED;
            loadingStateNull = loadingState == null;
            if (loadingStateFlags != 0L) {
                if (loadingStateFinished) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x81L) != 0L) {
                if (loadingStateNull) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            paymentPlansVisibility = loadingStateFinished ? View.VISIBLE : View.INVISIBLE;
        } else {
            paymentPlansVisibility = 0;
            loadingStateNull = false;
        }

        // A missing memberPlans or a missing promo both give a GONE bubble and null summary text;
        // otherwise the promo description is resolved against the root view's context.
        long memberPlansFlags = dirtyFlags & 0x82L;
        int memberPlansPromoVISIBLEGONE;
        String memberPlansPromoDescriptionResolveString;
        if (memberPlansFlags != 0L) {
            MemberPlans.Promo memberPlansPromo;
            if (memberPlans != null) {
                // read memberPlans.promo
                memberPlansPromo = memberPlans.getPromo();
            } else {
                memberPlansPromo = null;
            }
            boolean memberPlansPromoNotNull = memberPlansPromo != null;
            if (memberPlansFlags != 0L) {
                if (memberPlansPromoNotNull) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            TextValue memberPlansPromoDescription;
            if (memberPlansPromo != null) {
                // read memberPlans.promo.description
                memberPlansPromoDescription = memberPlansPromo.getDescription();
            } else {
                memberPlansPromoDescription = null;
            }
            memberPlansPromoVISIBLEGONE = memberPlansPromoNotNull ? View.VISIBLE : View.GONE;
            memberPlansPromoDescriptionResolveString = memberPlansPromoDescription != null
                    ? memberPlansPromoDescription.resolveString(getRoot().getContext()) : null;
        } else {
            memberPlansPromoDescriptionResolveString = null;
            memberPlansPromoVISIBLEGONE = 0;
        }

        // Button text is computed when the selected product changes or on a full rebind and is
        // null otherwise, but it is only applied under the same 0x88 mask.
        String planItemSummary = (dirtyFlags & 0x88L) != 0L
                ? MemberCardViewKt.getMembershipButtonText(getRoot().getContext(), planItem) : null;

        // Example: isFree true makes the note VISIBLE and false makes it GONE; bits
        // 0x40000/0x80000 only record the branch.
        long isFreeFlags = dirtyFlags & 0x90L;
        int noteVisibility;
        if (isFreeFlags != 0L) {
            if (isFreeFlags != 0L) {
                if (isFree) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            noteVisibility = isFree ? View.VISIBLE : View.GONE;
        } else {
            noteVisibility = 0;
        }

        // Mask 0xe0 covers busy, payment method and full rebind; the branch bit 0x8000 (busy) is
        // what lets planAvailable be refreshed below.
        long isBusyFlags = dirtyFlags & 0xe0L;
        if (isBusyFlags != 0L) {
            if (isBusyFlags != 0L) {
                if (isBusy) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        }

        long planFlags = dirtyFlags & 0xc0L;
        Drawable checkedTextViewRightIcon;
        Drawable planIcon;
        String planName;
        boolean paymentMethodsClickable;
        boolean planAvailable;
        // A null plan leaves name, icon and trial availability empty and counts as not pending. A
        // pending plan gets no dropdown arrow and makes the method selector unclickable.
        if (planFlags != 0L) {
            boolean planPending;
            if (plan != null) {
                planPending = plan.isPending(getRoot().getContext());
                planIcon = plan.getIcon(getRoot().getContext());
                planName = plan.getName(getRoot().getContext());
                planAvailable = plan.isTrialAvailable(getRoot().getContext());
            } else {
                planIcon = null;
                planName = null;
                planAvailable = false;
                planPending = false;
            }
            if (planFlags != 0L) {
                if (planPending) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if (planPending) {
                checkedTextViewRightIcon = null;
            } else {
                checkedTextViewRightIcon = getDrawableFromResource(checkedTextView, R.drawable.ic_dropdown_member_landing_payment_method);
            }
            paymentMethodsClickable = !planPending;
        } else {
            planName = null;
            planIcon = null;
            checkedTextViewRightIcon = null;
            paymentMethodsClickable = false;
            planAvailable = false;
        }

        boolean loadingStateLoading;
        if ((dirtyFlags & 0x1000L) != 0L) {
            loadingStateLoading = loadingState == PaymentPlansSelector.LoadingState.LOADING;
        } else {
            loadingStateLoading = false;
        }
        // When busy, trial availability is read again from plan even if the method itself is
        // unchanged. Example: only setBusy(true) ran (flags 0x20), so planFlags is 0 and
        // planAvailable starts false; 0x8000 is set, so the value now comes from
        // plan.isTrialAvailable.
        if ((dirtyFlags & 0x8000L) != 0L && plan != null) {
            planAvailable = plan.isTrialAvailable(getRoot().getContext());
        }
        // the progress shows while nothing is loaded yet or while loading
        boolean progressVisible = (dirtyFlags & 0x81L) != 0L ? (loadingStateNull ? true : loadingStateLoading) : false;

        long agreementFlags = dirtyFlags & 0xe0L;
        int agreementVisibility;
        // The agreement row shows only when busy and the trial is available. For example, busy
        // with a trial-capable plan gives VISIBLE, and not busy gives GONE whatever the plan.
        if (agreementFlags != 0L) {
            boolean showAgreement = isBusy ? planAvailable : false;
            if (agreementFlags != 0L) {
                if (showAgreement) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            agreementVisibility = showAgreement ? View.VISIBLE : View.GONE;
        } else {
            agreementVisibility = 0;
        }

        // Apply phase: each block runs when any input it reads is dirty or on a full rebind, so
        // unchanged views are left alone.
        if ((dirtyFlags & 0x88L) != 0L) {
            this.payButton.setText(planItemSummary);
            MemberCardViewKt.bindIntroductoryPrice(this.title, planItem);
            this.paymentPlans.setSelectedPlan(planItem);
        }
        if ((dirtyFlags & 0x82L) != 0L) {
            this.messageBubbleView.setVisibility(memberPlansPromoVISIBLEGONE);
            TextViewBindingAdapter.setText(this.summary, memberPlansPromoDescriptionResolveString);
            this.paymentPlans.setMemberPlans(memberPlans);
        }
        if ((dirtyFlags & 0xc0L) != 0L) {
            TextViewBindingAdapter.setDrawableStart(this.titleView, planIcon);
            TextViewBindingAdapter.setText(this.titleView, planName);
            TextViewBindingAdapter.setDrawableEnd(this.checkedTextView, checkedTextViewRightIcon);
            this.paymentMethods.setClickable(paymentMethodsClickable);
            this.paymentMethods.setSelectedMethod(plan);
            this.paymentPlans.setCanSubscribe(planAvailable);
            this.paymentPlans.setSelectedMethod(plan);
        }
        // Listeners attach only on a full rebind, so after construction they stay in place across
        // ordinary passes; passing a null change listener leaves only the inverse listener on the
        // checkbox.
        if ((0x80L & dirtyFlags) != 0L) {
            PaymentMethodSelector.attachListener(this.paymentMethods, selectedMethodListener);
            PaymentPlansSelector.setListeners(this.paymentPlans, selectedPlanListener
                    , loadingStateListener
                    , memberPlansListener);
            CompoundButtonBindingAdapter.setListeners(this.agreement, (CompoundButton.OnCheckedChangeListener) null, checkedListener);
        }
        // progressVisible is true for a null or LOADING state and false otherwise.
        if ((0x81L & dirtyFlags) != 0L) {
            ViewBindings.setLoadingVisible(this.progress, progressVisible);
            this.paymentPlans.setVisibility(paymentPlansVisibility);
            this.paymentPlans.applyLoadingState(loadingState);
        }
        // Mask 0xa0 reacts to busy changes; allowSubscriptions takes isBusy directly.
        if ((0xa0L & dirtyFlags) != 0L) {
            this.paymentPlans.setAllowSubscriptions(isBusy);
        }
        // The same isAgreed goes to the plans selector and the checkbox; setChecked through the
        // adapter only changes the checkbox, and so only triggers checkedListener, when the value
        // differs.
        if ((0x84L & dirtyFlags) != 0L) {
            this.paymentPlans.setCheckedSubscription(isAgreed);
            CompoundButtonBindingAdapter.setChecked(this.agreement, isAgreed);
        }
        if ((dirtyFlags & 0x90L) != 0L) {
            this.note.setVisibility(noteVisibility);
        }
        if ((dirtyFlags & 0xe0L) != 0L) {
            this.agreement.setVisibility(agreementVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
