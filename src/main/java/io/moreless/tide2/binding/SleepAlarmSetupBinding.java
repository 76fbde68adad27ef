/*
 * Holds the typed view references for the sleep alarm setup screen: toolbar, tab layout, view
 * pager, action button and two window-insets spaces. It also keeps an int array of tab ids that a
 * concrete subclass receives through setTabIds. The static bind methods pass an inflated view and
 * a binding component to the data binding library with the fragment_sleep_alarm_setup layout id,
 * then cast the result to this type. The one-argument form uses the library's default component.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class SleepAlarmSetupBinding extends ViewDataBinding {

    // views
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusBarSpace;
    public final io.moreless.tide2.common.view.TideButton actionButton;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final io.moreless.tide2.common.view.ExtendedViewPager viewPager;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace;
    public final androidx.appcompat.widget.Toolbar toolbar;
    // variables
    protected int[] tabIds;

    /**
     * Only stores the views it is given. The concrete subclass finds them and passes
     * localFieldCount through to ViewDataBinding.
     */
    protected SleepAlarmSetupBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusBarSpace
        , io.moreless.tide2.common.view.TideButton actionButton
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , com.google.android.material.tabs.TabLayout tabLayout
        , io.moreless.tide2.common.view.ExtendedViewPager viewPager
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.statusBarSpace = statusBarSpace;
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.bottomSpace = bottomSpace;
        this.toolbar = toolbar;
    }
    /**
     * Implemented by the concrete subclass, with the protected tabIds field as its storage slot.
     */
    public abstract void setTabIds(int[] tabIds);

    public static SleepAlarmSetupBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SleepAlarmSetupBinding bind(android.view.View view, androidx.databinding.DataBindingComponent bindingComponent) {
        return (SleepAlarmSetupBinding)bind(bindingComponent, view, R.layout.fragment_sleep_alarm_setup);
    }

}
