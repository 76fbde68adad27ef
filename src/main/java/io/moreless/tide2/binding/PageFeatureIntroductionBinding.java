/*
 * Exposes the message view and the introduction slot for the feature introduction page layout, and
 * the concrete subclass stores the introduction and pushes its message into the view. The static
 * inflate and bind methods go through DataBindingUtil with page_feature_introduction, and the
 * shorter overloads fall back to the default binding component.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import io.moreless.tide2.R;
import io.moreless.tide2.preference.FeatureIntroductionPreference;

/**
 * One page of a feature introduction: its message. A subclass binds the introduction.
 */
public abstract class PageFeatureIntroductionBinding extends ViewDataBinding {
    public final TextView messageText;
    /**
     * Written only by the subclass setter; null until an introduction is set, and getIntroduction
     * returns it as stored.
     */
    protected FeatureIntroductionPreference.Introduction mIntroduction;

    protected PageFeatureIntroductionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.messageText = messageText;
    }

    public abstract void setIntroduction(FeatureIntroductionPreference.Introduction introduction);

    public FeatureIntroductionPreference.Introduction getIntroduction() {
        return mIntroduction;
    }

    public static PageFeatureIntroductionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PageFeatureIntroductionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.page_feature_introduction, root, attachToRoot, component);
    }

    public static PageFeatureIntroductionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PageFeatureIntroductionBinding bind(View view, DataBindingComponent component) {
        // Resolves the binding of a view already inflated from page_feature_introduction and casts
        // it to this type.
        return (PageFeatureIntroductionBinding) bind(component, view, R.layout.page_feature_introduction);
    }
}
