/*
 * Holds the thumbnail, name and hint views of a recent-meditation row together with the bound
 * RecentMeditation. Its static inflate helpers build the row from the item_recent_meditation
 * layout through DataBindingUtil and return it typed as this binding.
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

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.HideIfTooSmallTextView;
import io.moreless.tide2.model.RecentMeditation;

public abstract class RecentMeditationItemBinding extends ViewDataBinding {
    @NonNull
    public final SimpleDraweeView thumbView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final HideIfTooSmallTextView hintView;
    // variables
    protected RecentMeditation item;

    /**
     * Subclasses pass in the three views already found in the layout, and they are kept as public
     * finals for direct access.
     */
    protected RecentMeditationItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , SimpleDraweeView thumbView
            , TextView nameView
            , HideIfTooSmallTextView hintView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.thumbView = thumbView;
        this.nameView = nameView;
        this.hintView = hintView;
    }

    @NonNull
    public static RecentMeditationItemBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload uses the default DataBindingComponent held by DataBindingUtil, which is
        // null when none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecentMeditationItemBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class registered for the layout; with attachToRoot
        // true, the inflated row is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.item_recent_meditation
                , root, attachToRoot, bindingComponent);
    }

    /**
     * Implementations accept a null item and schedule a rebind.
     */
    public abstract void setItem(@Nullable RecentMeditation item);
}
