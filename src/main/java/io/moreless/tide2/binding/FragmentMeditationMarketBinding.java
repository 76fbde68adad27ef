/*
 * Binding base for the meditation market screen, layout fragment_meditation_market, whose only
 * held view is the RecyclerView of blocks. It declares no variables. The static inflate and bind
 * methods go through DataBindingUtil, using the app's default component when none is passed.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide2.R;

/**
 * Binding base for the meditation market: the list of its blocks.
 */
public abstract class FragmentMeditationMarketBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    /**
     * localFieldCount goes on to ViewDataBinding unchanged, where it sizes the observable-field
     * tracking.
     */
    protected FragmentMeditationMarketBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public static FragmentMeditationMarketBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMeditationMarketBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // With attachToRoot false the root only supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_meditation_market, root, attachToRoot, component);
    }

    public static FragmentMeditationMarketBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMeditationMarketBinding bind(View view, DataBindingComponent component) {
        // The view must be the root of fragment_meditation_market for the cast to this base to
        // hold.
        return (FragmentMeditationMarketBinding) bind(component, view, R.layout.fragment_meditation_market);
    }
}
