/*
 * Declares the views of a user card layout (card, badge image, avatar, title and subtitle) as
 * public final fields, plus a slot for the bound User, and leaves how that user is drawn to a
 * subclass.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.User;

public abstract class CardItemBinding extends ViewDataBinding {
    @NonNull
    public final TideCardView cardView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final SimpleDraweeView avatarView;
    @NonNull
    public final TideTextView titleView;
    @NonNull
    public final TideTextView subtitleView;
    // variables
    protected User item;

    /**
     * The view arguments arrive already located in the inflated layout, and localFieldCount goes
     * to the base class unchanged.
     */
    protected CardItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , TideCardView cardView
            , ImageView imageView
            , SimpleDraweeView avatarView
            , TideTextView titleView
            , TideTextView subtitleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.imageView = imageView;
        this.avatarView = avatarView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * Implementations store the user, which may be null, and schedule a rebind of the card.
     */
    public abstract void setItem(@Nullable User item);
}
