/*
 * Declares the abstract binding for the meditation album layout: it keeps an Album presenter and
 * an IndexedSection view model in protected fields that a subclass's setters fill, and exposes
 * five views of the layout as final fields. The static helpers turn an already inflated view into
 * this type by passing it, with the fragment_meditation_album layout id, to the base bind call and
 * casting the result.
 */
package io.moreless.tide2.binding;

import android.view.View;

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

public abstract class FragmentMeditationAlbumBinding extends ViewDataBinding {
    protected Album mPresenter;
    public abstract void setPresenter(Album presenter);
    public Album getPresenter() {
        return mPresenter;
    }
    protected IndexedSection mViewModel;
    public abstract void setViewModel(IndexedSection viewModel);
    public IndexedSection getViewModel() {
        return mViewModel;
    }

    public final WindowInsetsSpace bottomSpace;
    public final RecyclerView albumRecycler;
    public final ConstraintLayout statsLayout;
    public final ConstraintLayout mainLayout;
    public final TideButton startButton;

    /**
     * The subclass locates the views in the inflated tree and passes them in; this class only
     * stores them, so the public view fields are fixed for the life of the binding.
     */
    protected FragmentMeditationAlbumBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout statsLayout
        , TideButton startButton
        , ConstraintLayout mainLayout
        , WindowInsetsSpace bottomSpace
        , RecyclerView albumRecycler
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statsLayout = statsLayout;
        this.startButton = startButton;
        this.mainLayout = mainLayout;
        this.bottomSpace = bottomSpace;
        this.albumRecycler = albumRecycler;
    }

    /**
     * Nothing is inflated here: the given, already inflated view is bound with the default
     * component that DataBindingUtil currently holds.
     */
    public static FragmentMeditationAlbumBinding inflate(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMeditationAlbumBinding bind(View view, DataBindingComponent bindingComponent) {
        // The cast succeeds only when the base bind call returns an instance of this class for the
        // fragment_meditation_album layout, and throws ClassCastException for any other binding
        // type.
        return (FragmentMeditationAlbumBinding)bind(bindingComponent, view, R.layout.fragment_meditation_album);
    }
}
