/*
 * Abstract binding for the home menu fragment layout. It holds final references to its entry text
 * views, toolbar, inset spaces and progress bar, and to six nested bindings: login, user info and
 * four stat summaries. Instances come from binding an already inflated view through the bind
 * overloads. The four abstract setters then hand alpha, a range summary, a daily summary and a
 * user to a concrete subclass to apply.
 */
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

public abstract class FragmentHomeMenuBinding extends ViewDataBinding {

    /**
     * Each nested binding gets setContainedBinding right after it is assigned, so its rebind
     * requests go through this binding. Parameter order matters: the four stat bindings share one
     * type and arrive in the order statTwo, statOne, statThree, statFour, so a swap would still
     * compile.
     */
    protected FragmentHomeMenuBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView diaryEntry, TextView dateText, LoginBinding loginContainer, TextView membershipEntry, Toolbar toolbar, WindowInsetsSpace navigationBarSpace, StatSummaryBinding statTwo, StatSummaryBinding statOne, StatSummaryBinding statThree, StatSummaryBinding statFour, LinearLayout recentStatsLayout, TextView loginButton, ProgressBar recentStatTimeProgress, TextView remindersEntry, TextView settingsEntry, WindowInsetsSpace statusBarSpace, HomeMenuBinding userInfo) {
        super(bindingComponent, root, localFieldCount);
        this.diaryEntry = diaryEntry;
        this.dateText = dateText;
        this.loginContainer = loginContainer;
        setContainedBinding(this.loginContainer);
        this.membershipEntry = membershipEntry;
        this.toolbar = toolbar;
        this.navigationBarSpace = navigationBarSpace;
        this.statTwo = statTwo;
        setContainedBinding(this.statTwo);
        this.statOne = statOne;
        setContainedBinding(this.statOne);
        this.statThree = statThree;
        setContainedBinding(this.statThree);
        this.statFour = statFour;
        setContainedBinding(this.statFour);
        this.recentStatsLayout = recentStatsLayout;
        this.loginButton = loginButton;
        this.recentStatTimeProgress = recentStatTimeProgress;
        this.remindersEntry = remindersEntry;
        this.settingsEntry = settingsEntry;
        this.statusBarSpace = statusBarSpace;
        this.userInfo = userInfo;
        setContainedBinding(this.userInfo);
    }

    @NonNull
    public final TextView diaryEntry;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final LoginBinding loginContainer;

    @NonNull
    public final TextView membershipEntry;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final WindowInsetsSpace navigationBarSpace;

    @NonNull
    public final StatSummaryBinding statTwo;

    @NonNull
    public final StatSummaryBinding statOne;

    @NonNull
    public final StatSummaryBinding statThree;

    @NonNull
    public final StatSummaryBinding statFour;

    @NonNull
    public final LinearLayout recentStatsLayout;

    public final TextView loginButton;

    public final ProgressBar recentStatTimeProgress;

    public final TextView remindersEntry;

    public final TextView settingsEntry;

    /**
     * The variable fields are written only by the concrete subclass's setters. Only the recent
     * stats have a getter here.
     */
    protected User mLoginState;

    public final WindowInsetsSpace statusBarSpace;

    public final HomeMenuBinding userInfo;

    protected RangeSummary mUserInfo;

    protected DailySummary mMenuData;

    protected float mAlpha;

    /**
     * Returns the mMenuData field as it stands. It is null until something assigns it, and nothing
     * in this class does.
     */
    @Nullable
    public DailySummary getMenuData() {
        return mMenuData;
    }

    /**
     * For a view already inflated from fragment_home_menu; this form uses the default
     * DataBindingComponent. The cast in the second overload assumes the layout maps to this
     * binding type.
     */
    public static FragmentHomeMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentHomeMenuBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (FragmentHomeMenuBinding) bind(component, view, R.layout.fragment_home_menu);
    }

    /**
     * No range check is made on alpha here; how it is applied is left to the subclass.
     */
    public abstract void setAlpha(float alpha);

    public abstract void setUserInfo(@Nullable RangeSummary userInfo);

    public abstract void setMenuData(@Nullable DailySummary menuData);

    public abstract void setLoginState(@Nullable User loginState);
}
