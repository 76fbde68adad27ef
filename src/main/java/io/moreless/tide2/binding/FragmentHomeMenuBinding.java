package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.DailySummary;
import io.moreless.tide2.model.RangeSummary;
import io.moreless.tide2.model.User;

/**
 * Binds the home menu. It holds four StatSummary slots, a login card and an included home menu,
 * each registered as a contained binding.
 */
public abstract class FragmentHomeMenuBinding extends ViewDataBinding {

    protected FragmentHomeMenuBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView titleText, TextView subtitleText, LoginBinding homeMenuCardView, TextView footerText, Toolbar toolbar, WindowInsetsSpace homeMenuSpace, StatSummaryBinding statsOne, StatSummaryBinding statsTwo, StatSummaryBinding statsThree, StatSummaryBinding statsFour, LinearLayout homeMenuLayout, TextView captionText, ProgressBar homeMenuLoading, TextView hintText, TextView messageText, WindowInsetsSpace insetsSpace, HomeMenuBinding homeMenu) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.homeMenuCardView = homeMenuCardView;
        // Contained bindings rebind through this binding, so they must be registered in the
        // constructor.
        setContainedBinding(this.homeMenuCardView);
        this.footerText = footerText;
        this.toolbar = toolbar;
        this.homeMenuSpace = homeMenuSpace;
        this.statsOne = statsOne;
        setContainedBinding(this.statsOne);
        this.statsTwo = statsTwo;
        setContainedBinding(this.statsTwo);
        this.statsThree = statsThree;
        setContainedBinding(this.statsThree);
        this.statsFour = statsFour;
        setContainedBinding(this.statsFour);
        this.homeMenuLayout = homeMenuLayout;
        this.captionText = captionText;
        this.homeMenuLoading = homeMenuLoading;
        this.hintText = hintText;
        this.messageText = messageText;
        this.insetsSpace = insetsSpace;
        this.homeMenu = homeMenu;
        setContainedBinding(this.homeMenu);
    }

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LoginBinding homeMenuCardView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final WindowInsetsSpace homeMenuSpace;

    @NonNull
    public final StatSummaryBinding statsOne;

    @NonNull
    public final StatSummaryBinding statsTwo;

    @NonNull
    public final StatSummaryBinding statsThree;

    @NonNull
    public final StatSummaryBinding statsFour;

    @NonNull
    public final LinearLayout homeMenuLayout;

    public final TextView captionText;

    public final ProgressBar homeMenuLoading;

    public final TextView hintText;

    public final TextView messageText;

    /**
     * The variable fields are written only by the concrete subclass's setters. Only the state has
     * a getter here.
     */
    protected User mHomeMenuViewModel;

    public final WindowInsetsSpace insetsSpace;

    public final HomeMenuBinding homeMenu;

    protected RangeSummary mHomeMenuListener;

    protected DailySummary mHomeMenuState;

    protected float mProgress;

    @Nullable
    public DailySummary getHomeMenuState() {
        return mHomeMenuState;
    }

    public static FragmentHomeMenuBinding bind(@NonNull View view) {
        // Uses whatever default component is set on DataBindingUtil, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentHomeMenuBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view must have been inflated from fragment_home_menu, or the cast to this type
        // cannot hold.
        return (FragmentHomeMenuBinding) bind(component, view, R.layout.fragment_home_menu);
    }

    public abstract void setProgress(float progress);

    public abstract void setHomeMenuListener(@Nullable RangeSummary listener);

    public abstract void setHomeMenuState(@Nullable DailySummary state);

    public abstract void setHomeMenuViewModel(@Nullable User viewModel);
}
