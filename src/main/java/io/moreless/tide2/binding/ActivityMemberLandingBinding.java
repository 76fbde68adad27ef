/*
 * Abstract binding base for the member landing screen layout. It holds final references to the
 * screen's views and to five nested bindings, and declares protected slots for the values shown in
 * the layout. A concrete subclass passes the view references in through the constructor and fills
 * the protected fields. This class does no binding work of its own.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.api.member.MemberLandingData;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.api.member.MemberActivities;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.User;

public abstract class ActivityMemberLandingBinding extends ViewDataBinding {

    /**
     * Each view is stored exactly as the subclass hands it over. The parameter order must match
     * the subclass's call: three parameters share the WindowInsetsSpace type, so swapping two of
     * them would still compile.
     */
    protected ActivityMemberLandingBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TideButton buttonJoin, CardItemBinding includeMemberPaymentPlan, FlexboxTextBinding includeMemberFaq, NestedScrollView memberLandingScrollView, ViewStubProxy memberSpacer, ViewStubProxy memberCardSpace, WindowInsetsSpace statusBarInsetsSpace, PaymentBinding paymentPanel, AlbumsBinding albums, FragmentMemberLandingBinding memberLanding, View memberView, WindowInsetsSpace navigationInsetsSpace, WindowInsetsSpace bottomInsetsSpace, Toolbar toolbar, Space scrollableStatusBarSpace) {
        super(bindingComponent, root, localFieldCount);
        this.buttonJoin = buttonJoin;
        this.includeMemberPaymentPlan = includeMemberPaymentPlan;
        // setContainedBinding makes this binding the container of the included one, so rebind
        // requests from the nested binding go through this binding. It is called right after each
        // of the five nested binding fields is assigned.
        setContainedBinding(this.includeMemberPaymentPlan);
        this.includeMemberFaq = includeMemberFaq;
        setContainedBinding(this.includeMemberFaq);
        this.memberLandingScrollView = memberLandingScrollView;
        // memberSpacer and memberCardSpace are ViewStubProxy wrappers, so their real views exist
        // only after the stub has been inflated.
        this.memberSpacer = memberSpacer;
        this.memberCardSpace = memberCardSpace;
        this.statusBarInsetsSpace = statusBarInsetsSpace;
        this.paymentPanel = paymentPanel;
        setContainedBinding(this.paymentPanel);
        this.albums = albums;
        setContainedBinding(this.albums);
        this.memberLanding = memberLanding;
        setContainedBinding(this.memberLanding);
        this.memberView = memberView;
        this.navigationInsetsSpace = navigationInsetsSpace;
        this.bottomInsetsSpace = bottomInsetsSpace;
        this.toolbar = toolbar;
        this.scrollableStatusBarSpace = scrollableStatusBarSpace;
    }


    public final WindowInsetsSpace bottomInsetsSpace;


    public final TideButton buttonJoin;

    /**
     * The protected variable fields are only declared here. Nothing in this class writes them, so
     * they stay null or false until a subclass assigns them.
     */
    protected MemberLandingData mMemberViewModel;

    @NonNull
    public final CardItemBinding includeMemberPaymentPlan;

    protected PaymentMethod.PaymentProduct mMemberCardState;
    @NonNull
    public final FlexboxTextBinding includeMemberFaq;
    protected boolean mIsRefreshing;

    protected MemberActivities.Activity2 mPaymentPlanState;

    protected MemberLandingActivity.ItemSelectionListener mLandingActivityListener;

    protected MemberLandingActivity.PlayingScene mLandingActivityState;

    @NonNull
    public final NestedScrollView memberLandingScrollView;

    @NonNull
    public final ViewStubProxy memberSpacer;

    @NonNull
    public final ViewStubProxy memberCardSpace;

    @NonNull
    public final WindowInsetsSpace navigationInsetsSpace;

    @NonNull
    public final WindowInsetsSpace statusBarInsetsSpace;

    public final PaymentBinding paymentPanel;

    public final AlbumsBinding albums;

    protected User mPresenter;

    public final FragmentMemberLandingBinding memberLanding;

    protected boolean mIsLoading;


    public final View memberView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final Space scrollableStatusBarSpace;
}
