/*
 * Declares the common shape of the album header row: a public handle on the included header
 * binding and the selection it displays. A subclass such as ItemHeaderMeditationAlbumBinding2
 * supplies setSelection and the binding logic. The static inflate and bind methods return the
 * binding under this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import io.moreless.tide2.R;
import io.moreless.tide2.relax.model.MeditationSelection;

/**
 * The album header row of a meditation list: the included header_meditation_album shows the selection's album. A
 * subclass binds the selection into it.
 */
public abstract class ItemHeaderMeditationAlbumBinding extends ViewDataBinding {
    /**
     * This is the binding of the included header layout; the subclass sets its variables and runs
     * its bindings.
     */
    public final MeditationAlbumHeaderBinding albumHeaderContent;
    /**
     * Written only by the subclass's setSelection and read back by getSelection.
     */
    protected MeditationSelection mSelection;

    protected ItemHeaderMeditationAlbumBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            MeditationAlbumHeaderBinding albumHeaderContent) {
        // The local field count is the number of observable fields the subclass registers.
        super(bindingComponent, root, localFieldCount);
        this.albumHeaderContent = albumHeaderContent;
        // Links the included header to this binding as its container.
        setContainedBinding(this.albumHeaderContent);
    }

    public abstract void setSelection(MeditationSelection selection);

    public MeditationSelection getSelection() {
        return mSelection;
    }

    public static ItemHeaderMeditationAlbumBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHeaderMeditationAlbumBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent component) {
        // Inflates item_header_meditation_album; the result is cast to this abstract type.
        return DataBindingUtil.inflate(inflater, R.layout.item_header_meditation_album, root, attachToRoot, component);
    }

    public static ItemHeaderMeditationAlbumBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHeaderMeditationAlbumBinding bind(View view, DataBindingComponent component) {
        return (ItemHeaderMeditationAlbumBinding) bind(component, view, R.layout.item_header_meditation_album);
    }
}
