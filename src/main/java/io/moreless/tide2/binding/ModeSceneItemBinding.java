/*
 * Binds one scene item in a mode list: a drawee image view plus two variables, the Scene shown and
 * a name string. The concrete class compares that name with the scene's id to decide whether the
 * item counts as selected. Rows are created with the inflate overloads from
 * R.layout.item_mode_scene, and getModel returns the bound Scene.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Scene;

public abstract class ModeSceneItemBinding extends ViewDataBinding {
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageView;
    protected Scene mModel;
    /**
     * The concrete class compares this with the scene id to mark selection; the displayed text
     * comes from the Scene, not from this field.
     */
    protected String mName;

    protected ModeSceneItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView imageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    public abstract void setModel(@Nullable Scene model);

    public abstract void setName(@Nullable String name);

    @Nullable
    public Scene getModel() {
        return mModel;
    }

    @NonNull
    public static ModeSceneItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ModeSceneItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_mode_scene, root, attachToRoot, bindingComponent);
    }
}
