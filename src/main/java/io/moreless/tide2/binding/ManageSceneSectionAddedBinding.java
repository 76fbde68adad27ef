/*
 * Declares the binding for the item_manage_scene_section_added row: a single add button plus a
 * selected flag, with inflate helpers that create the view and its binding together through
 * DataBindingUtil. ManageSceneSectionAddedBindingImpl implements setSelected and turns the flag
 * into the button's text and color.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class ManageSceneSectionAddedBinding extends ViewDataBinding {

    public final Button addButton;

    protected boolean selected;

    protected ManageSceneSectionAddedBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, Button addButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
    }

    /**
     * Falls back to DataBindingUtil's default component; attachToRoot follows LayoutInflater
     * rules, so true adds the new view to root.
     */
    public static ManageSceneSectionAddedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ManageSceneSectionAddedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ManageSceneSectionAddedBinding)DataBindingUtil.inflate(inflater, R.layout.item_manage_scene_section_added, root, attachToRoot, bindingComponent);
    }

    public abstract void setSelected(boolean Selected);
}
