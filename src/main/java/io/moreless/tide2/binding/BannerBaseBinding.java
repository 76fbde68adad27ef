/*
 * Holds the four views of a banner item (avatar image, title, subtitle and action text) plus a
 * protected Album2 item slot. Subclasses such as SubscribeItemBinding fill those views from that
 * item.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class BannerBaseBinding extends ViewDataBinding {

    // views
    public final com.facebook.drawee.view.SimpleDraweeView avatar;
    public final android.widget.TextView title;
    public final android.widget.TextView subtitle;
    public final android.widget.TextView action;
    // variables
    protected io.moreless.tide2.common.album.Album2 item;

    /**
     * Only stores the views as passed, and each subclass maps them from its own bindings array.
     */
    protected BannerBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView avatar
        , android.widget.TextView title
        , android.widget.TextView subtitle
        , android.widget.TextView action
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
    }
}
