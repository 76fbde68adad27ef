/*
 * Abstract holder for a section header row whose only bound variable is a piece of text. The
 * inflate methods build the row from its layout and return the concrete binding, which implements
 * setText.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class MeditationGroupSectionSimpleBinding extends ViewDataBinding {

    /**
     * Last value passed to setText; the concrete class reads it during executeBindings.
     */
    protected CharSequence text;

    protected MeditationGroupSectionSimpleBinding(DataBindingComponent bindingComponent, View view, int i) {
        super(bindingComponent, view, i);
    }

    public static MeditationGroupSectionSimpleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MeditationGroupSectionSimpleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return (MeditationGroupSectionSimpleBinding) DataBindingUtil.inflate(inflater, R.layout.item_meditation_group_section_simple, root, attachToRoot, component);
    }

    public abstract void setText(CharSequence text);
}
