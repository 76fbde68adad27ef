/*
 * Binding base for one alarm setup option row, layout item_alarm_setup_sleep_option. The icon,
 * title and value views are fixed at construction. A subclass implements the three abstract
 * setters, and the getters read back the protected fields, which stay null until a subclass
 * assigns them. The static inflate and bind methods go through DataBindingUtil, with the app's
 * default component when none is passed.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import io.moreless.tide2.R;

/**
 * Binding base for one option row of the sleep alarm setup: an icon, the option's title and its current value.
 */
public abstract class AlarmOptionBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView valueView;
    protected Drawable mIcon;
    protected String mTitle;
    protected String mValue;

    /**
     * localFieldCount goes to ViewDataBinding, which sizes its tracking of observable fields with
     * it; the views come from the layout's id mapping.
     */
    protected AlarmOptionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView iconView, TextView titleView, TextView valueView) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    /** Shows icon at the start of the row. */
    public abstract void setIcon(Drawable icon);

    public Drawable getIcon() {
        return mIcon;
    }

    /** The option's name. */
    public abstract void setTitle(String title);

    public String getTitle() {
        return mTitle;
    }

    /** The option's current value, shown at the end of the row. */
    public abstract void setValue(String value);

    public String getValue() {
        return mValue;
    }

    public static AlarmOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlarmOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // DataBindingUtil picks the binding class from the layout, so the object returned is the
        // concrete subclass behind this base.
        return DataBindingUtil.inflate(inflater, R.layout.item_alarm_setup_sleep_option, root, attachToRoot, component);
    }

    public static AlarmOptionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlarmOptionBinding bind(View view, DataBindingComponent component) {
        // The view must be the root of an inflated item_alarm_setup_sleep_option, or the cast to
        // this base cannot hold.
        return (AlarmOptionBinding) bind(component, view, R.layout.item_alarm_setup_sleep_option);
    }
}
