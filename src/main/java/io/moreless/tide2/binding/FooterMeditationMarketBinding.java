/*
 * Declares the typed binding for the footer_meditation_market layout. It exposes the footer text
 * view and the bottom inset space, plus a visible flag that a subclass binds through setVisible.
 * The inflate overloads build the view hierarchy with DataBindingUtil and return it as this type.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class FooterMeditationMarketBinding extends ViewDataBinding {
    // views
    @NonNull public final io.moreless.tide2.common.view.TideTextView footerText;
    @NonNull public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace;
    // variables
    protected boolean visible;

    /**
     * Receives views the subclass has already found; localFieldCount is the number of observable
     * fields that subclass watches.
     */
    protected FooterMeditationMarketBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , io.moreless.tide2.common.view.TideTextView footerText
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace
        ) {
        super(bindingComponent, root, localFieldCount);
        this.footerText = footerText;
        this.bottomSpace = bottomSpace;
    }
    public abstract void setVisible(boolean visible);
    @NonNull
    public static FooterMeditationMarketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FooterMeditationMarketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {

        return androidx.databinding.DataBindingUtil.<FooterMeditationMarketBinding>inflate(inflater, R.layout.footer_meditation_market, root, attachToRoot, bindingComponent);
    }

}
