/*
 * Binds one optimization guide card (an action button, an icon image, a title and a description),
 * all driven by a single OptimizationGuide variable. The concrete class implements setModel, and
 * getModel returns the value last stored. Cards are created with the inflate overloads from
 * R.layout.item_optimization_guide, and the shorter one supplies the default DataBindingComponent.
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
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.guide.OptimizationGuide;

public abstract class OptimizationGuideItemBinding extends ViewDataBinding {
    @NonNull
    public final TideButton button;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageView;
    @NonNull
    public final TideTextView titleView;
    @NonNull
    public final TideTextView descView;
    /**
     * Last guide passed to setModel. With null, the concrete class shows empty texts and hides the
     * button.
     */
    protected OptimizationGuide mModel;

    protected OptimizationGuideItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TideButton button
        , com.facebook.drawee.view.SimpleDraweeView imageView
        , TideTextView titleView
        , TideTextView descView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.imageView = imageView;
        this.titleView = titleView;
        this.descView = descView;
    }

    @Nullable
    public OptimizationGuide getModel() {
        return mModel;
    }

    public abstract void setModel(@Nullable OptimizationGuide model);

    @NonNull
    public static OptimizationGuideItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OptimizationGuideItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        // Returns the typed binding; attachToRoot still decides whether the view joins root.
        return DataBindingUtil.inflate(inflater, R.layout.item_optimization_guide, root, attachToRoot, bindingComponent);
    }
}
