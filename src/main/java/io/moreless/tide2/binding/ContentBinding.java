/*
 * Holds the views of a screen that puts a member card, a flexbox text block, a payment section and
 * a call-to-action button inside a scroll view, framed by a toolbar and window-inset spacers.
 * Three fields are bindings for included layouts, and the constructor registers each one with
 * setContainedBinding so it is tied to this binding. The protected fields hold the bound variables
 * (activity, title, user, expanded flag, product) for a subclass to read when it rebinds.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.model.User;
import io.moreless.tide2.api.member.MemberActivities;
import io.moreless.tide2.api.purchase.PaymentMethod;

public abstract class ContentBinding extends ViewDataBinding {
    @NonNull
    public final TideButton button;
    @NonNull
    public final io.moreless.tide2.binding.MemberCardBinding memberCard;
    @NonNull
    public final io.moreless.tide2.binding.FlexboxTextBinding flexboxText;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final View divider;
    @NonNull
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusBarSpace;
    @NonNull
    public final io.moreless.tide2.binding.PaymentBinding payment;
    @NonNull
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace;
    @NonNull
    public final Space spacer;
    @NonNull
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace navigationSpace;
    @NonNull
    public final Toolbar toolbar;
    /**
     * These are the bound variables the concrete subclass reads; the nullable ones may stay unset,
     * and mExpanded starts as false.
     */
    @Nullable
    protected MemberActivities.Activity2 mActivity;
    @Nullable
    protected String mTitle;
    @Nullable
    protected User mUser;
    protected boolean mExpanded;
    @Nullable
    protected PaymentMethod.PaymentProduct mProduct;

    protected ContentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TideButton button
        , io.moreless.tide2.binding.MemberCardBinding memberCard
        , io.moreless.tide2.binding.FlexboxTextBinding flexboxText
        , NestedScrollView scrollView
        , View divider
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusBarSpace
        , io.moreless.tide2.binding.PaymentBinding payment
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace
        , Space spacer
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace navigationSpace
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.memberCard = memberCard;
        // Links the included member-card binding to this one so its rebind requests are handled
        // through this binding; flexboxText and payment are registered the same way below.
        setContainedBinding(this.memberCard);
        this.flexboxText = flexboxText;
        setContainedBinding(this.flexboxText);
        this.scrollView = scrollView;
        this.divider = divider;
        this.statusBarSpace = statusBarSpace;
        this.payment = payment;
        setContainedBinding(this.payment);
        this.bottomSpace = bottomSpace;
        this.spacer = spacer;
        this.navigationSpace = navigationSpace;
        this.toolbar = toolbar;
    }

}
