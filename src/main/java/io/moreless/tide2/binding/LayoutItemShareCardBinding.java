/*
 * Declares the abstract binding for one share card row: a TargetStyle presenter and a ShareTarget
 * item stored in protected fields, plus an icon, a title and an arrow icon as final views. The
 * static inflate methods build the row from layout_item_share_card through DataBindingUtil and
 * cast the result to this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.share.ShareCardFragment;

public abstract class LayoutItemShareCardBinding extends ViewDataBinding {
    protected ShareCardFragment.TargetStyle mPresenter;
    public abstract void setPresenter(ShareCardFragment.TargetStyle presenter);
    public ShareCardFragment.TargetStyle getPresenter() {
        return mPresenter;
    }
    protected ShareCardFragment.ShareTarget mItem;
    public abstract void setItem(ShareCardFragment.ShareTarget item);
    public ShareCardFragment.ShareTarget getItem() {
        return mItem;
    }

    public final ImageView icon;
    public final TextView titleText;
    public final ImageView arrowIcon;

    /**
     * The subclass passes views already found in the inflated tree; they are stored once and never
     * replaced.
     */
    protected LayoutItemShareCardBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView titleText
        , ImageView arrowIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.arrowIcon = arrowIcon;
    }

    /**
     * Uses the default binding component that DataBindingUtil holds at call time.
     */
    public static LayoutItemShareCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutItemShareCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast requires that inflating layout_item_share_card produce a binding of this type;
        // attachToRoot is forwarded, so the row is attached to root only when it is true.
        return (LayoutItemShareCardBinding)DataBindingUtil.inflate(inflater, R.layout.layout_item_share_card, root, attachToRoot, bindingComponent);
    }
}
