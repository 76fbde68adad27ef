/*
 * Declares the payment screen binding: eight views fixed at construction and the state they show,
 * namely busy, free and agreed flags, a plan listener, the chosen plan and product, and a
 * MemberPlans view model. Subclasses implement the abstract setters, which write the protected
 * fields; only plan and planItem have public getters here.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.member.model.MemberPlans;
import io.moreless.tide2.member.view.PaymentMethodSelector;
import io.moreless.tide2.member.view.PaymentPlansSelector;
import io.moreless.tide2.api.purchase.PaymentMethod;

public abstract class PaymentBinding extends ViewDataBinding {
    public final TideButton payButton;
    public final TextView title;
    public final PaymentMethodSelector paymentMethods;
    public final ContentLoadingProgressBar progress;
    public final TextView summary;
    public final PaymentPlansSelector paymentPlans;
    public final TextView note;
    public final CheckBox agreement;
    /**
     * Protected so that subclass setters can write them; until then they hold false or null, the
     * Java defaults.
     */
    protected boolean isBusy;
    protected boolean isFree;
    protected boolean isAgreed;
    protected PaymentPlansSelector.PlanListener planListener;
    protected PaymentMethod plan;
    protected PaymentMethod.PaymentProduct planItem;
    protected MemberPlans viewModel;

    protected PaymentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TideButton payButton, TextView title, PaymentMethodSelector paymentMethods, ContentLoadingProgressBar progress, TextView summary, PaymentPlansSelector paymentPlans, TextView note, CheckBox agreement) {
        super(_bindingComponent, _root, _localFieldCount);
        this.payButton = payButton;
        this.title = title;
        this.paymentMethods = paymentMethods;
        this.progress = progress;
        this.summary = summary;
        this.paymentPlans = paymentPlans;
        this.note = note;
        this.agreement = agreement;
    }

    public abstract void setBusy(boolean busy);

    public abstract void setFree(boolean free);

    public abstract void setAgreed(boolean agreed);

    public abstract void setPlan(PaymentMethod plan);

    /**
     * Returns the plan field as it stands, which is null until it is assigned.
     */
    public PaymentMethod getPlan() {
        return this.plan;
    }

    /**
     * Returns the planItem field as it stands, which is null until it is assigned.
     */
    public PaymentMethod.PaymentProduct getPlanItem() {
        return this.planItem;
    }
}
