/*
 * Declares the group description item binding: a description text view, a divider line view and
 * the group variable, plus inflate helpers. The three-argument inflate forwards to the
 * four-argument one with the default binding component. That method inflates
 * item_meditation_group_description and casts the result, which assumes DataBindingUtil returns
 * this type for that layout.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Group2;

public abstract class MeditationGroupDescriptionBinding extends ViewDataBinding {

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final View descriptionLine;

    @Bindable
    protected Group2 mGroup;

    protected MeditationGroupDescriptionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        TextView descriptionText, View descriptionLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionText = descriptionText;
        this.descriptionLine = descriptionLine;
    }

    /**
     * Implemented by the concrete binding, which stores the group and schedules a rebind.
     */
    public abstract void setGroup(@Nullable Group2 group);

    @NonNull
    public static MeditationGroupDescriptionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MeditationGroupDescriptionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (MeditationGroupDescriptionBinding)DataBindingUtil.inflate(inflater, R.layout.item_meditation_group_description, root, attachToRoot, component);
    }
}
