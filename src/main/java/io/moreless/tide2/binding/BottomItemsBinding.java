/*
 * Binding base for the meditation album screen, layout fragment_meditation_album: the root, the
 * album list, the bottom items holding the action button, and a space sized to the navigation bar.
 * The album acts as presenter and the indexed section as view model. A subclass implements both
 * setters, and the getters return the protected fields, which are null until they are assigned.
 * The static factories inflate or bind through DataBindingUtil.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.relax.model.IndexedSection;

/**
 * Holds the views of fragment_meditation_album: the album's list above the bottom items with the action button. A
 * subclass binds the presenter (the album) and the view model (the section).
 */
public abstract class BottomItemsBinding extends ViewDataBinding {
    public final TideButton actionButton;
    public final ConstraintLayout bottomItems;
    public final WindowInsetsSpace navigationBarSpace;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootLayout;
    protected Album presenter;
    protected IndexedSection viewModel;

    /**
     * The constructor parameters run root, button, bottom items, space, list, which is not the
     * order the fields are declared in, so a caller must pass the views in this signature's order.
     */
    protected BottomItemsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ConstraintLayout rootLayout, TideButton actionButton, ConstraintLayout bottomItems,
            WindowInsetsSpace navigationBarSpace, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.bottomItems = bottomItems;
        this.navigationBarSpace = navigationBarSpace;
        this.recyclerView = recyclerView;
    }

    /**
     * The album is what the bound views read their contents and actions from.
     */
    public abstract void setPresenter(Album presenter);

    public Album getPresenter() {
        return presenter;
    }

    /**
     * The section, with its index in the album, is the one the action button works on.
     */
    public abstract void setViewModel(IndexedSection viewModel);

    public IndexedSection getViewModel() {
        return viewModel;
    }

    public static BottomItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BottomItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent component) {
        // With attachToRoot false the root is only used for layout params, and the caller adds the
        // view itself.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_meditation_album, root, attachToRoot, component);
    }

    public static BottomItemsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BottomItemsBinding bind(View view, DataBindingComponent component) {
        // The view must be the root of fragment_meditation_album for the cast to this base to
        // hold.
        return (BottomItemsBinding) bind(component, view, R.layout.fragment_meditation_album);
    }
}
