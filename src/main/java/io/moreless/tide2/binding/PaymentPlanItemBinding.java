/*
 * Concrete binding for one payment plan row: it shows a PaymentProduct's period label, full price,
 * price text and promo text, and marks the row when selected. Dirty bits are 0x1 for the plan, 0x2
 * for selection and 0x4 for a full invalidation; setPlan, setSelected and setVariable set these
 * and request a rebind. executeBindings then takes and clears the bits under the lock. In its
 * local copy it adds scratch bits 0x8 to 0x40 to record branch choices, and it updates only the
 * views whose inputs changed.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.api.purchase.PaymentMethod.PaymentProduct;

public class PaymentPlanItemBinding
        extends
        ItemMemberPaymentPlanBinding
{
    /**
     * There are neither includes nor untagged views, so all six views come from tagged slots 0 to
     * 5 of the mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;

    private static final SparseIntArray
            sViewsWithIds =
            null;

    private final FrameLayout frameLayout;

    private final TextView titleView;

    private final TideTextView nameView;

    private final TideTextView priceView;

    private final TextView durationView;

    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1;

    public PaymentPlanItemBinding(
            final DataBindingComponent bindingComponent,
            final View view) {
        this(
                bindingComponent,
                view,
                mapBindings(
                        bindingComponent,
                        view,
                        6,
                        PaymentPlanItemBinding.sIncludes,
                        PaymentPlanItemBinding.sViewsWithIds));
    }

    private PaymentPlanItemBinding(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {
        // Slot 0 is the root ConstraintLayout, which the parent keeps as rootLayout; slots 1 to 5
        // are stored here, and each one's binding tag is cleared as it is assigned.
        super(
                bindingComponent,
                view,
                0,
                (ConstraintLayout) array[0]);
        (this.frameLayout =
                (FrameLayout) array[1])
                .setTag(null);
        (this.titleView =
                (TextView) array[2])
                .setTag(null);
        (this.nameView =
                (TideTextView) array[3])
                .setTag(null);
        (this.priceView =
                (TideTextView) array[4])
                .setTag(null);
        (this.durationView =
                (TextView) array[5])
                .setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll(
    ) {
        synchronized (this) {
            // 0x4 is the full-rebind bit; every mask in executeBindings (0x5, 0x6, 0x7) includes
            // it.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings(
    ) {
        synchronized (this) {
            return
                    this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(
            final int index,
            final Object o) {
        // 21 and 93 match the notifyPropertyChanged calls in setPlan and setSelected. The unboxing
        // cast for 93 throws on null or on a non-Boolean value.
        if (21
                ==
                index) {
            this.setPlan((PaymentProduct) o);
            return
                    true;
        }
        if (93
                ==
                index) {
            this.setSelected(((boolean) o));
            return
                    true;
        }
        return
                false;
    }

    @Override
    public void setPlan(
            final PaymentProduct plan) {
        this.plan =
                plan;
        synchronized (this) {
            // Sets only the plan bit: the texts (mask 0x5) and the promo visibility (mask 0x7) are
            // recomputed, while activation (mask 0x6) is left untouched.
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setSelected(
            final boolean selected) {
        this.selected =
                selected;
        synchronized (this) {
            // Selection bit 0x2 reaches activation and promo visibility but not the text fields.
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(93);
        super.requestRebind();
    }

    @Override
    protected void executeBindings(
    ) {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under the lock keeps a concurrent setter's bit for the
            // next pass.
            dirtyFlags =
                    this.dirtyFlags;
            this.dirtyFlags =
                    0L;
        }
        CharSequence fullPrice = null;
        CharSequence promoText = null;
        CharSequence periodLabel = null;
        CharSequence priceText = null;
        final PaymentProduct plan =
                this.plan;
        final boolean selected =
                this.selected;
        boolean subscriptionPromo = false;
        int      promoVisibility = 0;
        final long planMask =
                dirtyFlags
                        &
                        0x5L;
        if (planMask
                !=
                0L) {
            // Texts are resolved with the root view's context; a null plan leaves them null, so
            // the views are cleared.
            if (plan
                    !=
                    null) {
                fullPrice =
                        plan.getFullPrice(
                                this.getRoot()
                                        .getContext());
                promoText =
                        plan.getPromoText(
                                this.getRoot()
                                        .getContext());
                periodLabel =
                        plan.getPeriodLabel(
                                this.getRoot()
                                        .getContext());
                priceText =
                        plan.getPriceText(
                                this.getRoot()
                                        .getContext());
            } else {
                promoText = null;
                periodLabel =
                        (priceText =
                                null);
            }
        }
        final long selectionMask =
                dirtyFlags
                        &
                        0x7L;
        if (selectionMask
                !=
                0L) {
            if (selectionMask
                    !=
                    0L) {
                // Scratch bit 0x40 marks the selected branch, which is the only case in which the
                // plan's promo flag is read.
                if (selected) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags
                &
                0x40L)
                !=
                0L) {
            if (plan
                    !=
                    null) {
                subscriptionPromo =
                        plan.isSubscriptionPromo();
            }
        }
        final long promoMask =
                dirtyFlags
                        &
                        0x7L;
        promoVisibility =
                0;
        if (promoMask
                !=
                0L) {
            // The promo line appears only for a selected row whose plan is a subscription promo;
            // an unselected row forces the flag to false whatever the plan says.
            if (!selected) {
                subscriptionPromo =
                        false;
            }
            if (promoMask
                    !=
                    0L) {
                if (subscriptionPromo) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // 0 and 8 are View.VISIBLE and View.GONE. For example, selected true and
            // isSubscriptionPromo true give 0, so durationView shows; selected false gives 8, and
            // the view is removed from layout.
            if (subscriptionPromo) {
                promoVisibility =
                        0;
            } else {
                promoVisibility =
                        8;
            }
        }
        if ((dirtyFlags
                &
                0x6L)
                !=
                0L) {
            // setActivated needs API 11; the frame and name views take their activated state from
            // selected.
            if (getBuildSdkInt()
                    >=
                    11) {
                this.frameLayout.setActivated(selected);
                this.nameView.setActivated(selected);
            }
        }
        if ((dirtyFlags
                &
                0x5L)
                !=
                0L) {
            // The promo text goes into durationView, the same view whose visibility is set below,
            // so a hidden row still holds the text.
            TextViewBindingAdapter.setText(
                    this.titleView,
                    periodLabel);
            TextViewBindingAdapter.setText(
                    this.nameView,
                    fullPrice);
            TextViewBindingAdapter.setText(
                    this.priceView,
                    priceText);
            TextViewBindingAdapter.setText(
                    this.durationView,
                    promoText);
        }
        if ((dirtyFlags
                &
                0x7L)
                !=
                0L) {
            this.durationView.setVisibility(promoVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(
            final int localFieldId,
            final Object object,
            final int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind here.
        return
                false;
    }
}
