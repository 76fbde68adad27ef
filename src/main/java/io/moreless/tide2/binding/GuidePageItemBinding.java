/*
 * Inflates the item_guide_page layout and exposes its button, image and two text views, with a
 * single GuideItem variable for a subclass to bind. The inflate overloads create the views and the
 * binding together. setItem is the only way to supply data.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class GuidePageItemBinding extends ViewDataBinding {
    public final io.moreless.tide2.common.view.TideButton actionButton;
    public final com.facebook.drawee.view.SimpleDraweeView image;
    public final io.moreless.tide2.common.view.TideTextView title;
    public final io.moreless.tide2.common.view.TideTextView subtitle;
    protected io.moreless.tide2.model.GuideItem mItem;

    protected GuidePageItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , io.moreless.tide2.common.view.TideButton actionButton
            , com.facebook.drawee.view.SimpleDraweeView image
            , io.moreless.tide2.common.view.TideTextView title
            , io.moreless.tide2.common.view.TideTextView subtitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static GuidePageItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates to the overload below with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static GuidePageItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // The attachToRoot rule is the same as for LayoutInflater: when it is false, the parent
        // only supplies layout params.
        return (GuidePageItemBinding)
                DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_guide_page, root, attachToRoot, component);
    }

    /**
     * The subclass stores the item in mItem and schedules a rebind.
     */
    public abstract void setItem(io.moreless.tide2.model.GuideItem item);
}
