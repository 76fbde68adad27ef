/*
 * Declares the typed view handles and variable slots for the simple member landing layout, and
 * leaves to a subclass how the variables reach the views. The static inflate and bind methods
 * resolve that layout through DataBindingUtil, which builds the concrete subclass; the overloads
 * without a component use the default binding component. The constructor registers the three
 * included layouts as contained bindings. The getters return whatever the subclass setters last
 * stored in the protected fields.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import io.moreless.tide2.R;
import io.moreless.tide2.api.member.MemberActivities;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.User;

/**
 * Holds the views of activity_member_landing_simple_cn: the join button, the included mini member card, payment plan
 * and FAQ, the scroll view and the insets spaces. A subclass binds the plan, user, busy flag, activity and title.
 */
public abstract class MemberBaseBinding extends ViewDataBinding {
    public final TideButton buttonJoin;
    public final FlexboxTextBinding flexboxText;
    public final MemberCardBinding memberCard;
    public final NestedScrollView memberLandingScrollView;
    /**
     * Held as a plain View, so only generic View methods are available on the privileges gallery.
     */
    public final View memberPrivilegesGallery;
    public final WindowInsetsSpace navigationBarSpace;
    public final PaymentBinding paymentPlanBinding;
    public final WindowInsetsSpace scrollableStatusBarSpace;
    public final Space scrollableToolbarSpace;
    public final WindowInsetsSpace statusBarSpace;
    public final Toolbar toolbar;
    /**
     * Variable slots written by the subclass setters; plan, user and busy have getters, while
     * activity and title can only be written from outside.
     */
    protected PaymentMethod.PaymentProduct mPlan;
    protected User mUser;
    /**
     * False until setBusy is called, so getBusy reports not busy on a fresh binding.
     */
    protected boolean mBusy;
    protected MemberActivities.Activity2 mActivity;
    protected String mTitle;

    protected MemberBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TideButton buttonJoin, MemberCardBinding memberCard, FlexboxTextBinding flexboxText,
            NestedScrollView memberLandingScrollView, View memberPrivilegesGallery,
            WindowInsetsSpace navigationBarSpace, PaymentBinding paymentPlanBinding,
            WindowInsetsSpace scrollableStatusBarSpace, Space scrollableToolbarSpace,
            WindowInsetsSpace statusBarSpace, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.buttonJoin = buttonJoin;
        this.memberCard = memberCard;
        // Each included binding is registered as contained right after it is assigned, which makes
        // this binding its container for rebinding.
        setContainedBinding(this.memberCard);
        this.flexboxText = flexboxText;
        setContainedBinding(this.flexboxText);
        this.memberLandingScrollView = memberLandingScrollView;
        this.memberPrivilegesGallery = memberPrivilegesGallery;
        this.navigationBarSpace = navigationBarSpace;
        this.paymentPlanBinding = paymentPlanBinding;
        setContainedBinding(this.paymentPlanBinding);
        this.scrollableStatusBarSpace = scrollableStatusBarSpace;
        this.scrollableToolbarSpace = scrollableToolbarSpace;
        this.statusBarSpace = statusBarSpace;
        this.toolbar = toolbar;
    }

    public abstract void setPlan(PaymentMethod.PaymentProduct plan);

    public PaymentMethod.PaymentProduct getPlan() {
        return mPlan;
    }

    public abstract void setUser(User user);

    public User getUser() {
        return mUser;
    }

    public abstract void setBusy(boolean busy);

    public boolean getBusy() {
        return mBusy;
    }

    public abstract void setActivity(MemberActivities.Activity2 activity);

    public abstract void setTitle(String title);

    public static MemberBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MemberBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent component) {
        // Both inflate forms end here, and the layout resource decides which concrete binding
        // DataBindingUtil creates.
        return DataBindingUtil.inflate(inflater, R.layout.activity_member_landing_simple_cn, root, attachToRoot, component);
    }

    public static MemberBaseBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MemberBaseBinding bind(View view, DataBindingComponent component) {
        // Looks up the binding for an already inflated view by the member landing layout's id,
        // then casts it to this type.
        return (MemberBaseBinding) bind(component, view, R.layout.activity_member_landing_simple_cn);
    }
}
