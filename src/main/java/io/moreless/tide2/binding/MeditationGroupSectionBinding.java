/*
 * Holds the three text views of the two-line meditation group section layout and the Group2 last
 * shown in them. The inflate methods expand that layout through DataBindingUtil and cast the
 * result to this type. Subclasses pass the views in through the constructor and decide in setItem
 * how a group is shown.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Group2;

public abstract class MeditationGroupSectionBinding extends ViewDataBinding {
    /**
     * Last group passed to setItem, read by subclasses when they rebind; it may be null.
     */
    protected Group2 item;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView titleText;

    protected MeditationGroupSectionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , @NonNull TextView subtitleText, @NonNull TextView timeText, @NonNull TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.titleText = titleText;
    }

    @NonNull
    public static MeditationGroupSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, but uses the component registered as default with
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MeditationGroupSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @NonNull DataBindingComponent bindingComponent) {
        // The cast holds only when the binding class produced for this layout is a subclass of
        // this type.
        return (MeditationGroupSectionBinding) DataBindingUtil.inflate(inflater, R.layout.item_meditation_group_section_twoline, root, attachToRoot, bindingComponent);
    }

    /**
     * The implementation below stores the item, marks it dirty and requests a rebind rather than
     * writing views at once.
     */
    public abstract void setItem(@Nullable Group2 item);
}
