/*
 * Binds one row of an integer value picker: a single value label plus three variables, namely the
 * row index, a click handler from DurationPickerAdapter and the DurationEntry shown in the row.
 * The inflate overloads create the row from R.layout.adapter_item_int_value_picker, and the
 * shorter one supplies the default DataBindingComponent.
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
import io.moreless.tide2.adapter.DurationPickerAdapter;

public abstract class IntValuePickerItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView valueLabel;
    /**
     * Row position as a plain int; it reads 0 until setIndex is called.
     */
    protected int mIndex;
    protected DurationPickerAdapter.ItemClickHandler mPickerModel;
    protected DurationPickerAdapter.DurationEntry mViewModel;

    protected IntValuePickerItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView valueLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.valueLabel = valueLabel;
    }

    public abstract void setIndex(int index);

    public abstract void setPickerModel(@Nullable DurationPickerAdapter.ItemClickHandler pickerModel);

    public abstract void setViewModel(@Nullable DurationPickerAdapter.DurationEntry viewModel);

    @NonNull
    public static IntValuePickerItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so callers without a custom
        // component get the same layout and binding.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IntValuePickerItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.adapter_item_int_value_picker, root, attachToRoot, bindingComponent);
    }
}
