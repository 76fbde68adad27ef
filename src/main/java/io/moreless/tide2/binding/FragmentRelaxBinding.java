/*
 * Holds the views of the fragment_relax layout as public final references, together with a view
 * model and a click listener for a subclass to bind. Instances come from the static bind methods,
 * which attach to an already inflated view; the constructor only receives the views and stores
 * them. The two abstract setters are the way to hand data in, and the protected fields keep what
 * they receive for the binding pass. The view references are assigned once in the constructor and
 * never reassigned here.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class FragmentRelaxBinding extends ViewDataBinding {
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace topInsetSpace;
    public final io.moreless.tide2.relax.view.MarketContainer marketContainer;
    public final android.widget.Space spacer;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomInsetSpace;
    public final android.widget.TextView titleView;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    /**
     * A proxy for a view stub; the binding of the stub's layout exists only after the stub has
     * been inflated.
     */
    public final androidx.databinding.ViewStubProxy contentBinding;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace navInsetSpace;
    public final org.mariotaku.messagebubbleview.library.MessageBubbleView bubbleView;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    public final ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator pagerIndicator;
    public final android.widget.FrameLayout fragmentContainer;
    public final android.view.View divider;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final io.moreless.tide2.common.view.ModeScenesListView scenesList;
    public final io.moreless.tide2.common.view.ExtendedViewPager pager;
    public final android.widget.ImageButton closeButton;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace toolbarInsetSpace;
    public final io.moreless.tide2.common.view.ExtendedViewPager secondaryPager;
    public final android.widget.FrameLayout adContainer;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;
    public final com.google.android.material.tabs.TabLayout tabs;
    public final android.widget.Space bottomSpacer;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final androidx.constraintlayout.widget.ConstraintLayout contentContainer;
    public final io.moreless.tide2.common.view.TideButton actionButton;
    /**
     * Set through setViewModel; protected so the implementing subclass can read it while binding.
     */
    protected io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel viewModel;
    /**
     * Set through setClickListener and read by the subclass when it binds the layout's clickable
     * views.
     */
    protected android.view.View.OnClickListener clickListener;

    /**
     * Only subclasses call this, passing the views in exactly this parameter order; a swapped
     * argument of the same type would compile and bind the wrong view.
     */
    protected FragmentRelaxBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , io.moreless.tide2.common.view.constraint.WindowInsetsSpace topInsetSpace
            , io.moreless.tide2.relax.view.MarketContainer marketContainer
            , android.widget.Space spacer
            , io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomInsetSpace
            , android.widget.TextView titleView
            , androidx.constraintlayout.widget.ConstraintLayout contentLayout
            , androidx.databinding.ViewStubProxy contentBinding
            , io.moreless.tide2.common.view.constraint.WindowInsetsSpace navInsetSpace
            , org.mariotaku.messagebubbleview.library.MessageBubbleView bubbleView
            , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
            , ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator pagerIndicator
            , android.widget.FrameLayout fragmentContainer
            , android.view.View divider
            , androidx.constraintlayout.widget.ConstraintLayout rootLayout
            , io.moreless.tide2.common.view.ModeScenesListView scenesList
            , io.moreless.tide2.common.view.ExtendedViewPager pager
            , android.widget.ImageButton closeButton
            , io.moreless.tide2.common.view.constraint.WindowInsetsSpace toolbarInsetSpace
            , io.moreless.tide2.common.view.ExtendedViewPager secondaryPager
            , android.widget.FrameLayout adContainer
            , androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator
            , com.google.android.material.tabs.TabLayout tabs
            , android.widget.Space bottomSpacer
            , androidx.appcompat.widget.Toolbar toolbar
            , androidx.constraintlayout.widget.ConstraintLayout contentContainer
            , io.moreless.tide2.common.view.TideButton actionButton
    ) {
        // The local field count tells the base class how many observable fields the subclass will
        // track.
        super(_bindingComponent, _root, _localFieldCount);
        this.topInsetSpace = topInsetSpace;
        this.marketContainer = marketContainer;
        this.spacer = spacer;
        this.bottomInsetSpace = bottomInsetSpace;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.contentBinding = contentBinding;
        this.navInsetSpace = navInsetSpace;
        this.bubbleView = bubbleView;
        this.coordinator = coordinator;
        this.pagerIndicator = pagerIndicator;
        this.fragmentContainer = fragmentContainer;
        this.divider = divider;
        this.rootLayout = rootLayout;
        this.scenesList = scenesList;
        this.pager = pager;
        this.closeButton = closeButton;
        this.toolbarInsetSpace = toolbarInsetSpace;
        this.secondaryPager = secondaryPager;
        this.adContainer = adContainer;
        this.rootCoordinator = rootCoordinator;
        this.tabs = tabs;
        this.bottomSpacer = bottomSpacer;
        this.toolbar = toolbar;
        this.contentContainer = contentContainer;
        this.actionButton = actionButton;
    }

    public static FragmentRelaxBinding bind(View view) {
        // Uses the app-wide default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRelaxBinding bind(View view, DataBindingComponent component) {
        // The view must be the root of a fragment_relax layout; the result is cast to this type,
        // so a binding for another layout would fail the cast.
        return (FragmentRelaxBinding) bind(component, view, R.layout.fragment_relax);
    }

    /**
     * Implemented by the subclass, which stores the model and schedules a rebind.
     */
    public abstract void setViewModel(io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel viewModel);

    /**
     * Implemented by the subclass; the listener is applied to views on the next binding pass.
     */
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);
}
