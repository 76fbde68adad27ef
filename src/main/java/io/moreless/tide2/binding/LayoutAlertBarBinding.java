/*
 * Abstract binding for the alert bar layout. It holds the bar's root, icon, title and message
 * views and a slot for an AlertBar.Item, which a concrete subclass receives through
 * setAlertBarViewModel. Instances come from the two inflate overloads.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.AlertBar;
import io.moreless.tide2.common.view.TideTextView;

public abstract class LayoutAlertBarBinding extends ViewDataBinding {

    protected LayoutAlertBarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ConstraintLayout alertBarRoot, ImageView alertBarIcon, TideTextView alertBarTitle, TideTextView alertBarMessage) {
        super(bindingComponent, root, localFieldCount);
        this.alertBarRoot = alertBarRoot;
        this.alertBarIcon = alertBarIcon;
        this.alertBarTitle = alertBarTitle;
        this.alertBarMessage = alertBarMessage;
    }

    @NonNull
    public final ConstraintLayout alertBarRoot;

    @NonNull
    public final ImageView alertBarIcon;

    @NonNull
    public final TideTextView alertBarTitle;

    @NonNull
    public final TideTextView alertBarMessage;

    protected AlertBar.Item mAlertBarViewModel;

    /**
     * Uses the default DataBindingComponent and hands the work to the two-argument overload.
     */
    @NonNull
    public static LayoutAlertBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    /**
     * Inflates with a null parent and attachToRoot false, so the bar comes back detached and
     * without layout params from a parent. The caller must add it to a view hierarchy itself. The
     * cast assumes layout_alert_bar maps to this binding type.
     */
    @NonNull
    public static LayoutAlertBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (LayoutAlertBarBinding) DataBindingUtil.inflate(inflater, R.layout.layout_alert_bar, null, false, component);
    }


    public abstract void setAlertBarViewModel(@Nullable AlertBar.Item viewModel);

}
