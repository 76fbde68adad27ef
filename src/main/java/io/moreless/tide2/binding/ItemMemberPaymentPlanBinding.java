/*
 * Typed binding for the item_member_payment_plan layout, one row of a payment plan list. It
 * exposes the root ConstraintLayout directly and carries two variables: the PaymentProduct plan
 * and whether the row is selected. inflate goes through DataBindingUtil to build the implementing
 * subclass, which turns those variables into view state.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.api.purchase.PaymentMethod.PaymentProduct;

public abstract class ItemMemberPaymentPlanBinding
        extends
        ViewDataBinding
{
    /**
     * The layout's root view, handed in by the subclass constructor from its mapped view array.
     */
    public final ConstraintLayout rootLayout;

    protected PaymentProduct plan;

    /**
     * Row selection state; false until setSelected runs.
     */
    protected boolean selected;

    protected ItemMemberPaymentPlanBinding(DataBindingComponent bindingComponent, View
            view, int localFieldCount, ConstraintLayout rootLayout) {
        super(
                bindingComponent,
                view,
                localFieldCount);
        this.rootLayout = rootLayout;
    }

    public static ItemMemberPaymentPlanBinding
                                        inflate(
            final LayoutInflater layoutInflater,
            final ViewGroup viewGroup,
            final boolean attachToParent) {
        // Delegates with the default binding component.
        return
                inflate(
                        layoutInflater,
                        viewGroup,
                        attachToParent,
                        DataBindingUtil.getDefaultComponent());
    }

    public static ItemMemberPaymentPlanBinding
                                        inflate(
            final LayoutInflater       layoutInflater,
            final ViewGroup            viewGroup,
            final boolean              attachToParent,
            final DataBindingComponent bindingComponent
    ) {
        // The layout resource id decides which concrete binding DataBindingUtil creates and
        // returns as this abstract type.
        return
                DataBindingUtil.inflate(
                        layoutInflater,
                        R.layout.item_member_payment_plan,
                        viewGroup,
                        attachToParent,
                        bindingComponent);
    }

    public abstract void setPlan(
            PaymentProduct    plan);
    public abstract void setSelected(
            boolean     selected);
}
