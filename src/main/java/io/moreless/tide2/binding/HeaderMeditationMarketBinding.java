/*
 * Typed binding for the header_meditation_market layout, with two text variables, title and
 * subtitle. Callers get an instance through inflate, which passes the layout resource to
 * DataBindingUtil so that the concrete subclass is built. Values then go through the abstract
 * setters, which that subclass implements.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class HeaderMeditationMarketBinding
        extends
        ViewDataBinding
{
    /**
     * Protected so the implementing subclass can store the value passed to setSubtitle; null until
     * a setter runs.
     */
    protected CharSequence subtitle;

    protected CharSequence title;

    protected HeaderMeditationMarketBinding(
            final DataBindingComponent bindingComponent,
            final View view,
            final int localFieldCount) {
        super(
                bindingComponent,
                view,
                localFieldCount);
    }

    public static HeaderMeditationMarketBinding
                                        inflate(
            final LayoutInflater layoutInflater,
            final ViewGroup viewGroup,
            final boolean attachToParent) {
        // Uses the process-wide default binding component, so callers that need a custom component
        // must call the four-argument overload instead.
        return
                inflate(
                        layoutInflater,
                        viewGroup,
                        attachToParent,
                        DataBindingUtil.getDefaultComponent());
    }

    public static HeaderMeditationMarketBinding
                                        inflate(
            final LayoutInflater       layoutInflater,
            final ViewGroup            viewGroup,
            final boolean              attachToParent,
            final DataBindingComponent bindingComponent
    ) {
        // The new root is attached to viewGroup only when attachToParent is true; viewGroup still
        // supplies the layout parameters.
        return
                DataBindingUtil.inflate(
                        layoutInflater,
                        R.layout.header_meditation_market,
                        viewGroup,
                        attachToParent,
                        bindingComponent);
    }

    public abstract void setSubtitle(
            CharSequence subtitle);
    public abstract void setTitle(
            CharSequence title);
}
