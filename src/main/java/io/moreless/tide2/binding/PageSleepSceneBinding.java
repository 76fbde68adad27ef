/*
 * Abstract binding for a sleep scene page. It holds the page's two spacers, the title and subtitle
 * text views, the root and content layouts, and two buttons. It declares setModel and
 * setSelection, through which a subclass receives a Scene and a SleepSetupViewModel. Instances
 * come from the inflate overloads, which build page_sleep_scene through DataBindingUtil.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.sleep.settings.SleepSetupViewModel;

public abstract class PageSleepSceneBinding extends ViewDataBinding {

    @NonNull
    public final Space statusBarSpace;
    @NonNull
    public final Space navigationBarSpace;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TideTextView primaryButton;
    @NonNull
    public final TideTextView secondaryButton;

    /**
     * Only stores the views it is given. The two spacers share a type, as do the two text views,
     * the two layouts and the two buttons, so a swapped argument compiles but wires the wrong
     * view.
     */
    protected PageSleepSceneBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Space statusBarSpace
        , Space navigationBarSpace
        , TextView titleView
        , ConstraintLayout rootLayout
        , TextView subtitleView
        , ConstraintLayout contentLayout
        , TideTextView primaryButton
        , TideTextView secondaryButton
        ) {
        super(bindingComponent, root, localFieldCount);
        this.statusBarSpace = statusBarSpace;
        this.navigationBarSpace = navigationBarSpace;
        this.titleView = titleView;
        this.rootLayout = rootLayout;
        this.subtitleView = subtitleView;
        this.contentLayout = contentLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }
    @NonNull
    public static PageSleepSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PageSleepSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the new tree is added to root, and root may be null.
        return DataBindingUtil.inflate(inflater, R.layout.page_sleep_scene, root, attachToRoot, bindingComponent);
    }
    public abstract void setModel(@Nullable Scene Model);
    public abstract void setSelection(@Nullable SleepSetupViewModel Selection);

    /**
     * Bound state that the subclass reads when binding. Both this field and selection start as
     * null and only change through the abstract setters' implementations.
     */
    protected Scene model;

    protected SleepSetupViewModel selection;

}
