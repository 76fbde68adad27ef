/*
 * Binds an included error panel made of a message text, a reload button and the constraint layout
 * that holds them, with one variable: the Exception to report. Either inflate overload builds it
 * from R.layout.include_meditation_market_error. The concrete class implements setError and turns
 * the exception into the message text.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class MarketErrorIncludeBinding extends ViewDataBinding {
    @NonNull
    public final TextView messageView;
    @NonNull
    public final Button reloadButton;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Exception last handed to setError; a null value clears the message text.
     */
    protected Exception mError;

    protected MarketErrorIncludeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView messageView
        , Button reloadButton
        , ConstraintLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageView = messageView;
        this.reloadButton = reloadButton;
        this.rootLayout = rootLayout;
    }

    public abstract void setError(@Nullable Exception error);

    @NonNull
    public static MarketErrorIncludeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MarketErrorIncludeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root. Root may be null, and
        // then no parent supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.include_meditation_market_error, root, attachToRoot, bindingComponent);
    }
}
