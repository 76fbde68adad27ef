/*
 * Abstract binding for a relax scene page. It holds the page's spacing views, guideline, scene
 * icon and scene name view. It declares setModel and setDimmed, which a subclass implements to
 * push a Scene and a dimmed flag into those views. Instances come from the inflate overloads,
 * which build page_relax_scene through DataBindingUtil.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.Scene;

public abstract class PageRelaxSceneBinding extends ViewDataBinding {

    @NonNull
    public final WindowInsetsSpace navigationBarSpace;
    @NonNull
    public final WindowInsetsSpace statusBarSpace;
    @NonNull
    public final Space toolbarSpace;
    @NonNull
    public final SimpleDraweeView sceneIcon;
    @NonNull
    public final TideTextView sceneName;
    @NonNull
    public final Guideline sceneNameGuideline;

    /**
     * Only stores the views it is given, so callers must match the parameter order exactly. The
     * two WindowInsetsSpace arguments share a type, so swapping them would still compile but wire
     * the wrong view.
     */
    protected PageRelaxSceneBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , WindowInsetsSpace navigationBarSpace
        , WindowInsetsSpace statusBarSpace
        , Space toolbarSpace
        , SimpleDraweeView sceneIcon
        , TideTextView sceneName
        , Guideline sceneNameGuideline
        ) {
        super(bindingComponent, root, localFieldCount);
        this.navigationBarSpace = navigationBarSpace;
        this.statusBarSpace = statusBarSpace;
        this.toolbarSpace = toolbarSpace;
        this.sceneIcon = sceneIcon;
        this.sceneName = sceneName;
        this.sceneNameGuideline = sceneNameGuideline;
    }
    @NonNull
    public static PageRelaxSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PageRelaxSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.page_relax_scene, root, attachToRoot, bindingComponent);
    }
    public abstract void setModel(@Nullable Scene Model);
    public abstract void setDimmed(boolean Dimmed);

    /**
     * Read by the subclass when it binds; the setter's annotation allows null here.
     */
    protected Scene model;

    /**
     * Starts false, so a page is undimmed until setDimmed(true) is called.
     */
    protected boolean dimmed;

}
