/*
 * Abstract data-binding type for the home activity content layout. The constructor stores one
 * final reference for each view in that layout, and the three protected state values hold what the
 * abstract setters receive. Both bind overloads end in ViewDataBinding's static bind with the
 * activity_home_content layout id, and the one-argument form first fills in the default
 * DataBindingComponent. The result is cast to this type, so the view passed in must come from that
 * layout.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.common.view.home.ModeEntriesView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.User;

public abstract class ActivityHomeContentBinding extends ViewDataBinding {
    /**
     * Protected so the implementing subclass can keep the values given to setHomeState,
     * setToolbarState and setHomeActivityState and read them when it updates the views.
     */
    protected DailyPic.Content homeState;
    protected User toolbarState;
    protected HomeActivity.HomeActivityState homeActivityState;
    public final TideTextView titleView;
    public final CoordinatorLayout coordinatorLayout;
    public final ConstraintLayout contentLayout;
    public final ModeEntriesView modeEntriesView;
    public final View dividerView;
    public final TideButton actionButton;
    public final WindowInsetsSpace statusBarSpace;
    public final SimpleDraweeView avatarView;
    public final View overlayView;
    public final AppCompatImageView iconView;
    public final View footerView;
    public final TideTextView subtitleView;
    public final WindowInsetsSpace navigationSpace;
    public final TideButton secondaryButton;

    /**
     * Passes component, root and localFieldCount unchanged to ViewDataBinding and copies each view
     * argument into the same-named final field without checks, so a null argument leaves that
     * field null for the binding's lifetime.
     */
    protected ActivityHomeContentBinding(DataBindingComponent component, View root_, int localFieldCount
        , TideTextView titleView
        , CoordinatorLayout coordinatorLayout
        , ConstraintLayout contentLayout
        , ModeEntriesView modeEntriesView
        , View dividerView
        , TideButton actionButton
        , WindowInsetsSpace statusBarSpace
        , SimpleDraweeView avatarView
        , View overlayView
        , AppCompatImageView iconView
        , View footerView
        , TideTextView subtitleView
        , WindowInsetsSpace navigationSpace
        , TideButton secondaryButton
        ) {
        super(component, root_, localFieldCount);
        this.titleView = titleView;
        this.coordinatorLayout = coordinatorLayout;
        this.contentLayout = contentLayout;
        this.modeEntriesView = modeEntriesView;
        this.dividerView = dividerView;
        this.actionButton = actionButton;
        this.statusBarSpace = statusBarSpace;
        this.avatarView = avatarView;
        this.overlayView = overlayView;
        this.iconView = iconView;
        this.footerView = footerView;
        this.subtitleView = subtitleView;
        this.navigationSpace = navigationSpace;
        this.secondaryButton = secondaryButton;
    }

    public static ActivityHomeContentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHomeContentBinding bind(View view, DataBindingComponent component) {
        // The layout id ties this binding to activity_home_content; the cast relies on the library
        // returning the binding class registered for that layout.
        return (ActivityHomeContentBinding) bind(component, view, R.layout.activity_home_content);
    }

    /**
     * Each setter is left to the concrete subclass, which decides how the new state reaches the
     * views.
     */
    public abstract void setHomeActivityState(HomeActivity.HomeActivityState homeActivityState);

    public abstract void setHomeState(DailyPic.Content homeState);

    public abstract void setToolbarState(User toolbarState);
}
