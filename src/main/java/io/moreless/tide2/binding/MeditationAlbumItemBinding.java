/*
 * Declares the album list item binding: four views that a concrete subclass takes from the layout,
 * plus the album variable its binding pass reads. The views are final and set once in the
 * constructor.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.common.album.Album2;

public abstract class MeditationAlbumItemBinding extends ViewDataBinding {

    @NonNull
    public final SimpleDraweeView coverImage;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ImageView subscribeBadge;

    /**
     * The album may be null. In the concrete binding, null leaves the texts empty and the badge
     * hidden.
     */
    @Bindable
    protected Album2 mAlbum;

    protected MeditationAlbumItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        SimpleDraweeView coverImage, TextView labelText, TextView subtitle, ImageView subscribeBadge) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.labelText = labelText;
        this.subtitle = subtitle;
        this.subscribeBadge = subscribeBadge;
    }
}
