/*
 * Abstract binding for a mode entry row. It holds the five views found in the layout plus the item
 * and selection state, and leaves setItem and setSelected to a subclass that turns them into view
 * updates. The static inflate methods build it from R.layout.item_mode_entry, falling back to
 * DataBindingUtil's default component when none is given.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.mode.preset.ModeEntry;

public abstract class ModeEntryBinding extends ViewDataBinding {

    /**
     * Last values passed to the setters; the subclass reads them when it binds.
     */
    protected boolean mSelected;
    protected ModeEntry mItem;
    public final View entryItemClickView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final ConstraintLayout modeEntryLayout;
    public final BubbleView bubbleView;

    protected ModeEntryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
                               , View entryItemClickView
                               , TextView titleView
                               , TextView descriptionView
                               , ConstraintLayout modeEntryLayout
                               , BubbleView bubbleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.entryItemClickView = entryItemClickView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.modeEntryLayout = modeEntryLayout;
        this.bubbleView = bubbleView;
    }

    public static ModeEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with whatever DataBindingUtil holds as the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ModeEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // attachToRoot follows LayoutInflater rules: when true the row is added to root.
        return DataBindingUtil.<ModeEntryBinding>inflate(inflater, R.layout.item_mode_entry, root, attachToRoot, bindingComponent);
    }

    public abstract void setItem(ModeEntry item);

    public abstract void setSelected(boolean selected);
}
