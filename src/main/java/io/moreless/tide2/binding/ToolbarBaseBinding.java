/*
 * Holds the typed view references for a toolbar screen that nests three included bindings (banner,
 * flexbox text and payment). Alongside them sit a scroll view, toolbar, action button and two
 * window-insets spaces. It also keeps protected slots for an expanded flag, a User view model, a
 * title, a payment product and a member activity for subclasses to fill. The constructor registers
 * each included binding with setContainedBinding right after storing it.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {

    // views
    public final io.moreless.tide2.common.view.TideButton actionButton;
    public final io.moreless.tide2.binding.ViewBannerBinding banner;
    public final io.moreless.tide2.binding.FlexboxTextBinding flexboxText;
    public final androidx.core.widget.NestedScrollView scrollView;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusBarSpace;
    public final io.moreless.tide2.binding.PaymentBinding payment;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace;
    public final androidx.appcompat.widget.Toolbar toolbar;
    // variables
    protected boolean expanded;
    protected io.moreless.tide2.model.User viewModel;
    protected java.lang.String title;
    protected io.moreless.tide2.api.purchase.PaymentMethod.PaymentProduct member;
    protected io.moreless.tide2.api.member.MemberActivities.Activity2 plan;

    protected ToolbarBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , io.moreless.tide2.common.view.TideButton actionButton
        , io.moreless.tide2.binding.ViewBannerBinding banner
        , io.moreless.tide2.binding.FlexboxTextBinding flexboxText
        , androidx.core.widget.NestedScrollView scrollView
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusBarSpace
        , io.moreless.tide2.binding.PaymentBinding payment
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.banner = banner;
        // setContainedBinding makes this binding the container of the included one, so rebind
        // requests from the included binding go through this one. Plain views such as scrollView
        // need no such call.
        setContainedBinding(this.banner);
        this.flexboxText = flexboxText;
        setContainedBinding(this.flexboxText);
        this.scrollView = scrollView;
        this.statusBarSpace = statusBarSpace;
        this.payment = payment;
        // Payment is the third included binding and is registered the same way as banner and
        // flexboxText.
        setContainedBinding(this.payment);
        this.bottomSpace = bottomSpace;
        this.toolbar = toolbar;
    }
}
